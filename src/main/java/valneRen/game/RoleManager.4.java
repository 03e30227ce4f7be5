package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class RoleManager {

	static int s_CenterCityType;

	static int[] fiefRect;
	static int[] cancelRect;

	static int contentTop;

	static int rowHeight;
	/**
	 * The padding scales with screen width against a 240-pixel base, so a 480-wide screen gives 10
	 * pixels.
	 */
	static int cellPadding = SCREEN_WIDTH * 5 / 240;
	static int garriTab;
	static int garriSelectedRow;
	static int homeAction;

	static boolean dirty = false;

	static byte panelState;
	static int selectedRow = 0;
	static int fiefTab; // 产银 1 粮草 2
	static int fiefState = 0;

	static int[] garriButtonBounds;
	static int[] garriBounds;
	static short[] baseIcon;

	static int panelWidth;
	static int panelHeight2;
	static int listBaseOffset = 32;
	static int coinTotal; // 总产银
	static int foodTotal; // 总产粮
	static int fiefIndex; // 当前查看的封地在 fiefIds 中的下标
	static String[] buttonNames = new String[] {// 按钮名称
	"popup_pro", "popup_in", "popup_return", "resouup_Garrison",
			"resouup_giveup", "resouup_back", "city_manager",
			"Garrison_expel", "Garrison_send", "expel_look" };

	static final String garrisonListKey = "garrisonlist";
	static final short magicCode = 6762;
	static boolean compactRows;

	static String homeDownListId = "homdownlist";

	static String[] homeNameInput = new String[] { "" };

	static boolean busy; // 请求驻军列表中

	static int[] backRect;

	static final String roleKey = "role";

	static long roleId; // 对应的角色 id
	static long[] fiefIds; // 所有的领地ID

	// 驱逐

	static int expelFieldSelect; // 当前选中的按钮, 0 为列表

	static int expelListIndex; // 当前选中的列表项

	static boolean expelPageChanging;

	static int[] expelFieldBounds;

	static int[] expelBtnBounds;

	static int[] expelLabelBounds;

	static int[] expelAddBounds;

	public static void drawExpelFiel() {
		GameDialogs.showMessageShort((short) 218);

		boolean pageChangeWait = expelPageChanging;
		if (ItemList.getItemCount("expellist") <= 0) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[5] - 10);
			if (pageChangeWait) {
				TipPanel
						.drawOutlinedText(
								valneRen.data.TextTable.getText(53,
										"di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
										null),
								GameDialogs.panelRect[0] + 10,
								GameDialogs.panelRect[4] + 10, 0xcccccc, 0,
								0);
			} else {
				TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(1857,
						"di_\u63d0\u793a\u5c01\u5730\u7a7a", null),
						GameDialogs.panelRect[0] + 10,
						GameDialogs.panelRect[4] + 10, 0xcccccc, 0,
						0);
			}
		} else {
			final short[] s_listParam = ItemList
					.getListMetrics("expellist");
			final short s_list_left = s_listParam[0];
			final short s_list_top = s_listParam[1];
			short s_list_width = s_listParam[2];
			final short s_list_height = s_listParam[3];
			// 没有滚动条时列表加宽
			s_list_width += (ItemList.drawList("expellist",
					s_list_left + s_list_width, s_list_top + 5,
					s_list_height - 10)) ? 0 : 20;

			final int s_content_width = s_list_width;
			final int s_content_height = rowHeight;
			// The current clip is saved here and put back after the loop, so rows cut off at the
			// list edge do not clip later drawing such as the buttons and icons below.
			final int[] r = Graphics.getClip();
			Graphics.setClip(s_list_left, s_list_top,
					s_content_width, s_list_height);
			for (int i = 0; i < ItemList.getItemCount("expellist"); i++) {
				int dy = ItemList.getItemOffset("expellist", i);
				// Rows are culled against the visible window: a row is drawn only while its top,
				// shifted by the scroll offset in metric 4, is above the list height in metric 3,
				// and its bottom edge, estimated as metric 5 divided by the item count minus 3, is
				// still below the top.
				if (dy - s_listParam[4] < s_listParam[3]
						&& dy - s_listParam[4] + s_listParam[5]
								/ ItemList.getItemCount("expellist") - 3 > 0) {
					TipPanel
							.drawFramed(5, s_list_left, dy
									- s_listParam[4] + s_list_top,
									s_content_width, s_content_height);
					if (selectedRow == i && expelFieldSelect == 0) {
						TipPanel.drawFramed(3, s_list_left - 3, dy
								- s_listParam[4] - 3 + s_list_top,
								s_content_width + 6, s_content_height + 6);
					}

					drawExpleContent(i, s_list_left + 5, dy + s_list_top
							- s_listParam[4], s_content_width - 10,
							s_content_height);
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);
		}

		GameDialogs.drawButtonsWide(
				expelFieldBounds[0] + expelFieldBounds[2] / 2,
				expelFieldBounds[1], CityPanel.expelButtonLabels,
				CityPanel.expelButtonFocus);

		// draw icons
		TipPanel.drawSlot(expelBtnBounds[0], expelBtnBounds[1], 40,
				expelBtnBounds[2], 2547, expelFieldSelect == 1);

		TipPanel.drawSlot(expelLabelBounds[0], expelLabelBounds[1], 40,
				expelLabelBounds[2], 2612, expelFieldSelect == 2);

		TipPanel.drawSlot(expelAddBounds[0], expelAddBounds[1], 40,
				expelAddBounds[2], 2617, expelFieldSelect == 3);

	}

	public static void drawExpelUp() {
		GameDialogs.drawStateBox();
	}

	/**
	 * 绘制驱逐列表中的一项
	 */
	public static void drawExpleContent(int index, int x, int y, int w,
			int h) {
		boolean hover = false;

		if (expelFieldSelect == 0 && expelListIndex == index) {
			hover = true;

		}

		// When expelListIndex is -1 nothing is drawn for the row; otherwise index must be valid in
		// expelLevels, expelNames and expelLordNames.
		if (expelListIndex != -1) {
			short portrait = TipPanel.pickGlyph(
					ScriptPageCache.getMappedResId(0,
							CityPanel.expelLevels[index]), 0);
			int imageHeight;
			int imageWidth;
			imageHeight = ImageDrawer.getHeight(portrait, 0);
			imageWidth = ImageDrawer
					.getWidth(portrait, 0);
			ImageDrawer.draw(portrait, x,
					y + (h - imageHeight) / 2, 0);

			String content = ""
					+ CityPanel.expelNames[index]
					+ "("
					+ CityPanel.expelLevels[index]
					+ valneRen.data.TextTable.getText(1586, "di_\u7ea7", null)
					+ ")";

			TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
					y + (h - imageHeight) / 2, 0,
					hover ? 0x7EF8C3 : GameDialogs.colors[2]);

			content = valneRen.data.TextTable.getText(1969, "di_\u6807\u9898\u541b\u4e3b", null)
					+ "：" + CityPanel.expelLordNames[index];
			TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
					y + (h - imageHeight) / 2
							+ Graphics.getFontHeight(), 0,
					hover ? 0x339999 : GameDialogs.colors[2]);
		}
	}

	// 封地增产状态
	public static void drawFiefState() {

		GameDialogs.drawTitle((short) 8286);

		int listX = TipPanel.dialogX + 10;
		int listY = TipPanel.listY + 10;

		// Tab 1 sizes the arrays by the type count and tab 2 by the flag count; any other tab
		// gives empty arrays and no rows are filled.
		final int s_Info_Cnt = fiefTab == 1 ? ScriptPageCache
				.getTypeCount()
				: ((fiefTab == 2) ? ScriptPageCache.getFlagsCount()
						: 0);

		final long[] remainTimes = new long[s_Info_Cnt];
		final String[] percentages = new String[s_Info_Cnt];

		// fiefIndex must be a valid index into fiefIds, and dataIndex is used without any check
		// for a missing id.
		final int dataIndex = ScriptPageCache
				.indexOfId(fiefIds[fiefIndex]);

		if (fiefTab == 1) {
			for (int i = 0; i < ScriptPageCache.getTypeCount(); ++i) {
				remainTimes[i] = ScriptPageCache.getSecondsRemainingH(
						dataIndex, i);
				percentages[i] = valneRen.data.TextTable.getText(723,
						"di_\u63d0\u793a\u94dc\u94b1\u589e\u4ea7", null)
						+ ScriptPageCache.getKindIdA(
								dataIndex, i) + "%";
			}
		} else if (fiefTab == 2) {
			for (int i = 0; i < ScriptPageCache.getFlagsCount(); ++i) {
				remainTimes[i] = ScriptPageCache.getSecondsRemainingI(
						dataIndex, i);
				percentages[i] = valneRen.data.TextTable.getText(722,
						"di_\u63d0\u793a\u7cae\u98df\u589e\u4ea7", null)
						+ ScriptPageCache.getKindB(
								dataIndex, i) + "%";
			}
		}

		TipPanel
				.drawFramed(5, TipPanel.dialogX + 5,
						TipPanel.listY + 5, panelWidth,
						panelHeight2);

		final String currentTitle = valneRen.data.TextTable.getText(
				724, "di_\u63d0\u793a\u5f53\u524d\u5c01\u5730", null)
				+ "：";
		TipPanel.drawText(currentTitle, listX, listY, 0, 0x339999);

		int right = Graphics.stringWidth(currentTitle);
		TipPanel.drawText(ScriptPageCache.getEntryName(dataIndex),
				listX + right, listY, 0, 0x7EF8C3);

		final short[] s_Param = ItemList.getListMetrics("status");
		int s_List_Top = s_Param[1];
		final short s_List_Height = s_Param[3];
		int scrollTop = s_Param[4];
		final int[] r = Graphics.getClip();
		Graphics.setClip(listX, s_List_Top,
				panelWidth, s_List_Height + 50);
		// The last item of "status" is never drawn as a percentage row; percentages and
		// remainTimes are sized from the type or flag count, so that count must be at least the
		// item count minus one.
		for (int i = 0; i < ItemList.getItemCount("status") - 1; i++) {

			final int curTop = ItemList.getItemOffset("status", i);

			final String info = percentages[i];
			TipPanel.drawText(info, listX, s_List_Top + curTop - scrollTop,
					0, 0x339999);

			MenuGroup.drawMenu("status", true, false);

			if (remainTimes[i] > 0) {
				TipPanel.drawText(
						valneRen.data.TextTable.getText(1805,
								"di_\u6807\u9898\u5269\u4f59\u65f6\u95f4", null)
								+ "："
						+ TipPanel.formatDuration(remainTimes[i]),
						listX, curTop + s_List_Top - scrollTop
								+ Graphics.getFontHeight(), 0,
						0x7EF8C3);
				// Each row showing a remaining time takes one extra font line, so both the list
				// top and the scroll offset move down by a font height; the two shifts cancel in
				// the row's own y, but the top shift alone pushes later rows down.
				s_List_Top += Graphics.getFontHeight();
				scrollTop += Graphics.getFontHeight();
				// compactRows ends up holding only the state of the last row drawn.
				compactRows = true;
			} else {
				compactRows = false;
			}
		}

		Graphics.setClip(r[0], r[1], r[2], r[3]);
	}

	public static void drawGarriManage() {
		// The list counts as still loading until garrisonIds is set, and while busy the loading
		// text is shown in place of the rows.
		if (StudyPanel.garrisonIds == null) {
			busy = true;
		} else {
			busy = false;
		}
		long tempId = roleId;
		GameDialogs.showMessageShort((short) 226);

		int listY = GameDialogs.panelRect[4] + 5;
		int arroww = ImageDrawer.getHeight(2468, 0);
		ImageDrawer.draw(3491,
				GameDialogs.panelRect[0] + 5, listY, 0);

		TipPanel.drawSlot(garriBounds[0], garriBounds[1], 40,
				garriBounds[2], 2547, garriTab == 3);

		TipPanel.drawSlot(backRect[0], backRect[1], 41,
				backRect[2], 3279, garriTab == 2);

		TipPanel.drawSlot(garriButtonBounds[0], garriButtonBounds[1],
				8, garriButtonBounds[2], 3281, garriTab == 0);

		int listX = GameDialogs.panelRect[0] + 5;
		int duty;

		// With BACK_CODE 96 the duty is looked up by the selected city id; otherwise it is looked
		// up by roleId.
		if (CityPanel.BACK_CODE == 96)
		{
			duty = valneRen.data.DutyData.getDuty(CityPanel.selectedCityId);
		} else {
			duty = valneRen.data.DutyData.getDuty(tempId);
		}

		// A duty of zero or below falls back to index 1 so that DUTYNAME is never read at index 0
		// or below; -1 shows the permission-fetch text in place of a name.
		int dutyIndex = duty <= 0 ? 1 : duty;
		listY += arroww + 5;

		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, listY,
				GameDialogs.panelRect[2] - 10 - TipPanel.iconWidth(8) - 10,
				Graphics.getFontHeight() + 10);

		TipPanel
				.drawOutlinedText(duty == -1 ? valneRen.data.TextTable.getText(
						1853, "di_\u63d0\u793a\u6743\u9650\u83b7\u53d6",
						null)
						: DUTYNAME[dutyIndex], listX + 5, listY + 5, 0x7EF8C3,
						0, 0);
		listY += 10 + Graphics.getFontHeight() + 5;
		ImageDrawer.draw(2482, listX, listY, 0);

		listY += arroww + 5;

		// Country duty type 5 replaces the garrison list with a fixed notice, even when the list
		// has entries.
		if (Role.getCountryDutytype() == 5) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					listY, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listY);

			TipPanel
					.drawOutlinedText(valneRen.data.TextTable.getText(829,
							"di_\u63d0\u793a\u6e38\u6c11\u67e5\u770b", null),
							listX + 5, listY + 5, 0xcccccc, 0, 0);
		} else if (ItemList.getItemCount(garrisonListKey) == 0 || busy) {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
					listY, GameDialogs.panelRect[2] - 10,
					GameDialogs.panelRect[4] + GameDialogs.panelRect[5] - 5 - listY);

			TipPanel.drawOutlinedText(
					busy ? valneRen.data.TextTable.getText(219,
							"di_\u8bf7\u6c42\u4e2d", null)
							: valneRen.data.TextTable.getText(5, "di_\u5217\u8868\u4e3a\u7a7a",
									null), listX + 5, listY + 5, 0xcccccc,
					0, 0);
		} else {
			final short[] s_listParam = ItemList
					.getListMetrics(garrisonListKey);
			final short s_list_left = s_listParam[0];
			final short s_list_top = s_listParam[1];
			short s_list_width = s_listParam[2];
			final short s_list_height = s_listParam[3];
			// 没有滚动条时列表加宽
			s_list_width += (ItemList.drawList(garrisonListKey,
					s_list_left + s_list_width, s_list_top + 5,
					s_list_height - 10)) ? 0 : 20;

			final int s_content_width = s_list_width;
			final int s_content_height = rowHeight;
			// The clip is saved and put back after the loop so rows cut off at the list edge leave
			// later drawing unclipped.
			final int[] r = Graphics.getClip();
			Graphics.setClip(s_list_left, s_list_top,
					s_content_width, s_list_height);
			final int top = s_list_top - s_listParam[4];
			final int leftSide = s_list_left;
			int curTop;

			for (int i = 0; i < ItemList.getItemCount(garrisonListKey); i++) {
				curTop = ItemList.getItemOffset(garrisonListKey, i);
				// The second test rereads the same height as metric 3, so rows are culled only at
				// the bottom edge; rows above the top still get drawn and are cut off by the clip.
				if (curTop - s_listParam[4] < s_listParam[3]
						&& curTop - s_listParam[4] <= ItemList
								.getListMetrics(garrisonListKey)[3]) {
					TipPanel.drawFramed(5, leftSide, curTop + top,
							s_content_width, s_content_height);
					if (selectedRow == i && garriTab == 1) {
						TipPanel.drawFramed(3, s_list_left - 3, top - 3
								+ curTop, s_content_width + 6,
								s_content_height + 6);
					}
					drawGarrison(i, leftSide + 5, top + curTop,
							s_content_width - 5 * 2, s_content_height);
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);
		}
	}

	/**
	 * 驻军绘制
	 */
	public static void drawGarrison(int index, int x, int y, int w, int h) {
		boolean hover = false;

		if (garriTab == 1 && garriSelectedRow == index) {
			hover = true;

		}

		// index must be valid in all the StudyPanel garrison arrays read below, and garrisonIds
		// must not be null here; drawGarriManage only calls this when it is not busy.
		short portrait = TipPanel.pickGlyph(StudyPanel.garrisonIcons[index], 0);
		int imageHeight;
		int imageWidth;
		imageHeight = ImageDrawer.getHeight(portrait, 0);
		imageWidth = ImageDrawer
				.getWidth(portrait, 0);
		ImageDrawer.draw(portrait, x, y
				+ (h - imageHeight) / 2, 0);

		String content = StudyPanel.garrisonNames[index] + "("
				+ StudyPanel.garrisonLevels[index] + valneRen.data.TextTable.getText(1586, "di_\u7ea7", null)// 级
				+ valneRen.data.TextTable.getText(1820,
						"re_\u63d0\u793a\u804c\u4e1a\u5c06",
						new String[][] { new String[] {
								"\u804c\u4e1a",// 职业
								valneRen.data.GeneralData
										.getJobName((int) (StudyPanel.garrisonIds[index])) } })

				+ ")";
		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y, 0, hover ? 0x7EF8C3
						: GameDialogs.colors[2]);

		content = valneRen.data.ItemNames.getName(StudyPanel.garrisonTypes[index])
				+ ":" + StudyPanel.garrisonSoldierCounts[index];

		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y + Graphics.getFontHeight(), 0,
				hover ? GameDialogs.colors[0] : GameDialogs.colors[2]);

		content = valneRen.data.TextTable.getText(1969,
				"di_\u6807\u9898\u541b\u4e3b", null)
				+ ":";
		TipPanel.drawText(content, x + 5 + imageWidth + cellPadding,
				y + Graphics.getFontHeight()
						* 2, 0, hover ? 0x339999
						: GameDialogs.colors[2]);

		String owner = StudyPanel.garrisonOwnerNames[index];
		// The owner name is drawn just right of the lord label, so its x adds the label's width to
		// the label's own x.
		TipPanel.drawText(owner, Graphics
				.stringWidth(content)
				+ x
				+ 5
				+ imageWidth
				+ cellPadding, y
				+ Graphics.getFontHeight()
				* 2, 0, hover ? GameDialogs.colors[0]
				: GameDialogs.colors[2]);
	}

	public static void drawGarrisonUp() {
		GameDialogs.drawStateBox();
	}

	public static void drawHomeDown() {
		GameDialogs.showMessageShort((short) 207);

		int listX = GameDialogs.panelRect[0] + 5;
		TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5,
				GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10,
				GameDialogs.panelRect[5] - 10);
		// 请输入新城主名
		TipPanel
				.drawOutlinedText(
						valneRen.data.TextTable.getText(1798,
								"di_\u6807\u9898\u8bf7\u8f93\u5165\u65b0\u57ce\u4e3b\u540d", null)
								+ " \uff1a",
						listX + 5, GameDialogs.panelRect[4] + 5
								+ Graphics.getFontHeight()
								, 0x7EF8C3, 0, 0);

		String value = homeNameInput[0];
		boolean active = homeAction == 0;
		// On platform 3 the input line is always drawn active, whatever homeAction is.
		if (AppState.getPlatform() == 3) {
			active = true;
		}
		TipPanel.drawTextLine(listX + 5, GameDialogs.panelRect[4]
				+ 5 + Graphics.getFontHeight() * 3,
				GameDialogs.panelRect[2] - 10 * 3, Graphics.getFontHeight()
						+ 6, value, active);
		MenuGroup.drawMenu(homeDownListId, true, false);
	}

	public static void drawInfo() {
		switch (infoMode2) {
		case 0: {
			drawInfoPro();
		}
			break;
		case 4: {
			// NPC info is drawn only when the active id count is not exactly one.
			if (ScriptPageCache.getActiveIds().length != 1) {
				StudyPanel.drawNpcInfo();
			}
		}
			break;
		case 2: {
			drawResource();
		}
			break;
		case 6:
			drawCityDetail();
			break;
		case 1: {
			TopListScreen.draw();
		}
			break;
		default:
			break;
		}

	}

	public static void drawInfoPro() {
		switch (panelState) {
		case 0: // 产出
		{
			drawInfoProFief();
		}
			break;

		case 102: // 查看封地
		{
			drawFiefState();
		}
			break;
		// Panel states 11 and 103 both draw the same detail view.
		case 11: {

			StudyPanel.drawProDetail();
		}
			break;
		case 103: {

			StudyPanel.drawProDetail();
		}
			break;

		case 104: {

			GameDialogs.drawIllu();
		}
			break;
		default:
			break;
		}

	}

	public static void drawInfoProFief() {

		if (fiefTab == 1) {
			// 铜钱增产详情
			GameDialogs.drawTitle((short) 2715);
		} else if (fiefTab == 2) {
			// 粮草增产详情
			GameDialogs.drawTitle((short) 2714);
		}

		int arroww = ImageDrawer.getHeight(2468, 0);

		// The list content starts below the header offset plus the height of image 2468, which is
		// also used as the row of the tab images.
		contentTop = listBaseOffset + arroww;

		if (fiefTab == 1) // 铜
		{
			ImageDrawer.draw(2468,
					TipPanel.dialogX + 5, TipPanel.listY
							+ listBaseOffset, 0);

		} else if (fiefTab == 2) // 粮草
		{
			ImageDrawer.draw(2467,
					TipPanel.dialogX + 5, TipPanel.listY
							+ listBaseOffset, 0);

		}
		// 坐标绘制
		int listX = TipPanel.dialogX + 10;
		// listY already takes off the scroll offset in metric 4, so curTop added to it gives the
		// on-screen row position.
		int listY = TipPanel.listY + 10 + contentTop
				- ItemList.getListMetrics("itemlists")[4];
		int wh = ItemList.getListMetrics("itemlists")[2] - 10;

		// The returned value is not used.
		TipPanel.iconHeight(8);

		if (fiefTab == 1) // 铜
		{
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, 25);
			TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(2198,
					"di_\u603b\u4ea7\u94b1", null)
					+ " :"
					+ coinTotal
					+ "/"
					+ valneRen.data.TextTable.getText(1785,
							"di_\u6807\u9898\u65f6", null),
					listX,
					TipPanel.listY + 5 + 12
							- Graphics.getFontHeight() / 2, 0x7EF8C3,
					0, 0);
		} else if (fiefTab == 2) // 粮草
		{
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, 25);
			TipPanel.drawOutlinedText(valneRen.data.TextTable.getText(1786,
					"di_\u6807\u9898\u603b\u4ea7\u7cae", null)
					+ " :"
					+ foodTotal
					+ "/"
					+ valneRen.data.TextTable.getText(1785,
							"di_\u6807\u9898\u65f6", null),
					listX,
					TipPanel.listY + 5 + 12
							- Graphics.getFontHeight() / 2, 0x7EF8C3,
					0, 0);
		}

		// 绘制列表
		ItemList.drawList(
				"itemlists",
				TipPanel.dialogX + TipPanel.dialogWidth
						- 10,
				TipPanel.listY
						+ listBaseOffset
						+ arroww + 5,
				ItemList
						.getListMetrics("itemlists")[3]);

		TipPanel
				.drawSlot(fiefRect[0], fiefRect[1], 8,
						fiefRect[2], 2547,
						fiefState == 2);

		TipPanel.drawSlot(cancelRect[0], cancelRect[1], 8,
				cancelRect[2], 2659, fiefState == 1);

		if (ItemList.getItemCount("itemlists") == 0) {
			TipPanel.drawFramed(5, listX - 5, TipPanel.listY + 5, wh
					+ 15, ItemList
					.getListMetrics("itemlists")[3]);
			TipPanel
					.drawOutlinedText(
							valneRen.data.TextTable
									.getText(5, "di_\u5217\u8868\u4e3a\u7a7a", null),
							listX, TipPanel.listY + 10, 0xcccccc, 0, 0);

		} else {
			// 标题
			GameDialogs.drawHeader();
			// The clip is saved and put back after the loop so rows clipped to the list area leave
			// later drawing unclipped.
			final int[] r = Graphics.getClip();
			Graphics.setClip(listX - 5,
					(TipPanel.listY + contentTop + 5) - 3, wh,
					ItemList.getListMetrics("itemlists")[3]);
			for (int i = 0; i < ItemList.getItemCount("itemlists"); i++) {

				int curTop = ItemList.getItemOffset("itemlists", i);

				// A row is drawn only while part of it shows: its scrolled top is above the list
				// height and its bottom, after adding rowHeight, is below zero.
				if (curTop - ItemList.getListMetrics("itemlists")[4] < ItemList
						.getListMetrics("itemlists")[3]
						&& curTop - ItemList.getListMetrics("itemlists")[4]
								+ rowHeight > 0) {

					TipPanel.drawFramed(5, listX - 5, listY - 5 + curTop,
							wh, rowHeight);
					// The selection frame shows only while focus is on the list, which is
					// fiefState 0; states 1 and 2 focus the cancel and fief slots.
					if (selectedRow == i && fiefState == 0) {
						// 选中框
						TipPanel.drawFramed(3, listX - 7, listY - 8 + curTop,
								wh + 4, rowHeight + 6);
					}
					if (fiefTab == 1) {
						drawpromoney(i, listX, curTop + listY - 5, wh,
								rowHeight);
					} else if (fiefTab == 2) {
						drawprofood(i, listX, curTop + listY - 5, wh,
								rowHeight);
					}
				}
			}
			Graphics.setClip(r[0], r[1], r[2],
					r[3]);

		}
	}

	static byte infoMode2;

}

package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CountryPage {

	// ============ 常量 ============
	static final byte ACTION_ROW = 17;
	static final byte STATE_DONE = 9;

	// ============ 数据成员 ============
	static short[] listHeights;
	static short[][] dutyIds;
	static String[][] dutyExtras;
	static String[] cityNames;
	static String[] dutyNames;
	static byte[] byteListF;
	static String[][] cityTextGrid;
	static String countryTitle;
	public static boolean canConvert;
	private static long countryDataVersion;

	// ============ 联盟 ============
	static short[][] allyIds;
	static String[][] allyNames;
	static long[][] allyIds2;
	static String[][] allyTags;
	static String[][] allyKingNames;
	static byte[][] byteGridD;
	static short[][] allyLevels;

	// ============ 国库 ============
	static byte applyKind;
	static long applyAmount;
	static String applyCoinText = "0";
	static String applyFoodText = "0";
	static String applyRoleName;
	static String applyReason;
	static byte allyMode;
	static byte allyMode2;
	static byte donateMode;

	// ============ 说明面板 ============
	static int[] cancelRect;
	static int cancelState;
	static String headerTextA;
	static String commonPanelId = "Infopanel_Common ";

	// ============ 官职 ============
	static byte viewState;
	static byte armyState;
	static int dutyIndex;
	static byte byteListG;
	static byte byteListH;
	static byte dutyFocus;
	static byte selectedMember;
	static byte dutyPageIndex;

	// ============ 征调 ============
	public static byte armyIndex;
	public static byte armyPhase;
	static short[][] armyCosts;

	// ============ 国家调整 ============
	static long adjustMax;
	static long adjustCountry;
	static long adjustMax2;
	static String adjustText = "";
	static byte adjustMode;

	// ============ 行高 ============
	static int panelSpacing = CountryPage.baseSpacing * 2 + 40;
	static int rowHeight = Graphics.getFontHeight();

	// 申请弹窗：返回 0 表示关闭，-1 表示仍在显示
	public static int handleRecruitPopup() {
		// The popup acts only when the result ends in "2". Choice 0 sends action 2, choice 1 sends
		// action 3, and choice 2 just closes. All three return 0; anything else keeps the popup
		// open.
		String ans = MenuGroup.handleInput("pop", 3);
		if (!ans.endsWith("2")) return -1;

		byte choice = MenuGroup.getSelectedIndex("pop");
		if (choice == (byte) 0) {
			sendRecruitAction(2, -1L, cityNames[ItemList.getSelectedIndex("recruit")],
					listHeights[0]);
			TipPanel.showNotice(TextTable.get(422, "di_联网批准加入", null));
			return 0;
		} else if (choice == (byte) 1) {
			sendRecruitAction(3, -1L, cityNames[ItemList.getSelectedIndex("recruit")],
					listHeights[0]);
			TipPanel.showNotice(TextTable.get(423, "di_联网单体删除", null));
			return 0;
		} else if (choice == (byte) 2) {
			return 0;
		}
		return -1;
	}

	public static void drawRecruitPopup() {
		TipPanel.drawFramed(4,
				MenuGroup.getBounds("pop")[0] - 10, MenuGroup.getBounds("pop")[1] - 10,
				MenuGroup.getBounds("pop")[2] + 20, MenuGroup.getBounds("pop")[3] + 10);
		MenuGroup.drawMenu("pop", true, false);
	}

	// ================================================================
	// ===============  官职列表  ===============
	// ================================================================

	public static void openDutyList() {
		String[] ids = {"dutymana", "return"};
		int topH = TipPanel.iconHeight(40);
		int topW1 = TipPanel.iconWidth(40);
		int topW0 = TipPanel.iconWidth(41);

		CommandBuffer.clearAll();
		MenuGroup.removeGroup("point", true);
		CommandBuffer.addCommandEx(ids[0], 41, 2822, 2822, "", topW0);
		CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "", topW1);
		if (MenuGroup.addGroup("point") == 0) {
			int btnY = GameDialogs.bottomY;
			MenuGroup.addRollItem("point", ids[0], GameDialogs.panelRect[0], btnY);
			MenuGroup.addRollItem("point", ids[1],
					GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - topW1, btnY);
		}
		ItemList.removeList("point");
		short[] listRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - GameDialogs.lineHeight - 15 - topH - 5)
		};
		// Rows are added only while the list is newly created and duty names exist. Each row has
		// the same height, and detail is drawn later.
		if (ItemList.addList("point", listRect) == 0 && dutyNames != null) {
			for (int i = 0; i < dutyNames.length; i++)
				ItemList.addItem("point", rowHeight);
		}
		// Focus starts on the buttons.
		byteListG = (byte) 1;
	}

	// byteListG: 0 = 焦点在列表，1 = 焦点在按钮
	public static int updateDutyList() {
		int predict = -1;
		int isPointerState = TipPanel.checkState();
		if (isPointerState == 0) {
			dutyIndex = ItemList.getSelectedIndex("point");
			// handleScroll returns codes. A value equal to the item count means focus moved past
			// the last row, so it passes to the buttons. A value of -100 or less returns focus to
			// the list. A value of 10000 or more activates the selected row.
			int isRollEnd = ItemList.handleScroll("point",
					(int) (byteListG == (byte) 0 ? 3 : 2));
			if (ItemList.getItemCount("point") == 0 && byteListG == (byte) 0) {
				byteListG = 1;
			} else if (isRollEnd == ItemList.getItemCount("point") && byteListG == (byte) 0) {
				byteListG = (byte) 1;
				InputState.clear();
			} else if (isRollEnd <= -100) {
				byteListG = 0;
			} else if (isRollEnd >= 10000) {
				byteListG = (byte) 0;
				predict = 1;
			}
			// The pointer state is checked again because scrolling may have opened a tip, and in
			// that case button input must be skipped.
			isPointerState = TipPanel.checkState();
			if (isPointerState == 0) {
				if (MenuGroup.getSelectedIndex("point") == 0
						&& (InputState.isKeyPressed(1) || InputState.isKeyHeld(1))) {
					byteListG = 0;
					InputState.clear();
				}
				// This key moves focus to the last button slot, which is "return".
				if (InputState.isKeyPressed(262144)) {
					byteListG = (byte) 1;
					TipPanel.markTime();
					MenuGroup.setSelection("point",
							MenuGroup.getFreeSlot("point") - 1);
					InputState.clear();
				}
				String isPointer = MenuGroup.handleInput("point",
						(int) (byteListG == (byte) 1 ? 3 : 2));
				if (isPointer.endsWith("2")) {
					predict = 1;
				} else if (isPointer.endsWith("1")) {
					byteListG = 1;
				}
			}
		}
		// State 2 or an activation from the list or buttons acts on whichever area currently has
		// focus.
		if (isPointerState == 2 || predict != -1) {
			if (byteListG == (byte) 0) {
				viewState = 4;
				byteListH = 2;
				enterDutyPage();
			} else if (byteListG == (byte) 1) {
				byte selected = MenuGroup.getSelectedIndex("point");
				if (selected == (byte) 0) {
					// A cached message for slot 5 is shown directly; otherwise the data is
					// requested from the server and page 4 is remembered.
					if (GameDialogs.pendingMessages != null
							&& GameDialogs.pendingMessages[5] != null) {
						viewState = 14;
						GameDialogs.showDialog(
								GameDialogs.pendingMessages[5],
								(short) 8299, null, 0);
					} else {
						TipPanel.showNotice(TextTable.get(53, "di_联网数据请求", null));
						GameDialogs.sendUseItem((byte) 5);
						setDutyPage((byte) 4);
					}
				} else if (selected == (byte) 1) {
					return 0;
				}
			}
		}
		return -1;
	}

	public static void drawPointList() {
		final int P = 10;
		MenuGroup.drawMenu("point", byteListG == (byte) 1, false);
		short[] lr = ItemList.getListMetrics("point");
		short lx = lr[0];
		short ly = lr[1];
		short lw = lr[2];
		short lh = lr[3];

		if (ItemList.getItemCount("point") <= 0) {
			TipPanel.drawFramed(5,
					GameDialogs.panelRect[0] + 5, ly,
					GameDialogs.panelRect[2] - P, lh);
			// An empty list shows the request text while canConvert is set, and otherwise the
			// empty-list text.
			TipPanel.drawOutlinedText(canConvert
							? TextTable.get(53, "di_联网数据请求", null)
							: TextTable.get(5, "di_列表为空", null),
					lx + 5, ly + 5, 8321219, 0, 0);
			return;
		}

		boolean needScroll = ItemList.drawScrollBar("point",
				lx + lw, ly + 5, lh - 10);
		// Without a scrollbar, rows extend 20 pixels into the space the bar would use.
		int trackIdx = lw + (needScroll ? 0 : 20);
		// Row height is the total content height divided evenly by the row count, minus a 3-pixel
		// gap. For example, 300 over 10 rows gives 27.
		int itemH = lr[5] / ItemList.getItemCount("point") - 3;

		short sy = lr[4];
		// The clip is saved here and restored after the loop so drawing outside this list is not
		// cut off.
		int[] sc = Graphics.getClip();
		Graphics.setClip(lx, ly, trackIdx, lh);

		for (int i = 0; i < ItemList.getItemCount("point"); i++) {
			int iy = ItemList.getItemY("point", i);
			// 跳过可视区域外的行
			if (iy + itemH - sy <= 0 || iy - sy > lh) continue;
			boolean sel = (ItemList.getSelectedIndex("point") == i
					&& byteListG == 0);
			TipPanel.drawFramed(5,
					lx, ly + iy - sy, trackIdx, itemH);

			int iconCount = 0;
			for (int j = 0; j < dutyExtras[i].length; j++)
				if (dutyExtras[i][j] != null) iconCount++;

			TipPanel.drawText(dutyNames[i],
					lx + 5, ly + iy - sy, 0, 3328089);
			// Shows filled posts over capacity: non-null entries in dutyExtras for the row against
			// byteListF.
			TipPanel.drawText(" " + iconCount + " / " + byteListF[i],
					lx + 5 + Graphics.stringWidth(dutyNames[i]),
					ly + iy - sy, 0, 3381657);

			if (sel) TipPanel.drawFramed(3,
					lx - 3, ly + iy - 3 - sy,
					trackIdx + 6, itemH + 6);
		}
		Graphics.setClip(sc[0], sc[1], sc[2], sc[3]);
	}

	// ================================================================
	// ===============  官职子页面（byteListH 选择子页面）  ===============
	// ================================================================

	public static void enterDutyPage() {
		if (byteListH == (byte) 0) {
			openIllustration(TextTable.get(424, "di_说明官职", null));
			return;
		}
		else if (byteListH == (byte) 2)
		{
			showDutyPanel();
			return;
		}
	}

	public static int updateDutyPage() {
		if (byteListH == (byte) 0) {
			return updateIllustration();
		}
		else if (byteListH == (byte) 2)
		{
			return updateDutyPanel();
		}
		else if (byteListH == (byte) 3)
		{
			int popRet = handlePointPop();
			if (popRet == 0) {
				byteListH = 2;
			} else if (popRet == 1) {
				// Result 1 rebuilds the duty panel so it shows the change, while result 0 only
				// returns to it.
				byteListH = (byte) 2;
				showDutyPanel();
			}
			return -1;
		}
		else if (byteListH == (byte) 4)
		{
			int mRet = updateMemberList();
			if (mRet == 0) {
				byteListH = 2;
			} else if (mRet == 1) {
				// The duty id comes from the selected duty row and post, and the member text comes
				// from the selected member and rank row. All three selections must still be valid
				// when this runs.
				sendCountryJoinCtrl(
						dutyIds
								[ItemList.getSelectedIndex("point")]
								[ItemList.getSelectedIndex("dutymana")],
						-1L, cityTextGrid[selectedMember]
								[ItemList.getSelectedIndex("memberrank")]);
				TipPanel.showNotice(TextTable.get(425, "di_联网官职操作", null));
				byteListH = 2;
			}
			return -1;
		}
		return -1;
	}

	public static void drawDutyPage() {
		if (byteListH == (byte) 0) {
			showIllustration(null, (short) 8313);
			return;
		}
		else if (byteListH == (byte) 2)
		{
			drawDutyPanel();
			return;
		}
		else if (byteListH == (byte) 3)
		{
			closePointPanel();
			return;
		}
		else if (byteListH == (byte) 4)
		{
			drawMemberList();
			return;
		}
	}

	public static int handlePointPop() {
		String stateName = GameDialogs.getStateName();
		byte returnVal = -1;
		if (stateName.endsWith("2")) {
			// The trailing "2" marks a confirmed state. It is stripped and the rest is matched by
			// prefix, so the order of the checks matters if one prefix ever starts another.
			String sub = stateName.substring(0, stateName.length() - 1);
			if (sub.startsWith("pointPop_remove")) {
				sendCountryJoinCtrl(0, -1L,
						dutyExtras[ItemList.getSelectedIndex("point")][ItemList.getSelectedIndex("dutymana")]);
				TipPanel.showNotice(TextTable.get(426, "di_联网撤除官员", null));
				returnVal = 0;
			} else if (sub.startsWith("pointPop_recharge")) {
				// Both recharge and Point switch to the member page instead of returning a value,
				// so the caller stays on sub-page 4.
				byteListH = 4;
				openMemberPage();
			} else if (sub.startsWith("pointPop_Point")) {
				byteListH = 4;
				openMemberPage();
			} else if (sub.startsWith("pointPop_return")) {
				returnVal = 0;
			}
		}
		return returnVal;
	}

	public static void closePointPanel() {
		GameDialogs.drawStateBox();
	}

	public static void showDutyPanel() {
		int iconW = TipPanel.iconWidth(40);
		MenuGroup.removeGroup("dutymana", true);
		if (MenuGroup.addGroup("dutymana") == 0) {
			CommandBuffer.addCommandEx("manareturn", 40,
					2547, 2547, "", iconW);
			MenuGroup.addRollItem("dutymana", "manareturn",
					GameDialogs.panelRect[0]
							+ GameDialogs.panelRect[2] - iconW,
					GameDialogs.bottomY);
		}
		ItemList.removeList("dutymana");
		short[] listRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10)
		};
		if (ItemList.addList("dutymana", listRect) == 0) {
			for (int i = 0; i < dutyIds[dutyIndex].length; i++)
				ItemList.addItem("dutymana", rowHeight + 6);
		}
	}

	// dutyFocus: 0 = 焦点在列表，1 = 焦点在按钮
	public static int updateDutyPanel() {
		byte returnFlag = -1;
		// When rolling is disabled, the panel closes immediately.
		if (GameDialogs.isRollEnabled() == 0) return 0;

		int isPointerState = TipPanel.checkState();
		int predict = -1;
		if (isPointerState == 0) {
			int isRollEnd = ItemList.handleScroll("dutymana",
					(int) (dutyFocus == (byte) 0 ? 3 : 2));
			if (ItemList.getItemCount("dutymana") == 0 && dutyFocus == (byte) 0) {
				dutyFocus = 1;
			} else if (isRollEnd == ItemList.getItemCount("dutymana") && dutyFocus == (byte) 0) {
				dutyFocus = (byte) 1;
				InputState.clear();
			} else if (isRollEnd <= -100) {
				dutyFocus = 0;
				InputState.clear();
			} else if (isRollEnd >= 10000) {
				dutyFocus = (byte) 0;
				predict = 1;
			}
			isPointerState = TipPanel.checkState();
			if (isPointerState == 0) {
				if (MenuGroup.getSelectedIndex("dutymana") == (byte) 0
						&& (InputState.isKeyPressed(1)
						|| InputState.isKeyHeld(1))) {
					dutyFocus = 0;
					InputState.clear();
				}
				if (InputState.isKeyPressed(262144)) {
					dutyFocus = (byte) 1;
					TipPanel.markTime();
					MenuGroup.setSelection("dutymana",
							MenuGroup.getFreeSlot("dutymana") - 1);
					InputState.clear();
				}
				String isPointer = MenuGroup.handleInput("dutymana",
						(int) (dutyFocus == (byte) 1 ? 3 : 2));
				if (isPointer.endsWith("2")) {
					predict = 1;
				} else if (isPointer.endsWith("1")) {
					dutyFocus = (byte) 1;
				}
			}
		}
		if (isPointerState == 2 || predict != -1) {
			if (dutyFocus == (byte) 0) {
				// 只有国王可以任免官员
				if (GameData.getDutyName(Role.getCountryDuty())
						.equals(TextTable.get(330, "di_国王", null))) {
					String extra =
							dutyExtras[dutyIndex][ItemList.getSelectedIndex("dutymana")];
					byteListH = 3;
					// An empty post opens popup variant 0, and a filled post opens variant 1.
					if (extra == null) {
						showPointPop((int) 0);
					} else {
						showPointPop((int) 1);
					}
				} else {
					String tip = TextTable.get(427, "di_提示国王任命", null);
					TipPanel.showMessage(tip);
				}
			} else if (dutyFocus == (byte) 1) {
				InputState.clear();
				returnFlag = 0;
			}
		}
		return returnFlag;
	}

	public static void rememberRoleId() {
		countryDataVersion = GameData.getRoleId();
	}

	public static void setDutyPage(byte value) {
		dutyPageIndex = value;
	}

	// ================================================================
	// ===============  征调  ===============
	// ================================================================

	public static void showRequiArmyPanel(int idx) {
		armyIndex = (byte) idx;
		String[] ids = {"requiArmy_illu", "requiArmy_return"};
		MenuGroup.removeGroup("requiArmy", true);
		CommandBuffer.addCommandEx(ids[0], 41, 2914, 2914,
				"征调说明", TipPanel.iconWidth(41));
		CommandBuffer.addCommandEx(ids[1], 40, 2547, 2547, "",
				TipPanel.iconWidth(40));
		if (MenuGroup.addGroup("requiArmy") == 0) {
			int btnY = GameDialogs.bottomY;
			MenuGroup.addRollItem("requiArmy", ids[0], GameDialogs.panelRect[0], btnY);
			MenuGroup.addRollItem("requiArmy", ids[1],
					GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), btnY);
		}
		// The list is pushed down by the header image height so it does not overlap the header.
		int itemH = ImageDrawer.getImageHeight(2550, 0);
		ItemList.removeList("requiArmy");
		short[] reqRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 10 + itemH),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 15 - itemH)
		};
		// Rows are added only when a cost table exists for this army index; otherwise the list
		// stays empty.
		if (ItemList.addList("requiArmy", reqRect) == 0
				&& armyCosts != null && armyCosts[armyIndex] != null) {
			for (int i = 0; i < armyCosts[armyIndex].length; i++)
				ItemList.addItem("requiArmy", 25);
		}
		// Each opening starts again from phase 0.
		armyPhase = 0;
	}

	// ================================================================
	// ===============  网络请求  ===============
	// ================================================================

	static void requestCityList(int type, int page) {
		DataReader.create("reqCityList");
		DataReader.writeLong("reqCityList", GameData.getRoleId());
		DataReader.writeByte("reqCityList", (byte) type);
		DataReader.writeShort("reqCityList", (short) page);
		// The buffer is turned into bytes before it is released, because the name cannot be read
		// after release.
		byte[] arg = DataReader.toBytes("reqCityList");
		DataReader.release("reqCityList");
		PacketBuffer.send((short) 5124, arg);
	}

	// 按名字或按编号请求创建角色列表
	static void requestCreateRoleList(int type, long id, String nm, int page) {
		DataReader.create("reqCountryCreateRoleList");
		DataReader.writeByte("reqCountryCreateRoleList", (byte) type);
		if (nm != null) {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 1);
			DataReader.writeString("reqCountryCreateRoleList", nm);
		} else {
			DataReader.writeByte("reqCountryCreateRoleList", (byte) 0);
			DataReader.writeLong("reqCountryCreateRoleList", id);
		}
		DataReader.writeShort("reqCountryCreateRoleList", (short) page);
		byte[] arg = DataReader.toBytes("reqCountryCreateRoleList");
		DataReader.release("reqCountryCreateRoleList");
		PacketBuffer.send((short) 5197, arg);
	}

	static void readUnionList(int mR, String packet) {
		// The union arrays are allocated lazily on first use. They have two slots, indexed by mR,
		// so mR must be 0 or 1; any other value is out of range.
		if (allyIds == null) {
			allyIds = new short[2][2];
			allyNames = new String[2][];
			allyIds2 = new long[2][];
			allyTags = new String[2][];
			allyKingNames = new String[2][];
			allyLevels = new short[2][];
			byteGridD = new byte[2][];
		}
		allyIds[mR][0] = DataReader.readShort(packet);
		allyIds[mR][1] = DataReader.readShort(packet);
		// The count is read as a signed byte, so a slot holds at most 127 entries, and a negative
		// count fails at array creation.
		byte listLen = DataReader.readByte(packet);
		allyNames[mR] = new String[listLen];
		allyIds2[mR] = new long[listLen];
		allyTags[mR] = new String[listLen];
		allyKingNames[mR] = new String[listLen];
		allyLevels[mR] = new short[listLen];
		byteGridD[mR] = new byte[listLen];
		for (int i = 0; i < listLen; i++) {
			// A leading 0 means a full record follows. Any other value is an empty entry that
			// reads nothing more from the packet and is filled with placeholders (id -1, empty
			// strings, zeros), so the read order below must match the sender exactly.
			byte have = DataReader.readByte(packet);
			if (have == 0) {
				allyIds2[mR][i] = DataReader.readLong(packet);
				allyNames[mR][i] = DataReader.readString(packet);
				allyTags[mR][i] = DataReader.readString(packet);
				allyKingNames[mR][i] = DataReader.readString(packet);
				byteGridD[mR][i] = DataReader.readByte(packet);
				allyLevels[mR][i] = DataReader.readShort(packet);
			} else {
				allyIds2[mR][i] = -1L;
				allyNames[mR][i] = "";
				allyTags[mR][i] = "";
				allyKingNames[mR][i] = "";
				byteGridD[mR][i] = 0;
				allyLevels[mR][i] = 0;
			}
		}
		// The layout is rebuilt only when slot 0 is read.
		if (mR == 0) initAllyLayout();
	}

	// 调整界面：把数值限制在 adjustCountry 与 adjustMax 之间
	public static void setAdjustValue(long lM) {
		// Clamps the value into the range from adjustCountry up to adjustMax. The lower bound is
		// applied first and the upper bound second, so if adjustCountry is larger than adjustMax,
		// adjustMax wins. For example, with adjustCountry 10 and adjustMax 100, an input of 5
		// becomes 10 and an input of 250 becomes 100.
		adjustMax2 = lM;
		if (adjustMax2 < adjustCountry) adjustMax2 = adjustCountry;
		if (adjustMax2 > adjustMax) adjustMax2 = adjustMax;
		// The text mirrors the clamped number, and the "adjust" input is reset so the typed text
		// does not override it.
		adjustText = "" + adjustMax2;
		InputState.resetInput("adjust");
	}

	public static void requestCountryInfo(long p, String n, int r) {
		DataReader.create("reqCountryInfo");
		// Same layout as the role list request: a flag byte of 0 is followed by the id, 1 by the
		// name. The r byte always comes after the key.
		if (n == null) {
			DataReader.writeByte("reqCountryInfo", (byte) 0);
			DataReader.writeLong("reqCountryInfo", p);
		} else {
			DataReader.writeByte("reqCountryInfo", (byte) 1);
			DataReader.writeString("reqCountryInfo", n);
		}
		DataReader.writeByte("reqCountryInfo", (byte) r);
		byte[] d = DataReader.toBytes("reqCountryInfo");
		DataReader.release("reqCountryInfo");
		PacketBuffer.send((short) 4106, d);
	}

	// ================================================================
	// ===============  说明面板  ===============
	// ================================================================

	static void showInfoText(String str) {
		int iconW = TipPanel.iconWidth(40);
		int iconH = TipPanel.iconHeight(40);
		cancelRect = new int[] {
				GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - iconW,
				GameDialogs.bottomY, iconW, iconH};
		cancelState = 0;
		headerTextA = str;
		// The old panel is removed first so that opening again with new text starts from a fresh
		// layout.
		InfoPanelCache.removePanel(commonPanelId);
		short[] panelRect = {
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10)
		};
		InfoPanelCache.addPanelData(commonPanelId, panelRect);
		// Adds 10 pixels of padding to the wrapped text height, so the scroll range covers the
		// whole text.
		int textH = TipPanel.wrapHeight(str, panelRect[2]) + 10;
		InfoPanelCache.setRange(commonPanelId, panelRect[2], textH);
	}
}

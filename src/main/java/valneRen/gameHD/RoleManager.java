package valneRen.gameHD;

import scriptAPI.core.ImageManager;
import scriptAPI.core.Painter;
import scriptAPI.core.Platform;
import scriptAPI.core.Pointer;
import scriptAPI.core.Screen;
import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.game.Achievement;
import valneRen.game.GameDialogs;
import valneRen.game.GameState;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

public class RoleManager {
	static int achieveCursor;
	public static String[][] ACHIEVEMENT_ARMCONT;
	public static String[][] ACHIEVEMENT_AWORD;
	public static String[][] ACHIEVEMENT_CONT;
	public static short[][] ACHIEVEMENT_ICON;
	public static long[][] ACHIEVEMENT_ID;
	public static final byte ACHIEVEMENT_KING = 4;
	public static long[][] ACHIEVEMENT_MAXPROGRESS;
	public static String[][] ACHIEVEMENT_NAME;
	public static long[][] ACHIEVEMENT_PROGRESS;
	public static byte[][] ACHIEVEMENT_STATUS;
	public static String[][] ACHIEVEMENT_TITLE;
	public static String[][] ACHIEVEMENT_TITLES;
	public static boolean ACHIEVE_SHOW;
	public static final int ACTIVATIONRESULT_TITLELIMIT = -2;
	public static long ALLGold;
	static int achieveScroll;
	static int achievePageCount;
	public static long[] CoolId;
	public static String[] CoolName;
	static int achievePage;
	public static short DONE_ACHIEVEMENT;
	static int achieveRowHeight;
	static int achieveColumnCount;
	static short[] achieveRect;
	public static long[] Gold;
	static short[] achieveDetailRect;
	public static int ItemStateLength;
	static boolean achieveLoaded;
	static final String TRENDS_COMMAND_LIST = "CmdList_Trends";
	static int trendsIndex;
	static int trendsCount;
	public static short MAX_ACHIEVEMENT;
	//这个玩家在称号列表中完成的称号数
	public static int NICKNAMEFINISH;
	/** 称号对应的成就名 */
	public static String[] NICKNAME_Achieve;
	/** 角色是否达成该称号 */
	public static boolean[] NICKNAME_CANEFFECT;
	/** 称号 (内容) */
	public static String[] NICKNAME_CONT;
	//该称号的解释
	public static String[] NICKNAME_DRENATION;
	/** 称号图标 */
	public static short[] NICKNAME_ICON;
	public static long[] NICKNAME_ID;
	//该称号品质
	public static byte[] NICKNAME_QUANLITY;
	public static long[] NICKNAME_REMAINTM;
	/** 称号 (名称) */
	public static String[] NICKNAME_TILE;
	public static String[][] OTHERACHIEVEMENT_ARMCONT;
	public static String[][] OTHERACHIEVEMENT_AWORD;
	public static String[][] OTHERACHIEVEMENT_CONT;
	public static short[][] OTHERACHIEVEMENT_ICON;
	public static long[][] OTHERACHIEVEMENT_ID;
	public static long[][] OTHERACHIEVEMENT_MAXPROGRESS;
	public static String[][] OTHERACHIEVEMENT_NAME;
	public static long[][] OTHERACHIEVEMENT_PROGRESS;
	public static byte[][] OTHERACHIEVEMENT_STATUS;
	public static String[][] OTHERACHIEVEMENT_TITLE;
	public static String[][] OTHERACHIEVEMENT_TITLES;
	public static short OTHERDONE_ACHIEVEMENT;
	public static short OTHERMAX_ACHIEVEMENT;
	public static short OTHERMAX_NICKNAME;
	public static String[] OTHERNICKNAME_Achieve;
	public static boolean[] OTHERNICKNAME_CANEFFECT;
	public static String[] OTHERNICKNAME_CONT;
	public static String[] OTHERNICKNAME_DRENATION;
	public static short[] OTHERNICKNAME_ICON;
	public static long[] OTHERNICKNAME_ID;
	public static byte[] OTHERNICKNAME_QUANLITY;
	public static String[] OTHERNICKNAME_TILE;
	public static long OTHERUSING_ID;
	public static String OTHERUSING_NICKNAMES;
	static boolean achieveRequested;
	static int achieveSelected;
	public static final int REQROLESTATUSSET_RESULT_NOT_FOUND_EFFECT = -1;
	public static final int REQROLESTATUSSET_RESULT_OTHER_FAIL = -2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_AIM_WRONG = 5;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_FAILGAIN = 3;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_BOX_NOENOUGHCOND = 2;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_NOENOUGH = 1;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_FAIL_TIMEOUT = 4;
	public static final int REQROLESTATUSSET_USEITEM_RESULT_SUCCESS = 0;
	static int stateCount;
	static long lastRequestTime;
	static long lastRefreshTime;
	public static long USING_ID;
	static long stateRefreshTime;
	static int listMarginX;
	static int pageIndexWidth;
	static int pageIndexHeight;
	static byte tipState;
	static int callRowGap;
	static int callColumnGap;
	static int callCellWidth;
	static int callCellHeight;
	static boolean callInputActive;
	static int callSelectIndex;
	static int callGroupCount;
	static String[] stateNames;
	static int[] stateValues;
	static boolean stateLoaded;
	static int stateSelectIndex;
	static byte stateTab;
	static int statePage;
	static int statePageCount;
	static int statePageSize;
	static int stateItemHeight;
	static int achieveGroupIndex;
	static String[] achieveTabNames;
	static byte achieveView;
	static final byte ACHIEVE_VIEW_LIST = 1;
	static final byte ACHIEVE_VIEW_DETAIL = 2;
	static short[] listRect;
	static short[] titleRect;
	static int achieveRowCount;
	static int achieveCellWidth;
	static int achieveCellHeight;
	static byte callPanelMode;
	static final byte CALL_PANEL_LIST = 0;
	static final byte CALL_PANEL_MENU = 1;
	static byte callPageCount;
	static int callPageSize;
	static int callShownCount;
	static int callRowCount;
	static final byte PANEL_ROLE = 1;
	static int receiveSelectIndex;
	static int receiveCount;
	static int receivePage;
	static int receivePageCount;
	static String[] receiveNames;
	static String[] receiveContents;
	static String[] receiveRewards;
	static int callStep;
	static byte receiveState;
	static long[] receiveIds;
	static int receiveIndex;
	static long receiveTime;
	static long receiveEndTime;
	static final byte PANEL_ACHIEVE = 2;
	static final byte PANEL_CALL = 3;
	static final byte PANEL_STATE = 4;
	public static String[] effectDecs;
	public static short[] effectIds;
	public static long[] effectToTimes;
	static final byte PANEL_RECEIVE = 5;
	static final byte PANEL_DETAIL = 6;
	public static boolean isMainMenu;
	public static boolean isOwnCall;
	public static boolean isOwnSelf;
	public static boolean[] isSepOpen;
	public static byte[] itemActType;
	public static int itemlistRolestate;
	static short[] panelRect;
	static int panelTitleWidth;
	static int panelTitleHeight;
	static int tabWidth;
	public static byte stateChargeType;
	public static long[] stateIds;
	public static byte statusInfo;
	public static final byte statusInfoOffice = 3;
	static int tabHeight;
	static final byte TAB_ROLE = 1;
	static final byte TAB_ACHIEVE = 2;
	static String[] tabNames;
	static int tabCount;
	static byte currentPanel = 0;
	static String mainLabelPanelName = "roleMainlablepanel";
	static String infoPanelCommandListName = "roleInfoPanelCommandList";
	static String achieveCommandName = "roleachievecommand";
	static String achievePageName = "roleachievepage";
	static String callCommandName = "roleCallcommand";
	static int panelHeight = 400;
	static int panelWidth = 480;
	static byte maxTabs = 4;
	static String popMenuName = "comlistpopmenu";
	static boolean popMenuOpen = false;
	static int popMenuX = 0;
	static int popMenuY = 0;
	static int popMenuIndex = 0;
	static String achieveComGroupName = "achievecomgroup";
	static String achieveBodyGroupName = "achievegroupbody";
	static String achieveFamilyName = "achievefamily";
	static String achieveCountryName = "achievecountry";
	public static boolean[] TabSprite = {true, true};
	static boolean showCallHint = false;
	//称号品质对应的颜色
	static int[] qualityColors = {28864, 45136, 16760832, 10486015, 14408667};
	static boolean achieveTabFocused = false;
	static String callListName = "callcomlist";
	static String callGroupName = "callcomgroup";
	static byte callPage = 1;
	static String callInputNameName = "callinputname";
	static String callInputTextName = "callinputtext";
	static String callInputText = "";
	static String roleStateCommandName = "rolestatecomm";
	static String achieveReceiveReturnName = "achirecivereturn";
	static String achieveReceiveCommandName = "AchireceiveCom";
	static String achieveDetailPanelName = "achievePaneldetail";
	static int stateColorNormal = GameDialogs.colorNormal;
	static int stateColorSelected = GameDialogs.colorSelected;
	static int stateColorDisabled = GameDialogs.colorDisabled;
	static String stateText = "";
	static boolean receiveShown = false;
	public static short MAX_NICKNAME = 0;
	public static short MAX_SHOWNICKNAME = 0;
	//当前使用的称号名称
	public static String USING_NICKNAMES = "";
	public static long USING_NICK_REMAINTM = -1L;
	public static int reqIsCallList = 0;
	static byte receiveTab = 0;

	static void paintCallPanel() {
		if (callPanelMode == 0) {
			drawNicknamePanel();
		} else if (callPanelMode == 1) {
			isMainMenu = false;
			drawNicknamePanel();
			paintCallMenu();
		}
	}

	static void initCallPage() {
		if (GameState.hasNewTitles() && TabSprite[1]) {
			showCallHint = true;
			TabSprite[1] = false;
		}
		int buttonWidth = ImageManager.getWidth(10250, 0);
		int buttonHeight = ImageManager.getHeight(10250, 0);
		int buttonY = panelRect[1] + panelRect[3] - 5 - UIHelper.bottomBarHeight - 10;
		int buttonX = GameDialogs.screenWidth / 2 - GameDialogs.getPageIndexWidth() / 2 - 10 - buttonWidth;
		//翻页按钮: 上页, 页码, 下页
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		String[] buttonLabels = {"\u4e0a\u9875", "\u8f93\u5165\u9875\u7801", "\u4e0b\u9875"};
		short[] buttonIcons = {-1, -1, -1};
		short[] buttonFocusIcons = {-1, -1, -1};
		CommandGroupTable.setActive(callListName, true);
		// Items are added only when the group is not in state 2, so the three paging buttons are
		// not added a second time when the page is reopened.
		if (CommandGroupTable.getState(callListName) != 2) {
			for (int idx = 0; idx < buttonNames.length; idx++) {
				// Index 1 is the page-number field, sized to pageIndexWidth by pageIndexHeight and
				// centred vertically against the arrow buttons; indexes 0 and 2 use the arrow
				// image size.
				if (idx != 0 && idx != 2) {
					SpriteCache.setSize(buttonNames[idx], pageIndexWidth, pageIndexHeight);
					CommandGroupTable.addItem(callListName, buttonNames[idx], buttonX, (buttonHeight - pageIndexHeight) / 2 + buttonY);
				} else {
					SpriteCache.setSize(buttonNames[idx], buttonWidth, buttonHeight);
					CommandGroupTable.addItem(callListName, buttonNames[idx], buttonX, buttonY);
				}
				// The x position advances after each item, so the order is up arrow, page field,
				// down arrow, each separated by a 10 pixel gap.
				if (idx == 0) {
					buttonX += buttonWidth + 10;
				} else if (idx == 1) {
					buttonX += GameDialogs.getPageIndexWidth() + 10;
				}
			}
		}
		callShownCount = 0;
		// With no title list yet, a list request is sent and paging is held at a single page 1
		// until the data arrives; otherwise the grid is built with one cell per known title.
		if (NICKNAME_ID == null) {
			setCallStep(0);
			reqNicknameList(-100L, null);
			callPageCount = 1;
			callPage = 1;
		} else {
			initCallGroup(callGroupName, panelRect[0], panelRect[1], panelRect[2], panelRect[3], (short) 8087, NICKNAME_ID.length);
		}
		ImageManager.initAnim("chenhaozhuanhuan", true);
	}

	static void layoutCallPageButtons() {
		// The buttons keep their x and are centred vertically in the strip between the bottom of
		// the list and the bottom of the panel.
		int buttonY = listRect[1] + listRect[3] + (panelRect[1] + panelRect[3] - (listRect[1] + listRect[3]) - pageIndexHeight) / 2;
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		for (int idx = 0; idx < buttonNames.length; idx++) {
			CommandGroupTable.setItemPos(callListName, buttonNames[idx], CommandGroupTable.getItemX(callListName, buttonNames[idx]), buttonY);
		}
	}

	static int updateCallPage() {
		int pressedButton = CommandGroupTable.getPressed(callListName);
		// The convert animation being in state 0 or 1 blocks both paging and selection, so a title
		// switch in progress cannot be interrupted by another click.
		if (ImageManager.getAnimState("chenhaozhuanhuan") != 1 && ImageManager.getAnimState("chenhaozhuanhuan") != 0) {
			if (pressedButton == 0) {
				if (NICKNAME_CANEFFECT != null) {
					// The page is decremented first and clamped back to 1 if it drops below, so
					// pressing up on the first page leaves the page unchanged and loads nothing.
					callPage--;
					if (callPage >= 1) {
						loadCallPage(callPage, callGroupName);
					} else {
						callPage = 1;
					}
				}
			} else if (pressedButton != 1 && pressedButton == 2 && NICKNAME_CANEFFECT != null) {
				// Mirrors the up button: the page is advanced, then clamped to callPageCount
				// without reloading when it would run past the last page.
				callPage++;
				if (callPage <= callPageCount) {
					loadCallPage(callPage, callGroupName);
				} else {
					callPage = callPageCount;
				}
			}
		}
		int pressedItem = CommandGroupTable.getPressed(callGroupName);
		if (pressedItem >= 0 && ImageManager.getAnimState("chenhaozhuanhuan") != 1 && ImageManager.getAnimState("chenhaozhuanhuan") != 0) {
			// Both sides of this test compare against 3, so any platform type other than 3 selects
			// by key and type 3 selects by touch.
			if (Platform.getType() != 3 && Platform.getType() != 3) {
				selectCallByKey(pressedItem);
			} else {
				selectCallByTouch(pressedItem);
			}
		}
		//转换动画结束后激活所选称号
		if (ImageManager.getAnimState("chenhaozhuanhuan") == 1) {
			ImageManager.setAnimState("chenhaozhuanhuan", 0, -1);
			reqActivationNickname(NICKNAME_ID[(callPage - 1) * callPageSize + callSelectIndex]);
		}
		ImageManager.updateAnim("chenhaozhuanhuan");
		return -1;
	}

	static void drawNicknamePanel() {
		String[] buttonNames = {"callpageUp", "callpageidx", "callpagedown"};
		CommandGroupTable.draw(callListName);
		Painter.setStyle(0, GameDialogs.defaultStyle);
		// The panel and list rectangles are computed once on the first draw and reused after that;
		// clearing listRect forces them to be recomputed.
		if (listRect == null) {
			short[] contentRect = GameDialogs.getContentRect();
			short left = contentRect[0];
			short top = contentRect[1];
			short width = contentRect[2];
			short height = contentRect[3];
			panelRect = new short[]{(short) (left + 25), (short) (GameDialogs.titleBarHeight + top), (short) (width - 50),
					(short) (height - GameDialogs.titleBarHeight - (UIHelper.getLineHeight(17) + 15 + 10 - 2))};
			listRect = new short[]{(short) (panelRect[0] + listMarginX), (short) (panelRect[1] + panelTitleHeight + GameDialogs.tabBarHeight + 30),
					(short) (panelWidth - listMarginX * 2 - 55), (short) (panelHeight - (tabHeight + 10 + GameDialogs.tabGap + 10) - (UIHelper.bottomBarHeight + 20) - 90)};
		}
		UIHelper.drawFrame(2, listRect[0], listRect[1], listRect[2], listRect[3]);
		if (NICKNAME_ID == null) {
			Painter.drawString(TextTable.get(253, "di_\u8054\u7f51\u8f7d\u5165\u4e2d", (String[][]) null), listRect[0] + 20,
					listRect[1] + 10, 0);
		}
		if (NICKNAME_CANEFFECT != null) {
			// Slot 22 is forced to achieved once the finished count reaches one less than
			// MAX_SHOWNICKNAME, so NICKNAME_CANEFFECT must hold at least 23 entries whenever this
			// runs.
			if (NICKNAMEFINISH >= MAX_SHOWNICKNAME - 1) {
				NICKNAME_CANEFFECT[22] = true;
			}
			//当前页第一个称号的下标为 (callPage - 1) * callPageSize
			for (int slot = 0; slot < callShownCount; slot++) {
				// The array is rebuilt for every slot and only the current slot is filled; it
				// exists just to form the item name callGroupName + "name" + slot.
				String[] itemNames = new String[callShownCount];
				itemNames[slot] = callGroupName + "name" + slot;
				int cellX = CommandGroupTable.getItemX(callGroupName, itemNames[slot]);
				int cellY = CommandGroupTable.getItemY(callGroupName, itemNames[slot]);
				ImageManager.drawImage(8087, cellX, CommandGroupTable.getItemY(callGroupName, itemNames[slot]), 0);
				// A title whose icon id is zero or negative, or whose icon is not loaded yet, is
				// drawn with the fallback image 8195.
				if (NICKNAME_ICON != null && NICKNAME_ICON[(callPage - 1) * callPageSize + slot] > 0) {
					if (ImageManager.isLoaded(NICKNAME_ICON[(callPage - 1) * callPageSize + slot])) {
						ImageManager.drawImage(NICKNAME_ICON[(callPage - 1) * callPageSize + slot], cellX + 5, cellY + 5, 0);
					} else {
						ImageManager.drawImage(8195, cellX + 5, cellY + 5, 0);
					}
				} else {
					ImageManager.drawImage(8195, cellX + 5, cellY + 5, 0);
				}
				// The text offset is the cell height minus the fallback icon height minus 5, so
				// the name is drawn just under the icon area.
				int textOffset = callCellHeight - ImageManager.getHeight(8195, 0) - 5;
				// The last displayed title slot, MAX_SHOWNICKNAME - 1, is special: its colour and
				// text follow NICKNAMEFINISH instead of the slot's own entry.
				if ((callPage - 1) * callPageSize + slot == MAX_SHOWNICKNAME - 1) {
					if (NICKNAMEFINISH >= MAX_SHOWNICKNAME) {
						Painter.setColor(qualityColors[NICKNAME_QUANLITY[NICKNAMEFINISH] - 1 >= 0
								? NICKNAME_QUANLITY[(callPage - 1) * callPageSize + slot] - 1 : 0]);
					} else {
						Painter.setColor(qualityColors[4]);
					}
				} else if (NICKNAME_CANEFFECT[(callPage - 1) * callPageSize + slot]) {
					// Quality values start at 1 and map to qualityColors[quality - 1]; a value of
					// 0 or below falls back to index 0. Titles not yet achieved use
					// qualityColors[4].
					Painter.setColor(qualityColors[NICKNAME_QUANLITY[(callPage - 1) * callPageSize + slot] - 1 >= 0
							? NICKNAME_QUANLITY[(callPage - 1) * callPageSize + slot] - 1 : 0]);
				} else {
					Painter.setColor(qualityColors[4]);
				}
				if (NICKNAME_TILE != null) {
					if ((callPage - 1) * callPageSize + slot == MAX_SHOWNICKNAME - 1) {
						// Once enough titles are finished, the last slot shows the title at index
						// NICKNAMEFINISH; otherwise it shows the entry at MAX_SHOWNICKNAME - 1.
						// Centring always uses the slot's own title width.
						if (NICKNAMEFINISH >= MAX_SHOWNICKNAME - 1) {
							Painter.drawString(NICKNAME_TILE[NICKNAMEFINISH],
									(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
						} else {
							Painter.drawString(NICKNAME_TILE[MAX_SHOWNICKNAME - 1],
									(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
						}
					} else {
						Painter.drawString(NICKNAME_TILE[(callPage - 1) * callPageSize + slot],
								(callCellWidth - Painter.stringWidth(NICKNAME_TILE[(callPage - 1) * callPageSize + slot])) / 2 + cellX, callCellHeight + cellY - textOffset, 0);
					}
					//未达成的称号加暗色遮罩
					if (!NICKNAME_CANEFFECT[(callPage - 1) * callPageSize + slot]) {
						Painter.fillAlphaRect(0, 60, cellX, cellY, ImageManager.getWidth(8087, 0), ImageManager.getHeight(8087, 0));
					}
					// For each title whose id matches a flagged new title, a "callshow" animation
					// is placed on the cell, restarted and drawn this frame.
					if (GameState.hasNewTitles() && showCallHint) {
						for (int k = 0; k < Achievement.newTitleCount; k++) {
							if (Achievement.newTitleFlags[k] && Achievement.newTitleIds[k] == NICKNAME_ID[(callPage - 1) * callPageSize + slot]) {
								ImageManager.placeAnim("callshow" + k, 8710, ImageManager.getWidth(8710, 0) / 2 + cellX - 8,
										ImageManager.getHeight(8710, 0) / 2 + cellY - 12);
								ImageManager.setAnimState("callshow" + k, 0, -1);
								ImageManager.updateAnim("callshow" + k);
								ImageManager.drawAnim("callshow" + k, 0);
							}
						}
					}
				}
			}
			int buttonWidth = ImageManager.getWidth(10250, 0);
			int buttonHeight = ImageManager.getHeight(10250, 0);
			int buttonY = CommandGroupTable.getItemY(callListName, buttonNames[0]);
			// The arrow images switch to their pressed variant, 10251, while the pointer is down
			// inside them; the hit boxes use the arrow image size.
			int upPressed = Pointer.getState() != -1 && UIHelper.isPressedIn(CommandGroupTable.getItemX(callListName, buttonNames[0]), buttonY, buttonWidth, buttonHeight) ? 1 : 0;
			int downPressed = Pointer.getState() != -1 && UIHelper.isPressedIn(CommandGroupTable.getItemX(callListName, buttonNames[2]), buttonY, buttonWidth, buttonHeight) ? 1 : 0;
			ImageManager.drawImage(upPressed != 0 ? 10251 : 10250, CommandGroupTable.getItemX(callListName, buttonNames[0]), buttonY, 2);
			ImageManager.drawImage(downPressed != 0 ? 10251 : 10250, CommandGroupTable.getItemX(callListName, buttonNames[2]), buttonY, 0);
			GameDialogs.drawPageNumber(Screen.getWidth() / 2, buttonY, callPage, callPageCount);
			Painter.setColor(13468991);
			if (listRect != null) {
				int titleY = panelRect[1] + panelTitleHeight + (listRect[1] - (panelRect[1] + panelTitleHeight) - GameDialogs.tabBarHeight) / 2 + 4;
				// The finished counter is right-aligned by reserving the width of nine wide
				// characters at the right edge of the panel.
				int finishX = panelRect[0] + panelRect[2] - Painter.stringWidth("\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00\u4e00");
				Painter.setColor(16564306);
				Painter.drawString(TextTable.get(2031, "di_\u6807\u9898\u5f53\u524d\u79f0\u53f7", (String[][]) null),
						listRect[0] + titleRect[0] + titleRect[2], titleY, 0);
				String usingText;
				if (USING_NICKNAMES.equals("")) {
					usingText = " <" + TextTable.get(2274, "di_\u65e0", (String[][]) null) + ">";
				} else {
					usingText = " <" + USING_NICKNAMES + ">";
					// Remaining time is appended only for a limited title: Long.MAX_VALUE or any
					// value up to zero means no limit, and an end time already past shows nothing.
					// The value is in milliseconds and is divided by 1000 for formatting.
					if (USING_NICK_REMAINTM != Long.MAX_VALUE && USING_NICK_REMAINTM > 0L
							&& USING_NICK_REMAINTM > Clock.now()) {
						usingText = usingText + " " + UIHelper.formatTime((USING_NICK_REMAINTM - Clock.now()) / 1000L);
					}
					if (NICKNAME_TILE != null) {
						// The current title is coloured by the quality of the first entry with the
						// same name; when no entry matches, the colour set just before is kept.
						for (int idx = 0; idx < NICKNAME_TILE.length; idx++) {
							if (NICKNAME_TILE[idx].equals(USING_NICKNAMES)) {
								Painter.setColor(qualityColors[NICKNAME_QUANLITY[idx] - 1 >= 0 ? NICKNAME_QUANLITY[idx] - 1 : 0]);
								break;
							}
						}
					}
				}
				int labelX = listRect[0] + titleRect[0];
				int labelEndX = titleRect[2] + labelX;
				Painter.drawString(usingText,
						Painter.stringWidth(TextTable.get(2031, "di_\u6807\u9898\u5f53\u524d\u79f0\u53f7", (String[][]) null)) + labelEndX,
						titleY, 0);
				Painter.setColor(16564306);
				Painter.drawString(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ", finishX, titleY, 0);
				if (NICKNAME_ID != null) {
					// The counter is capped, so it shows MAX_SHOWNICKNAME/MAX_SHOWNICKNAME once
					// the finished count reaches or passes the maximum.
					if (NICKNAMEFINISH >= MAX_SHOWNICKNAME) {
						Painter.drawString(MAX_SHOWNICKNAME + "/" + MAX_SHOWNICKNAME,
								Painter.stringWidth(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ") + finishX,
								titleY, 0);
					} else {
						Painter.drawString(NICKNAMEFINISH + "/" + MAX_SHOWNICKNAME,
								Painter.stringWidth(TextTable.get(2429, "di_\u79f0\u53f7\u8fbe\u6210", (String[][]) null) + ": ") + finishX,
								titleY, 0);
					}
				}
				//指针停在列表上时显示称号说明
				if (NICKNAME_CONT != null && CommandGroupTable.getFocusMode() == 1
						&& UIHelper.isPointerIn(listRect[0], listRect[1], listRect[2], listRect[3]) && tipState == 1) {
					int focusIndex = CommandGroupTable.getFocusIndex();
					// Unlike the cell colours, the tooltip indexes qualityColors with the quality
					// value itself and accepts only 0 through 4; any other value keeps the
					// previous colour.
					if (NICKNAME_QUANLITY != null && NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex] >= 0
							&& NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex] < 5) {
						Painter.setColor(qualityColors[NICKNAME_QUANLITY[(callPage - 1) * callPageSize + focusIndex]]);
					}
					String tipText = new StringBuilder().append(NICKNAME_CONT[(callPage - 1) * callPageSize + focusIndex]).append("\n")
							.append(NICKNAME_DRENATION[(callPage - 1) * callPageSize + focusIndex]).append("\n")
							.append(TextTable.get(2430, "di_\u6210\u5c31\u540d", (String[][]) null)).append("\uff1a")
							.append(NICKNAME_Achieve[(callPage - 1) * callPageSize + focusIndex].equals("")
							? "<" + TextTable.get(2274, "di_\u65e0", (String[][]) null) + ">"
							: NICKNAME_Achieve[focusIndex + (callPage - 1) * callPageSize]).toString();
					showGroupTip(callGroupName, tipText);
				}
			}
			Painter.reset();
			ImageManager.drawAnim("chenhaozhuanhuan", 0);
		}
	}
}

package valneRen.game;

public class ClanCityPage {
	public static boolean active;
	static byte actionType;
	static final byte stateIdle = 0;
	static final byte ACTION_RESET = 2;
	static final byte STATE_MANA_PICK = 4;
	static final byte STATE_DELETE_QUERY = 6;
	static final byte STATE_ADD_RELATION = 8;
	static final byte ACTION_ARMY = 9;
	static final byte ACTION_SHOUTU = 10;
	static final byte ACTION_QUIT = 11;
	static final byte ACTION_DISMISS = 13;
	static final byte STATE_CLOSE = 15;
	static final byte STATE_RESULT = 17;
	static final byte STATE_SCROLL = 18;
	static final byte STATE_RESULT2 = 19;
	static final byte STATE_CONFIRM = 20;
	static byte currentState;
	static int pendingResult;
	static byte armyStep;
	static byte applyState;
	static byte actionIndex;
	static boolean dirty;
	static short[] bounds;
	static byte mailStep;
	static byte cacheStep;
	static final byte STATE_NONE = 0;
	static final byte STATE_BUSY = 2;
	static final byte STATE_FAREWELL = 3;
	public static byte countryIndex;
	public static boolean hasContent;
	static byte armyState;
	public static long[] relationIds;
	public static boolean kingFlag;
	public static byte kingRank;
	public static byte kingLevel;
	public static short[] kingPosX;
	public static short[] kingPosY;
	public static short[] kingSize;
	static byte actionState;
	static final byte kingStateA = 0;
	static final byte kingStateB = 2;
	static final byte kingStateC = 4;
	static final byte kingStateD = 6;
	static final byte kingStateE = 8;
	static boolean kingDrawn;
	static boolean kingBusy;
	public static byte deleteState;
	static int kingCount;
	static final int kingViewNone = 0;
	static final int kingViewList = 1;
	static final int kingViewDetail = 2;
	static boolean dirty2;
	static byte brotherPhase;
	static boolean cancelled;
	static String brotherCommand;
	static int panelHeight;
	public static boolean guildFlag;
	static byte buttonFocus;
	static final byte buttonStateA = 0;
	static final byte PHASE_ACTIVE = 2;
	static final byte PHASE_DONE = 4;
	static final byte STATE_CONFIRM2 = 6;
	static final byte buttonStateE = 8;
	static final byte buttonStateF = 9;
	static final byte PADDING = 10;
	static final byte buttonStateH = 11;
	static final byte buttonStateI = 13;
	static final byte GAP_SMALL = 12;
	static byte buttonIndex;
	static boolean buttonEnabled;
	static byte buttonCount;
	static byte auxIndex;
	static String hintText;
	static byte hintLevel;
	static long[][] applyIds;
	static String[][] brotherNames;
	static byte[][] applySexFlags;
	static byte[][] brotherLevels;
	static String[][] applyTitles;
	static boolean brotherReady;
	static long[][] choseIds;
	static String[][] choseNames;
	static byte[][] choseSexFlags;
	static byte[][] choseLevels;
	static String[][] choseTitles;
	static long[][] guardIds;
	static String[][] guardNames;
	static byte[][] guardLevels;
	static String[][] guardTexts;
	public static final int resultOk = 0;
	public static final int resultNone = -1;
	public static final int resultCancel = -2;
	public static final int resultBusy = -3;
	public static final int resultError = -4;
	public static final int resultTimeout = -5;
	public static final int resultInvalid = -6;
	public static final int resultClosed = -7;
	public static final int resultFirst = 1;
	public static final int resultSecond = 2;
	public static final int resultThird = 3;
	static final int optionA = 3;
	static final int optionB = 4;
	static final int optionC = 5;
	static final int optionD = 7;
	static final int optionE = 9;
	static final int optionF = 10;
	static final int optionG = 11;
	static final int optionH = 13;
	static final int optionI = 14;
	static final int optionJ = 15;
	static final int optionK = 16;
	static final int optionL = 17;
	static final int optionM = 18;
	static byte brotherSlot;
	static byte listScroll;
	static short listWidth;
	static short[] kingInfoBounds;
	static byte listFocus;
	static final String cityListKey = "citylist";
	static byte pageIndex;
	static boolean isBusy;
	static short pageX;
	static short pageY;
	static String chatTarget;
	static byte mode;
	public static final int indexNeg17 = -17;
	public static final int indexNeg18 = -18;
	public static final int indexNeg19 = -19;
	public static final int indexNeg20 = -20;
	public static final int indexNeg21 = -21;
	public static final byte cmdZero = 0;
	public static final byte cmdOne = 1;
	public static final byte cmdTwo = 2;
	public static final byte cmdThree = 3;
	public static final byte cmdFour = 4;
	public static final byte cmdFive = 5;
	public static final byte cmdSix = 6;
	public static final byte cmdSeven = 7;
	public static final byte cmdTwenty = 20;
	public static final byte cmdTwentyOne = 21;
	public static final int choiceZero = 0;
	public static final int choiceNeg1 = -1;
	public static final int choiceNeg2 = -2;
	public static final int choiceNeg3 = -3;
	public static final int choiceNeg4 = -4;
	public static final int choiceNeg5 = -5;
	public static final int choiceNeg6 = -6;
	public static final int choiceNeg15 = -15;
	public static final int choiceNeg7 = -7;
	public static final int choiceNeg8 = -8;
	public static final int choiceNeg9 = -9;
	public static final int slotFour = 4;
	public static final int slotFive = 5;
	public static final int slotSix = 6;
	public static final int slotSeven = 7;
	public static final int slotEight = 8;
	public static final int slotNine = 9;
	public static final int slotTen = 10;
	public static final int slotEleven = 11;
	public static final int indexZero = 0;
	public static final int indexNeg1 = -1;
	public static final int indexNeg2 = -2;
	public static final int indexNeg3 = -3;
	public static final int indexNeg4 = -4;
	public static final int indexNeg5 = -5;
	public static final int indexNeg6 = -6;
	public static final int indexNeg7 = -7;
	public static final int indexNeg8 = -8;
	public static final int indexNeg9 = -9;
	public static final int indexNeg10 = -10;
	public static final int indexNeg11 = -11;
	public static final int indexNeg12 = -12;
	public static final int indexOne = 1;
	public static final int indexNeg13 = -13;
	public static final int indexNeg14 = -14;
	public static final int indexNeg15 = -15;
	public static final int indexNeg16 = -16;
	static long roleId;
	static short lastX;
	static byte lastY;
	static byte lastKind;
	static byte inviteFlag;
	static long lastId;
	static short offsetX;
	static short offsetY;
	static short offsetW;
	static byte countA;
	static byte countB;
	static long[] idList;
	static byte[] cityRegionIds;
	static String[] cityNameList;
	static short[] cityX;
	static short[] cityY;
	static byte[] levelList;
	static byte[] cityFactionIds;
	static byte[] cityPercents;
	static int[] indexList;
	static int[] scoreList;
	static int[] costList;
	static int[] slotPosB;
	static int[] cityCurrent;
	static int[] cityMax;
	static short[] widthList;
	public static final int choiceNeg10 = -10;
	public static final int choiceNeg11 = -11;
	public static final int choiceNeg12 = -12;
	public static final int choiceNeg13 = -13;
	public static final int choiceNeg14 = -14;
	public static final int choiceNeg16 = -16;
	public static final int choiceNeg17 = -17;
	public static final int choiceNeg18 = -18;
	public static final byte tagZero = 0;
	public static final byte tagOne = 1;
	public static final byte tagTwo = 2;
	public static final byte tagThree = 3;
	public static final byte tagTen = 10;
	static String commanderName;
	static long goldAmount;
	static byte dropCode;
	static byte dropLevel;
	static byte dropKind;
	static String descText;
	static String detailText;
	static long detailValue;
	static int detailCount;
	static String roleGuild;
	static String roleAlias;
	static byte detailKind;
	static short[] rowXs;
	static String[] rowNames;
	static byte[] rowKinds;
	static String[] rowTitles;
	static String[] cityTags;
	static String footerText;
	static String headerText;
	static String[] linkNames;
	static long[] linkIds;
	static byte[] linkKinds;
	static String[] linkTitles;
	static byte[] linkLevels;
	static short[] linkXs;
	static short[] linkYs;
	public static final int pageOne = 1;
	public static final int pageTwo = 2;
	public static final int pageThree = 3;
	public static final int pageFour = 4;
	public static final int pageFive = 5;
	public static final int pageSix = 6;
	public static final int pageSeven = 7;
	public static final int pageEight = 8;
	private static short[] cacheShortList;
	private static long[] cacheLongList;
	private static int[] cacheIntList;
	private static int[] cacheIntListAlt;
	static byte levelCode;
	static final byte levelStateA = 0;
	static final byte levelStateB = 2;
	static final byte levelStateC = 4;
	static final byte STATE_CLAN = 6;
	static short[] mainBounds;
	static short[] headerRect;
	static short[] bodyRect;
	static short[] armyRect;
	static int focusIndex;
	static int lastLayoutH;
	static short[] pageLayoutC;
	static byte focusIndex2;
	static boolean alive;
	static String loadedName;
	static final int screenWidth = scriptAPI.Renderer.ScreenInfo.getWidth();
	static final int screenHeight = scriptAPI.Renderer.ScreenInfo.getHeight();
	static final int lineHeight = scriptAPI.Renderer.Graphics.getFontHeight();
	static int margin = screenWidth * 5 / 240;
	static int gap = screenHeight * 5 / 320;
	static int panelWidth = 0;
	static int panelHeight2 = 0;
	static int scrollMin = 0;
	static int rowHeight = TipPanel.iconHeight(8);
	static int armyBtnWidthRight = margin * 2 + 40;
	static int armyBtnWidthLeft = margin * 2 + 60;
	static final short[][] emptyGrid = {};
	static String findKingText = "";
	static String mailBody = "";
	static String mailTitle = "";
	static String chatInput = "";
	static byte dialogMode = 0;

	static void setupChooseMaster() {
		String[] tabs = new String[]{
				"",
				""
		};
		short[][] items = new short[][]{
		};

		valneRen.game.comUI.TabControl.removeTab("chooseMaster");
		valneRen.game.comUI.TabControl.addTab("chooseMaster", new short[]{
				GameDialogs.panelRect[0],
				GameDialogs.panelRect[4],
				GameDialogs.panelRect[2],
				GameDialogs.panelRect[5]
		});
		for (int i = 0; i < items.length; i++) {
			valneRen.game.comUI.TabControl.addItemWithOptions("chooseMaster", items[i], "", false, (byte) 44);
		}
		int width41 = TipPanel.iconWidth(41);
		int width40 = TipPanel.iconWidth(40);
		valneRen.game.comUI.MenuGroup.removeGroup("chooseMaster", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 41, 2919, 2919, "", width41);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 40, 2547, 2547, "", width40);
		if (valneRen.game.comUI.MenuGroup.addGroup("chooseMaster") == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("chooseMaster", tabs[0], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("chooseMaster", tabs[1], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width40, GameDialogs.bottomY);
		}
		valneRen.game.comUI.ItemList.removeList("chooseMaster");
		valneRen.game.comUI.ItemList.addList("chooseMaster", new short[]{
				(short) (GameDialogs.panelRect[0] + 5),
				(short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5),
				(short) (GameDialogs.panelRect[2] - 30),
				(short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight)
		});
		cacheStep = -1;
		mailStep = 1;
	}

	static int handleChooseMasterInput() {
		int st = 3;
		int result = 0;
		if (GameDialogs.handleNav() == 0) {
			choseIds = (long[][]) null;
		} else {
			int cmd = TipPanel.checkState();
			valneRen.game.comUI.TabControl.handleInput("chooseMaster", 3);
			int sel = valneRen.game.comUI.TabControl.getSelectedIndex("chooseMaster");
			// set when the current choice is confirmed
			int canvas;
			if (cmd == 0) {
				if (cacheStep == sel) {
					// mailStep: 0 = focus on the list, 1 = focus on the buttons
					int itemSelected = valneRen.game.comUI.ItemList.handleInput("chooseMaster", mailStep == 0 ? 3 : 2);
					if (valneRen.game.comUI.ItemList.getItemCount("chooseMaster") == 0 && mailStep == 0) {
						mailStep = 1;
						canvas = 0;
					} else if (itemSelected == valneRen.game.comUI.ItemList.getItemCount("chooseMaster") && mailStep == 0) {
						mailStep = 1;
						scriptAPI.Renderer.InputState.resetKeys();
						canvas = 0;
					} else {
						if (itemSelected <= -100) {
							mailStep = 0;
							return -1;
						}
						if (itemSelected >= 10000) {
							mailStep = 0;
							canvas = 1;
						} else {
							canvas = 0;
						}
					}
					if (scriptAPI.Renderer.InputState.isPressed(1) && valneRen.game.comUI.MenuGroup.getSelectedIndex("chooseMaster") == 0) {
						mailStep = 0;
						scriptAPI.Renderer.InputState.resetKeys();
					}
					if (scriptAPI.Renderer.InputState.isPressed(131072)) {
						TipPanel.markTime();
						valneRen.game.comUI.MenuGroup.setSelection("chooseMaster", 0);
						scriptAPI.Renderer.InputState.resetKeys();
					} else if (scriptAPI.Renderer.InputState.isPressed(262144)) {
						TipPanel.markTime();
						valneRen.game.comUI.MenuGroup.setSelection("chooseMaster", valneRen.game.comUI.MenuGroup.getFreeSlot("chooseMaster") - 1);
						scriptAPI.Renderer.InputState.resetKeys();
					}
					String itemStr = valneRen.game.comUI.MenuGroup.handleInput("chooseMaster", mailStep != 1 ? 2 : st);
					if (itemStr.endsWith("2")) {
						mailStep = 1;
						canvas = 1;
					} else if (itemStr.endsWith("1")) {
						mailStep = 1;
					}
					if (choseIds != null && choseIds[cacheStep] != null) {
						dirty2 = false;
					} else {
						dirty2 = true;
					}
				} else {
					if (cacheStep != sel) {
						valneRen.game.comUI.ItemList.clearItems("chooseMaster");
						cacheStep = (byte) sel;
						if (choseIds != null && choseIds[cacheStep] != null) {
							dirty2 = false;
						} else {
							requestClanReqRoleList(cacheStep);
							dirty2 = true;
						}
						refreshMaster(cacheStep);
					}
					canvas = 0;
				}
			} else {
				canvas = 0;
			}
			if (dirty2) {
				TipPanel.enableGlass();
			}
			if (cmd == 2 || canvas != 0) {
				if (mailStep == 0) {
					currentState = 6;
					actionType = 2;
					sendRoleInfoRequest(choseIds[cacheStep][valneRen.game.comUI.ItemList.getSelectedIndex("chooseMaster")], null);
					TipPanel.showNotice(valneRen.data.TextTable.getText(2100, "", (String[][]) null));
					setMode(0);
				} else if (mailStep == 1) {
					byte chose = valneRen.game.comUI.MenuGroup.getSelectedIndex("chooseMaster");
					if (chose == 0) {
						currentState = 6;
						actionType = 9;
						setPageIndex(0);
						setupFindKing();
					} else if (chose == 1) {
						choseIds = (long[][]) null;
						return result;
					}
				}
			}
			result = -1;
		}
		return result;
	}

	static void drawChooseMaster() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8871, false);
		GameDialogs.drawSelection();
		valneRen.game.comUI.TabControl.draw("chooseMaster");
		valneRen.game.comUI.MenuGroup.drawMenu("chooseMaster", mailStep == 1, false);
		if (valneRen.game.comUI.ItemList.getItemCount("chooseMaster") > 0 && !dirty2) {
			short[] rect = valneRen.game.comUI.ItemList.getListMetrics("chooseMaster");
			short x = rect[0];
			short y = rect[1];
			short w = rect[2];
			short h = rect[3];
			int widens = w;
			// the list is wider when no scroll bar is drawn
			if (!valneRen.game.comUI.ItemList.drawList("chooseMaster", x + w, y + 5, h - 10)) {
				widens += 20;
			}
			int itemRowHeight = rect[5] / valneRen.game.comUI.ItemList.getItemCount("chooseMaster") - 3;
			short scroll = rect[4];
			int[] oldClip = scriptAPI.Renderer.Graphics.getClip();
			scriptAPI.Renderer.Graphics.setClip(x, y, widens, h);
			for (int i = 0; i < valneRen.game.comUI.ItemList.getItemCount("chooseMaster"); i++) {
				int top = valneRen.game.comUI.ItemList.getItemOffset("chooseMaster", i);
				if (top + itemRowHeight - scroll > 0) {
					if (top - scroll <= h) {
						boolean onTouch = valneRen.game.comUI.ItemList.getSelectedIndex("chooseMaster") == i && mailStep == 0;
						TipPanel.drawFramed(5, x, y + top - scroll, widens, itemRowHeight);
						String name = choseNames[cacheStep][i];
						String title = choseTitles[cacheStep][i];
						byte level = choseLevels[cacheStep][i];
						byte sex = choseSexFlags[cacheStep][i];
						String sexStr = sex == 0 ? valneRen.data.TextTable.getText(222, "", (String[][]) null) : valneRen.data.TextTable.getText(221, "",
								(String[][]) null);
						String levelStr = "  " + sexStr + " (" + title + " " + level + valneRen.data.TextTable.getText(1586, "", (String[][]) null) + ")";
						TipPanel.drawOutlinedText(name, x + 5, y + top - scroll + (30 - lineHeight) / 2, 8321219, 0, 0);
						TipPanel.drawOutlinedText(levelStr, x + 10 + 5 + scriptAPI.Renderer.Graphics.stringWidth(name) - 5, y + top - scroll + (30 - lineHeight) / 2, 3381657, 0, 0);
						if (onTouch) {
							TipPanel.drawFramed(3, x - 2, y + top - 3 - scroll, widens + 4, itemRowHeight + 6);
						}
					}
				}
			}
			scriptAPI.Renderer.Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
		} else {
			TipPanel.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight);
			TipPanel.drawOutlinedText(dirty2 ? valneRen.data.TextTable.getText(219, "", (String[][]) null) : valneRen.data.TextTable.getText(5, "", (String[][]) null), GameDialogs.panelRect[0] +
					10, GameDialogs.panelRect[4] + 10 + GameDialogs.lineHeight, 8321219, 0, 0);
		}
	}

	public static void setupFindKing() {
		String[] tabs = new String[]{
				"",
				"",
				""
		};

		int width40 = TipPanel.iconWidth(40);
		valneRen.game.comUI.MenuGroup.removeGroup("findKing", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 11, -1, -1, "", GameDialogs.panelRect[2] * 3 / 4);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 40, 2570, 2570, "", width40);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[2], 40, 2547, 2547, "", width40);
		if (valneRen.game.comUI.MenuGroup.addGroup("findKing") == 0) {
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[0], GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 50);
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
			valneRen.game.comUI.MenuGroup.addRollItem("findKing", tabs[2], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - width40, GameDialogs.bottomY);
		}
		clearDialogMode();
	}

	public static int handleFindKingInput() {
		int st = 3;
		int result = 0;
		if (GameDialogs.handleNav() == 0) {
			return 0;
		}
		String input = "findKing";
		String txt = scriptAPI.Renderer.InputState.getInputText(input);
		if (!txt.equals("")) {
			if (!txt.equals(findKingText)) {
				findKingText = txt;
				GameDialogs.needsRedraw = true;
			}
		}
		if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
			findKingText = scriptAPI.Renderer.InputState.syncInputText(input, findKingText);
			scriptAPI.Renderer.InputState.showInlineEditor(1,
					input,
					valneRen.data.TextTable.getText(1068, "", (String[][]) null),
					findKingText, 0, 0,
					16,
					0,
					false);
		}
		if (scriptAPI.Renderer.InputState.isPressed(131072)) {
			TipPanel.markTime();
			valneRen.game.comUI.MenuGroup.setSelection("findKing", 1);
			scriptAPI.Renderer.InputState.resetKeys();
		} else if (scriptAPI.Renderer.InputState.isPressed(262144)) {
			TipPanel.markTime();
			valneRen.game.comUI.MenuGroup.setSelection("findKing", valneRen.game.comUI.MenuGroup.getFreeSlot("findKing") - 1);
			scriptAPI.Renderer.InputState.resetKeys();
		}
		String itemStr = valneRen.game.comUI.MenuGroup.handleInput("findKing", st);
		if (itemStr.endsWith("2")) {
			byte chose = valneRen.game.comUI.MenuGroup.getSelectedIndex("findKing");
			if (chose == 0) {
				if (scriptAPI.Renderer.AppState.getPlatform() != 3) {
					scriptAPI.Renderer.InputState.showEditor(input, valneRen.data.TextTable.getText(1068, "", (String[][]) null), findKingText, 0, 0, 16, 0, false);
				}
			} else if (chose == 1) {
				return 1;
			} else if (chose == 2) {
				valneRen.game.comUI.MenuGroup.removeGroup("findKing", true);
				return result;
			}
		}
		result = -1;
		return result;
	}

	public static String getFindKingText() {
		return findKingText;
	}

	public static void drawFindKing() {
		GameDialogs.showMessageShort((short) 8852);
		valneRen.game.comUI.MenuGroup.drawMenuSimple("findKing", true);
		String notice = valneRen.data.TextTable.getText(1069, "", (String[][]) null);
		TipPanel.drawText(notice, GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 50 - scriptAPI.Renderer.Graphics.getFontHeight() - 10, 0, 3381657);
		String name = findKingText;
		if (scriptAPI.Renderer.AppState.getPlatform() == 3) {
			name = name + valneRen.gameHD.HdTipPanel.blinkCursor();
		}
		if (!name.equals("")) {
			TipPanel.drawTrimmedText(name, GameDialogs.panelRect[0] + 10 + 10,
					GameDialogs.panelRect[4] + 50 + (TipPanel.iconHeight(11) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2,
					GameDialogs.panelRect[2] * 3 / 4 - 20,
					16383799);
		}
	}

	public static void setupBrother() {
		String[] tabs = new String[]{
				"",
				"",
				"",
				"",
				"",
				"",
				""
		};
		int width22 = TipPanel.iconWidth(22);
		int width48 = TipPanel.iconWidth(48);
		int height48 = TipPanel.iconHeight(48);
		valneRen.game.comUI.MenuGroup.removeGroup("brother", true);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[0], 48, 3126, 3126, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[1], 48, 3115, 3115, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[2], 48, 2881, 2881, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[3], 48, 3108, 3108, "", width48);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[5], 22, -1, -1, "", width22);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[6], 22, 3680, 3680, "", width22);
		valneRen.game.comUI.CommandBuffer.addCommandEx(tabs[4], 41, 3303, 3303, "", TipPanel.iconWidth(41));
		valneRen.game.comUI.MenuGroup.addGroup("brother");
		if (relationIds != null && relationIds.length != 0) {
			panelHeight = bodyRect[3] - 20 - height48;
			int gap = (bodyRect[2] - width48 * 3) / 4;
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[0], bodyRect[0] + gap, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[2], bodyRect[0] + gap * 2 + width48, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[3], bodyRect[0] + gap * 3 + width48 * 2, headerRect[1] + headerRect[3] - height48 - 5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[4], mainBounds[0] + 25, mainBounds[1] + mainBounds[3] - 15 - TipPanel.iconHeight(40));
		} else {
			panelHeight = bodyRect[3];
			int gap = (panelHeight / 2 - height48 * 2) / 3;
			TipPanel.charWidth(5);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[5], (screenWidth - 10 - width22) / 2, headerRect[1] + gap + TipPanel.iconHeight(4));
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[6], (screenWidth - 10 - width22) / 2, headerRect[1] + gap * 2 + TipPanel.iconHeight(4) + height48);
			valneRen.game.comUI.MenuGroup.addRollItem("brother", tabs[4], mainBounds[0] + 25, mainBounds[1] + mainBounds[3] - 15 - TipPanel.iconHeight(40));
		}
		int width = bodyRect[2] - 30;
		valneRen.game.comUI.ItemList.removeList("brother");
		if (valneRen.game.comUI.ItemList.addList("brother", new short[]{
				(short) (bodyRect[0] + 5),
				bodyRect[1],
				(short) width,
				(short) panelHeight
		}) == 0) {
			if (relationIds != null) {
				for (int i = 0; i < relationIds.length; i++) {
					valneRen.game.comUI.ItemList.addItem("brother", 30);
				}
			}
		}
		brotherPhase = 1;
	}
}

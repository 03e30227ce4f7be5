package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.InputState;
import valneRen.data.TextTable;
import valneRen.game.comUI.List;

public class BattleMenu {
	static int mode;
	static byte screenState;
	static int[] itemRect;
	static int stage;
	static byte queuePhase;
	static int[] leftButtonRect;
	static int[] cellBounds;
	static int[] buttonRect;
	static int buttonFocus;
	static byte challengePhase;
	static int pendingCount;
	static int listKind;
	static int cityIndex;
	static int currentIndex;
	static int currentBook;
	static int autoFlag;
	static int scrollTop;
	static byte pendingAction2;
	static String lastText;
	static byte nextStage;
	public static String[][] cityNames;
	static byte[] cityKinds;
	static long[] cityTimes;
	public static boolean[] cityReady;
	public static long cityRegionId;
	public static long cityOwnerId;
	public static int cityLevel;
	public static long[][] cityData;
	public static String cityTitle;
	public static String cityDesc;
	public static boolean cityLocked;
	static int pendingId;
	static boolean busy;
	static int[] colors;
	static int timerId;
	static byte kindSelect2;
	static int lineHeight = Graphics.getFontHeight();
	static int contentWidth = DrawUtil.screenWidth - 15;
	static int colorIndex = 0;
	static byte kindSelect = 5;
	static byte kindNormal = 3;
	static byte kindStart = 1;
	static String mainItemListKey = "mainitemlist";
	static byte pendingStateA = 2;
	static byte pendingStateB = 4;
	static byte defaultState = 6;
	static String challengeStartKey = "challgestart";
	static byte actionSelect = 1;
	static byte actionClose = 3;
	static byte listPhase = 5;
	static byte confirmPhase = 7;
	static byte actionAbandon = 9;
	static byte actionBack = 11;
	static String commonListKey = "commonlist";
	static String helpTitle = TextTable.get(101, "di_说明闯关规则", (String[][]) null);
	static byte actionBuy = 2;
	static byte actionClaim = 4;
	static byte actionNone = 1;
	static byte reportPhaseCode = 9;
	static byte listPhaseCode = 2;

	public static void loadCity(String intent) {
		DrawUtil.setWaiting(false);
		int r = DataReader.readInt(intent);
		if (r == 0) {
			// Only a reply whose id matches a known slot is applied; an unknown id leaves every
			// field unread past the id and nothing changes.
			int i = indexOfId(DataReader.readLong(intent));
			if (i >= 0) {
				cityKinds[i] = DataReader.readByte(intent);
				cityTimes[i] = DataReader.readLong(intent);
				// The 7000 ms added to the time read for this slot means the stored value runs 7
				// seconds past what the reply carried; cityReady is cleared so the slot waits for
				// that time again.
				cityTimes[i] += 7000L;
				cityReady[i] = false;
				cityRegionId = DataReader.readLong(intent);
				cityOwnerId = DataReader.readLong(intent);
				cityLevel = DataReader.readInt(intent);
				cityTitle = DataReader.readString(intent);
				cityDesc = DataReader.readString(intent);
				cityLocked = DataReader.readBoolean(intent);

				// Kind 1 opens the command list with no pending action; any other kind goes to the
				// detail list and queues listPhaseCode (2) as the next stage.
				if (cityKinds[i] == 1) {
					pendingAction2 = actionNone;
					initCmdList();
				} else {
					nextStage = listPhaseCode;
					initDetailList();
				}
			}
		} else if (r == -1) {
			// 没有城池
			DrawUtil.showMessage(TextTable.get(137, "di_提示没有城池",
					(String[][]) null));
		}
	}

	public static void init() {
		if (mode == 0) {
			initChallenge();
		} else if (mode == 1) {
			initCityInfo();
		} else if (mode == 2) {
			initQueue();
		}
	}

	/**
	 * 显示战报
	 */
	public static void showBattleReports(String intent) {
		// The waiting indicator is cleared before the reply is read, so it goes away even when the
		// reply is an error code.
		DrawUtil.setWaiting(false);
		int r = DataReader.readInt(intent);
		if (r == 0) {
			int size = DataReader.readInt(intent);
			String[] descs = new String[size];
			for (int i = 0; i < size; i++) {
				descs[i] = DataReader.readString(intent);
				// An empty entry is shown with a fixed name from the five-entry table s, indexed
				// by position, so an empty entry at position 5 or later would index past that
				// table.
				if (descs[i].equals("")) {
					String[] s = {
							TextTable.get(138, "di_白门楼", (String[][]) null),
							TextTable.get(139, "di_新野", (String[][]) null),
							TextTable.get(140, "di_樊城", (String[][]) null),
							TextTable.get(141, "di_虎牢关", (String[][]) null),
							TextTable.get(142, "di_洛阳", (String[][]) null) };

					// Text is appended to lastText, never reset here, so a second reply adds after
					// the first; entry 1 empty reads as "1. " plus the first table name and the
					// no-report line.
					lastText += (i + 1) + ". " + s[i] + "\n "
							+ TextTable.get(143, "di_没有战报",
									(String[][]) null) + "\n";
				} else {
					lastText += (i + 1) + ". " + descs[i] + "\n";
				}
			}
			// The list is numbered from 1, so descs[0] is shown as "1. ".
			pendingAction2 = reportPhaseCode;
			setInfoText(lastText);
		} else if (r == -1) {
			DrawUtil.showMessage(TextTable.get(143, "di_没有战报",
					(String[][]) null));
		}
	}

	/**
	 * Returns -1 when mode is not 0, 1 or 2; otherwise passes through the result of the active
	 * mode's update.
	 */
	public static int update() {
		int result = -1;
		if (mode == 0) {
			result = updateChallenge();
			if (result == 0) {
				result = 0;
			}
		} else if (mode == 1) {
			result = updateCityInfo();
		} else if (mode == 2) {
			result = updateQueue();
		}
		return result;
	}

	public static void draw() {
		if (mode == 0) {
			drawChallenge();
		} else if (mode == 1) {
			drawCityInfo();
		} else if (mode == 2) {
			drawQueue();
		}
	}

	/**
	 * Layout must run before the first update, since handleMainInput reads the three rectangles it
	 * builds.
	 */
	public static void initChallenge() {
		screenState = defaultState;
		challengePhase = actionSelect;
		layoutButtons2();
	}

	public static int updateChallenge() {
		int result = -1;
		int next;
		// In the main menu, 0 is returned at once to leave the screen; 1 sends a challenge request
		// and shows the waiting text; 2 opens the rules text.
		if (challengePhase == actionSelect) {
			result = handleMainInput();
			if (result == 0) {
				return 0;
			}
			if (result == 1) {
				requestChallenge();
				DrawUtil.showWaiting(TextTable.get(53, "di_联网数据请求",
						(String[][]) null));
				next = result;
			} else if (result == 2) {
				challengePhase = listPhase;
				setInfoText(helpTitle);
				next = result;
			} else {
				next = result;
			}
		} else {
			if (challengePhase == actionClose) {
				// From the first list, the button (1) goes back to the main menu and a selected
				// item (0) opens list 1 in the confirm phase.
				int input = handleListInput();
				if (input == 1) {
					challengePhase = actionSelect;
					return result;
				}
				if (input == 0) {
					screenState = defaultState;
					challengePhase = confirmPhase;
					openList(1);
					return result;
				}
				return input;
			}
			if (challengePhase == listPhase) {
				int input = handleTextInput();
				if (input == 0) {
					challengePhase = actionSelect;
					return result;
				}
				return input;
			}
			// In the confirm phase a selected item opens the city detail, and the button returns
			// to list 0.
			if (challengePhase == confirmPhase) {
				next = handleListInput();
				if (next == 0) {
					challengePhase = actionAbandon;
					initCityDetail();
					return result;
				}
				if (next == 1) {
					challengePhase = actionClose;
					openList(0);
				}
			} else if (challengePhase == actionAbandon) {
				// Confirming the detail opens the challenge panel and sends a check for the chosen
				// entry, indexed by currentBook then currentIndex; backing out returns to the
				// confirm list.
				next = updateCityDetail();
				if (next == 0) {
					challengePhase = actionBack;
					ChallengePanel.open(1);
					sendCombatCourseCheck(cityData[currentBook][currentIndex], 1);
					return result;
				}
				if (next == 1) {
					challengePhase = confirmPhase;
					return result;
				}
			} else if (challengePhase == actionBack) {
				next = ChallengePanel.update();
				if (next == 0) {
					challengePhase = actionAbandon;
					return result;
				}
			} else {
				next = result;
			}
		}
		result = next;
		return result;
	}

	public static void drawChallenge() {
		if (challengePhase == actionSelect) {
			drawMainMenu();
		} else if (challengePhase == actionClose) {
			drawList();
		} else if (challengePhase == listPhase) {
			drawInfoText((short) 8282, null);
		} else if (challengePhase == confirmPhase) {
			drawList();
		} else if (challengePhase == actionAbandon) {
			drawCityDetail();
		} else if (challengePhase == actionBack) {
			ChallengePanel.draw();
		}
	}

	/**
	 * Three buttons share one row at PanelLayout.buttonY: the left one is flush with the panel's
	 * right edge, the middle one is centred, and the right one starts at the panel's left edge.
	 */
	public static void layoutButtons2() {
		int cellW = DrawUtil.getButtonWidth(40);
		int cellH = DrawUtil.getButtonHeight(40);
		int buttonW = DrawUtil.getButtonWidth(41);
		leftButtonRect = new int[] {
				PanelLayout.panelRect[0] + PanelLayout.panelRect[2] - cellW,
				PanelLayout.buttonY, cellW, cellH };
		buttonRect = new int[] {
				PanelLayout.panelRect[0] + (PanelLayout.panelRect[2] - buttonW) / 2,
				PanelLayout.buttonY, buttonW, cellH };
		cellBounds = new int[] { PanelLayout.panelRect[0], PanelLayout.buttonY,
				buttonW, cellH };
		buttonFocus = 0;
	}

	/**
	 * 返回 0 左按钮, 1 中间按钮, 2 右按钮, -1 无操作
	 */
	public static int handleMainInput() {
		// Without any input state this returns 0, the same code as the left button.
		int action = 0;
		if (PanelLayout.getInputState() != 0) {
			boolean valid = false;
			int mouseCtl = DrawUtil.getPointerState();
			if (mouseCtl == 0) {
				if (InputState.isPointerIn(1, leftButtonRect[0], leftButtonRect[1],
						leftButtonRect[2], leftButtonRect[3])) {
					buttonFocus = 0;
					DrawUtil.pressArea(leftButtonRect[0], leftButtonRect[1],
							leftButtonRect[2], leftButtonRect[3]);
				} else if (InputState.isPointerIn(1, cellBounds[0], cellBounds[1],
						cellBounds[2], leftButtonRect[3])) {
					buttonFocus = 2;
					DrawUtil.pressArea(cellBounds[0], cellBounds[1], cellBounds[2],
							leftButtonRect[3]);
				} else if (InputState.isPointerIn(1, buttonRect[0], buttonRect[1],
						buttonRect[2], buttonRect[3])) {
					buttonFocus = 1;
					DrawUtil.pressArea(buttonRect[0], buttonRect[1], buttonRect[2],
							buttonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					buttonFocus = 0;
					DrawUtil.clearPressed();
				} else if (InputState.isKeyPressed(131072)) {
					buttonFocus = 2;
					DrawUtil.clearPressed();
				} else if (InputState.isKeyPressed(1)) {
					// Keys 1 and 2 cycle focus through 0, 1 and 2 with wrap-around, so pressing
					// key 1 on focus 2 moves back to 0.
					if (buttonFocus == 2)
						buttonFocus = 0;
					else
						buttonFocus++;
					InputState.clearKeys();
				} else if (InputState.isKeyPressed(2)) {
					if (buttonFocus == 0)
						buttonFocus = 2;
					else
						buttonFocus--;
					InputState.clearKeys();
				} else if (InputState.isKeyPressed(65536)) {
					valid = true;
					InputState.clearKeys();
				}
			}
			// Pointer state 2 activates whichever button has focus, the same as the confirm key
			// 65536.
			if (valid || (mouseCtl == 2)) {
				if (buttonFocus == 0) {
					return action;
				}
				if (buttonFocus == 1) {
					return 1;
				}
				if (buttonFocus == 2) {
					return 2;
				}
			}
			action = -1;
		}
		return action;
	}

	public static void drawMainMenu() {
		PanelLayout.drawPanel((short) 235);
		DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5, PanelLayout.panelRect[4] + 5,
				PanelLayout.panelRect[2] - 10, PanelLayout.panelRect[5] - 10);
		DrawUtil.drawTextBox(TextTable.get(87, "di_次数已满1", (String[][]) null),
				PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
				PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
				PanelLayout.panelRect[2] - 20, PanelLayout.panelRect[5] - 20,
				colors[colorIndex], 0);
		DrawUtil.drawButton(leftButtonRect[0], leftButtonRect[1], 40, leftButtonRect[2],
				2547, buttonFocus == 0);
		DrawUtil.drawButton(cellBounds[0], cellBounds[1], 41, cellBounds[2], 3192,
				buttonFocus == 2);
		DrawUtil.drawButton(buttonRect[0], buttonRect[1], 41, buttonRect[2], 3214,
				buttonFocus == 1);
	}

	/**
	 * 返回 0 选中列表项, 1 按钮, -1 无操作
	 */
	public static int handleListInput() {
		int result = 1;
		if (PanelLayout.getInputState() != 0) {
			int mouseCtl = DrawUtil.getPointerState();
			// The selection is read on every call; while autoFlag is 0, currentBook follows it, so
			// drawList and the challenge check see the latest row.
			cityIndex = currentIndex = List.getSelected(commonListKey);
			if (autoFlag == 0) {
				currentBook = cityIndex;
			}
			boolean valid = false;
			if (mouseCtl == 0) {
				if (InputState.isPointerIn(1, itemRect[0], itemRect[1], itemRect[2],
						itemRect[3])) {
					pendingCount = 1;
					DrawUtil.pressArea(itemRect[0], itemRect[1], itemRect[2],
							itemRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					pendingCount = 1;
					DrawUtil.clearPressed();
				} else if (pendingCount != 0) {
					if (InputState.isKeyPressed(1)) {
						if (pendingCount == 0) {
							pendingCount = 1;
						} else if (pendingCount == 1) {
							pendingCount = 0;
						}
						InputState.clearKeys();
					} else if (InputState.isKeyPressed(2)) {
						if (pendingCount == 0) {
							pendingCount = 1;
						} else if (pendingCount == 1) {
						}
						InputState.clearKeys();
					} else if (InputState.isKeyPressed(65536)) {
						valid = true;
						InputState.clearKeys();
					}
				}
				int listResult = List.handleInput(commonListKey, 3);
				if (List.getCount(commonListKey) != 0) {
					if (listResult == List.getCount(commonListKey)) {
						if (List.getCount(commonListKey) - 1 == List
								.getCount(commonListKey) - 1) {
							pendingCount = 1;
						}
					} else if (listResult <= -100) {
						pendingCount = 0;
						if (autoFlag == 0) {
							currentBook = cityIndex;
						}
					} else if (listResult >= 10000) {
						pendingCount = 0;
						InputState.clearKeys();
						if (autoFlag == 0) {
							currentBook = cityIndex;
						}
						valid = true;
					}
				}
			}
			if (valid || (mouseCtl == 2)) {
				if (pendingCount == 0) {
					return 0;
				}
				if (pendingCount == 1) {
					return result;
				}
			}
			result = -1;
		}
		return result;
	}

	public static void drawList() {
		int itemHeight;
		if (listKind == 0) {
			PanelLayout.drawPanel((short) 228);
		} else if (listKind == 1) {
			PanelLayout.drawPanel((short) 227);
			DrawUtil.drawLabel("【" + cityNames[currentBook][0] + "】",
					PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 5, 0, 65331);
		}
		if (List.getCount(commonListKey) <= 0) {
			if (listKind == 0) {
				DrawUtil.drawFrame(5, PanelLayout.panelRect[0] + 5,
						PanelLayout.panelRect[4] + 5, PanelLayout.panelRect[2] - 10,
						PanelLayout.panelRect[5] - 10);
				DrawUtil.drawText(TextTable.get(5, "di_列表为空", (String[][]) null),
						PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4] + 10,
						8321219, 0, 0);
			} else if (listKind == 1) {
				DrawUtil.drawFrame(
						5,
						PanelLayout.panelRect[0] + 5,
						PanelLayout.panelRect[4] + 10 + Graphics.getFontHeight(),
						PanelLayout.panelRect[2] - 10,
						PanelLayout.panelRect[5] - 15 - Graphics.getFontHeight());
				DrawUtil.drawText(TextTable.get(5, "di_列表为空", (String[][]) null),
						PanelLayout.panelRect[0] + 10, PanelLayout.panelRect[4]
								+ Graphics.getFontHeight() + 5 + 10, 8321219, 0, 0);
			}

		} else {
			short[] listPos = List.getBounds(commonListKey);
			short x = listPos[0];
			short y = listPos[1];
			short width = listPos[2];
			short height = listPos[3];
			int sbar = List.drawScrollBar(commonListKey, x + width, y + 5, height - 10) ? 0
					: 20;
			width += sbar;
			// Item height is the total content height split evenly across the items, minus a
			// 3-pixel gap; the count is above 0 in this branch, so there is no divide by zero.
			itemHeight = listPos[5] / List.getCount(commonListKey) - 3;
			int listOffset = listPos[4];
			int[] oldclip = Graphics.getClip();
			Graphics.setClip(x, y, width, height);
			int cy;
			for (int i = 0; i < List.getCount(commonListKey); i++) {
				cy = List.getItemY(commonListKey, i);
				// Only rows that overlap the visible window after scrolling are drawn; the clip
				// trims any partial row.
				if ((cy + itemHeight - listOffset > 0)
						&& cy - listOffset <= height) {
					boolean focus = (List.getSelected(commonListKey) == i && pendingCount == 0);
					DrawUtil.drawFrame(5, x, y + cy - listOffset, width, itemHeight);
					if (listKind == 0)
						drawItemLabel(i, x + 5, y + cy - listOffset, width - 10,
								itemHeight);
					else
						drawItemInfo(i, x + 5, y + cy - listOffset, width - 10,
								itemHeight);
					if (focus) {
						DrawUtil.drawFrame(3, x - 2, cy + y - 3 - listOffset,
								width + 4, itemHeight + 6);
					}
				}
			}
			// The caller's clip is restored so later drawing is not cut to the list area.
			Graphics.setClip(oldclip[0], oldclip[1], oldclip[2], oldclip[3]);
		}
		DrawUtil.drawButton(itemRect[0], itemRect[1], 40, itemRect[2], 2547,
				pendingCount == 1);
	}

	/**
	 * The queue opens in the buy phase before its list is built.
	 */
	static void initQueue() {
		queuePhase = actionBuy;
		initQueueList();
	}
}

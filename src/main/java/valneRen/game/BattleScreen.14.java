package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.Images;
import scriptAPI.core.Input;
import scriptAPI.core.Platform;
import valneRen.data.TextTable;
import valneRen.game.comUI.ListView;
import valneRen.game.comUI.MenuBar;
import valneRen.game.comUI.RollField;

/** 文档列表与邮件页（收件箱、发件箱、写信）。 */
public class BattleScreen {
	/** 确认弹窗的操作：0=删除，1=标记。 */
	static byte confirmAction;
	/** 确认弹窗来源：6=收件箱，7=发件箱。 */
	static byte confirmBox;
	static byte focusArea;
	static byte subState;
	/** 列表行高。 */
	static short rowHeight;
	/** 当前按钮：0=列表，其余为底部按钮或写信页各项。 */
	static byte buttonIndex;
	static short[] docTab1Rect;
	static short[] docTab2Rect;
	static short[] docTab3Rect;
	static short[] docTab4Rect;
	static byte docTab;
	static short[] inboxTabRect;
	static short[] outboxTabRect;
	static short[] composeTabRect;
	/** 邮件页签：0=收件箱，1=发件箱，2=写信。 */
	static byte mailTab;
	static boolean tabPending;
	static byte initialMailTab;
	static byte sendMode;
	static boolean shown;
	public static boolean pickingReceiver;
	/** 当前列表显示的编号。 */
	static long[] listIds;
	static String[][] mailNames;
	static boolean refreshPending;
	static long[][] boxIds;
	static byte[][] mailTypes;
	static String[][] mailTitles;
	public static long[][] mailTimes;
	static int docParam;
	/** 已读标记：0 与非 0 用不同图标。 */
	static byte[][] readFlags;
	static int state;
	static short[] frameRect;
	static short[] headerRect;
	static short[] contentRect;
	static short[] footerRect;
	static short[] markButtonRect;
	static short[] deleteButtonRect;
	static final int fontHeight = Graphics.fontHeight();
	static int stateNormal = 0;
	static int stateLoading = 1;
	static int statePicker = 4;
	static int stateReading = 5;
	static int stateMenu = 6;
	static int stateConfirm = 7;
	static String receiver = "";
	static String title = "";
	static String content = "";

	/** 绘制文档列表与页签按钮。 */
	static void drawDocList() {
		int tabHeight = GameUI.height(12);
		short x = contentRect[0];
		int y = contentRect[1] + tabHeight + 5;
		if (ListView.size("doc") <= 0) {
			GameUI.drawFrame(5, x, y, contentRect[2], contentRect[3] - tabHeight - 5);
			GameUI.drawText(TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null), x + 5, y + 10, 8321219, 0,
					0);
		} else {
			short[] bounds = ListView.getBounds("doc");
			short listX = bounds[0];
			short listY = bounds[1];
			short listWidth = bounds[2];
			// 没有滚动条时行宽加上滚动条的位置
			int rowWidth = listWidth + (ListView.drawScrollBar("doc", listX + listWidth, listY + 5, bounds[3] - 10) ? 0 : 20);
			int[] clip = Graphics.getClip();
			Graphics.setClip(contentRect[0], listY - 3, contentRect[2], contentRect[3] - tabHeight - 10);
			short scroll = bounds[4];
			for (int i = 0; i < ListView.size("doc"); i++) {
				int itemY = ListView.itemY("doc", i);
				// Rows are drawn only when part of them lies in view. For example, with rowHeight
				// 50, itemY 100 and scroll 120, the test gives 50 + 100 - 120 = 30 > 0, so the row
				// is drawn partly above the top.
				if (rowHeight + itemY - scroll > 0 && itemY - scroll <= contentRect[3]) {
					int selected;
					if (focusArea == 0 && buttonIndex == 0 && ListView.getSelected("doc") == i) {
						selected = 1;
					} else {
						selected = 0;
					}
					GameUI.drawFrame(5, listX, listY + itemY - scroll, rowWidth, rowHeight);
					// The document lists read from box 0 arrays, so each id must have an entry
					// there.
					int index = indexOf(0, listIds[i]);
					byte read = readFlags[0][index];
					byte type = mailTypes[0][index];
					String itemTitle = mailTitles[0][index];
					long time = mailTimes[0][index];
					int icon;
					if (read == 0) {
						icon = 1993;
					} else {
						icon = 1994;
					}
					int iconHeight = Images.height(icon, 0);
					int iconWidth = Images.width(icon, 0);
					// Centres the read icon on the first text line. For example, fontHeight 20 and
					// icon height 14 give an offset of 3.
					Images.draw(icon, listX + 5, (fontHeight - iconHeight) / 2 + (listY + itemY - scroll), 0);
					GameUI.drawLabel(GameUI.formatTime(time), listX + 10 + iconWidth, listY + itemY - scroll, 0, GameColors.text[2]);
					RollField.draw("docmail" + i, itemTitle, listX + 5, listY + itemY - scroll + fontHeight, rowWidth - 10,
							selected != 0 && contentRect[2] - 16 < Graphics.stringWidth(itemTitle), 6280918);
					if (selected != 0) {
						GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scroll, rowWidth + 4, rowHeight + 6);
					}
				}
			}
			// Restores the clip saved before the loop, so later drawing is not cut to the list
			// area.
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		GameUI.drawButton(docTab1Rect[0], docTab1Rect[1], 5, docTab1Rect[2], 10205, docTab == 0);
		GameUI.drawButton(docTab2Rect[0], docTab2Rect[1], 5, docTab2Rect[2], 10206, docTab == 1);
		GameUI.drawButton(docTab3Rect[0], docTab3Rect[1], 5, docTab3Rect[2], 10207, docTab == 2);
		GameUI.drawButton(docTab4Rect[0], docTab4Rect[1], 5, docTab4Rect[2], 10208, docTab == 3);
		GameUI.drawButton(markButtonRect[0], markButtonRect[1], 41, markButtonRect[2], 2641, focusArea == 0 && buttonIndex == 1);
		GameUI.drawButton(deleteButtonRect[0], deleteButtonRect[1], 41, deleteButtonRect[2], 2640, focusArea == 0 && buttonIndex == 2);
	}

	public static void setDocParam(int param) {
		docParam = param;
	}

	static void loadFirstDocTab() {
		int i = 0;
		ListView.destroy("doc");
		// The list starts 10 pixels below the tab row and is 20 narrower than the content area,
		// which leaves room for the scroll bar.
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(19, 0);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadSecondDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(17, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadThirdDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		ListView.resetSelection("doc");
		listIds = collectIds(16, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	static void loadFourthDocTab() {
		int i = 0;
		ListView.destroy("doc");
		ListView.init("doc",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		listIds = collectIds(18, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("doc", rowHeight);
		}
	}

	/** 初始化邮件页：行高、列表区与三个页签。 */
	static void initMailPage() {
		// Fits two text lines plus padding, with at least 50. For example, fontHeight 16 gives 36,
		// raised to 50; fontHeight 24 gives 52.
		rowHeight = (short) ((fontHeight + 2) * 2);
		if (rowHeight < 50) {
			rowHeight = 50;
		}
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		int tabWidth = GameUI.width(12);
		GameUI.width(6);
		int tabHeight = GameUI.height(12);
		// Tabs sit 5 pixels in from the content edge.
		inboxTabRect = new short[]{(short) (contentRect[0] + 5), contentRect[1], (short) tabWidth, (short) tabHeight};
		// With content x 0 and tabWidth 60, the outbox tab starts at 75.
		outboxTabRect = new short[]{(short) (contentRect[0] + 5 + tabWidth + 5 + 5), contentRect[1], (short) tabWidth, (short) tabHeight};
		// With the same numbers, the compose tab starts at 5 + 130 + 10 = 145.
		composeTabRect = new short[]{(short) (contentRect[0] + 5 + (tabWidth + 5) * 2 + 10), contentRect[1], (short) tabWidth, (short) tabHeight};
		buttonIndex = 0;
		// mailTab -1 together with tabPending makes the first handleMailInput see a tab change, so
		// the starting tab's list gets loaded.
		mailTab = -1;
		tabPending = true;
		sendMode = 0;
	}

	/** 邮件页输入处理；返回 1 表示离开本页，-1 表示留在本页。 */
	static int handleMailInput() {
		int listMode = 3;
		// Captured before any tap or key can change the tab. The comparison below chooses between
		// reloading and normal input.
		byte previousTab = mailTab;
		if (tabPending) {
			tabPending = false;
			// Applies the requested starting tab only once, on the first call after initMailPage.
			mailTab = initialMailTab;
		}
		if (Input.isPressedIn(1, markButtonRect[0], markButtonRect[1], markButtonRect[2], markButtonRect[3])) {
			buttonIndex = 1;
			focusArea = 0;
			GameUI.pressEffect(markButtonRect[0], markButtonRect[1], markButtonRect[2], markButtonRect[3]);
		} else if (Input.isPressedIn(1, deleteButtonRect[0], deleteButtonRect[1], deleteButtonRect[2], deleteButtonRect[3])) {
			buttonIndex = 2;
			focusArea = 0;
			GameUI.pressEffect(deleteButtonRect[0], deleteButtonRect[1], deleteButtonRect[2], deleteButtonRect[3]);
		} else if (Input.isPressedIn(1, inboxTabRect[0], inboxTabRect[1], inboxTabRect[2], inboxTabRect[3])) {
			mailTab = 0;
			Input.clearInput();
		} else if (Input.isPressedIn(1, outboxTabRect[0], outboxTabRect[1], outboxTabRect[2], outboxTabRect[3])) {
			mailTab = 1;
			Input.clearInput();
		} else if (Input.isPressedIn(1, composeTabRect[0], composeTabRect[1], composeTabRect[2], composeTabRect[3])) {
			mailTab = 2;
			Input.clearInput();
		}
		// Moving right past the compose tab leaves the page by selecting menu entry 3. Moving left
		// from the inbox selects menu entry 1.
		if (Input.isKeyPressed(8)) {
			if (mailTab >= 2) {
				MenuBar.select("menu", 3);
				Input.clearInput();
				return 1;
			}
			mailTab++;
		} else if (Input.isKeyPressed(4)) {
			if (mailTab == 0) {
				MenuBar.select("menu", 1);
				Input.clearInput();
				return 1;
			}
			mailTab--;
		}
		// Button and list input is handled only in a frame where the tab did not change. A changed
		// tab reloads its content first.
		if (previousTab == mailTab && mailTab != -1) {
			if (mailTab == 2) {
				return handleComposeInput();
			}
			if (buttonIndex != 0) {
				if (Input.isKeyPressed(2)) {
					// Moving down from the last button leaves the page.
					if (buttonIndex >= 2) {
						return 1;
					}
					buttonIndex++;
				} else {
					if (Input.isKeyPressed(65536)) {
						// Activating a button returns at once, so the list never sees the same
						// key.
						onMailAction();
						return -1;
					}
					if (Input.isKeyPressed(1)) {
						buttonIndex--;
					}
				}
				// Keys are consumed here, so the list does not also react to them while a button
				// holds focus.
				Input.consumeKeys();
			}
			// Mode 2 is used whenever focus is off the list; otherwise listMode 3 applies.
			int result = ListView.handleInput("mail", focusArea != 0 || buttonIndex != 0 ? 2 : listMode);
			// Results of 10000 and above mean an item was activated. The action uses the list's
			// own selection.
			if (result >= 10000) {
				int chosenIndex = result - 10000;
				onMailAction();
			} else if (result <= -100) {
				int leftIndex = -result - 100;
				focusArea = 0;
				buttonIndex = 0;
			} else if (result == ListView.size("mail") && buttonIndex == 0) {
				buttonIndex = 1;
			}
		} else {
			// 页签切换：重新加载对应内容
			if (mailTab != 0 && mailTab != -1) {
				if (mailTab == 1) {
					prepareOutbox();
					loadOutbox();
				} else if (mailTab == 2) {
					initCompose();
				}
			} else {
				mailTab = 0;
				loadInbox();
			}
			// Roll fields are keyed by row number, so they are cleared when the list changes.
			RollField.destroy();
			buttonIndex = 0;
			focusArea = 0;
		}
		return -1;
	}

	/** 执行当前页签下所选按钮或列表项的操作。 */
	static void onMailAction() {
		if (mailTab == 0) {
			if (buttonIndex == 0) {
				// Opens the selected mail with 32 for the inbox and 33 for the outbox.
				openMail(listIds[ListView.getSelected("mail")], (byte) 32);
			} else if (buttonIndex == 2) {
				// confirmAction and confirmBox record what the confirm dialog applies to: 6 is the
				// inbox and 7 is the outbox.
				state = stateConfirm;
				confirmAction = 0;
				GameUI.showConfirm(TextTable.get(1709, "di_\u63d0\u793a\u5220\u6536\u4ef6\u7bb1", (String[][]) null), 0);
				confirmBox = 6;
			} else if (buttonIndex == 1) {
				state = stateConfirm;
				confirmAction = 1;
				confirmBox = 6;
				GameUI.showConfirm(TextTable.get(1710, "di_\u63d0\u793a\u6807\u6536\u4ef6\u7bb1", (String[][]) null), 0);
			}
		} else if (mailTab == 1) {
			if (buttonIndex == 0) {
				openMail(listIds[ListView.getSelected("mail")], (byte) 33);
			} else if (buttonIndex == 2) {
				state = stateConfirm;
				confirmAction = 0;
				GameUI.showConfirm(TextTable.get(1711, "di_\u63d0\u793a\u5220\u53d1\u4ef6\u7bb1", (String[][]) null), 0);
				confirmBox = 7;
			} else if (buttonIndex == 1) {}
		} else if (mailTab == 2) {
			if (buttonIndex == 0) {
				pickingReceiver = true;
				openReceiverPicker();
				setPickerMode(1);
				state = statePicker;
			} else if (buttonIndex == 1) {
				RecipientPicker.setMode(1);
				RecipientList.setPage(0);
				RecipientList.setSource(1);
				setPickerMode(1);
				state = statePicker;
				pickingReceiver = true;
			} else if (buttonIndex == 2) {
				MenuBar.select("menu", 4);
				Input.resetAll();
			} else if (buttonIndex == 3) {
				// Text entry does not open when Platform.type() is 3.
				if (Platform.type() != 3) {
					Input.openTextInput("receiver", TextTable.get(1660, "di_\u6536\u4ef6\u4eba", (String[][]) null),
							receiver, 0, 2, 10, 0, false);
				}
			} else if (buttonIndex == 4) {
				if (Platform.type() != 3) {
					Input.openTextInput("title", TextTable.get(1661, "di_\u6807\u9898", (String[][]) null), title, 0, 0,
							20, 0, false);
				}
			} else if (buttonIndex == 5) {
				if (Platform.type() != 3) {
					Input.openTextInput("content", TextTable.get(170, "di_\u5185\u5bb9", (String[][]) null), content, 0,
							0, 100, 0, false);
				}
			} else if (buttonIndex == 6) {
				// 发送前依次检查收件人、标题、内容
				if (receiver.equals("")) {
					GameUI.showTip(TextTable.get(1712, "di_\u63d0\u793a\u6536\u4ef6\u4eba\u7a7a", (String[][]) null), 1);
				} else if (title.equals("")) {
					GameUI.showTip(TextTable.get(1713, "di_\u63d0\u793a\u6807\u9898\u7a7a", (String[][]) null), 1);
				} else if (content.equals("")) {
					GameUI.showTip(TextTable.get(1714, "di_\u63d0\u793a\u5185\u5bb9\u7a7a", (String[][]) null), 1);
				} else {
					// Only sendMode 0 or 1 sends. For any other value, the state still resets and
					// the fields are still cleared.
					if (sendMode == 0) {
						sendMail(0, receiver, title, content);
					} else if (sendMode == 1) {
						sendMail(1, receiver, title, content);
					}
					state = stateNormal;
					GameUI.showWaiting(TextTable.get(1682, "di_\u8054\u7f51\u53d1\u9001\u90ae\u4ef6", (String[][]) null));
					// Title and content are cleared after sending; the receiver is kept.
					title = "";
					content = "";
					Input.resetAll();
				}
			}
		}
	}

	/** 绘制邮件页：写信页或收发件列表，加上三个页签。 */
	static void drawMailPage() {
		int tabHeight = GameUI.height(12);
		int x = contentRect[0];
		int y = contentRect[1] + tabHeight + 5;
		if (mailTab == 2) {
			drawCompose();
		} else {
			if (ListView.size("mail") <= 0) {
				GameUI.drawFrame(5, x, y, contentRect[2] + 10, contentRect[3] - tabHeight);
				String emptyText = TextTable.get(5, "di_\u5217\u8868\u4e3a\u7a7a", (String[][]) null);
				x += 5;
				y += 10;
				GameUI.drawText(emptyText, x, y, 8321219, 0, 0);
			} else {
				short[] bounds = ListView.getBounds("mail");
				short listX = bounds[0];
				short listY = bounds[1];
				short listWidth = bounds[2];
				short listHeight = bounds[3];
				// 没有滚动条时行宽加上滚动条的位置
				int rowWidth = listWidth + (ListView.drawScrollBar("mail", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
				int[] clip = Graphics.getClip();
				// The mail list is clipped to the list bounds, while the document list uses the
				// whole content width.
				Graphics.setClip(listX, listY, rowWidth, listHeight);
				short scroll = bounds[4];
				for (int i = 0; i < ListView.size("mail"); i++) {
					int itemY = ListView.itemY("mail", i);
					if (rowHeight + itemY - scroll > 0 && itemY - scroll <= contentRect[3]) {
						int selected;
						if (focusArea == 0 && buttonIndex == 0 && ListView.getSelected("mail") == i) {
							selected = 1;
						} else {
							selected = 0;
						}
						GameUI.drawFrame(5, listX, listY + itemY - scroll, rowWidth, rowHeight);
						int box;
						if (mailTab == 0) {
							box = 0;
						} else {
							box = 1;
						}
						int index = indexOf(box, listIds[i]);
						byte read = readFlags[box][index];
						if (mailTab == 0) {
							TextTable.get(1662, "di_\u53d1\u4ef6\u4eba", (String[][]) null);
						} else {
							TextTable.get(1660, "di_\u6536\u4ef6\u4eba", (String[][]) null);
						}
						String itemTitle = mailTitles[box][index];
						long time = mailTimes[box][index];
						int icon;
						if (read == 0) {
							icon = 1993;
						} else {
							icon = 1994;
						}
						int iconHeight = Images.height(icon, 0);
						int iconWidth = Images.width(icon, 0);
						Images.draw(icon, listX + 5, (fontHeight - iconHeight) / 2 + (listY + itemY - scroll), 0);
						GameUI.drawLabel(GameUI.formatTime(time), listX + 10 + iconWidth, listY + itemY - scroll, 0, GameColors.text[2]);
						// Mail titles use the content width minus 16 instead of rowWidth.
						RollField.draw("mailmail" + i, itemTitle, listX + 5, listY + itemY - scroll + fontHeight, contentRect[2] - 16,
								selected != 0 && contentRect[2] - 16 < Graphics.stringWidth(itemTitle), 6280918);
						if (selected != 0) {
							GameUI.drawFrame(3, listX - 2, listY + itemY - 3 - scroll, rowWidth + 4, rowHeight + 6);
						}
					}
				}
				Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
			GameUI.drawButton(markButtonRect[0], markButtonRect[1], 41, markButtonRect[2], 2641, focusArea == 0 && buttonIndex == 1);
			GameUI.drawButton(deleteButtonRect[0], deleteButtonRect[1], 41, deleteButtonRect[2], 2640, focusArea == 0 && buttonIndex == 2);
		}
		GameUI.drawButton(inboxTabRect[0], inboxTabRect[1], 12, inboxTabRect[2], 10209, mailTab == 0);
		GameUI.drawButton(outboxTabRect[0], outboxTabRect[1], 12, outboxTabRect[2], 10210, mailTab == 1);
		GameUI.drawButton(composeTabRect[0], composeTabRect[1], 12, composeTabRect[2], 10211, mailTab == 2);
	}

	/** 加载发件箱列表。 */
	static void loadOutbox() {
		int i = 0;
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		// A missing outbox gives an empty list rather than a null array.
		if (boxIds[1] != null) {
			listIds = getBoxIds(1);
		} else {
			listIds = new long[0];
		}
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("mail", rowHeight);
		}
	}

	/** 加载收件箱列表。 */
	static void loadInbox() {
		int i = 0;
		ListView.destroy("mail");
		ListView.init("mail",
				new short[]{contentRect[0], (short) (contentRect[1] + GameUI.height(12) + 10), (short) (contentRect[2] - 20), (short) (contentRect[3] - GameUI.height(12) - 10)});
		// The inbox ids come from the shared arrays through collectIds, not from boxIds[0].
		listIds = collectIds(32, 2);
		int length = listIds.length;
		for (; i < length; i++) {
			ListView.addItem("mail", rowHeight);
		}
	}
}

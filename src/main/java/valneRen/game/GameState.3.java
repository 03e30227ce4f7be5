package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.CityData;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.game.comUI.RollField;
import valneRen.game.comUI.TabControl;

public class GameState {

	public static String captionText;
	public static short itemId;
	public static final byte levelThree = 3;
	public static short panelX;
	public static short panelHeight;
	public static short panelWidth;
	static byte kind;
	public static final byte levelFour = 4;
	public static final byte levelFive = 5;
	static final short[][] tabItems = {};
	static int focusIndex = 0;
	static int rowHeight = screenWidth * 3 / 240;
	static int itemCount = 0;
	static int detailOffsetY;
	static int detailFocus;
	static int bookIndex;
	static int savedIndex;
	static int bookMode = 2;
	static String generalName;
	static int itemHeight;
	static short costGold;
	static short braveOrderCount;
	static String detailText = "";
	static int[] backButtonRect;
	static int[] detailRect;
	static String drawListKey = "genraldrawlist";
	static String infoKey = "generanInfo";
	static String homeName;
	static byte homeRegion;
	static short posX;
	static short posY;
	static short homeX;
	static short homeY;
	static long targetId;
	static int actionType;
	static byte cityRegion;
	static String pendingText;
	static String detailNote;
	static String fiefName;
	static String altName;
	static String cityName;
	static String[] bookNames;
	static short[] eventLevels;
	static byte[] entryLevels;
	static long[] eventTimes;
	static int[] secondOptionRect;
	static int[] firstOptionRect;
	static int[] headerRect;
	static int[] footerRect;
	static int menuState;
	static int tabIndex = 0;
	static int nameBoxHeight;
	static int costBoxHeight;
	static int hintBoxHeight;
	static int pressedButton;
	static int selectedRow;
	public static String[] labels;

	static int pickTab() {
		int result = 3;
		if (GameDialogs.handleNav() != 0) {
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3])) {
					TipPanel.startPress(firstOptionRect[0], firstOptionRect[1], firstOptionRect[2], firstOptionRect[3]);
					pressedButton = 0;
				} else if (InputState.isTouchedIn(1, secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3])) {
					TipPanel.startPress(secondOptionRect[0], secondOptionRect[1], secondOptionRect[2], secondOptionRect[3]);
					pressedButton = 1;
				} else if (InputState.isTouchedIn(1, footerRect[0], footerRect[1], footerRect[2], footerRect[3])) {
					TipPanel.startPress(footerRect[0], footerRect[1], footerRect[2], footerRect[3]);
					pressedButton = 2;
				} else if (InputState.isKeyPressed(131072)) {
					TipPanel.markTime();
					pressedButton = 2;
				} else if (InputState.isTouchedIn(1, headerRect[0], headerRect[1], headerRect[2], headerRect[3])) {
					TipPanel.startPress(headerRect[0], headerRect[1], headerRect[2], headerRect[3]);
					pressedButton = 3;
				} else if (InputState.isKeyPressed(262144)) {
					TipPanel.markTime();
					pressedButton = 3;
				}
			}
			if (state == 2) {
				if (pressedButton == 0) {
					return 0;
				} else if (pressedButton == 1) {
					return 1;
				} else if (pressedButton == 2) {
					return 2;
				} else if (pressedButton == 3) {
					return 3;
				}
			}
			result = -1;
		}
		return result;
	}

	static void drawTabs() {
		GameDialogs.showMessageShort((short) 8851);
		int left = GameDialogs.panelRect[0] + 5;
		int top = GameDialogs.panelRect[4] + 5;
		int iconW = TipPanel.iconWidth(48);
		TipPanel.iconHeight(48);
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, nameBoxHeight);
		String nameText = TextTable.getText(1323, "", new String[][] { { "", generalName }, { "", "" + costGold } });
		String goldText = TextTable.getText(1324, "", new String[][] { { "", "" + braveOrderCount } });
		String hintText = "\n" + TextTable.getText(1325, "", (String[][]) null);
		TipPanel.drawTextWithShadow(nameText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 10 - 5 - iconW, nameBoxHeight, 0xFFFFFF, 0);
		top += nameBoxHeight + 5;
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, costBoxHeight);
		TipPanel.drawTextWithShadow(goldText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 10 - 5 - iconW, costBoxHeight, 0xFFFFFF, 0);
		top += costBoxHeight + 5;
		TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, hintBoxHeight);
		TipPanel.drawTextWithShadow(hintText, left + 5, top, left + 5, top, GameDialogs.panelRect[2] - 20, hintBoxHeight, 0xFFFFFF, 0);
		TipPanel.drawSlot(secondOptionRect[0], secondOptionRect[1], 48, secondOptionRect[2], 2571, pressedButton == 1);
		TipPanel.drawSlot(firstOptionRect[0], firstOptionRect[1], 48, firstOptionRect[2], 2896, pressedButton == 0);
		TipPanel.drawSlot(headerRect[0], headerRect[1], 40, headerRect[2], 2547, pressedButton == 3);
		TipPanel.drawSlot(footerRect[0], footerRect[1], 41, footerRect[2], 2877, pressedButton == 2);
	}

	static void initList() {
		backButtonRect = new int[] { GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40), GameDialogs.layoutFlag, TipPanel.iconWidth(40), TipPanel.iconHeight(40) };
		focusIndex = 0;
		bookIndex = 0;
		setupList();
		selectedRow = 0;
		pendingText = "";
		if (bookNames != null && bookNames.length > 0)
			sendFamousDetail(0L, bookNames[0]);
	}

	static void setupList() {
		int prevCount = itemCount;
		ItemList.removeList(drawListKey);
		itemHeight = Graphics.getFontHeight() * 3;
		int hxt = ImageDrawer.imageWidth(9005, 0) + 15 + Graphics.stringWidth("") - 20;
		if (itemHeight < 60)
			itemHeight = 60;
		short[] emptyRow = new short[] {};
		if (ItemList.addList(drawListKey, emptyRow) == 0)
			for (int k = 0; k < prevCount; k++)
				ItemList.addItem(drawListKey, itemHeight);
		if (prevCount > 0)
			ItemList.setSelectedIndex(drawListKey, 0);
		else
			focusIndex = 1;
		InfoPanelCache.removePanel("MINGJIANGHUACHE");
		InfoPanelCache.addPanelData("MINGJIANGHUACHE", new short[] { (short) (GameDialogs.panelRect[0] + hxt + 10), (short) (GameDialogs.panelRect[4] + 70), (short) (GameDialogs.panelRect[2] - hxt - 15), (short) (GameDialogs.panelRect[5] - 75) });
		int lineH = Graphics.getFontHeight() * 11;
		InfoPanelCache.setRange("MINGJIANGHUACHE", GameDialogs.panelRect[2] - hxt - 15, lineH);
	}

	static int updateList() {
		boolean flag = false;
		int result = 1;
		if (GameDialogs.handleNav() != 0) {
			InfoPanelCache.handleInput("MINGJIANGHUACHE", 3);
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
					focusIndex = 1;
					TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					focusIndex = 1;
					TipPanel.markTime();
				}
				if (focusIndex != 0) {
					if (InputState.isKeyPressed(1)) {
						if (focusIndex == 1) {
							if (itemCount > 0)
								focusIndex = 0;
						} else if (focusIndex == 0) {
							focusIndex = 1;
						}
					} else if (InputState.isKeyPressed(65536)) {
						flag = true;
					} else if (InputState.isKeyPressed(2)) {
						if (focusIndex == 0) {
							focusIndex = 1;
						} else if (focusIndex == 1) {
							focusIndex = 0;
						}
					}
					InputState.resetInput();
				}
				// the list reports a confirmed row as row + 10000 and a moved selection as -(row + 100)
				selectedRow = ItemList.handleInput(drawListKey, 3);
				if (ItemList.getItemCount(drawListKey) != 0) {
					if (selectedRow >= 10000) {
						selectedRow -= 10000;
						focusIndex = 0;
						bookIndex = ItemList.getSelectedIndex(drawListKey);
						flag = true;
					} else if (selectedRow == ItemList.getItemCount(drawListKey)) {
						selectedRow = ItemList.getItemCount(drawListKey) - 1;
						if (selectedRow == ItemList.getItemCount(drawListKey) - 1)
							focusIndex = 1;
					} else if (selectedRow == -1) {
						selectedRow = 0;
					} else if (selectedRow <= -100) {
						selectedRow = -selectedRow - 100;
						bookIndex = ItemList.getSelectedIndex(drawListKey);
						focusIndex = 0;
					}
				}
			}
			if (flag || state == 2) {
				if (focusIndex == 1)
					return 1;
				else if (focusIndex == 0) {
					pendingText = "";
					return 0;
				}
			}
			result = -1;
		}
		return result;
	}

	static void drawList() {
		TipPanel.drawFramed(24, GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1] + GameDialogs.lineGap - 5, GameDialogs.panelRect[2] + 40, GameDialogs.panelRect[3] - GameDialogs.lineGap + 5);
		TipPanel.drawSlot(GameDialogs.panelRect[0] - 20, GameDialogs.panelRect[1], GameDialogs.fontSize, GameDialogs.panelRect[2] + 40, 8906, false);
		int listX = ImageDrawer.imageWidth(9005, 0) + 15 + Graphics.stringWidth("") + 30;
		GameDialogs.drawItems(GameDialogs.panelRect[0], GameDialogs.panelRect[4], listX, GameDialogs.panelRect[5]);
		GameDialogs.drawSelection();
		final int newListX = GameDialogs.panelRect[0] + listX + 5;
		GameDialogs.drawItems(newListX, GameDialogs.panelRect[4], GameDialogs.panelRect[2] - 5 - listX, GameDialogs.panelRect[5]);
		if (ItemList.getItemCount(drawListKey) <= 0) {
			TipPanel.drawOutlinedText(TextTable.getText(1326, "", (String[][]) null), GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, 0xCCCCCC, 0, 0);
		} else {
			short[] metrics;
			short listX0 = (metrics = ItemList.getListMetrics(drawListKey))[0];
			short listY0 = metrics[1];
			short listW = metrics[2];
			short listH = metrics[3];
			short scrollY = metrics[4];
			int itemW = listW + (ItemList.drawList(drawListKey, listX0 + listW, listY0 + 5, listH - 10) ? 0 : 20);
			int[] clip = Graphics.getClip();
			Graphics.setClip(listX0, listY0, itemW, listH);
			int rowY;
			for (int row = 0; row < ItemList.getItemCount(drawListKey); row++) {
				rowY = ItemList.getItemOffset(drawListKey, row);
				if (rowY - metrics[4] < metrics[3] && rowY - metrics[4] + metrics[5] / ItemList.getItemCount(drawListKey) - 3 > 0) {
					TipPanel.drawFramed(5, listX0, listY0 + rowY - scrollY, itemW, itemHeight);
					if (bookIndex == row)
						TipPanel.drawFramed(3, listX0 - 3, listY0 - 3 + rowY - scrollY, itemW + 6, itemHeight + 6);
					drawItemRow(row, listX0 + 5, rowY + listY0 - scrollY, itemW - 10, itemHeight);
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			int bookX = GameDialogs.panelRect[0] + listX + 10;
			int bookW = GameDialogs.panelRect[2] - listX - 15;
			int bookTopY = GameDialogs.panelRect[4] + 5;
			int bookH = GameDialogs.panelRect[5] - 10;
			int infoY = bookTopY;
			TipPanel.drawFramed(5, bookX, infoY, bookW, 60);
			short imgIndex = TipPanel.pickGlyph(eventLevels[bookIndex], 0);
			int imgH = ImageDrawer.imageHeight(imgIndex, 0);
			int imgW = ImageDrawer.imageWidth(imgIndex, 0);
			ImageDrawer.drawImage(imgIndex, bookX + 5, infoY + (60 - imgH) / 2, 0);
			Graphics.setColor(0xcccccc);
			Graphics.drawString(bookNames[bookIndex] + "(" + entryLevels[bookIndex] + TextTable.getText(1586, "", (String[][]) null) + ")", bookX + 10 + imgW, infoY + 5, 0);
			long remaining = remainingTime(eventTimes[bookIndex]);
			String countdownStr = TextTable.getText(1327, "", (String[][]) null) + TipPanel.formatDuration(remaining / 1000L);
			RollField.draw("GENERALDRAWLIST", countdownStr, bookX + 10 + imgW, infoY + 5 + 30, bookW - 15 - imgW, (Graphics.stringWidth(countdownStr) > bookW - 15 - imgW), 0xcccccc);
			infoY = infoY + 60 + 5;
			int infoH = bookH - 60 - 5;
			TipPanel.drawFramed(5, bookX, infoY, bookW, infoH);
			if (pendingText != null && !pendingText.equals("")) {
			    final String str6 = TextTable.getText(1969, "", (String[][]) null) + ": ";
			    final String str7 = TextTable.getText(148, "", (String[][]) null) + ": ";
			    final String str8 = TextTable.getText(1984, "", (String[][]) null) + ": ";
				String detailText2 = "" + TextTable.getText(2092, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";

				if (targetId == -1L) {
					detailText2 = detailText2 + TextTable.getText(1329, "", (String[][]) null);
				} else {
					detailText2 = detailText2 + str7 + cityName + "(" + CityData.regionName(cityRegion) + posX + "," + posY + ")" + "\n";
					detailText2 = detailText2 + str8 + fiefName + "\n";
					detailText2 = detailText2 + str6 + detailText;
				}
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + "" + TextTable.getText(2576, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + detailNote;
				detailText2 = detailText2 + "\n";
				detailText2 = detailText2 + "" + TextTable.getText(1328, "", (String[][]) null) + "";
				detailText2 = detailText2 + "\n";
				if (actionType == 0) {
					detailText2 = detailText2 + str7 + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")";
				} else if (actionType == 1) {
					detailText2 = detailText2 + str7 + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")" + "\n";
					detailText2 = detailText2 + str8 + altName;
				} else if (actionType == 2) {
					detailText2 = detailText2 + TextTable.getText(1784, "", (String[][]) null) + ": " + homeName + "(" + CityData.regionName(homeRegion) + homeX + "," + homeY + ")";
				} else {
					detailText2 = detailText2 + TextTable.getText(2073, "", (String[][]) null) + "";
				}
				int textY = infoY + 5 - InfoPanelCache.getPanel("MINGJIANGHUACHE")[5];
				infoY += 5;
				infoH -= 10;
				Graphics.drawTextBox(detailText2, bookX + 5, textY, bookX + 5, infoY, bookW - 10, infoH);
			} else {
				Graphics.drawString(TextTable.getText(1459, "", (String[][]) null), bookX + 5, infoY + 5, 0);
			}
		}
		TipPanel.drawSlot(backButtonRect[0], backButtonRect[1], 40, backButtonRect[2], 2547, focusIndex == 1);
	}

	static void initDetail() {
		int detailW = rowHeight * 2 + 40;
		int buttonH = TipPanel.iconHeight(8);
		int fontH = Graphics.getFontHeight();
		detailRect = new int[] { TipPanel.dialogX + TipPanel.dialogWidth - detailW - 5, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonH, detailW, buttonH };
		itemHeight = Graphics.getFontHeight() * 3;
		if (itemHeight < 60)
			itemHeight = 60;
		detailOffsetY = (TipPanel.dialogHeight - 20 - itemHeight - 25 - fontH * 3 - buttonH - 15) / 2;
		detailFocus = 0;
	}

	static int updateDetail() {
		boolean goBackClicked = false;
		int state = TipPanel.checkState();
		if (state == 0) {
			if (InputState.isTouchedIn(1, detailRect[0], detailRect[1], detailRect[2], detailRect[3])) {
				detailFocus = 0;
				TipPanel.startPress(detailRect[0], detailRect[1], detailRect[2], detailRect[3]);
			} else if (InputState.isKeyPressed(262144)) {
				detailFocus = 0;
				TipPanel.markTime();
			} else if (InputState.isKeyPressed(65536)) {
				goBackClicked = true;
			}
		}
		if ((goBackClicked || state == 2) && detailFocus == 0) {
			return 0;
		}
		return -1;
	}

	static void drawDetail() {
		GameDialogs.drawTitleBar(TextTable.getText(1365, "", (String[][]) null));
		int buttonH = TipPanel.iconHeight(8);
		int listW = ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 20;
		int listY = TipPanel.listY + 5;
		Graphics.getFontHeight();
		int x0 = TipPanel.dialogX + 10;
		TipPanel.drawFramed(5, x0 - 5, TipPanel.listY + 5, ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 10, itemHeight);
		TipPanel.drawFramed(5, x0 - 5, listY + itemHeight + 10, ScreenInfo.getWidth() - TipPanel.dialogX * 2 - 10, TipPanel.dialogHeight - itemHeight - 5 - buttonH - 10 - 30);
		TipPanel.drawSlot(detailRect[0], detailRect[1] - 3, 8, detailRect[2], 2547, detailFocus == 0);
	}

	static void initInfo() {
		int i;
		String titles[] = { "", "", "", "" };
		String cmdTitles[] = { "", "", "" };
		TabControl.removeTab(infoKey);
		short tabData[] = {
				GameDialogs.panelRect[0],
				(short) (GameDialogs.panelRect[4] + 15 + 60),
				GameDialogs.panelRect[2],
				(short) (GameDialogs.panelRect[5]
						- 15 - 60)
		};
		TabControl.addTab(infoKey, tabData);
		for (i = 0; i < cmdTitles.length; i++)
			TabControl.addItemWithOptions(infoKey, tabItems[i], null,
					false, (byte) 43);
		CommandBuffer.clearAll();
		MenuGroup.removeGroup(infoKey, false);
		CommandBuffer.addCommandEx(titles[3], 40,
				2547,
				2547, "", TipPanel.iconWidth(40));
		if (MenuGroup.addGroup(infoKey) == 0) {
			MenuGroup.addRollItem(infoKey, titles[3],
					(GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - TipPanel.iconWidth(40)),
					GameDialogs.layoutFlag);
		}
		menuState = 1;
		tabIndex = 0;
	}

	static int updateInfo() {
		boolean flag = false;
		int result;
		if (GameDialogs.handleNav() == 0) {
			result = 0;
		} else {
			int state = TipPanel.checkState();
			if (state == 0) {
				if (InputState.isTouchedIn(1, backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3])) {
					focusIndex = 1;
					TipPanel.startPress(backButtonRect[0], backButtonRect[1], backButtonRect[2], backButtonRect[3]);
				} else if (InputState.isKeyPressed(262144)) {
					focusIndex = 1;
					TipPanel.markTime();
				}
				TabControl.selectItem(infoKey, 3);
				tabIndex = TabControl.getSelectedIndex(infoKey);
				String cmd = MenuGroup.handleInput(infoKey, menuState != 1 ? 2 : 3);
				if (cmd.endsWith("2") || InputState.isKeyPressed(262144)) {
					menuState = 1;
					flag = true;
				} else if (cmd.endsWith("1")) {
					menuState = 1;
				}
			}
			if (state == 2 || flag)
				if (menuState == 1)
					result = 0;
				else
					result = -1;
			else
				result = -1;
		}
		return result;
	}

}

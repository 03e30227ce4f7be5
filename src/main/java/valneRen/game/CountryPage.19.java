package valneRen.game;

import scriptAPI.core.AppState;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

// Country page: army name header, ally list, ally popup and the add-ally panel.
public class CountryPage {
    static short[] armyData;
    static int state;
    static short[] cityIconsC;
    static short[] cityIconsD;
    static final byte HEADER_HEIGHT = 15;
    static final byte ACTION_ROW = 17;
    static final String TRENDS_KEY = "trends";
    static byte armyPanelFlag;
    static byte andPanelFlag;
    static short[] addAllyRect;
    static short[] cityIconsB;
    static short[] applyRect;
    static short[] allyListRect;
    static short[] allyBounds;
    static int rowHeight2;
    static boolean addPanelOpen;
    static boolean allyReady;
    public static byte allyListMode;
    public static final byte LIST_MODE_NORMAL = 0;
    public static final byte LIST_MODE_DETAIL = 1;
    static int listHeight;
    static byte armyStep2;
    static short[] armyConfirmRect;
    static boolean flagT;
    static byte allyMode2;
    static byte allyPanelFlag;
    static byte addSelection;
    static byte applyIndex;
    static byte actionFlag;
    static long lastBlinkTime;
    static short[] armyNameRect;
    static int countC;
    static short[][] allyIds;
    static String[][] allyNames;
    static long[][] allyIds2;
    static String[][] allyTags;
    static String[][] allyKingNames;
    static short[][] allyLevels;
    static String[][] allyNames2;
    static int actionActive;
    static final int MAX_ROWS = 3;
    static short[] baseRect;
    static short[] innerRect;
    static short[] panelBounds;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static int panelWidth = TipPanel.areaWidth - 10;
    static int boxWidth = CountryPage.marginX * 2 + 40;
    static String emptyText = "";

    public static void drawAllyHeader() {
        GameDialogs.showMessageShort((short) 8891);
        int x = GameDialogs.panelRect[0] + 5;
        int y = GameDialogs.panelRect[4] + 5;
        TipPanel.drawFramed(5, x, y, panelWidth, listHeight);
        TipPanel.drawText(TextTable.getText(489, "", (String[][]) null), x + 5, y + 3, 0, 13421772);
        if (AppState.getState() == 3) {
            TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], "", false);
            String s = "" + emptyText;
            long time = ScreenInfo.getTime();
            long diff = time - lastBlinkTime;
            if (diff >= 1000L)
            {
                lastBlinkTime = time;
                diff = 0;
            }
            // blinking cursor
            if (diff <= 500L)
                s += "|";
            else
                s += " ";
            int[] oldClip = Graphics.getClip();
            int k2 = armyNameRect[0] + 5;
            Graphics.setClip(k2, armyNameRect[1], armyNameRect[2] - 10, 30);
            int k3 = Graphics.stringWidth(s) - (armyNameRect[2] - 10);
            Graphics.drawString(s, k3 > 0 ? k2 - k3 : k2, armyNameRect[1] + (armyNameRect[3] - Graphics.fontHeight()) / 2, 0);
            Graphics.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
        } else {
            if (Graphics.stringWidth(emptyText) > armyNameRect[2]) {
                TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], "", false);
                Graphics.drawClippedString(emptyText, armyNameRect[0] + 5, armyNameRect[1], armyNameRect[0] + 5, armyNameRect[1], armyNameRect[2] - 10, armyNameRect[3]);
            } else
                TipPanel.drawLabelSlot(armyNameRect[0], armyNameRect[1], 11, armyNameRect[2], emptyText, false);
            if (actionFlag == 0)
                TipPanel.drawFramed(3, armyNameRect[0] - 2, armyNameRect[1] - 4, armyNameRect[2] + 4, armyNameRect[3] + 8);
        }
        y += listHeight + 5;
        TipPanel.drawFramed(5, x, y, panelWidth, countC);

        String infoText = TextTable.getText(485, "", (String[][]) null);
        short jumpOffset = InfoPanelCache.getPanel("createarmy")[5];
        InfoPanelCache.drawPanel("createarmy", panelWidth + x - 10, y + 3, countC - 6);
        
        Graphics.setColor(GameDialogs.colors[2]);
        Graphics.drawClippedString(infoText, x + 5, y - jumpOffset, x + 5, y + 3, panelWidth - 20, countC - 6);

        MenuGroup.drawMenu("army", actionFlag == 2, false);
    }

	/**
	 * 初始化同盟列表和按钮.
	 */
	public static void initAllyLayout() {
		int itemHeight = GameDialogs.lineSpacing * 3;
		if (itemHeight < 60) {
			itemHeight = 60;
		}
		int kx = TipPanel.iconWidth(41);
		int ky = TipPanel.iconHeight(41);

		ItemList.removeList("ally");

		if (panelBounds == null) {
			int iconHeight = ImageDrawer.getImageHeight(1876, 0);

			short[] rect = GameDialogs.getBaseRect();
			int totalWidth = screenHeight;
			int panelTop = screenWidth - 20;
			baseRect = rect;
			
			innerRect = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + 35), (short) (baseRect[2] - 50),
					(short) (baseRect[3] - 70) };
			panelBounds = new short[] { (short) (innerRect[0] + 5), (short) (innerRect[1] + iconHeight + 5),
					(short) (innerRect[2] - 10), (short) (innerRect[3] - iconHeight - 10) };
		}

		// 列表
		if (ItemList.addList("ally", new short[] { (short) (panelBounds[0] + 10), (short) (panelBounds[1] + 5),
				(short) (panelBounds[2] - 40),
				(short) (panelBounds[3] - 10) }) == 0) {
			if (allyNames != null && allyNames[0] != null) {
				for (int i = 0; i < allyNames[0].length; i++)
					ItemList.addItem("ally", itemHeight);
			}
		}
		// 按钮
		armyData = new short[] { (short) (baseRect[0] + 25), (short) (baseRect[1] + baseRect[3] - 15 - ky), (short) kx,
				(short) ky };
		armyConfirmRect = new short[] { (short) (innerRect[0] + (innerRect[2] - kx) / 2), (short) (armyData[1]),
				(short) (kx), (short) (ky) };
		// 状态
		state = 1;
	}

	public static int updateArmyButtons() {
		int viewMode = 3;
		int lastStep = 2;
		
		if (InputState.isPressedIn(1, armyData[0], armyData[1], armyData[2], armyData[3])) {
            state = 1;
            armyStep2 = 1;
            TipPanel.startPress(armyData[0], armyData[1], armyData[2], armyData[3]);
        }
        else if(InputState.isPressedIn(1, armyConfirmRect[0], armyConfirmRect[1], armyConfirmRect[2], armyConfirmRect[3])) {
            state = 1;
            armyStep2 = 2;
            TipPanel.startPress(armyConfirmRect[0], armyConfirmRect[1], armyConfirmRect[2], armyConfirmRect[3]);
        }
        else if(InputState.isPressed(131072)) {
            state = 1;
            armyStep2 = 1;
            TipPanel.markTime();
            InputState.clear();
        } else {
			// move focus between the list and the two buttons
			if (state == 1 && armyStep2 != 0) {
				if (InputState.isPressed(1)) {
					--armyStep2;
					if (armyStep2 == 0 && ItemList.getItemCount("ally") == 0)
						return 0;
					InputState.advance();
				} else if (InputState.isPressed(2)) {
					if (armyStep2 >= lastStep)
						return lastStep;
					++armyStep2;
					InputState.clear();
				} else if (InputState.isPressed(65536)) {
					advanceAllyStep();
					InputState.clear();
				}
			}
			int r = ItemList.handleInput("ally", state != 1 || armyStep2 != 0 ? 2 : viewMode);
			if (ItemList.getItemCount("ally") == 0 && armyStep2 == 0) {
				armyStep2 = 1;
			} else {
				if (r >= 10000) {
					advanceAllyStep();
				} else if (r <= -100) {
					int step = -r - 100;
					state = 1;
					armyStep2 = 0;
				} else if (r == ItemList.getItemCount("ally") && state == 1
						&& ItemList.getItemCount("ally") != 0) {
					armyStep2 = 1;
				} else if (r == -1) {
					return 0;
				}
			}
		}
		if (flagT)
			TipPanel.enableGlass();
		return -1;
	}

	public static void advanceAllyStep() {
		if (armyStep2 == 0) {
			actionActive = 5;
			allyMode2 = 4;
			showAllyPopup(0);
		}
		else if (armyStep2 == 1) {
			setTabIndex(0);
			requestNormalCountry(1, 0);
			TipPanel.showNotice(TextTable.getText(490, "", (String[][]) null));
		} else if (armyStep2 == 2) {
			actionActive = 5;
			allyMode2 = 2;
			initAllyApply();
			GameDialogs.needsRedraw = true;
		}
	}

	public static void drawAllyList() {
		int startX = panelBounds[0] + 10;
		int startY = panelBounds[1] + 5;
		if (allyNames != null && allyNames[0] != null) 
			flagT = false;
		else
			flagT = true;
		if (ItemList.getItemCount("ally") <= 0) {
			// empty panel with a message
			TipPanel.drawFramed(5, startX, startY, panelBounds[2]-20, panelBounds[3] - 10);
			String msg1 = flagT ? TextTable.getText(53, "", (String[][]) null) : TextTable.getText(5, "", (String[][]) null);
			startX += 5;
			startY += 10;
			TipPanel.drawOutlinedText(msg1, startX, startY, 8321219, 0, 0);
		} else {
			short[] listRect = ItemList.getListMetrics("ally");
		    short listX = listRect[0];
		    short listY = listRect[1];
		    short areaW = listRect[2];
		    short areaH = listRect[3];
		    // the list gets 20 more pixels when no scroll bar is drawn
		    int listW = areaW + (ItemList.drawList("ally", listX + areaW, listY + 5, areaH - 10) ? 0 : 20);
		    short listScroll = listRect[4];
		    int listH = listRect[5] / ItemList.getItemCount("ally")-3;

			int[] clip = Graphics.getClip();
			Graphics.setClip(listX, listY, listW, areaH);

			for (int i = 0; i < ItemList.getItemCount("ally"); i++) {
				int iy = ItemList.getItemOffset("ally", i);
				if (iy + listH - listScroll > 0 && iy - listScroll <= panelBounds[3]) {
					boolean active = (state == 1 && ItemList.getSelectedIndex("ally") == i
							&& armyStep2 == 0);

					TipPanel.drawFramed(5, listX, listY + iy - listScroll, listW, listH);

					short iconId = CityCoordPage.getNationCode(allyTags[0][i]);
                    if (iconId == 1360)
                        iconId = 2126;
                    short flagImage = TipPanel.getIconImage(iconId, 0);
                    int iconHeight = ImageDrawer.getImageHeight(flagImage, 0);
                    int iconWidth = ImageDrawer.getImageWidth(flagImage, 0);
                    ImageDrawer.drawImage(flagImage, listX + 5, (listH - iconHeight) / 2 + listY + iy - listScroll, 0);

					int textX = listX + 10 + iconWidth;
					TipPanel.drawText(allyNames[0][i] + "(" + allyTags[0][i] + ")", textX, listY + iy - listScroll, 0, 16383799);
					
					TipPanel.drawText(TextTable.getText(330, "", (String[][]) null) + ":" + allyKingNames[0][i], textX, listH / 3 + listY + iy - listScroll, 0, 8321219);
					int integrity = allyLevels[0][i];
					TipPanel.drawText(TextTable.getText(1891, "", (String[][]) null) + ":" + integrity, textX, listH * 2 / 3 + listY + iy - listScroll, 0, 15121270);

					if (active) {
						TipPanel.drawFramed(3, listX - 3, iy + listY - 3 - listScroll,
								listW + 6, listH + 6);
					}
				}
			}
			Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
		TipPanel.drawSlot(armyData[0], armyData[1], 41, armyData[2], 2821, (state == 1 && armyStep2 == 1));
		TipPanel.drawSlot(armyConfirmRect[0], armyConfirmRect[1], 41, armyConfirmRect[2], 2829,
				(state == 1 && armyStep2 == 2));
	}

	public static void resetAllyPanel() {

	}

	/**
	 * 同盟界面主循环.
	 */
	public static int updateAllyState() {
		if (allyMode2 == 0) {
			int r = updateAddAllyPanel();
			if (r == 0) {
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
				showAllyPopup(1);
			}
		} else if (allyMode2 == 2) {
			int r = updateAllyApply();
			if (r == 0) {
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
				if (applyIndex == 0)
					showAllyPopup(2);
				else
					showAllyPopup(3);
			}
		}
		// popup menu
		else if (allyMode2 == 4) {
			return handleAllyPopup();
		} else if (allyMode2 == 6) {
			int r = updateChangeCountryState();
			if (r == 0) {
				allyMode2 = 0;
			} else if (r == 1) {
				return 0;
			}
		}
		else if (allyMode2 == 7) {
			int r = updateChangeCountryState();
			if (r == 0) {
				allyMode2 = 2;
			}
		}
		// Tips
		else if (allyMode2 == 8) {
			int r = TipPanel.handleResult();
			if (r == 0) {
				CountryPage.sendNormalCountry(3, (String) allyNames[0][ItemList.getSelectedIndex("ally")], allyIds[0][0]);
				TipPanel.showNotice(TextTable.getText(491, "", (String[][]) null));
				return 0;
			} else if (r == 1) {
				allyMode2 = 4;
			}
		}
		return -1;
	}

	public static void drawCurrentState() {
		if (allyMode2 == 0) {
			drawAllyList2();
		} else if (allyMode2 == 2) {
			drawAllyApply();
		}
		// popup menu over the page below it
		else if (allyMode2 == 4) {
			if (allyPanelFlag != 0) {
				if (allyPanelFlag == 1) {
					drawAllyList2();
				} else {
					drawAllyApply();
				}
			}
			closeAllyPopup();

		}
		else if (allyMode2 == 6) {
			drawChangeCountryState();
		}
		else if (allyMode2 == 7) {
			drawChangeCountryState();
		}
		// Tips
		else if (allyMode2 == 8) {
			TipPanel.drawScreen();
		}
	}

	public static int handleAllyPopup() {
		String cmd = MenuGroup.handleInput("ally_pop", 3);
		if (cmd.endsWith("2")) {
			cmd = cmd.substring(0, cmd.length() - 1);
			if (cmd.startsWith("release")) {
				TipPanel.showType(TextTable.getText(2764, "", (String[][]) null), 0);
				allyMode2 = 8;
				return -1;
			}
			if (cmd.startsWith("checkadd")) {
				setMode(5);
				sendCountryInfo(allyIds2[1][ItemList.getSelectedIndex("allyadd")],
						(String) allyNames[1][ItemList.getSelectedIndex("allyadd")], 1);
			}
			else if (cmd.startsWith("ally")) {
				CountryPage.sendNormalCountry(1, (String) allyNames[1][ItemList.getSelectedIndex("allyadd")],
						allyIds[1][0]);
				TipPanel.showNotice(TextTable.getText(492, "", (String[][]) null));
				allyMode2 = 0;
			}
			else if (cmd.startsWith("checkmyapl"))
			{
				setMode(6);
				sendCountryInfo((long) -1, (String) allyNames2[applyIndex][ItemList.getSelectedIndex("allyapply")],
						1);
			}
			else if (cmd.startsWith("removeapply")) {
				CountryPage.sendNormalCountry(5, (String) allyNames2[0][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(493, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("checkallyapl")) {
				setMode(6);
				sendCountryInfo((long) -1, (String) allyNames2[applyIndex][ItemList.getSelectedIndex("allyapply")],
						1);
			}
			else if (cmd.startsWith("agreeally")) {
				CountryPage.sendNormalCountry(2, (String) allyNames2[1][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(494, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("rejust")) {
				CountryPage.sendNormalCountry(4, (String) allyNames2[1][ItemList.getSelectedIndex("allyapply")],
						1);
				TipPanel.showNotice(TextTable.getText(495, "", (String[][]) null));
				return 0;
			} else if (cmd.startsWith("pop_return1")) {
				return 0;
			} else if (cmd.startsWith("pop_return2")) {
				allyMode2 = 0;
			} else if (cmd.startsWith("pop_return3")) {
				allyMode2 = 2;
			}
		}
		return -1;
	}

	public static void closeAllyPopup() {
		TipPanel.drawFramed(4, MenuGroup.getBounds("ally_pop")[0] - 10,
				MenuGroup.getBounds("ally_pop")[1] - 10, MenuGroup.getBounds("ally_pop")[2] + 20,
				MenuGroup.getBounds("ally_pop")[3] + 20);
		MenuGroup.drawMenu("ally_pop", true, false);
	}

	public static void openAddAllyPanel() {
		String imgs[] = { "", "","",""};
		int rectWidth = TipPanel.iconWidth(40);
		CommandBuffer.clearAll();
		MenuGroup.removeGroup("allyadd", false);
		// 添加指令
		CommandBuffer.addCommandEx(imgs[0], 40, 2612, 2612, "", rectWidth);
		CommandBuffer.addCommand(imgs[1], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
		CommandBuffer.addCommandEx(imgs[2], 40, 2617, 2617, "", rectWidth);
		CommandBuffer.addCommandEx(imgs[3], 40, 2547, 2547, "", rectWidth);
		
		if (MenuGroup.addGroup("allyadd") == 0) {
			short xpos = GameDialogs.panelRect[0];
			int ypos = GameDialogs.bottomY;
			int dx = (GameDialogs.panelRect[2] - rectWidth * 4) / 3;
			// four items spread over the bottom row, the last one at the right edge
			MenuGroup.addRollItem("allyadd", imgs[0], xpos, ypos);
			MenuGroup.addRollItem("allyadd", imgs[1], xpos+rectWidth+dx+(rectWidth-GameDialogs.getThreeButtonWidth())/2,
					(TipPanel.iconHeight(40)-GameDialogs.getButtonWidth())/2+ypos);
			MenuGroup.addRollItem("allyadd", imgs[2], xpos+(dx+rectWidth)*2, ypos);
			MenuGroup.addRollItem("allyadd", imgs[3], GameDialogs.panelRect[0]+GameDialogs.panelRect[2]-rectWidth, ypos);
		}
		
		ItemList.removeList("allyadd");
		// 列表
		if (ItemList.addList("allyadd",
				new short[] { (short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + 5),
						(short) (GameDialogs.panelRect[2] - 30),
						(short) (GameDialogs.panelRect[5] - 10) }) == 0) {
			for (int i = 0; i < allyNames[1].length; i++)
				ItemList.addItem("allyadd", 60);
		}
		addSelection = 0;
	}

	public static int updateAddAllyPanel() {
		int p = 0;
		if (GameDialogs.handleNav() != 0) {
			int r = TipPanel.checkState();
			boolean pass = false;
			if (r == 0) {
				// leave the menu and go back to the list
				if (MenuGroup.getSelectedIndex("allyadd") == 0 && addSelection == 1
						&& (InputState.isPressed(1)
								|| InputState.isReleased(1))
						&& ItemList.getItemCount("allyadd") > 0) {
					addSelection = 0;
					InputState.clear();
				}

				// menu shortcut
				if (InputState.isPressed(262144)) {
					addSelection = 1;
					TipPanel.markTime();
					MenuGroup.setSelection("allyadd", MenuGroup.getFreeSlot("allyadd") - 1);
					InputState.clear();
				}

				String cmd = MenuGroup.handleInput("allyadd", addSelection == 1 ? 3 : 2);
				if (cmd.endsWith("1")) {
					addSelection = 1;
				} else if (cmd.endsWith("2")) {
					addSelection = 1;
					pass = true;
					InputState.clear();
				}
				r = TipPanel.checkState();
				if (r == 0) {
					int event = ItemList.handleInput("allyadd", addSelection == 0 ? 3 : 2);
					// last item
					if (ItemList.getItemCount("allyadd") == event && addSelection == 0) {
						addSelection = 1;
					} else if (event <= -100) {
						addSelection = 0;
					} else if (event >= 10000) {
						pass = true;
					}
				}
			}
			if (pass || r == 2) {
				if (addSelection == 0) {
					showAllyPopup(1);
					allyMode2 = 4;
				} else if (addSelection == 1) {
					byte idx = MenuGroup.getSelectedIndex("allyadd");
					if (idx == 0) {
						// previous page
						if (allyIds[1][1] > 1) {
							setTabIndex(0);
							requestNormalCountry(allyIds[1][1] - 1, 0);
							TipPanel.showNotice(TextTable.getText(413, "", (String[][]) null));
						}
					} else if (idx == 2) {
						// next page
						if (allyIds[1][1] < allyIds[1][0]) {
							setTabIndex(0);
							requestNormalCountry(allyIds[1][1] + 1, 0);
							TipPanel.showNotice(TextTable.getText(410, "", (String[][]) null));
						}
					} else if (idx == 3) {
						return p;
					}
				}
			}
			p = -1;
		}
		return p;
	}
}

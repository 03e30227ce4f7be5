package valneRen.game;

import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.RollField;

public class CountryPage {
    static int state;
    static byte cityIndex;
    static final byte STATE_FOURTEEN = 14;
    public static final byte MODE_NINETEEN = 19;
    public static boolean needsRedraw;
    static byte selectedMember;
    static byte detailMode;
    static final byte ACTION_NONE = 0;
    static final byte ACTION_JOIN = 2;
    static final byte ACTION_PAGE = 3;
    static final byte ACTION_LEAVE = 4;
    static final byte STATE_EXIT = 5;
    static byte adjustAmount;
    static byte stepPrev;
    static short[] allyBounds;
    static short[] armyTabRect;
    static short[] countryTabRect;
    static boolean cityReady;
    static boolean armyLoaded2;
    static byte armyTypeCode;
    static final byte CODE_TOOL_9 = 9;
    static short[] cityIconsA;
    static short[] cityIconsC;
    static short[] cityIconsD;
    static short[] applyRect;
    static int rowHeight2;
    public static boolean requestPending;
    static byte armyHighlight;
    static byte currentStep;
    static byte armySide;
    static byte kindU;
    static byte armyIndex2;
    static byte armyPageState;
    static boolean adjustLockA;
    static boolean adjustLockB;
    static byte panelMode;
    static short[][] armyCounts;
    static long[][] armyIds;
    static String[][] armyNames;
    static String[][] armyTitles;
    static short[][] armyLevels;
    static short[][] armyMaxLevels;
    static String[][] armyLeaders;
    static byte[][] armyGenders;
    static byte[][] armyRanks;
    static int pointCount;
    static long[] pointIds;
    static int actionActive;
    static final int STATE_IDLE2 = 0;
    static short[] baseRect;
    static short[] innerRect;
    static short[] panelBounds;
    static int screenWidth = scriptAPI.Renderer.Screen.getWidth();
    static int paddedWidth = margin * 2 + 40;
    static int fontHeight = scriptAPI.Renderer.Graphics.getFontHeight();
    static final short[][] countryTabImages = {{2285, 2284}, {2287, 2286}, {2278, 2279}, {2168, 2167}, {2172, 2171}};
    static byte flagBits = 0;
    static final short[][] defaultRects = {{2368, 2368}, {2387, 2386}};

    public static void drawArmyInfo2() {
        // Splits the height left after the 30 px margin, two icon rows and four text rows into
        // five equal gaps. For example, a height of 400 with icons 40 high and rows 50 high gives
        // (400 - 30 - 80 - 200) / 5 = 18.
        int rowGap = (panelBounds[3] - 30 - TipPanel.iconHeight(8) * 2 - rowHeight2 * 4) / 5;
        String[] keys = new String[]{TextTable.getText(468, "di_军团名", (String[][])null), TextTable.getText(1896, "di_标题战功", (String[][])null) + ":", TextTable.getText(469, "di_军团长", (String[][])null), TextTable.getText(1894, "di_标题副团长", (String[][])null) + ":", TextTable.getText(1895, "di_标题成员", (String[][])null) + ":", TextTable.getText(470, "di_世界排名", (String[][])null) + ":", TextTable.getText(2095, "di_国家无排名", (String[][])null) + "："};
        String[] infos = new String[]{GameData.getArmyName(), " " + GameData.getArmyMerit(), GameData.getLeaderName(), " " + (pointIds == null ? 0 : pointIds.length) + "/" + pointCount, " " + GameData.getMemberCount() + "/" + GameData.getMemberLimit(), " " + GameData.getWorldRank(), GameData.getCountryRank() + ""};
        int nameX = panelBounds[0] + 10;
        int nameX1 = panelBounds[0] + 10 + panelBounds[2] / 2;
        int nameY = panelBounds[1] + rowGap;
        int nameYSpan = (rowHeight2 - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        int nameRollWidth = panelBounds[2] / 2 - TipPanel.iconWidth(8) - 10 - scriptAPI.Renderer.Graphics.stringWidth(keys[0]) - 20;
        TipPanel.drawString(keys[0], nameX, nameY + nameYSpan, 0, 13421772);
        // Army and leader names wider than half the panel, less the key text and padding, are
        // drawn as a scrolling RollField so they do not run into the right column.
        if (scriptAPI.Renderer.Graphics.stringWidth(infos[0]) > nameRollWidth) {
            RollField.draw("TABARMYMSG0", infos[0], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0]), nameY + nameYSpan, nameRollWidth, true, 13421772);
        }
        else {
            TipPanel.drawString(infos[0], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0]), nameY + nameYSpan, 0, 13421772);
        }
        // The merit text starts at the half-width column unless the name is already longer; then
        // it starts 10 px after the end of the name.
        TipPanel.drawString(keys[1] + infos[1], nameX1 > nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0] + infos[0]) + 10 ? nameX1 : nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[0] + infos[0]) + 10, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap;
        nameRollWidth = panelBounds[2] / 2 - TipPanel.iconWidth(8) - 10 - scriptAPI.Renderer.Graphics.stringWidth(keys[2]) - 20;
        TipPanel.drawString(keys[2], nameX, nameY + nameYSpan, 0, 13421772);
        if (scriptAPI.Renderer.Graphics.stringWidth(infos[2]) > nameRollWidth) {
            RollField.draw("TABARMYMSG2", infos[2], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[2]), nameY + nameYSpan, nameRollWidth, true, 13421772);
        }
        else {
            TipPanel.drawString(infos[2], nameX + scriptAPI.Renderer.Graphics.stringWidth(keys[2]), nameY + nameYSpan, 0, 13421772);
        }
        nameY += rowHeight2 + rowGap;
        TipPanel.drawString(keys[3] + infos[3], nameX, nameY + nameYSpan, 0, 13421772);
        TipPanel.drawString(keys[4] + infos[4], nameX1, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap;
        TipPanel.drawString(keys[5] + infos[5], nameX, nameY + nameYSpan, 0, 13421772);
        TipPanel.drawString(keys[6] + infos[6], nameX1, nameY + nameYSpan, 0, 13421772);
        nameY += rowHeight2 + rowGap + 20;
        TipPanel.drawBar(panelBounds[0] + 10, nameY - 10, 10, panelBounds[2] - 20, "", false);
        nameY += (TipPanel.iconHeight(8) - scriptAPI.Renderer.Graphics.getFontHeight()) / 2;
        int nameWidth = panelBounds[2] - TipPanel.iconWidth(8) - 20;
        String title = TextTable.getText(1899, "di_标题公告", (String[][])null) + ":" + GameData.getNotice();
        String title2 = TextTable.getText(1900, "di_标题宣言", (String[][])null) + ":" + GameData.getDeclaration();
        TipPanel.drawWrappedString(title, panelBounds[0] + 5, nameY, nameWidth, 16383799);
        nameY += TipPanel.iconHeight(8) + 10;
        TipPanel.drawWrappedString(title2, panelBounds[0] + 5, nameY, nameWidth, 16383799);
        valneRen.gameHD.comUI.CommandGroupTable.draw("amryinfo");
    }

    public static void initLayout() {
        // A row holds two lines of text with 2 px of padding each, and is never less than 50 px
        // high.
        rowHeight2 = (short)((fontHeight + 2) * 2);

        if (rowHeight2 < 50){
            rowHeight2 = 50;
        }
        int tabWidth = TipPanel.iconWidth(12);
        int cellWidth = TipPanel.iconWidth(40);
        int tabRowHeight = TipPanel.iconHeight(8);
        int footerHeight = TipPanel.iconHeight(40);
        // The four footer cells are spread with three equal gaps across the panel width. The
        // page-number box sits centred in the second cell and the next button fills the third.
        int spacing = (panelBounds[2] - cellWidth * 4) / 3;
        valneRen.game.comUI.ItemList.create("tabarmy");
        valneRen.game.comUI.ItemList.setBounds("tabarmy", new short[]{(short) (panelBounds[0] + 10), (short) (panelBounds[1] + TipPanel.iconHeight(12) + 10), (short) (panelBounds[2] - 40), (short) (panelBounds[3] - TipPanel.iconHeight(12) - footerHeight - 20)});
        allyBounds = new short[]{(short) ((screenWidth - tabWidth) / 2), (short) (panelBounds[1] + panelBounds[3] - footerHeight + 2), (short) TipPanel.iconWidth(48), (short) footerHeight};
        armyTabRect = new short[]{(short) (panelBounds[0] + 5), panelBounds[1], (short) tabWidth, (short) tabRowHeight};
        countryTabRect = new short[]{(short) (panelBounds[0] + 5 + tabWidth + 10), panelBounds[1], (short) tabWidth, (short) tabRowHeight};
        short footerY = (short) (baseRect[1] + baseRect[3] - 15 - footerHeight);
        cityIconsC = new short[]{innerRect[0], footerY, (short) cellWidth, (short) footerHeight};
        applyRect = new short[]{(short) (innerRect[0] + spacing + cellWidth + (cellWidth - GameDialogs.getThreeButtonWidth()) / 2), (short) ((footerHeight - GameDialogs.getButtonWidth()) / 2 + footerY), (short) GameDialogs.getThreeButtonWidth(), (short) GameDialogs.getButtonWidth()};
        cityIconsD = new short[]{(short) ((spacing + cellWidth) * 2 + innerRect[0]), footerY, (short) cellWidth, (short) footerHeight};
        // -1 marks that no tab has been picked yet; the next input pass then loads the army tab.
        armyHighlight = -1;
        cityReady = false;
        armyLoaded2 = false;
    }

    /**
     * Returns -1 to stay on this tab, 0 when input falls out of the list with nothing to show or
     * the list reports -1, and 2 when the right key is pressed past the last footer button.
     * Pointer hits on the tab or footer areas are checked first and take priority over key
     * handling in the same frame.
     */
    public static int handleArmyInput2() {
        int prevSelected = 3;
        int prevHighlight = 2;
        byte oldHighlight = armyHighlight;

        if (scriptAPI.Renderer.InputState.isPointerIn(1, armyTabRect[0], armyTabRect[1], armyTabRect[2], armyTabRect[3])) {
            armyHighlight = 0;
            scriptAPI.Renderer.InputState.clearInput();
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, countryTabRect[0], countryTabRect[1], countryTabRect[2], countryTabRect[3])) {
            armyHighlight = 1;
            scriptAPI.Renderer.InputState.clearInput();
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3])) {
            currentStep = 1;
            state = 1;
            TipPanel.markPressed(allyBounds[0], allyBounds[1], allyBounds[2], allyBounds[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3])) {
            currentStep = 2;
            state = 1;
            TipPanel.markPressed(cityIconsC[0], cityIconsC[1], cityIconsC[2], cityIconsC[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, applyRect[0], applyRect[1], applyRect[2], applyRect[3])) {
            currentStep = 3;
            state = 1;
            TipPanel.markPressed(applyRect[0], applyRect[1], applyRect[2], applyRect[3]);
        } else if (scriptAPI.Renderer.InputState.isPointerIn(1, cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3])) {
            currentStep = 4;
            state = 1;
            TipPanel.markPressed(cityIconsD[0], cityIconsD[1], cityIconsD[2], cityIconsD[3]);
        } else {
            if (scriptAPI.Renderer.InputState.isKeyPressed(8)) {
                // Right from the second tab and left from the first tab hand control to the
                // neighbouring entries (4 and 2) of the "country" tab control rather than
                // wrapping.
                if (armyHighlight == 1) {
                    valneRen.game.comUI.TabControl.selectItem("country", 4);
                    scriptAPI.Renderer.InputState.clearInput();
                } else {
                    armyHighlight++;
                }
            } else if (scriptAPI.Renderer.InputState.isKeyPressed(4)) {
                if (armyHighlight == 0) {
                    valneRen.game.comUI.TabControl.selectItem("country", 2);
                    scriptAPI.Renderer.InputState.clearInput();
                } else {
                    armyHighlight--;
                }
            }

            if (currentStep != 0) {
                if (scriptAPI.Renderer.InputState.isKeyPressed(1)) {
                    // Moving left from step 1 lands on step 0, the list. If the list is empty
                    // there is nothing to focus, so the method leaves with 0.
                    currentStep--;
                    if (currentStep == 0 && valneRen.game.comUI.ItemList.getCount("tabarmy") == 0) {
                        return 0;
                    }
                    scriptAPI.Renderer.InputState.releaseKey();
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(2)) {
                    // Step 4 is the rightmost footer button, so a right press here leaves the tab
                    // with the code 2.
                    if (currentStep >= 4) {
                        return prevHighlight;
                    }
                    currentStep++;
                } else if (scriptAPI.Renderer.InputState.isKeyPressed(65536)) {
                    adjustSelection();
                }
            }

            // Wait value 3 is passed only while a press is active with focus in the list (step 0).
            // Every other case passes 2.
            int wait = state == 1 && currentStep == 0 ? prevSelected : prevHighlight;
            int key = valneRen.game.comUI.ItemList.handleInput("tabarmy", wait);

            // An empty list cannot hold focus, so focus moves to the first footer button instead.
            if (valneRen.game.comUI.ItemList.getCount("tabarmy") == 0 && currentStep == 0) {
                currentStep = 1;
            } else if (key >= 10000) {
                adjustSelection();
            } else if (key <= -100) {
                int action = -key - 100;
                state = 1;
                currentStep = 0;
            } else if (key == valneRen.game.comUI.ItemList.getCount("tabarmy") && state == 1 && valneRen.game.comUI.ItemList.getCount("tabarmy") != 0) {
                currentStep = 1;
            } else if (key == -1) {
                return 0;
            }
        }

        // Highlight -1 is the value left by initLayout, so the first pass through here always
        // loads the army tab. A change of tab also reloads: the first visit sends a request, later
        // visits rebuild rows from data already held.
        if (oldHighlight != armyHighlight || armyHighlight == -1) {
            if (armyHighlight == 0 || armyHighlight == -1) {
                armyHighlight = 0;
                if (!cityReady) {
                    valneRen.game.comUI.ItemList.clear("tabarmy");
                    // Asks for the page stored in armyCounts[x][1] when it is positive, otherwise
                    // page 1. armyCounts[x][0] is read as the page total elsewhere, so a list with
                    // no counts yet starts at page 1.
                    requestCountryOp(0, armyCounts != null && armyCounts[0][1] > 0 ? armyCounts[0][1] : 1);
                    cityReady = true;
                } else {
                    resetFirstList();
                }
            } else if (armyHighlight == 1) {
                if (!armyLoaded2) {
                    valneRen.game.comUI.ItemList.clear("tabarmy");
                    armyLoaded2 = true;
                    requestCountryOp(1, armyCounts != null && armyCounts[1][1] > 0 ? armyCounts[1][1] : 1);
                } else {
                    resetSecondList();
                }
            }
        }

        // The waiting indicator is shown whenever the loaded flag for the current tab is set, not
        // only while a request is outstanding.
        if (armyHighlight == 0 && cityReady || armyHighlight == 1 && armyLoaded2) {
            TipPanel.showWaiting();
        }

        return -1;
    }

    /**
     * Acts on the focused control. Step 0 is the list, step 1 the ally button, step 2 previous
     * page, step 3 the page number, which does nothing, and step 4 next page.
     */
    public static void adjustSelection() {
        if (currentStep == 0) {
            if (armyHighlight == 0) {
                actionActive = ACTION_LEAVE;
                armyTypeCode = 1;
                executeAction();
            }
        } else if (currentStep == 1) {
            actionActive = ACTION_LEAVE;
            armyTypeCode = 0;
            executeAction();
        } else if (currentStep == 2) {
            // Page changes stay within 1..armyCounts[x][0]; page 1 has no previous page and the
            // last page has no next. Both arms index armyCounts without a null check, so
            // armyCounts must be filled before steps 2 or 4 are confirmed.
            if (armyCounts[armyHighlight][1] > 1) {
                valneRen.game.comUI.ItemList.clear("tabarmy");
                if (armyHighlight == 0) {
                    // The loaded flag is set again before the request so that the list shows the
                    // loading text instead of the empty text while the new page arrives.
                    cityReady = true;
                } else if (armyHighlight == 1) {
                    armyLoaded2 = true;
                }
                requestCountryOp(armyHighlight, armyCounts[armyHighlight][1] - 1);
            }
        } else if (currentStep == 3) {
        } else if (currentStep == 4) {
            if (armyCounts[armyHighlight][1] < armyCounts[armyHighlight][0]) {
                valneRen.game.comUI.ItemList.clear("tabarmy");
                if (armyHighlight == 0) {
                    cityReady = true;
                } else if (armyHighlight == 1) {
                    armyLoaded2 = true;
                }
                requestCountryOp(armyHighlight, armyCounts[armyHighlight][1] + 1);
            }
        }
    }

    public static void drawList() {
        int topY = TipPanel.iconHeight(12);
        int bottomY = TipPanel.iconHeight(8);
        int itemX = panelBounds[0] + 10;
        int itemY = panelBounds[1] + topY + 10;

        // When the list is empty, the loading text is shown if the current tab's data was
        // requested and the empty-list text otherwise.
        if (valneRen.game.comUI.ItemList.getCount("tabarmy") <= 0) {
            TipPanel.drawFrame(5, itemX, itemY, panelBounds[2] - 20, panelBounds[3] - topY - TipPanel.iconHeight(41) - 20);
            String emptyText = armyHighlight == 0 && cityReady || armyHighlight == 1 && armyLoaded2 ? TextTable.getText(53, "di_联网数据请求", (String[][]) null) : TextTable.getText(5, "di_列表为空", (String[][]) null);
            itemX = itemX + 5;
            itemY = itemY + 10;
            TipPanel.drawLabel(emptyText, itemX, itemY, 8321219, 0, 0);
        } else {
            if (armyHighlight == -1) {
                armyHighlight = 0;
            }

            short[] bounds = valneRen.game.comUI.ItemList.getBounds("tabarmy");
            short listX = bounds[0];
            short listY = bounds[1];
            int listWidth = bounds[2];
            short listHeight = bounds[3];
            short scrollOffset = bounds[4];
            // Without a scroll bar the rows take over its 20 px strip.
            listWidth = listWidth + (valneRen.game.comUI.ItemList.drawScrollBar("tabarmy", listX + listWidth, listY + 5, listHeight - 10) ? 0 : 20);
            int[] clip = scriptAPI.Renderer.Graphics.getClip();
            scriptAPI.Renderer.Graphics.setClip(listX, listY, listWidth, listHeight);

            for (int i = 0; i < valneRen.game.comUI.ItemList.getCount("tabarmy"); i++) {
                int itemOffsetY = valneRen.game.comUI.ItemList.getItemY("tabarmy", i);
                // Rows that lie completely above the scroll window or start below the visible area
                // are skipped and not drawn.
                if (rowHeight2 + itemOffsetY - scrollOffset <= 0 || itemOffsetY - scrollOffset > panelBounds[3] - topY - bottomY) {
                    continue;
                }

                boolean selected = state == 1 && valneRen.game.comUI.ItemList.getSelected("tabarmy") == i && currentStep == 0;
                TipPanel.drawFrame(5, listX, listY + itemOffsetY - scrollOffset, listWidth, rowHeight2);

                int drawX = 5;
                int drawY = itemOffsetY - scrollOffset;
                // Row i reads index i of each armyX array for the current tab, so those arrays
                // must have at least as many entries as the list has rows.
                String name = armyNames[armyHighlight][i];
                String title = armyTitles[armyHighlight][i];
                int level = armyLevels[armyHighlight][i];
                int maxLevel = armyMaxLevels[armyHighlight][i];
                String leader = armyLeaders[armyHighlight][i];
                // Gender 0 shows the female label; any other value shows the male label.
                String gender = armyGenders[armyHighlight][i] == 0 ? TextTable.getText(222, "di_女", (String[][]) null) : TextTable.getText(221, "di_男", (String[][]) null);
                int rank = armyRanks[armyHighlight][i];
                TipPanel.drawString(name + "(" + title + " " + level + "/" + maxLevel + ")", listX + drawX, listY + drawY, 0, 13421772);
                TipPanel.drawString(TextTable.getText(469, "di_军团长", (String[][]) null) + leader + "(" + gender + " " + TextTable.getText(32, "res_将领等级", new String[][]{{"等级", rank + ""}}) + ")", listX + drawX, fontHeight + listY + drawY, 0, 13421772);

                if (selected) {
                    TipPanel.drawFrame(3, listX - 2, listY + drawY - 3, panelBounds[2] - 6 - 20, rowHeight2 + 6);
                }
            }

            scriptAPI.Renderer.Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
            TipPanel.drawBar(listX, listY + panelBounds[3] - TipPanel.iconHeight(41) - topY - 15, 10, listWidth, "", false);
        }

        TipPanel.drawButton(armyTabRect[0], armyTabRect[1], 12, armyTabRect[2], armyHighlight == 0 ? 2433 : 2432, armyHighlight == 0);
        TipPanel.drawButton(countryTabRect[0], countryTabRect[1], 12, countryTabRect[2], armyHighlight == 1 ? 2435 : 2434, armyHighlight == 1);
        TipPanel.drawButton(allyBounds[0], allyBounds[1], 48, allyBounds[2], 2820, currentStep == 1 && state == 1);
        TipPanel.drawButton(cityIconsC[0], cityIconsC[1], 40, cityIconsC[2], 2612, currentStep == 2 && state == 1);

        short curStatus = 0;
        short maxStatus = 0;
        // With no counts loaded, the page display shows 0/0.
        if (armyHighlight != -1 && armyCounts != null) {
            curStatus = armyCounts[armyHighlight][1];
            maxStatus = armyCounts[armyHighlight][0];
        }

        GameDialogs.drawPageNumber(applyRect[0] + applyRect[2] / 2, applyRect[1], curStatus, maxStatus);
        TipPanel.drawButton(cityIconsD[0], cityIconsD[1], 40, cityIconsD[2], 2617, currentStep == 4 && state == 1);
    }

    /**
     * Rebuilds rows from data already held, with one row per id on the army tab, and selects the
     * first row. Unlike resetSecondList it assumes armyIds[0] is not null whenever armyIds is set.
     */
    static void resetFirstList() {
        valneRen.game.comUI.ItemList.clear("tabarmy");
        if (armyIds != null) {
            for (int i = 0; i < armyIds[0].length; i++) {
                valneRen.game.comUI.ItemList.addItem("tabarmy", rowHeight2);
            }
        }
        valneRen.game.comUI.ItemList.setSelected("tabarmy", 0);
    }

    static void resetSecondList() {
        valneRen.game.comUI.ItemList.clear("tabarmy");
        if (armyIds != null && armyIds[1] != null) {
            for (int i = 0; i < armyIds[1].length; i++) {
                valneRen.game.comUI.ItemList.addItem("tabarmy", rowHeight2);
            }
        }
        valneRen.game.comUI.ItemList.setSelected("tabarmy", 0);
    }

    /**
     * Dispatches on armyTypeCode. Codes 0, 1, 2, 4, 10 and 13 each open a different screen; any
     * other code does nothing.
     */
    public static void executeAction() {
        if (armyTypeCode == 0) {
            GameDialogs.needsRedraw = true;
            initCreateArmy();
        } else if (armyTypeCode == 1) {
            registerPopPages();
        } else if (armyTypeCode == 2) {
            GameDialogs.needsRedraw = true;
            showPanel((byte) 0);
        } else if (armyTypeCode == 4) {
            // Your own leader name opens the role screen directly. Any other leader is looked up
            // by name with a role-info request, and a tip is shown while it loads.
            if (GameData.getLeaderName().equals(Role.getName())){
                Clock.setPage(75);
                valneRen.gameHD.RoleManager.setInitIdx(0);
                valneRen.gameHD.RoleManager.init();
            }
            else{
                GameDialogs.needsRedraw = true;
                kindU = 0;
                ClanCityPage.sendRoleInfoRequest(-1L, GameData.getLeaderName());
                ClanCityPage.resetScroll(0);
                TipPanel.showTip(TextTable.getText(1902, "di_提示查看君主信息", (String[][]) null));
            }
        } else if (armyTypeCode == 10) {
            CityPanel.showAnnouncement(armySide == 0 ? GameData.getNotice() : GameData.getDeclaration());
            // The announcement timer is set to the side index, so it matches which text is shown:
            // 0 for the notice, otherwise the declaration.
            CityPanel.announceTimer = armySide;
        } else if (armyTypeCode == 13) {
            TopListScreen.open();
            TopListScreen.selectTab(3);
            TopListScreen.setPendingSubIndex(0);
        }
    }

    /**
     * An open tip takes all updates until it returns a result. Otherwise exactly one sub-state
     * runs, chosen by actionActive, and a result of 0 returns to idle (0), with some states also
     * clearing the command and menu buffers.
     */
    public static void update() {
        if (TipPanel.isShowing()) {
            if (TipPanel.handleResult() == 0) {
                TipPanel.setOpen(false);
            }
            return;
        }
        if (actionActive == 0) {
            updateState2();
        } else if (actionActive == 1) {
            if (getActionStatus() == 0) {
                actionActive = 0;
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
                layoutCommandTabs();
            }
        } else if (actionActive == 2) {
            if (updateStep() == 0) {
                actionActive = ACTION_NONE;
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
            }
        } else if (actionActive == 3) {
            if (checkTrendsState() == 0) {
                actionActive = ACTION_NONE;
                switchCountryTab();
                valneRen.game.comUI.CommandBuffer.clearAll();
                valneRen.game.comUI.MenuGroup.clearAll();
            }
        } else if (actionActive == 4) {
            if (runStateMachine() == 0) {
                actionActive = ACTION_NONE;
            }
        } else if (actionActive == 5) {
            if (updateAllyState() == 0) {
                actionActive = ACTION_NONE;
            }
        } else if (actionActive == 6 && updateState3() == 0) {
            actionActive = ACTION_NONE;
        }
    }

    /**
     * Mode 0 builds the member panel with paging and a button to raise the member cap. Mode 1
     * shows only a return button. Any other mode leaves commands null, which fails at the command
     * loop.
     */
    public static void showPanel(byte mode) {
        panelMode = mode;
        String[] commands = null;
        if (panelMode == 0) {
            commands = new String[]{"armymember", "up", "page", "down", "armymember_return", "addmemebercont"};
        } else if (panelMode == 1) {
            commands = new String[]{"armyfu_return"};
        }
        String[] tabTexts = new String[2];
        tabTexts[0] = "声望";
        tabTexts[1] = "战功";
        int tempW = TipPanel.iconWidth(41);
        int tempWcow = TipPanel.iconWidth(40);
        int tempH = TipPanel.iconHeight(40);
        valneRen.game.comUI.TabControl.create("armymember");
        valneRen.game.comUI.TabControl.setBounds("armymember", new short[]{GameDialogs.panelRect[0], GameDialogs.panelRect[4], GameDialogs.panelRect[2], (short) (GameDialogs.panelRect[5] - 10 - tempH)});
        for (int i = 0; i < tabTexts.length; i++) {
            valneRen.game.comUI.TabControl.addTab("armymember", defaultRects[i], null, false, (byte) 43);
        }
        valneRen.game.comUI.MenuGroup.create("armymember", false);
        for (int i = 0; i < commands.length; i++) {
            valneRen.game.comUI.CommandBuffer.add(commands[i]);
        }
        if (panelMode == 0) {
            valneRen.game.comUI.CommandBuffer.setButton(commands[0], 41, 2678, 2678, "", tempW);
            valneRen.game.comUI.CommandBuffer.setButton(commands[1], 40, 2612, 2612, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setSize(commands[2], GameDialogs.getThreeButtonWidth(), GameDialogs.getButtonWidth());
            valneRen.game.comUI.CommandBuffer.setButton(commands[3], 40, 2617, 2617, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setButton(commands[4], 40, 2547, 2547, "", tempWcow);
            valneRen.game.comUI.CommandBuffer.setButton(commands[5], 41, 10532, 10532, "提升成员上限", tempW);
            // Buttons are placed only while the menu group is empty, so calling this again does
            // not place a second copy.
            if (valneRen.game.comUI.MenuGroup.getCount("armymember") == 0) {
                int addGap = (GameDialogs.panelRect[2] - tempW * 2) / 3;
                valneRen.game.comUI.MenuGroup.place("armymember", commands[5], GameDialogs.panelRect[0] + addGap, GameDialogs.bottomY - 10 - tempH); //提升成员上限按钮
                valneRen.game.comUI.MenuGroup.place("armymember", commands[0], addGap * 2 + GameDialogs.panelRect[0] + tempW, GameDialogs.bottomY - 10 - tempH);
                // Four footer cells with three equal gaps, as in initLayout: up, then the page box
                // centred in cell two, down in cell three, and return aligned to the right edge.
                int pagegapc = (GameDialogs.panelRect[2] - tempWcow * 4) / 3;     //翻页与返回按钮
                valneRen.game.comUI.MenuGroup.place("armymember", commands[1], GameDialogs.panelRect[0], GameDialogs.bottomY);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[2], GameDialogs.panelRect[0] + pagegapc + tempWcow + (tempWcow - GameDialogs.getThreeButtonWidth()) / 2, GameDialogs.bottomY + (tempH - GameDialogs.getButtonWidth()) / 2);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[3], (pagegapc + tempWcow) * 2 + GameDialogs.panelRect[0], GameDialogs.bottomY);
                valneRen.game.comUI.MenuGroup.place("armymember", commands[4], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - tempWcow, GameDialogs.bottomY);
            }


        } else if (panelMode == 1) {
            valneRen.game.comUI.CommandBuffer.setButton(commands[0], 40, 2547, 2547, "", tempWcow);
            if (valneRen.game.comUI.MenuGroup.getCount("armymember") == 0) {
                valneRen.game.comUI.MenuGroup.place("armymember", commands[0], GameDialogs.panelRect[0] + GameDialogs.panelRect[2] - tempWcow, GameDialogs.bottomY);
            }
        }
        valneRen.game.comUI.ItemList.create("armymember");
        valneRen.game.comUI.ItemList.setBounds("armymember", new short[]{(short) (GameDialogs.panelRect[0] + 5), (short) (GameDialogs.panelRect[4] + GameDialogs.lineHeight + 5), (short) (GameDialogs.panelRect[2] - 30), (short) (GameDialogs.panelRect[5] - 10 - GameDialogs.lineHeight - 10 - tempH)});
        armyIndex2 = -1;
        armyPageState = 1;
        adjustLockA = false;
        adjustLockB = false;
    }

    public static void selectCity(int index) {
        // Clears the stored index before the tab control switches to the requested city.
        cityIndex = (byte) -1;
        valneRen.game.comUI.TabControl.selectItem("city", index);
    }

}

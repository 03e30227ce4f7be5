package valneRen.game;

import scriptAPI.core.Graphics;
import scriptAPI.core.Images;
import scriptAPI.core.InputState;
import valneRen.data.GeneralData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;

public class GameState {
    static byte state;
    static final byte MODE_OFF = 0;
    static final byte MODE_ON = 1;
    static final byte MODE_WAIT = 2;
    static final byte ACTION_CLOSE = 12;
    public static int selectedIndex;
    static int blockedFlag;
    static int menuCursor;
    static int[] itemCounts;
    static String command;
    static int pendingCost;
    static byte cityKey;
    public static long[] dataKeys;
    static String[] dataNames;
    public static String[] dataGroups;
    static final int lineHeight = Graphics.getFontHeight();
    static int rowHeight = GameState.screenWidth * 3 / 240;
    static int buttonWidth = GameState.rowHeight * 2 + 40;
    static byte dataMode = 0;
    static short bgImageId = 2746;
    static short borderImageId = 2742;
    static short cornerImageId = 2747;
    static short titleImageId = 2760;
    static short tabImageId = 2758;
    static int bookMode = 2;
    static short[] panelBounds = new short[4];
    static int selectedItem = 0;
    static short[][][] slotPositions = new short[10][][];
    static short[][][] slotSizes = new short[10][][];
    static short[][] slotImages = new short[10][];
    static String attrListKey = "Itemlist_attribute";
    static int freePoints = 0;
    static String infoPanelKey = "generalstateinfo";
    public static int tutorialStep = -1;

    static void setup() {
        int startX = panelBounds[0] + 5;
        int startY = panelBounds[1] + 5;
        int indent = startX + Graphics.stringWidth(TextTable.getText(405, "", null) + "100");
        int yPos;

        slotPositions[0] = new short[1][2];
        slotSizes[0] = new short[1][2];
        slotImages[0] = new short[1];
        slotPositions[1] = new short[1][2];
        slotSizes[1] = new short[1][2];
        slotImages[1] = new short[1];
        for (int i = 5; i < 10; i++) {
            slotPositions[i] = new short[1][2];
            slotSizes[i] = new short[1][2];
            slotImages[i] = new short[1];
        }

        yPos = startY;
        yPos += lineHeight * 2;
        slotPositions[2] = new short[1][2];
        slotSizes[2] = new short[1][2];
        slotImages[2] = new short[1];
        slotPositions[2][0][0] = (short) indent;
        slotPositions[2][0][1] = (short) yPos;

        slotSizes[2][0][0] = (short) (rowHeight * 2 + 40);
        slotSizes[2][0][1] = (short) TipPanel.iconHeight(8);
        slotImages[2][0] = imagePairs[5][0];

        yPos += DrawStatePage3.margin + 5;
        // two buttons per attribute row (rows 3 to 5)
        for (int i = 3; i < 6; i++) {
            slotPositions[i] = new short[2][2];
            slotSizes[i] = new short[2][2];
            slotImages[i] = new short[2];

            for (int j = 0; j < slotPositions[i].length; j++) {
                slotPositions[i][j][0] = (short) (indent + j * (Images.getWidth(2089, 0) + 5));
                slotPositions[i][j][1] = (short) (panelBounds[1] + 4 * (DrawStatePage3.lineSpacing + 3) + 3 + (i - 3) * 2 * (DrawStatePage3.lineSpacing + 3));
                slotSizes[i][j][0] = (short) Images.getWidth(2089, 0);
                slotSizes[i][j][1] = (short) Images.getHeight(2089, 0);
            }
        }
        int attrCount = (dataMode == 2) ? 12 : 10;

        int listBottom = (short) (panelBounds[3] - 10);
        short[] items = new short[]{};
        ItemList.removeList(attrListKey);
        if (ItemList.addList(attrListKey, items) == 0) {
            for (int i = 0; i < attrCount; i++) {
                int lineH = DrawStatePage3.lineSpacing;
                if (i == 2) {
                    lineH *= 2;
                }
                ItemList.addItem(attrListKey, lineH);
            }
        }
        menuCursor = 0;
        freePoints = GeneralData.getReward1(cityKey, GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]));
        itemCounts = new int[]{0, 0, 0};
    }

    static int handleInput() {
        short[][][] shifted;
        int result = 1;
        if (dataMode == 2) {
            selectedItem = ItemList.handleInput(attrListKey, 3);
            if (selectedItem == -1) {
                InputState.clearKeys();
                result = 0;
            } else if (selectedItem == ItemList.getItemCount(attrListKey)) {
                InputState.clearKeys();
                result = 2;
            } else if (selectedItem >= 10000) {
                selectedItem = selectedItem - 10000;
                InputState.clearKeys();
            } else if (selectedItem <= -100) {
                selectedItem = (-selectedItem - 100);
                InputState.clearKeys();
            } else {
                InputState.clearKeys();
                result = -1;
            }
        } else {
            shifted = new short[slotPositions.length][][];
            short scroll = ItemList.getListMetrics(attrListKey)[4];

            // slot positions moved by the list's scroll offset
            for (int i = 0; i < slotPositions.length; i++) {
                shifted[i] = new short[slotPositions[i].length][2];
                for (int j = 0; j < slotPositions[i].length; j++) {
                    shifted[i][j][1] = (short) (slotPositions[i][j][1] - scroll);
                    shifted[i][j][0] = slotPositions[i][j][0];
                }
            }
            if (menuCursor == 0) {
                if (InputState.isKeyPressed(1)) {
                    return 0;
                }
            } else if (menuCursor == 12) {
                if (InputState.isKeyPressed(2)) {
                    return 2;
                }
            }
            int previous = menuCursor;
            menuCursor = TipPanel.handleCursor(menuCursor, shifted, slotSizes, 0, 1, 3);
            // >= 100 means confirmed, <= -100 means touched
            if (menuCursor >= 100) {
                menuCursor = menuCursor - 100;
                applySelection();
            } else if (menuCursor <= -100) {
                menuCursor = -menuCursor - 100;
                selectedItem = findSlotRow(menuCursor, slotPositions);
                if (selectedItem < 10 && selectedItem != -1) {
                    ItemList.setSelectedIndex(attrListKey, selectedItem);
                }
                return result;
            } else if (previous != menuCursor) {
                selectedItem = findSlotRow(menuCursor, slotPositions);
                if (selectedItem < 10 && selectedItem != -1) {
                    ItemList.setSelectedIndex(attrListKey, selectedItem);
                }
            }

            int listResult = ItemList.handleInput(attrListKey, 2);
            if (listResult <= -100) {
                selectedItem = -listResult - 100;
                menuCursor = countShortRows(selectedItem, slotPositions);
                TipPanel.resetTimer();
            } else {
                result = -1;
            }
        }
        return result;
    }

    static void applySelection() {
        if (menuCursor == 12) {
            state = 9;
            showMenu();
        } else if (menuCursor == 2) {
            state = ACTION_CLOSE;
            StudyPanel.enterCity(3, 4637);
        } else if ((menuCursor - 3) % 2 == 0 && (menuCursor - 3) / 2 >= 0 && (menuCursor - 3) / 2 < 3) {
            if (freePoints > 0) {
                itemCounts[(menuCursor - 3) / 2]++;
                freePoints--;
                sendGeneralAddPoint(dataKeys[selectedIndex], itemCounts[0], itemCounts[1], itemCounts[2]);
                TipPanel.showNotice(TextTable.getText(1203, "", null));
            }
        } else if ((menuCursor - 3) % 2 == 1 && (menuCursor - 3) / 2 >= 0 && (menuCursor - 3) / 2 < 3) {
            if (freePoints > 0) {
                state = 14;
                TipPanel.showType(TextTable.getText(1253, "",
                        new String[][]{{"", new String[]{
                                TextTable.getText(1252, "", null),
                                "",
                                TextTable.getText(1221, "", null),
                                TextTable.getText(1222, "", null),
                                TextTable.getText(1223, "", null),
                                "",
                                "",
                        }[menuCursor / 2 > 0 && menuCursor / 2 <= 4 ? menuCursor / 2 : 0]}}), 0);
                MenuGroup.setFocus(TipPanel.cmdListId, 1);
            }
        }
    }

    static void render() {
        short scroll = ItemList.getListMetrics(attrListKey)[4];
        ItemList.drawList(attrListKey, panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 5, ItemList.getListMetrics(attrListKey)[3]);
        int[] clip = Graphics.getClip();

        Graphics.setClip(panelBounds[0], panelBounds[1] + 5, panelBounds[2], ItemList.getListMetrics(attrListKey)[3]);
        if (selectedItem == 0 || selectedItem == 1 || (selectedItem > 5 && selectedItem < 10) || dataMode == 2) {
            if (bookMode == 1) {
                TipPanel.drawLabelSlot(panelBounds[0] + 5, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, 12, panelBounds[2] - 15, "", false);
            }
        }
        int index = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        if (dataMode != 2) {
            TipPanel.drawSlot(slotPositions[2][0][0], slotPositions[2][0][1] - scroll, 8, slotSizes[2][0][0], slotImages[2][0], menuCursor == 2);
            short[][] buttonImages = {};
            int slotWidth = Images.getWidth(2089, 0);
            int slotHeight = Images.getHeight(2089, 0);
            for (int i = 3; i < 6; i++) {
                for (int j = 0; j < slotPositions[i].length; j++) {
                    Images.draw(2089, slotPositions[i][j][0], slotPositions[i][j][1] - scroll, 0);
                    int imageWidth = Images.getWidth(buttonImages[j][1], 0);
                    int imageHeight = Images.getHeight(buttonImages[j][1], 0);
                    if ((i - 3) * 2 + j + 3 == menuCursor) {
                        Images.draw(buttonImages[j][1], slotPositions[i][j][0] + (slotWidth - imageWidth) / 2, slotPositions[i][j][1] + (slotHeight - imageHeight) / 2 - scroll, 0);
                    } else {
                        Images.draw(buttonImages[j][0], slotPositions[i][j][0] + (slotWidth - imageWidth) / 2, slotPositions[i][j][1] + (slotHeight - imageHeight) / 2 - scroll, 0);

                    }

                }
            }
        }
        String[] labels = new String[]{
                TextTable.getText(1254, "", null),
                TextTable.getText(1238, "", null),
                TextTable.getText(405, "", null),
                TextTable.getText(1221, "", null) + "",
                TextTable.getText(2089, "", null) + "",
                TextTable.getText(1222, "", null) + "",
                TextTable.getText(2083, "", null) + "",
                TextTable.getText(1223, "", null) + "",
                TextTable.getText(1255, "", null),
                TextTable.getText(1256, "", null),
                TextTable.getText(1257, "", null),
                TextTable.getText(1258, "", null)
        };
        String[] values = new String[]{
                "" + GeneralData.getCost2(cityKey, index),
                "" + GeneralData.getRank(cityKey, index),
                "" + freePoints,
                "" + GeneralData.getSkillA(cityKey, index),
                "" + GeneralData.getDefense(cityKey, index),
                "" + GeneralData.getSkillB(cityKey, index),
                "" + GeneralData.getIntelligence(cityKey, index),
                "" + GeneralData.getAttack(cityKey, index),
                "" + GeneralData.getLevelValue(cityKey, index),
                GeneralData.getCost1(cityKey, index) + TextTable.getText(1919, "", null),
                GeneralData.getGroupName(index),
                GeneralData.getGroupNote(index)
        };
        int xStart = panelBounds[0] + 5;
        int yStart = panelBounds[1] + 5;
        for (int i = 0; i < (labels.length - (dataMode != 2 ? 2 : 0)); i++) {
            if (i > 2) {
                TipPanel.drawText(labels[i], xStart, yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 3381657);
                TipPanel.drawText(values[i], xStart + Graphics.stringWidth(labels[i]), yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 8321219);
            } else {
                TipPanel.drawText(labels[i], xStart, yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 3381657);
                TipPanel.drawText(values[i], xStart + Graphics.stringWidth(labels[i]), yStart + ItemList.getItemOffset(attrListKey, i) - scroll, 0, 8321219);
            }
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
        if (bookMode == 1) {
            if (selectedItem == 1) {
                drawTooltip(panelBounds[0] + 5 + 10, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, panelBounds[2] / 2, panelBounds[3] / 4, attrTips[3]);
            } else if (selectedItem == 6) {
                drawTooltip(panelBounds[0] + 5 + 10, panelBounds[1] + 5 + ItemList.getItemOffset(attrListKey, selectedItem) - scroll, panelBounds[2] / 2, panelBounds[3] / 4, attrTips[4]);
            } else if (selectedItem >= 3 && selectedItem <= 5) {
                drawTooltip(slotPositions[selectedItem][1][0] + 20, slotPositions[selectedItem][1][1], panelBounds[2] / 2, panelBounds[3] / 4, attrTips[selectedItem - 3]);
            }
        }
    }

    static void openPanel() {
        String[] cmdKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                ""
        };
        MenuGroup.removeGroup("Infopanel_State", true);
        CommandBuffer.addCommandEx(cmdKeys[0], 8, 2580, 2580, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[1], 8, 2650, 2650, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[2], 8, 2562, 2562, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[3], 8, 2912, 2912, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[4], 8, 2566, 2566, "", buttonWidth);
        CommandBuffer.addCommandEx(cmdKeys[5], 8, 2579, 2579, "", buttonWidth);
        drawInfoPanelRows(0, 0);
        if (dataMode == 2) {
            InfoPanelCache.removePanel("Infopanel_State");
            InfoPanelCache.addPanelData("Infopanel_State", new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - TipPanel.iconHeight(8))});
            InfoPanelCache.setRange("Infopanel_State", panelBounds[2], Graphics.getFontHeight() * 13);
        } else {
            InfoPanelCache.removePanel(infoPanelKey);
            short[] rect = new short[]{panelBounds[0], panelBounds[1], panelBounds[2], (short) (panelBounds[3] - TipPanel.iconHeight(8))};
            InfoPanelCache.addPanelData(infoPanelKey, rect);
            InfoPanelCache.setRange(infoPanelKey, panelBounds[2], DrawStatePage3.margin * 5 + DrawStatePage3.lineSpacing);
        }
    }

    static int pollResult() {
        int result = 0;
        if (dataMode == 2) {
            int panelResult = InfoPanelCache.handleInput("Infopanel_State", 3);
            if (panelResult != 1) {
                result = panelResult == 2 ? 2 : -1;
            }
        } else {
            byte selected = MenuGroup.getSelectedIndex("Infopanel_State");
            if (isVisible()) {
                drawInfoPanelRows(0, selected);
            }
            int panelResult = InfoPanelCache.handleInput(infoPanelKey, 3);
            if (panelResult == 2) {
                if (selected == MenuGroup.getFreeSlot("Infopanel_State") - 1) {
                    return 2;
                }
            } else if (panelResult == 1 && selected == 0) {
                return result;
            }
            if (selected == 0) {
                if (InputState.isKeyPressed(1)) {
                    InputState.clearKeys();
                    return result;
                }
            } else if (selected == MenuGroup.getFreeSlot("Infopanel_State") - 1 && InputState.isKeyPressed(2)) {
                InputState.clearKeys();
                return 2;
            }
            if (TipPanel.checkState() == 0) {
                String keyName = MenuGroup.handleInput("Infopanel_State", 3);
                // the last character tells how the command was chosen
                if (keyName.endsWith("2")) {
                    command = keyName.substring(0, keyName.length() - 1);
                    runCommand();
                } else if (keyName.endsWith("1")) {
                    command = keyName.substring(0, keyName.length() - 1);
                    return 1;
                }
            }
            result = -1;
        }
        return result;
    }

    public static boolean isFinished() {
        return state == 7;
    }

    public static boolean canLeave() {
        boolean allowed = true;
        if (tutorialStep == 10) {
            if (state != 26) {
                allowed = false;
            }
        } else if (state == MODE_WAIT) {
            allowed = false;
        }
        return allowed;
    }

    static void runCommand() {
        int index = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        String[] cmdKeys = new String[]{
                "",
                "",
                "",
                "",
                "",
                ""
        };
        if (command.equals(cmdKeys[0])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else {
                state = ACTION_CLOSE;
                StudyPanel.enterCity(4, 4630);
            }
        } else if (command.equals(cmdKeys[1])) {
            pendingCost = GeneralData.getQualityValue(cityKey, index) - GeneralData.getStar(cityKey, index);
            if (pendingCost > 0) {
                state = 6;
                CountryPage.showPayDialog(1L, pendingCost, TextTable.getText(1265, "", new String[][]{{"", "" + GeneralData.multiplyCost(cityKey, index, 1)}}) + "\n" + TextTable.getText(1237, "", null) + GeneralData.getStar(cityKey, index) + "/" + GeneralData.getQualityValue(cityKey, index) + "\n" + TextTable.getText(836, "", null) + Role.getCoin() + "\n" + TextTable.getText(837, "", null) + Wallet.getBalance(), TextTable.getText(1266, "", null));
            } else {
                TipPanel.showMessage(TextTable.getText(1267, "", null));
            }
        } else if (command.equals(cmdKeys[2])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else if (GeneralData.getCurrentHp(cityKey, index) < GeneralData.getMaxHp(cityKey, index)) {
                state = ACTION_CLOSE;
                StudyPanel.enterCity(5, 4632);
            } else {
                TipPanel.showMessage(TextTable.getText(1268, "", null));
            }
        } else if (command.equals(cmdKeys[3])) {
            TipPanel.showType(TextTable.getText(638, "", new String[][]{{"", dataNames[selectedIndex]}}), 0);
            state = 20;
        } else if (command.equals(cmdKeys[4]) || command.equals(cmdKeys[5])) {
            if (blockedFlag != 0) {
                TipPanel.showMessage(TextTable.getText(1264, "", null));
            } else {
                state = ACTION_CLOSE;
                int extra = GeneralData.getExtra(selectedIndex);
                if (extra >= 0) {
                    StudyPanel.enterWithList(new short[]{(short) extra}, 4650);
                } else {
                    StudyPanel.enterCity(GeneralData.getSoldierCount(), 4650);
                }
            }
        }
    }
}

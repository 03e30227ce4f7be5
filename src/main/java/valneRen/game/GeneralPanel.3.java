package valneRen.game;

import java.lang.reflect.Array;

import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.ScreenInfo;
import valneRen.data.BuffData;
import valneRen.data.GeneralData;
import valneRen.data.GeneralStatus;
import valneRen.data.GeneralTroop;
import valneRen.data.ItemData;
import valneRen.data.PlayerData;
import valneRen.data.RankData;
import valneRen.data.Role;
import valneRen.data.SoldierData;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonFactory;
import valneRen.game.comUI.CommandGroup;
import valneRen.game.comUI.ScrollPane;
import valneRen.game.comUI.TabList;
import valneRen.gameHD.HdLayout;

public class GeneralPanel {
    static int playerIndex;
    static byte state;
    static final byte STATE_THREE = 3;
    static final byte STATE_FOUR = 4;
    static final byte STATE_FIVE = 5;
    static final byte STATE_SIX = 6;
    static final byte STATE_SEVEN = 7;
    static final byte STATE_EIGHT = 8;
    static final byte STATE_NINE = 9;
    static final byte STATE_TEN = 10;
    static final byte STATE_ELEVEN = 11;
    static short[] tabBounds;
    static short[] pageButtonRect;
    static byte popupState;
    public static short headImageId;
    public static int selectedIndex;
    static int listOffset;
    static int infoMode;
    static short infoIndex;
    static short[][][] buttonBounds;
    static short[][][] buttonSizes;
    static short[][] buttonImages;
    public static byte proUseSelection;
    static int advanceCost;
    static byte cityKey;
    public static long[] dataKeys;
    static String[] dataNames;
    static String[] generalNames2;
    public static String[] labels;
    static final int screenWidth = ScreenInfo.getWidth();
    static final int screenHeight = ScreenInfo.getHeight();
    static final int fontHeight = Graphics.getFontHeight();
    static int gapX = GeneralPanel.screenWidth * 3 / 240;
    static int gapY = GeneralPanel.screenHeight * 3 / 320;
    static int panelWidth2 = 0;
    static int panelHeight2 = 0;
    static byte displayMode = 0;
    static short generalIconId = 2126;
    public static boolean waitingResponse = false;
    static String[] dialogNames = {"general_commmandlist_popup", "General_SURE_CANCEL", "General_AdvanceOneLoyal"};
    static String responseKey = "responsing";
    static String generalTabKey = "generalTabName";
    static int focusArea = 2;
    static short[] panelBounds = new short[4];
    static String stateInfoName = "generalstateinfo";
    static int buttonFocus = 0;

    static void drawStateInfo() {
        int top = panelBounds[1] + 5;
        int textX = panelBounds[0] + 5;
        int textY;
        short scrollOffset;
        if (displayMode == 2) {
            scrollOffset = ScrollPane.getScrollInfo("Infopanel_State")[5];
            ScrollPane.drawScrollBar("Infopanel_State", panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 3, panelBounds[3] - 6);
            textY = top - scrollOffset;
        } else {
            scrollOffset = ScrollPane.getScrollInfo(stateInfoName)[5];
            ScrollPane.drawScrollBar(stateInfoName, panelBounds[0] + panelBounds[2] - 7, panelBounds[1] + 3, panelBounds[3] - 6);
            textY = top - scrollOffset;
        }
        int[] clip = Graphics.getClip();
        Graphics.setClip(panelBounds[0], panelBounds[1] + (PanelLayout.screenHeight <= 240 ? 0 : 5), panelBounds[2], panelBounds[3] - (PanelLayout.screenHeight <= 240 ? 0 : 10));
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        int generalState = GeneralStatus.getState(dataKeys[selectedIndex]);
        int targetCity = GeneralStatus.getTargetCity(dataKeys[selectedIndex]);
        String noneText = TextTable.getText(2088, "", (String[][]) null);
        String targetName = targetCity >= 0 ? GeneralStatus.getCityName(GeneralStatus.findCity(targetCity)) : noneText;
        String placeName = GeneralStatus.getPlaceName(dataKeys[selectedIndex]);
        String stateText = generalState == 3
                ? TextTable.getText(1275, "", new String[][]{{"", placeName}})
                : generalState == 4
                ? TextTable.getText(1276, "", new String[][]{{"", placeName}})
                : TextTable.getText(1277, "",
                new String[][]{{"", targetName}, {"", placeName}});
        DrawUtil.drawText((new String[]{TextTable.getText(1278, "",
                new String[][]{{"", PlayerData.getName(playerIndex)}}), stateText,
                TextTable.getText(1281, "",
                new String[][]{{"", GeneralStatus.getTaskName(dataKeys[selectedIndex])}}),
                TextTable.getText(1270, "", (String[][]) null),
                TextTable.getText(1279, "", (String[][]) null),
                TextTable.getText(1280, "", (String[][]) null),
                TextTable.getText(1273, "", (String[][]) null),
                TextTable.getText(1274, "", (String[][]) null),
                TextTable.getText(167, "", (String[][]) null)})[infoMode], textX, textY, 0, 6280918);
        int soldierY = textY + PanelLayout.lineH;
        String soldierLabel = TextTable.getText(31, "", (String[][]) null);
        DrawUtil.drawText(soldierLabel, textX, soldierY, 0, 3381657);
        if (GeneralTroop.getSoldierType(dataKeys[selectedIndex]) < 0) {
            DrawUtil.drawText(TextTable.getText(2043, "", (String[][]) null), Graphics.stringWidth(soldierLabel) + textX, soldierY,
                    0, 8321219);
        } else {
            DrawUtil.drawText(SoldierData.getName(GeneralTroop.getSoldierType(dataKeys[selectedIndex])) + GeneralTroop.getSoldierCount(dataKeys[selectedIndex]) + "/"
                    + GeneralData.getMaxSoldiers(cityKey, generalIndex), Graphics.stringWidth("") + textX, soldierY, 0, 8321219);
        }
        int listY = soldierY + PanelLayout.lineH;
        String powerLabel = TextTable.getText(1236, "", (String[][]) null);
        String starLabel = TextTable.getText(1237, "", (String[][]) null);
        String expLabel = TextTable.getText(2172, "", (String[][]) null);
        String ownerLabel = TextTable.getText(1282, "", (String[][]) null);
        TextTable.getText(1283, "", (String[][]) null);
        String rankLabel = TextTable.getText(708, "", (String[][]) null) + "";
        String attackLabel = TextTable.getText(1244, "", (String[][]) null);
        String defenseLabel = TextTable.getText(1240, "", (String[][]) null);
        TextTable.getText(1243, "", (String[][]) null);
        String[] rowLabels;
        String[] rowValues;
        if (displayMode == 2) {
            rowLabels = new String[]{powerLabel, starLabel, expLabel, ownerLabel, ownerLabel, rankLabel, attackLabel, defenseLabel, defenseLabel};
            rowValues = new String[]{GeneralData.getPower(cityKey, generalIndex) + "/" + GeneralData.getMaxPower(cityKey, generalIndex),
                    GeneralData.getStar(cityKey, generalIndex) + "/" + GeneralData.getMaxStar(cityKey, generalIndex),
                    GeneralData.getExp(cityKey, generalIndex) + "/" + GeneralData.getMaxExp(cityKey, generalIndex), PlayerData.getName(playerIndex),
                    Role.getName(), RankData.getTitle(PlayerData.getRankId(playerIndex)), "" + GeneralData.getAttack(1, generalIndex),
                    "" + GeneralData.getDefense(1, generalIndex), DrawUtil.formatTime((long) (GeneralData.getCooldown(generalIndex) / 1000))};
        } else {
            String buffText = TextTable.getText(1284, "", (String[][]) null);
            int buffId = GeneralData.getBuffId(selectedIndex);
            if (buffId >= 0) {
                int[][] effects = BuffData.getEffects(buffId);
                if (effects != null && effects.length > 0 && effects[0].length > 0) {
                    buffText = TextTable.getText(1285, "", (String[][]) null) + "+" + effects[0][0]
                            + "%";
                }
            }
            long remainSeconds = GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) / 1000;
            String remainText = remainSeconds > 0L
                    ? TextTable.getText(1805, "", (String[][]) null)
                    + "" + DrawUtil.formatTime(remainSeconds) : "";
            rowLabels = new String[]{powerLabel, starLabel, expLabel, buffText, ""};
            rowValues = new String[]{GeneralData.getPower(cityKey, generalIndex) + "/" + GeneralData.getMaxPower(cityKey, generalIndex),
                    GeneralData.getStar(cityKey, generalIndex) + "/" + GeneralData.getMaxStar(cityKey, generalIndex),
                    GeneralData.getExp(cityKey, generalIndex) + "/" + GeneralData.getMaxExp(cityKey, generalIndex), "", remainText};
        }
        for (int row = 0; row < rowLabels.length; row++) {
            DrawUtil.drawText(rowLabels[row], panelBounds[0] + 5, PanelLayout.lineH * row + listY, 0, 3381657);
            DrawUtil.drawText(rowValues[row], Graphics.stringWidth(rowLabels[row]) + textX, PanelLayout.lineH * row + listY, 0, 8321219);
        }
        openPanel(scrollOffset, CommandGroup.getSelected("Infopanel_State"));
        if (displayMode != 2) {
            CommandGroup.draw("Infopanel_State", focusArea == 1, false);
        }
        Graphics.setClip(clip[0], clip[1], clip[2], clip[3]);
    }

    static void drawAdvancePanel() {
        PanelLayout.layoutTitle((short) 2742);
        DrawUtil.drawFrame(5, DrawUtil.boxX + 5, DrawUtil.boxY + 5, panelWidth2, panelHeight2);
        CommandGroup.show(dialogNames[2], true);
        int startX = DrawUtil.boxX + 10;
        int startY = DrawUtil.boxY + 10;
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        ImageDrawer.drawImage(generalIconId, startX, startY, 0);
        DrawUtil.drawText(dataNames[selectedIndex], gapX + startX + ImageDrawer.imageWidth(generalIconId, 0), startY, 0, 8321219);
        DrawUtil.drawText("(" + generalNames2[selectedIndex] + GeneralData.getGroupId(cityKey, generalIndex) + TextTable.getText(1586, "", (String[][]) null)
                + ")", gapX + startX + ImageDrawer.imageWidth(generalIconId, 0) + Graphics.stringWidth(dataNames[selectedIndex]), startY, 0, 16383799);
        String starLabel = TextTable.getText(1237, "", (String[][]) null);
        DrawUtil.drawText(starLabel, gapX + startX + ImageDrawer.imageWidth(generalIconId, 0), Graphics.getFontHeight() + startY, 0, 8321219);
        String starText = "" + GeneralData.getStar(cityKey, generalIndex);
        int textX = gapX + startX + ImageDrawer.imageWidth(generalIconId, 0);
        DrawUtil.drawText(starText, Graphics.stringWidth(starLabel) + textX, Graphics.getFontHeight() + startY, 0, 16383799);
        int descriptionY = startY + (ImageDrawer.imageHeight(generalIconId, 0) + gapY);
        Graphics.setColor(3381657);
        Graphics.drawWrappedText(TextTable.getText(1286, "", (String[][]) null), startX, descriptionY, startX, descriptionY,
                panelWidth2 - 10, Graphics.getFontHeight() * 3);
        int coinY = DrawUtil.boxY + 5 + panelHeight2 - Graphics.getFontHeight() - 5;
        ImageDrawer.drawImage(2002, startX, coinY + 5, 0);
        DrawUtil.drawText("" + Role.getCoin(), startX + ImageDrawer.imageHeight(2002, 0), coinY, 0, 8321219);
    }

    public static void initButtonRects() {
        int buttonWidth = DrawUtil.buttonWidth(40);
        int buttonHeight = DrawUtil.buttonHeight(40);
        int[] boundsDims = {3, 1, 2};
        buttonBounds = (short[][][]) Array.newInstance(short.class, boundsDims);
        int[] sizesDims = {3, 1, 2};
        buttonSizes = (short[][][]) Array.newInstance(short.class, sizesDims);
        int[] imagesDims = {3, 1};
        buttonImages = (short[][]) Array.newInstance(short.class, imagesDims);
        String title = TextTable.getText(1797, "", (String[][]) null);
        short[] firstBounds = buttonBounds[0][0];
        int left = PanelLayout.drawProcessText[0] + 15;
        firstBounds[0] = (short) (Graphics.stringWidth(title) + left);
        buttonBounds[0][0][1] = (short) ((screenHeight - Graphics.getFontHeight() * 4) / 2 + Graphics.getFontHeight());
        buttonSizes[0][0][0] = (short) (PanelLayout.drawProcessText[2] * 5 / 8);
        buttonSizes[0][0][1] = (short) DrawUtil.buttonHeight(40);
        buttonBounds[1][0][0] = PanelLayout.drawProcessText[0];
        buttonBounds[1][0][1] = (short) (PanelLayout.drawProcessText[1] + PanelLayout.drawProcessText[3] - 15 - buttonHeight);
        buttonImages[1][0] = pairsAr[16][0];
        buttonSizes[1][0][0] = (short) buttonWidth;
        buttonSizes[1][0][1] = (short) buttonHeight;
        buttonBounds[2][0][0] = (short) (PanelLayout.drawProcessText[0] + PanelLayout.drawProcessText[2] - buttonWidth);
        buttonBounds[2][0][1] = (short) (PanelLayout.drawProcessText[1] + PanelLayout.drawProcessText[3] - 15 - buttonHeight);
        buttonImages[2][0] = pairsAr[13][0];
        buttonSizes[2][0][0] = (short) buttonWidth;
        buttonSizes[2][0][1] = (short) buttonHeight;
        buttonFocus = 0;
    }

    public static void openProUseTypePopup() {
        int buttonWidth = DrawUtil.buttonWidth(8);
        proUseSelection = -1;
        String[] buttonNames = {"", "", ""};
        int popupHeight = (DrawUtil.buttonHeight(7) + 10) * 3;
        CommandGroup.reset("prousetype", true);
        ButtonFactory.create(buttonNames[0], 8, 3217, 3217, "", buttonWidth);
        ButtonFactory.create(buttonNames[1], 8, 3218, 3218, "", buttonWidth);
        ButtonFactory.create(buttonNames[2], 8, 2547, 2547, "", buttonWidth);
        if (CommandGroup.create("prousetype", (screenWidth - buttonWidth) / 2 - 10, (screenHeight - popupHeight) / 2, buttonWidth + 20, popupHeight) == 0) {
            CommandGroup.addButton("prousetype", buttonNames[0]);
            CommandGroup.addButton("prousetype", buttonNames[1]);
            CommandGroup.addButton("prousetype", buttonNames[2]);
        }
    }

    public static int getProUseType() {
        int result = 2;
        if (CommandGroup.getEvent("prousetype", 3).endsWith("2")) {
            byte selected = CommandGroup.getSelected("prousetype");
            CommandGroup.reset("prousetype", true);
            if (selected == 0) {
                return result;
            }
            if (selected == 1) {
                return 1;
            }
            if (selected == 2) {
                return 0;
            }
        }
        return -1;
    }

    public static void drawProUseTypePopup() {
        DrawUtil.drawFrame(4, CommandGroup.getBounds("prousetype")[0] - 5, CommandGroup.getBounds("prousetype")[1] - 5,
                CommandGroup.getBounds("prousetype")[2] + 10, CommandGroup.getBounds("prousetype")[3] + 10);
        CommandGroup.draw("prousetype", true, true);
    }

    static void openAdvanceConfirm() {
        CommandGroup.reset(dialogNames[1], false);
        int dialogWidth = ButtonFactory.getWidth(namesAs[11]);
        int dialogHeight = (DrawUtil.buttonHeight(8) + gapY) * 2;
        if (CommandGroup.create(dialogNames[1], (screenWidth - dialogWidth) / 2, DrawUtil.areaY + DrawUtil.areaHeight - gapY - 5 - dialogHeight, dialogWidth, dialogHeight) == 0) {
            CommandGroup.addButton(dialogNames[1], namesAs[11]);
            CommandGroup.addButton(dialogNames[1], namesAs[12]);
        }
        panelWidth2 = DrawUtil.boxWidth - 10;
        panelHeight2 = DrawUtil.boxHeight - 10 - gapY * 2 - dialogHeight;
        advanceCost = ItemData.getCount((long) BuffData.getValues(3)[0]);
    }

    static void handleAdvanceConfirm() {
        String selection = getPopupSelection(dialogNames[1]);
        if (selection.equals(namesAs[11])) {
            state = 12;
            CityMap.showMessage(3, 4637);
        } else if (selection.equals(namesAs[12])) {
            state = 2;
        } else if (selection.equals(responseKey)) {}
    }

    static void idle() {}

    // Returns the group that holds the entry with the given flat index, or -1.
    static int findGroupIndex(int index, short[][][] groups) {
        int group = -1;
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                group = count == index ? i : group;
                count++;
            }
            if (group >= 0) {
                break;
            }
        }
        return group;
    }

    // Events ending in "2" are confirmed selections; those ending in "1" are kept as pending.
    static String getPopupSelection(String name) {
        responseKey = "";
        String event = CommandGroup.getEvent(name, 3);
        if (event.endsWith("2")) {
            event = event.substring(0, event.length() - 1);
        } else if (event.endsWith("1")) {
            responseKey = event;
        } else {
            event = "";
        }
        return event;
    }

    static void leavePanel() {
        int generalIndex = GeneralData.indexOfId(cityKey, dataKeys[selectedIndex]);
        if (GeneralData.getStatus(cityKey, generalIndex) == 3) {
            PanelLayout.detailMode = true;
            enterGeneralDetail(dataKeys[selectedIndex], 0);
            state = 26;
        } else {
            DrawUtil.initMenu(namesAs, pairsAr, gapX);
            state = 0;
            showConfirmDialog(0);
        }
        waitingResponse = false;
        PanelLayout.setBusy(false);
    }

    static void initPanels(byte mode) {
        loadDataset(mode);
        gapY = screenHeight * 3 / 240;
        selectedIndex = 0;
        listOffset = 0;
        if (CityMap.listRect == null) {
            int frameHeight = screenHeight;
            int frameWidth = screenWidth - 20;
            if (frameWidth < 240) {
                frameWidth = 240;
            }
            CityMap.frameRect = new short[]{(short) ((screenWidth - frameWidth) / 2), (short) ((screenHeight - frameHeight) / 2), (short) frameWidth, (short) frameHeight};
            CityMap.contentRect = new short[]{(short) (CityMap.frameRect[0] + 10), (short) (CityMap.frameRect[1] + 35), (short) (CityMap.frameRect[2] - 20),
                    (short) (CityMap.frameRect[3] - 70)};
            CityMap.listRect = new short[]{(short) (CityMap.contentRect[0] + 5), (short) (CityMap.contentRect[1] + CityMap.tabHeight + 5), (short) (CityMap.contentRect[2] - 10),
                    (short) (CityMap.contentRect[3] - CityMap.tabHeight - 10)};
        }
        tabBounds = CityMap.listRect;
        TabList.clear(generalTabKey);
        if (TabList.create(generalTabKey, tabBounds) == 0) {
            for (int i = 0; i < dataKeys.length; i++) {
                TabList.addItem(generalTabKey, 60);
            }
        }
        TabList.getBounds(generalTabKey)[3] -= DrawUtil.buttonHeight(8);
        pageButtonRect = new short[]{(short) (CityMap.contentRect[0] + CityMap.contentRect[2] - 80 - 2), (short) (CityMap.contentRect[1] + CityMap.contentRect[3] - gapY - DrawUtil.buttonHeight(8)), 80,
                (short) DrawUtil.buttonHeight(8)};
        HdLayout.apply();
    }

    public static void openGeneralPopup(int mode) {
        String[] buttonNames = {"", ""};
        int buttonWidth = DrawUtil.buttonWidth(40);
        DrawUtil.buttonHeight(40);
        panelWidth2 = PanelLayout.drawProcessText[2] - 10;
        panelHeight2 = PanelLayout.drawProcessText[5] - 10;
        CommandGroup.reset("comGeneral", true);
        ButtonFactory.create(buttonNames[0], 40, 2589, 2589, "", buttonWidth);
        ButtonFactory.create(buttonNames[1], 40, 2547, 2547, "", buttonWidth);
        if (CommandGroup.create("comGeneral") == 0) {
            if (mode == 1) {
                CommandGroup.addButton("comGeneral", buttonNames[0], PanelLayout.drawProcessText[0], PanelLayout.buttonY);
            }
            CommandGroup.addButton("comGeneral", buttonNames[1], PanelLayout.drawProcessText[0] + PanelLayout.drawProcessText[2] - buttonWidth, PanelLayout.buttonY);
        }
        ScrollPane.init("comGeneral");
        ScrollPane.setBounds("comGeneral",
                new short[]{(short) (PanelLayout.drawProcessText[0] + 5), (short) (PanelLayout.drawProcessText[4] + 5 + 60), (short) (PanelLayout.drawProcessText[2] - 30),
                (short) (PanelLayout.drawProcessText[5] - 10 - 60)});
        int headHeight = ImageDrawer.imageHeight(headImageId, 0);
        String description = TextTable.getText(1218, "", (String[][]) null);
        int textTop = headHeight + 5 + fontHeight * 7;
        int contentHeight = DrawUtil.textHeight(description, PanelLayout.drawProcessText[2] - 30) + textTop;
        ScrollPane.setContentSize("comGeneral", PanelLayout.drawProcessText[2] - 30, contentHeight);
        popupState = 1;
    }

    public static void openPanel(int index, int confirmMode) {
        String[] infoText = {"", "", "", "", "", ""};
        CommandGroup.reset("Infopanel_State", false);
        int infoX = panelBounds[0] + panelBounds[2] - (gapX * 2 + 40) - 5;
        if (infoMode != 1 && infoMode != 2 && infoMode != 7) {
            infoIndex = (short) (panelBounds[1] + 5 + PanelLayout.lineH * 2 - index);
            if (PanelLayout.screenHeight <= 240) {
                infoIndex -= 5;
            }
            if (CommandGroup.create("Infopanel_State") == 0) {
                CommandGroup.addButton("Infopanel_State", infoText[0], infoX, infoIndex);
                CommandGroup.addButton("Infopanel_State", infoText[1], infoX, infoIndex + PanelLayout.lineH);
                CommandGroup.addButton("Infopanel_State", infoText[2], infoX, infoIndex + PanelLayout.lineH * 2);
                if (GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) > 0) {
                    CommandGroup.addButton("Infopanel_State", infoText[5], infoX, infoIndex + PanelLayout.lineH * 3);
                } else {
                    CommandGroup.addButton("Infopanel_State", infoText[4], infoX, infoIndex + PanelLayout.lineH * 3);
                }
            }
        } else {
            infoIndex = (short) (panelBounds[1] + 5 - index);
            if (CommandGroup.create("Infopanel_State") == 0) {
                CommandGroup.addButton("Infopanel_State", infoText[3], infoX, infoIndex);
                CommandGroup.addButton("Infopanel_State", infoText[0], infoX, infoIndex + PanelLayout.lineH * 2);
                CommandGroup.addButton("Infopanel_State", infoText[1], infoX, infoIndex + PanelLayout.lineH * 3);
                CommandGroup.addButton("Infopanel_State", infoText[2], infoX, infoIndex + PanelLayout.lineH * 4);
                if (GeneralData.getFlag(GeneralData.indexOfId(cityKey, dataKeys[selectedIndex])) > 0) {
                    CommandGroup.addButton("Infopanel_State", infoText[5], infoX, infoIndex + PanelLayout.lineH * 5);
                } else {
                    CommandGroup.addButton("Infopanel_State", infoText[4], infoX, infoIndex + PanelLayout.lineH * 5);
                }
            }
        }
        CommandGroup.setSelected("Infopanel_State", confirmMode);
    }
}

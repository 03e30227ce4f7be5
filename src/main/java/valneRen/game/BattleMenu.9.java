package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import valneRen.data.TextTable;
import valneRen.game.comUI.InfoPanelCache;
import valneRen.gameHD.HdTipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;
import valneRen.net.PacketBuffer;

public class BattleMenu
{
    static byte stage;
    static int[] tabSlotA;
    static int[] tabSlotB;
    static int[] tabSlotC;
    static String panelKeyLabel;
    static int selectedTab;
    static int[] itemRect;
    static int listY;
    static int resultFlag;
    static byte bonusState;
    static int rowHeight;
    static int clickedIndex;
    static int[] cellBounds;
    static int bannerMode;
    static byte listState;
    static int scrollOffset;
    static byte pendingAction2;
    static boolean dirty2;
    static int battleCount;
    static int currentLevel;
    static boolean levelDataMissing;
    public static byte bonusCount;
    public static byte bonusTries;
    public static long selectedCityId;
    static int mode2;
    static int entryCount;
    static int rowIndex;
    static int noOpenCount;
    static int count;
    public static String[][] descriptions;
    public static String[][] mapLists;
    public static String[][] detailTexts;
    public static String[][] labels;
    public static String[][][] itemTexts;
    public static int mapCount;
    static int lastMapSize;
    static long[] cityIds;
    static short[] hurdleLevels;
    static String[] cityNames2;
    static byte[][] levelRanges;
    static long[] cityTimes;
    static byte[] cityKinds;
    static long[] dataTimes;
    static byte[] cityTypes;
    public static boolean[] cityReady;
    public static short[][] cityTroops;
    public static String[][] entryNames;
    public static int[][] entryMappingIds;
    public static int[][] entryLevels;
    public static long[][] entryPowers;
    public static String[][] entryTitles;
    public static String[] levelNames;
    public static short[][] idGrid;
    public static String[][] levelDetails;
    public static long[][] cityData;
    public static String[][] cityNames;
    static int[] colors;
    static short[] panelRect;
    static short[] frameRect;
    static int centerX;
    static int lineHeight = Graphics.getFontHeight();
    static int innerWidth = TipPanel.dialogWidth - 15;
    static int margin = BattleMenu.scaleBase * 5 / 240;
    static int buttonWidth = BattleMenu.margin * 2 + 40;
    static int buttonHeight = TipPanel.iconHeight(8);
    static int colorIndex = 0;
    static byte idleState = 6;
    static String resultPanelKey = "Infopanel_BattleResult";
    static String challengeStartKey = "";
    static byte listStateReady = 3;
    static byte listStateLoading = 9;
    static byte detailState = 6;
    static byte bonusStateReady = 9;
    static String emptyMessage = TextTable.getText(110, "", (String[][]) null);
    static byte actionConfirmOne = 1;
    static byte stateDetail = 3;
    static byte stateConfirm = 5;
    public static short currentSlotId = -1;

    public static void drawResultPanel2()
    {
        GameDialogs.showMessageShort((short)234);
        int left = GameDialogs.panelRect[0] + 5;
        short top = GameDialogs.panelRect[4];
        short height = GameDialogs.panelRect[5];
        TipPanel.drawFramed(5, left, top, GameDialogs.panelRect[2] - 10, height);
        short[] uiInfo = InfoPanelCache.getPanel(resultPanelKey);
        short scrollY = uiInfo[5];
        int panelX = uiInfo[0];
        int panelY = uiInfo[1];
        short width = uiInfo[2];
        int panelHeight = uiInfo[3];
        int textWidth = width + (InfoPanelCache.drawPanel(resultPanelKey, panelX + width, panelY + 5, panelHeight - 10)? 0 : 20);
        TipPanel.drawTextWithShadow(panelKeyLabel, panelX + 5, panelY + 5 - scrollY, panelX + 5, panelY + 5, textWidth - 10, panelHeight - 10, colors[colorIndex], 0);
        TipPanel.drawSlot(tabSlotA[0], tabSlotA[1], 40, tabSlotA[2],
                2547, selectedTab == 0 && selectedTab == 0);
        TipPanel.drawSlot(tabSlotB[0], tabSlotB[1], 41, tabSlotB[2],
                10525, selectedTab == 1 && selectedTab == 1);
        TipPanel.drawSlot(tabSlotC[0], tabSlotC[1], 41, tabSlotC[2],
                3205, selectedTab == 2 && selectedTab == 2);
    }

    static void setMode(int mode)
    {
        mode2 = mode;
    }

    public static void loadResultData(String xStr)
    {
        TipPanel.setWaiting(false);
        int result = DataReader.readInt(xStr);

        if (result == 0)
        {
            int mapTotal = DataReader.readInt(xStr);
            cityData = new long[mapTotal][];
            cityNames = new String[mapTotal][];
            descriptions = new String[mapTotal][];
            mapLists = new String[mapTotal][];
            detailTexts = new String[mapTotal][];
            labels = new String[mapTotal][];
            itemTexts = new String[mapTotal][][];

            for (int mapIndex = 0; mapIndex < mapTotal; mapIndex++)
            {
                int cityTotal = DataReader.readInt(xStr);
                cityData[mapIndex] = new long[cityTotal];
                cityNames[mapIndex] = new String[cityTotal];
                descriptions[mapIndex] = new String[cityTotal];
                mapLists[mapIndex] = new String[cityTotal];
                detailTexts[mapIndex] = new String[cityTotal];
                labels[mapIndex] = new String[cityTotal];
                itemTexts[mapIndex] = new String[cityTotal][];

                for (int cityIndex = 0; cityIndex < cityTotal; cityIndex++)
                {
                    cityData[mapIndex][cityIndex] = DataReader.readLong(xStr);
                    cityNames[mapIndex][cityIndex] = DataReader.readString(xStr);
                    descriptions[mapIndex][cityIndex] = DataReader.readString(xStr);
                    mapLists[mapIndex][cityIndex] = DataReader.readString(xStr);
                    detailTexts[mapIndex][cityIndex] = DataReader.readString(xStr);
                    labels[mapIndex][cityIndex] = DataReader.readString(xStr);
                    int textTotal = DataReader.readInt(xStr);
                    itemTexts[mapIndex][cityIndex] = new String[textTotal];

                    for (int textIndex = 0; textIndex < textTotal; textIndex++)
                    {
                        itemTexts[mapIndex][cityIndex][textIndex] = DataReader.readString(xStr);
                    }
                }

                lastMapSize = cityTotal;
            }

            mapCount = mapTotal;
            if (bonusCount <= 0)
            {
                listState = listStateReady;
                openPage(0);
            }
            else
            {
                bonusState = bonusStateReady;
                openPage(0);
            }
        }
        else if (result == -1) 
            TipPanel.showMessage(TextTable.getText(136, "", (String[][])null));
        
    }

    public static void drawSelectionButtons()
    {
        if(findIndex(selectedCityId) >= 0 && selectedCityId >= 0)
        {
            itemRect = new int[]{TipPanel.dialogX + TipPanel.dialogWidth - buttonWidth - 5, TipPanel.dialogY + TipPanel.dialogHeight - 2 - buttonHeight, buttonWidth, buttonHeight};
            rowHeight = 30;
            int[] rc = {frameRect[0] + frameRect[2] - centerX + 5, frameRect[1] + TipPanel.iconHeight(1) + 5 + Graphics.getFontHeight(), centerX - 10, frameRect[3] - TipPanel.iconHeight(1) - 10 - rowHeight - rowHeight * 3};
            int w1 = (rc[2] - 10) / 3;
            int h1 = (rc[3] - 5) * 2 / 5;
            int w2 = (rc[2] - 5) / 2;
            int h2 = (rc[3] - 5) * 3 / 5;
            CommandGroupTable.removeGroup(challengeStartKey, true);
            if(CommandGroupTable.addGroup(challengeStartKey) == 0)
            {
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w1, h1);
                SpriteCache.addEntry(challengeStartKey + "", w2, h2);
                SpriteCache.addEntry(challengeStartKey + "", w2, h2);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "0", rc[0], rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "1", rc[0] + w1 + 5, rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "2", rc[0] + w1 * 2 + 10, rc[1]);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "3", rc[0], rc[1] + h1 + 5);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "4", rc[0] + w2 + 5, rc[1] + h1 + 5);
                SpriteCache.addWithOffsets(challengeStartKey + "", 17, 2547, 2547);
                CommandGroupTable.addItem(challengeStartKey, challengeStartKey + "5", panelRect[0] + panelRect[2] - 25 - TipPanel.iconWidth(40), panelRect[1] + panelRect[3] - 15 - TipPanel.iconHeight(40));
            }

            listY = 1;
        }
        else
        {
            stage = idleState;
            handleMode();
        }

    }

    // 发送关卡点击请求包
    public static void sendHurdleSelect(int index)
    {
        DataReader.begin("reqHurdleSelect");
        DataReader.writeInt("reqHurdleSelect", index);
        byte[] data = DataReader.toBytes("reqHurdleSelect");
        DataReader.end("reqHurdleSelect");
        PacketBuffer.addPacket((short)6408, data);
    }

    public static void loadHurdleData(String xStr)
    {
        int result = DataReader.readInt(xStr);

        if (result == 0)
        {
            int total = DataReader.readInt(xStr);
            cityIds = new long[total];
            hurdleLevels = new short[total];
            cityNames2 = new String[total];
            cityTypes = new byte[total];
            levelRanges = new byte[total][2];
            cityTimes = new long[total];
            cityKinds = new byte[total];
            cityReady = new boolean[total];
            dataTimes = new long[total];

            for (int index = 0; index < total; index++)
            {
                cityIds[index] = DataReader.readLong(xStr);
                hurdleLevels[index] = DataReader.readShort(xStr);
                cityNames2[index] = DataReader.readString(xStr);

                if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 0;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 1;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 2;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 3;
                }
                else if (cityNames2[index].indexOf("") >= 0)
                {
                    cityTypes[index] = 4;
                }

                levelRanges[index][0] = DataReader.readByte(xStr);
                levelRanges[index][1] = DataReader.readByte(xStr);
                cityTimes[index] = DataReader.readLong(xStr);
                cityKinds[index] = DataReader.readByte(xStr);
                dataTimes[index] = DataReader.readLong(xStr);
                dataTimes[index] += 7000L;
                cityReady[index] = false;
            }

            entryCount = total;
        }
        else if (result == -1) 
            clearLists();
        

        if (getCurrentMode() == 1)
        {
            TipPanel.setWaiting(false);
            if (cityKinds[rowIndex] != 3)
            {
                pendingAction2 = actionConfirmOne;
                initCmdList();
            }
            else
            {
                ArmyMenuScreen.confirmAction(cityIds[rowIndex], 2);
            }
        }
        else if (mode2 == 1)
        {
            if (dataTimes[rowIndex] >= 0L && cityKinds[rowIndex] == 1)
            {
                setDirty(true);
            }
            else
            {
                setDirty(false);
            }

            if (dirty2)
            {
                count = 0;
                sendCityDetailRequest(cityIds[rowIndex], 1);
                TipPanel.showNotice(TextTable.getText(53, "", (String[][])null));
            }
            else
            {
                pendingAction2 = stateConfirm;
                refreshCity();
            }
        }
    }

    public static int checkButtonPress()
    {
        int pressed = 0;

        if(findIndex(selectedCityId) >= 0 && selectedCityId >= 0)
        {
            if(HdTipPanel.checkTipDismiss() != 0)
            {
                int hit = CommandGroupTable.hitTest(challengeStartKey);
                if(hit == 5)
                {
                    pressed = 0;
                }
                else if(hit >= 0)
                {
                    clickedIndex = hit;
                    pressed = 1;
                }
                else
                {
                    pressed = -1;
                }
            }
        }

        return pressed;
    }

    public static void loadSubHurdleData(String xStr)
    {
        TipPanel.setWaiting(false);

        if (entryNames == null)
        {
            int total = cityIds.length;
            cityTroops = new short[total][2];
            entryNames = new String[total][];
            entryMappingIds = new int[total][];
            entryLevels = new int[total][];
            entryPowers = new long[total][];
            entryTitles = new String[total][];
        }

        int result = DataReader.readInt(xStr);
        if (result == 0)
        {
            int index = indexOfId(DataReader.readLong(xStr));
            int entryTotal;

            if (index >= 0)
            {
                cityKinds[index] = DataReader.readByte(xStr);
                dataTimes[index] = DataReader.readLong(xStr);
                dataTimes[index] += 7000L;
                cityReady[index] = false;
                cityTroops[index][0] = DataReader.readShort(xStr);
                cityTroops[index][1] = DataReader.readShort(xStr);
                entryTotal = DataReader.readInt(xStr);
                entryNames[index] = new String[entryTotal];
                entryMappingIds[index] = new int[entryTotal];
                entryLevels[index] = new int[entryTotal];
                entryPowers[index] = new long[entryTotal];
                entryTitles[index] = new String[entryTotal];

                for (int entry = 0; entry < entryTotal; entry++)
                {
                    entryNames[index][entry] = DataReader.readString(xStr);
                    entryMappingIds[index][entry] = DataReader.readInt(xStr);
                    entryLevels[index][entry] = DataReader.readInt(xStr);
                    entryTitles[index][entry] = DataReader.readString(xStr);
                    entryPowers[index][entry] = DataReader.readLong(xStr);
                }
            }
            else
            {
                entryTotal = 0;
            }

            noOpenCount = entryTotal;
            pendingAction2 = stateDetail;
            count = cityTroops[rowIndex][0];
            initNoOpenList();
        }
        else if (result == 1)
            TipPanel.showMessage(TextTable.getText(137, "", (String[][])null));
        
    }

    public static boolean takeDoneFlag(int index)
    {
        boolean wasSet = false;

        if (cityReady[index])
        {
            cityReady[index] = false;
            wasSet = true;
        }

        return wasSet;
    }

    public static void drawMainPanel()
    {
        HdTipPanel.drawFrameRect(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 214);
        GameDialogs.drawOverlay(frameRect[0], frameRect[1], centerX + 5, frameRect[3]);
        int[] oldClip1 = Graphics.getClip();
        int oldheight = ImageDrawer.getHeight(10454, 0);
        Graphics.setClip(frameRect[0], frameRect[1] + 2, (centerX + 5) / 2, oldheight);
        // 绘制左半边
        ImageDrawer.drawImage(10454, frameRect[0] + 2, frameRect[1] + 2, 0);

        // 绘制右半边
        Graphics.setClip(frameRect[0] + (centerX + 5) / 2, frameRect[1] + 2, (centerX + 5) / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + (centerX + 5) - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);

        // 取消剪切显示左右
        Graphics.setClip(oldClip1[0], oldClip1[1], oldClip1[2], oldClip1[3]);

        int labelX = frameRect[0] + (centerX + 5 - ImageDrawer.getWidth(10530, 0)) / 2;
        short labelY = frameRect[1];
        ImageDrawer.drawImage(10530, labelX, (oldheight - ImageDrawer.getHeight(10530, 0)) / 2 + labelY + 2, 0);
        boolean noLevelData = levelNames == null;
        levelDataMissing = noLevelData;

        short[] listRect = new short[]{(short)(frameRect[0] + 5), (short)(frameRect[1] + TipPanel.iconHeight(1) + 5 + Graphics.getFontHeight()), (short)(centerX - 5), (short)(frameRect[3] - 10 - TipPanel.iconHeight(1) - Graphics.getFontHeight())};
        int itemWidth = (listRect[2] - 15) / 2;
        int itemHeight = (listRect[3] - 30) / 5;
        int itemX = listRect[0] + 5;
        int itemY = listRect[1] + 5;

        for (int i = 0; i < 10; ++i)
        {
            TipPanel.drawFramed(5, itemX, itemY, itemWidth, itemHeight);
            if (i % 2 == 1)
            {
                itemX = listRect[0] + 5;
                itemY += itemHeight + 5;
            }
            else
            {
                itemX += itemWidth + 5;
            }
        }

        short[] box = new short[]{listRect[0], listRect[1], listRect[2], listRect[3]};
        if (bannerMode != 1 && bonusTries <= 0)
        {
            if (bannerMode == 0 || bannerMode == 2)
            {
                TipPanel.drawText(TextTable.getText(109, "", (String[][])null), box[0] + 5, listRect[1] - Graphics.getFontHeight(), 0, colors[colorIndex]);
            }
        }
        else
        {
            TipPanel.drawText(TextTable.getText(108, "", (String[][])null) + bonusCount, box[0] + 5, listRect[1] - Graphics.getFontHeight(), 0, colors[colorIndex]);
        }

        if (noLevelData)
        {
            TipPanel.drawFramed(5, box[0], box[1], box[2], box[3]);
            String message = noLevelData ? TextTable.getText(53, "", (String[][])null) : TextTable.getText(5, "", (String[][])null);
            TipPanel.drawOutlinedText(message, box[0] + 5, box[1] + 10, 8321219, 0, 0);
        }
        else
        {
            itemX = listRect[0] + 5;
            itemY = listRect[1] + 5;
            short[] ICONS = new short[]{3188, 3189, 3190, 3191, 3177, 3178, 3179, 3180, 3181, 3182};

            for (int level = 0; level < 10; ++level)
            {
                int iconHeight = ImageDrawer.getHeight(ICONS[level], 0);
                int iconWidth = ImageDrawer.getWidth(ICONS[level], 0);
                ImageDrawer.drawImage(ICONS[level], itemX + 5, (itemHeight - iconHeight) / 2 + itemY, 0);
                TipPanel.drawText(levelNames[level], (iconWidth + itemWidth + 5 - Graphics.getTextWidth(levelNames[level])) / 2 + itemX, (itemHeight - Graphics.getFontHeight()) / 2 + itemY, 0, 8321219);
                if (currentLevel == level)
                {
                    TipPanel.drawFramed(3, itemX - 3, itemY - 3, itemWidth + 3 * 2, itemHeight + 3 * 2);
                }
                if (level % 2 == 1)
                {
                    itemX = listRect[0] + 5;
                    itemY += itemHeight + 5;
                }
                else
                {
                    itemX += itemWidth + 5;
                }
            }
        }

        GameDialogs.drawOverlay(frameRect[0] + frameRect[2] - centerX, frameRect[1], centerX, frameRect[3]);
        int[] oldClip2 = Graphics.getClip();
        oldheight = ImageDrawer.getHeight(10454, 0);
        Graphics.setClip(frameRect[0] + frameRect[2] - centerX, frameRect[1] + 2, centerX / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + frameRect[2] - centerX + 2, frameRect[1] + 2, 0);
        Graphics.setClip(frameRect[0] + frameRect[2] - centerX / 2, frameRect[1] + 2, centerX / 2, oldheight);
        ImageDrawer.drawImage(10454, frameRect[0] + frameRect[2] - ImageDrawer.getWidth(10454, 0) - 2, frameRect[1] + 2, 2);
        Graphics.setClip(oldClip2[0], oldClip2[1], oldClip2[2], oldClip2[3]);
        int titleX = frameRect[0] + frameRect[2] - (centerX + ImageDrawer.getWidth(10531, 0)) / 2;
        short titleY = frameRect[1];
        ImageDrawer.drawImage(10531, titleX, (oldheight - ImageDrawer.getHeight(10531, 0)) / 2 + titleY + 2, 0);

        itemX = frameRect[0] + frameRect[2] - centerX + 5;
        itemY = frameRect[1] + TipPanel.iconHeight(1) + 5;
        itemWidth = centerX - 10;
        itemHeight = frameRect[3] - TipPanel.iconHeight(1) - 10;
        TipPanel.drawText(TextTable.getText(111, "", (String[][])null) + levelNames[currentLevel], itemX + 5, itemY, 0, colors[colorIndex]);
        boolean hasGrid;

        if (idGrid[currentLevel] != null && idGrid[currentLevel].length > 0)
        {
            hasGrid = true;
        }
        else
        {
            hasGrid = false;
        }

        if (hasGrid)
        {
            TipPanel.drawFramed(5, itemX, itemY + itemHeight - rowHeight * 3 + 5, itemWidth, rowHeight * 3 - 5);
            TipPanel.drawTextWithShadow(emptyMessage, itemX + 5, itemY + itemHeight - rowHeight * 3 + 5, itemX + 5, itemY + itemHeight - rowHeight * 3 + 5, itemWidth - 10, rowHeight * 3 - 5, 8321219, 0);
            int gridHeight = frameRect[3] - TipPanel.iconHeight(1) - 5 - Graphics.getFontHeight() - rowHeight * 3 - 5;
            int smallWidth = (itemWidth - 10) / 3;
            int smallHeight = (gridHeight - 5) * 2 / 5;
            int largeWidth = (itemWidth - 5) / 2;
            int largeHeight = (gridHeight - 5) * 3 / 5;
            short[] cellIcons = new short[0];
            int selected = -1;
            String activeGroup = CommandGroupTable.getActiveGroup();
            if (activeGroup != null && activeGroup.equals(challengeStartKey))
            {
                selected = CommandGroupTable.getSelectedIndex();
            }

            // 前三格一行较小，后两格一行较大
            for (int cell = 0; cell < 5; ++cell)
            {
                int cellY;
                int cellX;
                int cellHeight;
                int cellWidth;
                if (cell < 3)
                {
                    cellY = Graphics.getFontHeight() + itemY + 5;
                    cellX = itemX + (smallWidth + 5) * cell;
                    cellHeight = smallHeight;
                    cellWidth = smallWidth;
                }
                else
                {
                    cellY = Graphics.getFontHeight() + itemY + 10 + smallHeight;
                    cellX = itemX + (cell - 3) * (largeWidth + 5);
                    cellHeight = largeHeight;
                    cellWidth = largeWidth;
                }

                TipPanel.drawFramed(5, cellX, cellY, cellWidth, cellHeight);
                int iconHeight = ImageDrawer.getHeight(cellIcons[cell], 0);
                int iconWidth = ImageDrawer.getWidth(cellIcons[cell], 0);
                int gap = (cellHeight - iconHeight - Graphics.getFontHeight()) / 3;
                ImageDrawer.drawImage(TipPanel.pickGlyph(cellIcons[cell], 1), (cellWidth - iconWidth) / 2 + cellX, cellY + gap, 0);

                TipPanel.drawText(levelDetails[currentLevel][cell], (cellWidth - Graphics.getTextWidth(levelDetails[currentLevel][cell])) / 2 + cellX, iconHeight + (gap * 2 + cellY), 0, 8321219);
                int[] progress = findGridIndex((long) currentSlotId);
                if (progress != null)
                {
                    int markImage = 0;
                    if (cell < progress[1])
                    {
                        markImage = 10517;
                    }
                    else if (cell == progress[1])
                    {
                        markImage = -1;
                        TipPanel.drawFramed(3, cellX - 3, cellY - 3, cellWidth + 3 * 2, cellHeight + 3 * 2);
                    }
                    else if (cell > progress[1])
                    {
                        markImage = 10519;
                    }

                    ImageDrawer.drawImage(markImage, (cellWidth - ImageDrawer.getWidth(markImage, 0)) / 2 + cellX, (cellHeight - ImageDrawer.getHeight(markImage, 0)) / 2 + cellY, 0);
                }

                if (cell == selected)
                {
                    cellX -= 3;
                    cellY -= 3;
                    cellWidth += 3 * 2;
                    cellHeight += 3 * 2;
                    TipPanel.drawFramed(3, cellX, cellY, cellWidth, cellHeight);
                }
            }
        }
        else
        {
            TipPanel.drawFramed(5, itemX, itemY, itemWidth, itemHeight);
            String strTmp = TextTable.getText(5, "", (String[][])null);
            TipPanel.drawOutlinedText(strTmp, itemX + 5, itemY, 8321219, 0, 0);
        }

        CommandGroupTable.drawGroup(challengeStartKey);
    }

}

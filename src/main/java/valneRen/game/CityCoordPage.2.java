package valneRen.game;
import scriptAPI.Renderer.Graphics;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.InputState;
import scriptAPI.Renderer.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.PlayerData;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.MenuGroup;

public class CityCoordPage {
    static long[] cityIds;
    static short[][] cityPositions;
    static byte[][] cityData;
    static String[] cityNames;
    static byte[] cityIconIndex;
    static byte[] cityAreas;
    static byte[] cityBonusPct;
    static byte[] cellFlags;
    static String[] cityDescs;
    static byte[] cellTypes;
    static String[] cityIcons;
    static String[] cityCodes;
    static int[][] cityCoords;
    static short[][] cityOffsets;
    static int[][] cellRects;
    static int[][] bounds;
    static boolean[] cellVisible;
    static boolean cityPageOpen;
    static int cityCountB;
    public static int actionDelay;
    static short[] selectedCity;
    static int selectedIndex;
    static int baseY;
    static String[] cityActionNames;
    static long cityBuildTime;
    static int cityBuildCount;
    static int barIndex;
    static int cityFocusIndex;
    static int cityClickIndex;
    static int cityPanelHeight;
    static byte[] actionCodes;
    static long cityDataStamp;
    static int baseX;
    static int baseY2;
    static int boxWidth;
    static int boxHeight;
    static int cityPacketLength;
    private static short[] cityBuildings;
    private static long[] cityScores;
    private static int[][] cityCenters;
    static final String citySelectKey = "citySelect2";
    static final int LAYOUT_PAD = 10;
    public static int cameraX;
    public static int cameraY;
    static final short[] cityIconsNormal = {};
    static final short[] cityIconsAlt = {};
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int lineHeight = Graphics.getFontHeight();
    public static String mapName;
    static int tileWidth;
    static int tileHeight;
    static long cityTimeoutA;
    static long cityTimeoutB;
    static long cityServerTime;
    static int areaWidth;
    static int cityPageSize;
    static int[] buttonSizes;
    static short[] buttonIds;
    static short[] buttonSpriteIds;
    static final short[] cityCostTable;
    static int cityRowCursor;
    static int buttonGap;
    static final int[] actionColors;
    static final short[] actionIcons;
    static short[] cityRoute;
    static String bgKey;
    static String cityKeyPrefix;
    static int cityRetrySlot;

    public static void clearMessages() {
        cityActionNames = null;
    }

    static void drawResourceBar() {
        Role.getCoin();
        Role.getFood();
        Role.getPopulation();
        Role.getPopulationMax();
        if (RoleState.resourceBarMode != 0) {
            barIndex = (ImageDrawer.imageWidth(5746, 0) + 10) * 3;
            short[] iconIds = new short[]{(short) 5743, (short) 5739, (short) 5741};
            String[] iconTexts = new String[]{"" + Role.getCoin(), "" + Role.getFood(), "" + Role.getPopulation()};
            long[] iconValues = new long[]{Role.getCoin(), Role.getFood(), Role.getPopulation(), Role.getPopulationMax()};
            int totalWidth = 0;
            for (int i = 0; i < iconIds.length; i++) {
                totalWidth += 5 + ImageDrawer.imageWidth(iconIds[i], 0) + 5;
                if (iconValues[i] >= 100000) {
                    // large values are shown in units of ten thousand plus a suffix glyph
                    totalWidth += ((int) (iconValues[i] / 10000) + "").length() * DrawUtil.charWidth(5) + 1 * DrawUtil.charWidth(5);
                } else {
                    totalWidth += iconTexts[i].length() * DrawUtil.charWidth(5);
                }
                totalWidth += 30;
            }
            Graphics.drawBox(1384742, 65, 0, 0, screenWidth - areaWidth, 20);
            int startX = (screenWidth - totalWidth) / 2;
            for (int i2 = 0; i2 < iconIds.length; i2++) {
                startX += 5;
                if (startX < 0) {
                    startX = 0;
                }
                ImageDrawer.drawImage(iconIds[i2], startX, ((20 - ImageDrawer.imageHeight(iconIds[i2], 0)) / 2) + 0, 0);
                startX += 5 + ImageDrawer.imageWidth(iconIds[i2], 0);
                if (iconValues[i2] >= 100000) {
                    int num = (int) (iconValues[i2] / 10000);
                    DrawUtil.drawNumberRow(5, num, -1, startX, 0 + ((20 - DrawUtil.getHeightOf(5)) / 2), true);
                    DrawUtil.drawFrameItem(19, 5, startX + (DrawUtil.charWidth(5) * (num + "").length()), ((20 - DrawUtil.getHeightOf(5)) / 2) + 0);
                    startX += (num + "").length() * DrawUtil.charWidth(5);
                    startX += 1 * DrawUtil.charWidth(5);
                } else {
                    DrawUtil.drawNumber(5, iconValues[i2], -1, startX, 0 + ((20 - DrawUtil.getHeightOf(5)) / 2), true);
                    startX += iconTexts[i2].length() * DrawUtil.charWidth(5);
                }
                if (i2 == iconIds.length - 1) {
                    // population is followed by a separator and the maximum population
                    DrawUtil.drawFrameItem(11, 5, startX, ((20 - DrawUtil.getHeightOf(5)) / 2) + 0);
                    DrawUtil.drawNumber(5, iconValues[iconIds.length], -1, startX + DrawUtil.charWidth(5), ((20 - DrawUtil.getHeightOf(5)) / 2) + 0, true);
                }
                if (PanelLayout.panelWidth <= 240) {
                    startX += 5;
                } else {
                    startX += 30;
                }
            }
        }
    }

    static int layoutCityButtons() {
        buttonSpriteIds[1] = Clock.getPage() == 6 ? (short) 1914 : (short) 1917;
        if (CacheStore.getMode() == 1) {
            buttonIds[1] = Clock.getPage() == 9 ? (short) 6277 : (short) 1908;
        } else {
            buttonIds[1] = Clock.getPage() == 13 ? (short) 6277 : (short) 1908;
        }
        boxWidth = ImageDrawer.imageWidth(buttonIds[0], 0);
        boxHeight = ImageDrawer.imageHeight(buttonIds[0], 0);
        baseY2 = screenHeight - boxHeight;
        int calcWidth = (screenWidth - (buttonSizes[2] * 2)) + 40;
        int maxButtons = calcWidth / (boxWidth + buttonGap);
        if (maxButtons < 2) {
            maxButtons = 2;
        }
        if (maxButtons < buttonIds.length) {
            short[] validIds = new short[maxButtons];
            for (int i = 0; i < validIds.length; i++) {
                validIds[i] = buttonIds[i];
            }
            buttonIds = validIds;
        } else {
            int spacing = ((screenWidth - (buttonSizes[2] * 2)) - (boxWidth * buttonIds.length)) / (buttonIds.length + 1);
            if (spacing >= 30) {
                spacing = 30;
            }
            buttonGap = spacing;
        }
        baseX = ((screenWidth - (buttonIds.length * (buttonGap + boxWidth))) + buttonGap) / 2;
        int keyCheckCount = touchTimerState();
        if (keyCheckCount == 0) {
            for (int i2 = 0; i2 < cityCostTable.length; i2++) {
                if (cityCostTable[i2] >= 0 && InputState.isKeyDown(cityCostTable[i2])) {
                    cityRowCursor = i2;
                    startTouchTimer();
                    break;
                }
            }
            if (InputState.hitRect(1, buttonSizes[0] + buttonSizes[2], baseY2, buttonSizes[4] - (buttonSizes[2] + buttonSizes[0]), boxHeight)) {
                int i3 = 0;
                while (true) {
                    if (i3 >= buttonIds.length) {
                        break;
                    } else if (InputState.hitRect(1, baseX + ((boxWidth + buttonGap) * i3), baseY2, boxWidth, boxHeight)) {
                        cityRowCursor = i3;
                        startTouchTimer();
                        break;
                    } else {
                        i3++;
                    }
                }
                InputState.endInput();
            }
        } else if (keyCheckCount == 2) {
            // a finished press is reported as the button index plus 100
            int hit = cityRowCursor + 100;
            cityRowCursor = -1;
            return hit;
        } else {
            InputState.endInput();
        }
        return cityRowCursor;
    }

    public static void drawMessages() {
        long now = Clock.currentTimeMillis();
        if (cityActionNames == null || cityActionNames[0] == null) {
            cityActionNames = null;
            return;
        }
        if (now - cityBuildTime >= 50) {
            if (screenWidth > 480) {
            }
            cityBuildCount += 3;
            cityBuildTime = now;
        }
        int offset = 0;
        if (cityBuildCount >= 90) {
            offset = cityBuildCount - 90;
        }
        int barY = CacheStore.getMode() == 1 ? ImageDrawer.imageHeight(5747, 0) + ImageDrawer.imageHeight(5957, 0) + 5 : baseY + cityPageSize;
        int x = screenWidth;
        int page = Clock.getPage();
        if (page == 6 || page == 13) {
            if (page == 13 && !ShopHelper.canUse()) {
                DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
            }
            if (page == 6 && actionDelay != 0) {
                DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
            }
        } else {
            DrawUtil.drawFramed(8, -5, barY - 5, screenWidth + 10, lineHeight + 10);
        }
        DrawUtil.drawFramed(5, -5, barY - 5, screenWidth + 10, lineHeight + 10);
        Graphics.setColor(16776960);
        String text = "" + TextTable.getText(150, "", null) + "" + cityActionNames[0];
        Graphics.setClip(0, barY, x, lineHeight + 2);
        DrawUtil.drawOutlinedText(text, x - offset, barY, 16776960, 0, 0);
        Graphics.setClip(0, 0, screenWidth, screenHeight);
        if (Graphics.stringWidth(text) + (x - offset) < 0) {
            // the message has scrolled out; shift the queue up by one
            for (int i = 0; i < 10; i++) {
                if (i > 0) {
                    cityActionNames[i - 1] = cityActionNames[i];
                }
            }
            cityActionNames[9] = null;
            cityBuildCount = 0;
        }
    }

    static void drawDebugInfo() {
        int col = ImageDrawer.getTextX(mapName);
        int row = ImageDrawer.getTextY(mapName);
        int c = row / 320;
        int r = col / 320;
        Graphics.setColor(-65536);
        Graphics.drawText(col + " , " + row, 5, 5, 0);
        Graphics.drawText(c + " , " + r, 5, 30, 0);
        Graphics.drawText(cityRetrySlot + "", 5, 50, 0);
        Graphics.drawText(cityPacketLength + "", 5, 70, 0);
    }

    static void drawCityMap() {
        Graphics.setFont(-1, PanelLayout.fontStyle);
        int iconWidth = ImageDrawer.imageWidth(2077, 0);
        int iconHeight = ImageDrawer.imageHeight(2077, 0);
        int bgHeight = ImageDrawer.imageHeight(9240, 0);
        int fontHeight = DrawUtil.iconHeight(16);
        int labelX = 0;
        int labelY = 0;
        if (cityPositions != null) {
            for (int i = 0; i < cityPositions.length; i++) {
                if (cityPositions[i] != null) {
                    short[] pos = cityPositions[i];
                    int col = (pos[0] * 64) - cameraX;
                    int row = (pos[1] * 64) - cameraY;
                    if (ScreenInfo.inView(col, row, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                        short[] icons = CacheStore.getMode() == 1 ? cityIconsAlt : cityIconsNormal;
                        int iconIdx = cityIconIndex[i];
                        int imgWidth = ImageDrawer.imageWidth(icons[iconIdx], 0);
                        int imgHeight = ImageDrawer.imageHeight(icons[iconIdx], 0);
                        int drawX = col + ((128 - imgWidth) / 2);
                        int drawY = row + ((64 - imgHeight) / 2);
                        int drawX2 = drawX - (CacheStore.getMode() == 1 ? 0 : 8);
                        if (ImageDrawer.isLoaded(icons[iconIdx])) {
                            ImageDrawer.drawImage(icons[iconIdx], drawX2, drawY - 0, 0);
                        }
                        if (TipHelper.getState() != 1 && cityPageOpen && (cityCountB != 2 || i == selectedIndex)) {
                            int nameWidth = Graphics.stringWidth(cityNames[i]);
                            int width = nameWidth + iconWidth + 20;
                            int drawX3 = (col + ((((tileWidth * 2) - width) / 2) - 10)) - 0;
                            int drawY2 = (row - (Graphics.getFontHeight() + 17)) + 0;
                            ImageDrawer.drawImage(9240, drawX3 + 5, drawY2, 0);
                            int colorIndex = cityCodeHash(i);
                            ImageDrawer.drawImage(actionIcons[colorIndex], drawX3 + 3, ((bgHeight - iconHeight) / 2) + drawY2, 0);
                            int placeHolder = drawY2 - 3;
                            drawCountryName(cityCodes[i], drawX3 + 3, placeHolder, iconWidth, bgHeight);
                            DrawUtil.drawOutlinedText(cityNames[i], drawX3 + 2 + iconWidth + (width - 2 - iconWidth - nameWidth) / 2, drawY2 + ((bgHeight - Graphics.getFontHeight()) / 2), actionColors[colorIndex], 0, 0);
                            if (selectedIndex == i) {
                                labelY = drawY2;
                                labelX = drawX3 + width;
                            }
                            long[] myCities = ScriptPageCache.getIdsByGroup(cityIds[i]);
                            int w = ImageDrawer.imageWidth(2080, 0);
                            int temp = ((width - 2) - iconWidth) - (w * 2);
                            int globalY = ((temp / 3) + iconWidth) + drawX3;
                            int drawY3 = (fontHeight + 2) + drawY2;
                            if (myCities.length > 0) {
                                ImageDrawer.drawImage(2080, globalY, drawY3, 0);
                                globalY += (temp / 3) + w;
                            }
                            if (cityDescs[i].equals(Role.getName())) {
                                ImageDrawer.drawImage(2079, globalY, drawY3, 0);
                            }
                            if (cellVisible != null && cellVisible[i]) {
                                String key1 = "" + cityIds[i];
                                if (ImageDrawer.checkTextAt(key1, 906, drawX2, drawY - 0, false) != 1) {
                                    ImageDrawer.setTextStyle(key1, 0, -1);
                                    ImageDrawer.drawText(key1, (drawX2 + (imgWidth / 2)) - 0, (drawY + (imgHeight / 2)) - 10);
                                    ImageDrawer.releaseText(key1);
                                    ImageDrawer.setTextAlign(key1, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (selectedCity != null) {
            int sx = ((selectedCity[0] * 64) - cameraX) + 64 - 8;
            int sy = ((selectedCity[1] * 64) - cameraY) + 32;
            if ((cityFocusIndex != selectedCity[0] || cityClickIndex != selectedCity[1]) && cellVisible != null && cellVisible[selectedIndex]) {
                Game.playSound(1, 1, "choose.mp3", 1);
            }
            cityFocusIndex = selectedCity[0];
            cityClickIndex = selectedCity[1];
            if (CacheStore.getMode() != 1 && ScreenInfo.inView(sx, sy, 128, 64, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight()) != 1) {
                ImageDrawer.drawText("citySelect2", sx, sy);
                ImageDrawer.setTextAlign("citySelect2", 0);
                if (cellVisible == null || !cellVisible[selectedIndex]) {
                    ImageDrawer.drawText("citySelect1", sx, sy);
                    ImageDrawer.setTextAlign("citySelect1", 0);
                }
            }
            if (TipHelper.getState() != 1 && cityPageOpen && actionDelay == 0 && Clock.currentTimeMillis() - cityServerTime >= cityTimeoutA && Clock.currentTimeMillis() - cityServerTime <= cityTimeoutB) {
                String[] game = new String[4];
                game[0] = CityData.getName(cityAreas[selectedIndex]) + "+" + cityBonusPct[selectedIndex] + "%";
                game[1] = TextTable.getText(194, "", null) + cellFlags[selectedIndex] + "%";
                game[2] = TextTable.getText(388, "", null) + cityCoords[selectedIndex][0] + "/" + cityCoords[selectedIndex][1];
                game[3] = TextTable.getText(192, "", null) + (cityDescs[selectedIndex].equals("") ? TextTable.getText(2043, "", null) : cityDescs[selectedIndex] + "(" + cellTypes[selectedIndex] + TextTable.getText(1586, "", null) + ")");
                int gameDescriptionWidth = 0;
                for (int i4 = 0; i4 < game.length; i4++) {
                    int stringWidth = Graphics.stringWidth(game[i4]);
                    if (gameDescriptionWidth < stringWidth) {
                        gameDescriptionWidth = stringWidth;
                    }
                }
                int gridX = gameDescriptionWidth + 16;
                int gridY = (Graphics.getFontHeight() + 0) * game.length;
                if (ScreenInfo.inView(labelX, labelY, gridX, gridY, 0, 0, screenWidth, screenHeight) != 1 && ScreenInfo.inView(sx + 32, sy, 64, 64, 0, 0, screenWidth, screenHeight) == 2) {
                    DrawUtil.drawFramed(10, labelX, labelY, gridX, gridY);
                    Graphics.setColor(7265480);
                    int textX = labelX + 8;
                    Graphics.setColor(9881800);
                    int ty = labelY + 0;
                    int i5 = 0;
                    while (true) {
                        int i6 = i5;
                        if (i6 >= game.length) {
                            break;
                        }
                        Graphics.drawText(game[i6], textX, ty, 0);
                        ty += Graphics.getFontHeight() + 0;
                        i5 = i6 + 1;
                    }
                }
            }
            Graphics.resetClip();
        }
    }

    static void drawCityPanel() {
        cityPanelHeight = 0;
        actionDelay = 1;
        MenuGroup.removeGroup(bgKey, true);
        MenuGroup.addGroup(bgKey);
        short[] actionOffsets;
        long ownerId = findCityId(selectedCity[0], selectedCity[1]);
        if (ownerId >= 0) {
            long[] keys = ScriptPageCache.getIdsArray();
            cityDataStamp = -1;
            int i = 0;
            while (true) {
                if (i >= keys.length) {
                    break;
                } else if (ScriptPageCache.getEntryKey(i) == ownerId) {
                    cityDataStamp = keys[i];
                    break;
                } else {
                    i++;
                }
            }
            if (cityDataStamp == -1) {
                actionCodes = new byte[]{};
                actionOffsets = new short[]{};
            } else {
                actionCodes = new byte[]{};
                actionOffsets = new short[]{};
            }
        } else if (cityCodes[selectedIndex].equals(PlayerData.getCountryName())) {
            actionCodes = new byte[]{};
            actionOffsets = new short[]{};
        } else {
            actionCodes = new byte[]{};
            actionOffsets = new short[]{};
        }
        int iconH = DrawUtil.iconHeight(8);
        // action items are stacked vertically to the right of the selected city
        int x = (selectedCity[0] * tileWidth) - cameraX + tileWidth * 3 / 2;
        int y = (selectedCity[1] * tileHeight) - cameraY;
        int y2 = y + ((tileHeight - (((iconH + 4) * cityRoute.length) - 4)) / 2);
        for (int i2 = 0; i2 < actionCodes.length; i2++) {
            String rollId = cityKeyPrefix + actionCodes[i2];
            CommandBuffer.addCommandEx(rollId, 8, cityRoute[i2], cityRoute[i2], null, 104);
            MenuGroup.addRollItem(bgKey, rollId, actionOffsets[i2] + x, y2);
            y2 += iconH + 4;
        }
    }

    static void handleCityAction() {
        String choose = MenuGroup.handleInput(bgKey, 3);
        cityPanelHeight = MenuGroup.getSelectedIndex(bgKey);
        if (choose.endsWith("2")) {
            byte res = actionCodes[cityPanelHeight];
            if (res == 0) {
                int status = CityData.getCityStatus(cityIds[selectedIndex]);
                Clock.setReturnPage(6);
                if (status == 0) {
                    DispatchHandler.requestCity(cityIds[selectedIndex]);
                    DispatchHandler.flush();
                    Clock.setPage(10);
                } else if (status == 1) {
                    DispatchHandler.requestDetail(0, cityIds[selectedIndex], null);
                    DispatchHandler.setTab(0);
                    DrawUtil.showNotice(TextTable.getText(188, "", null));
                }
            } else if (res == 7) {
                showCityChoice(-1, cityDataStamp);
            } else if (res == 8) {
                Clock.setReturnPage(6);
                DispatchHandler.sendCityAction(cityIds[selectedIndex], cityNames[selectedIndex], (byte) 0, 0, 0);
                setPageIndex(8);
                actionDelay = 4;
            } else if (res == 1 || res == 2 || res == 3) {
                if (res == 1) {
                    Clock.setReturnPage(6);
                }
                DispatchHandler.sendCityDetails(cityNames[selectedIndex], cityDescs[selectedIndex], cellTypes[selectedIndex], cityIcons[selectedIndex], cityCodes[selectedIndex], cityIds[selectedIndex], cellRects[selectedIndex][0], cellRects[selectedIndex][1], bounds[selectedIndex][0], bounds[selectedIndex][1], cityPositions[selectedIndex][0], cityPositions[selectedIndex][1], cityCoords[selectedIndex][0], cityCoords[selectedIndex][1], cityIconIndex[selectedIndex], cellFlags[selectedIndex], cityAreas[selectedIndex], cityBonusPct[selectedIndex], cityOffsets[selectedIndex][0], cityOffsets[selectedIndex][1], cellVisible[selectedIndex], "", (byte) -1, null, null);
                DispatchHandler.setCityScores(cityBuildings[selectedIndex], cityScores[selectedIndex], cityCenters[selectedIndex][0], cityCenters[selectedIndex][1]);
                DispatchHandler.open();
                if (res == 3) {
                    Army.addUnit(1, cityIds[selectedIndex], 0);
                    DrawUtil.showNotice(TextTable.getText(53, "", null));
                }
                setPageIndex(res);
                actionDelay = 4;
            } else if (res == 4) {
                Army.reset();
                if (!Army.isValid(Army.currentArmy)) {
                    Army.resetSelection();
                }
                CityMap.selectCity(-1L);
                Army.setTarget(0, cityPositions[selectedIndex][0], cityPositions[selectedIndex][1]);
                setPageIndex(4);
                actionDelay = 4;
            } else if (res == 5) {
                Army.reset();
                if (!Army.isValid(Army.currentArmy)) {
                    Army.resetSelection();
                }
                CityMap.selectCity(-1L);
                Army.setTarget(1, cityPositions[selectedIndex][0], cityPositions[selectedIndex][1]);
                setPageIndex(5);
                actionDelay = 4;
            } else if (res == 6) {
                actionDelay = 0;
            }
        }
        InputState.endInput();
        updateInput2();
    }
}

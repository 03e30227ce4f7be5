package valneRen.game;

import java.lang.reflect.Array;
import scriptAPI.Renderer;
import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.net.PacketBuffer;

public class CityCoordPage {
    static long[] cityIds;
    static short[][] cityPositions;
    static byte[][] cityData;
    static String[] cityDescs;
    static int[][] cellRects;
    static int[][] bounds;
    static boolean dataLoaded;
    static final int MODE_IDLE2 = 0;
    static final int FLAG_TWO = 2;
    static boolean cityPageOpen;
    static int cityCountB;
    static final short ICON_ID = 7017;
    public static final short ICON_ID2 = 5746;
    static int barIndex;
    static int activeIndex;
    static int activeCount;
    static int baseX;
    static int baseY2;
    static int boxWidth;
    static int boxHeight;
    static String[] cityNames2;
    static long[] cityIds2;
    static short[] cityLevels;
    static short[] cityFlags;
    public static byte cityModeCurrent;
    public static int cityCols;
    public static int cityRows;
    public static byte forceCountryState;
    public static int mapZoomScale;
    public static long[] cityIds3;
    public static String[] cityDisplayNames;
    public static short[] cityCosts;
    public static long[] cityIdList;
    public static short[][][] cityMapPositions;
    static boolean isSaving;
    static byte[] pendingData;
    static byte[] cachedData;
    private static short[] cityBuildings;
    private static long[] cityScores;
    private static int[][] cityCenters;
    static final String citySelectKey = "citySelect2";
    public static int cameraX;
    public static int cameraY;
    static int screenWidth = Renderer.Screen.getWidth();
    static int screenHeight = Renderer.Screen.getHeight();
    static final int lineHeight = Renderer.Graphics.getFontHeight();
    public static String mapName;
    static int cityLastIndex;
    static int[] buttonSizes;
    static int anchorX2;
    static int anchorY;
    static short[] cityAnchorIds;
    static int cityAnchorSlot;
    static boolean cityShowLabels;
    static String[] cityAltNames;
    static final short[] ICON_TABLE;
    static boolean[] checked;
    static short[] buttonIds;
    static int cityRowCursor;
    static int buttonGap;
    static final int[] actionColors;
    static int cityMenuIndex;
    public static short cityCurrentPage;
    public static long cityRefreshStamp;
    static int cityRetrySlot;
    static boolean cityLoadingFlag;

    public static void update() {}

    static void setCityLastIndex(int value) {
        cityLastIndex = value;
    }

    public static void drawSlotRow(int x, int y, int width) {
        int leftW = Renderer.ImageDrawer.getWidth(1919, 0);
        int midW = Renderer.ImageDrawer.getWidth(1920, 0);
        int rightW = Renderer.ImageDrawer.getWidth(1921, 0);
        Renderer.ImageDrawer.draw(1919, x - 5, y, 0);
        // The middle tile is repeated enough times to cover the gap plus one extra, so rounding
        // never leaves a hole.
        int count = (width - leftW - rightW) / midW + 1;
        for (int index = 0; index < count; index++) {
            Renderer.ImageDrawer.draw(1920, x - 5 + leftW + midW * index, y, 0);
        }
        // The right cap is pinned to the screen edge, not to x + width.
        Renderer.ImageDrawer.draw(1921, screenWidth - rightW, y, 0);
    }

    static void drawCountryMarkers(int topId, int bottomId, boolean showMarkers) {
        // Id 1762 is drawn with image 5837 instead.
        if (bottomId == 1762) {
            bottomId = 5837;
        }
        if (topId >= 0) {
            UIPainter.drawSlot(buttonSizes[4], buttonSizes[1] - Renderer.ImageDrawer.getHeight(21, 0) - 5 - buttonSizes[3] * 2, 14, buttonSizes[2], topId, cityMenuIndex != -1);
        }
        if (bottomId >= 0) {
            UIPainter.drawSlot(buttonSizes[4], buttonSizes[1] - Renderer.ImageDrawer.getHeight(21, 0) - 5, 14, buttonSizes[2], bottomId, false);
        }
        if (showMarkers) {
            int[] markerIds = {1, 2, 4, 5, 7};
            for (int i = 0; i < buttonIds.length; i++) {
                int baseX = CityCoordPage.baseX;
                int x = (boxWidth + buttonGap) * i + baseX;
                int y = baseY2 - (cityRowCursor == i ? 6 : 0);
                short buttonId = buttonIds[i];
                Renderer.ImageDrawer.draw(buttonId, (boxWidth - Renderer.ImageDrawer.getWidth(buttonId, 0)) / 2 + x, y, 0);
                // Key hint markers appear only in mode 0 on the j2me platform with platform code
                // 0.
                if (Renderer.AppState.getMode() == 0 && markerIds[i] >= 0 && GameState.getPlatformCode() == 0 && PlatformInfo.getPlatformName().equals("j2me")) {
                    UIPainter.drawFrameItem(markerIds[i], 9, x, boxHeight + y - UIPainter.getHeightOf(9) - 6);
                }
                if (isEnabled(i + 3)) {
                    showLabel("flickerShow" + (i + 3), x + boxWidth / 2, y + boxHeight / 2 - 1);
                }
            }
        }
    }

    public static void setFlag(int index, boolean flag) {
        // Out-of-range indexes are ignored instead of throwing.
        if (index >= 0 && index < checked.length) {
            checked[index] = flag;
        }
    }

    public static void enterMap(long refreshStamp) {
        // Country data is cleared before the request goes out, so the list shows the loading text
        // until a reply arrives.
        cityIds3 = null;
        cityDisplayNames = null;
        cityCosts = null;
        cityIdList = null;
        cityMapPositions = (short[][][]) null;
        sendForceMapRequest();
        UIPainter.showNotice(TextTable.getText(2007, "di_\u63d0\u793a\u56fd\u6570\u636e", (String[][]) null));
        cityModeCurrent = 1;
        initForceMap();
        CityCoordPage.cityRefreshStamp = refreshStamp;
        // -1 means no country is selected yet; initForceMap may set it from the refresh stamp once
        // data exists.
        cityCurrentPage = -1;
    }

    public static void setEntryRect(long id, int x1, int y1, int x2, int y2, int x3, int y3) {
        // Unknown ids and an unloaded table are ignored; only the first matching entry is updated.
        if (cityIds != null) {
            for (int index = 0; index < cityIds.length; index++) {
                if (cityIds[index] == id) {
                    bounds[index][0] = x1;
                    bounds[index][1] = y1;
                    cellRects[index][0] = x2;
                    cellRects[index][1] = y2;
                    cityCenters[index][0] = x3;
                    cityCenters[index][1] = y3;
                    return;
                }
            }
            return;
        }
    }

    public static void setEntryData(long id, short value, long score) {
        if (cityIds != null) {
            for (int index = 0; index < cityIds.length; index++) {
                if (cityIds[index] == id) {
                    cityBuildings[index] = value;
                    cityScores[index] = score;
                    return;
                }
            }
            return;
        }
    }

    public static void showLabel(String name, int x, int y) {
        if (name != null && Renderer.ImageDrawer.loadAnimation(name, 1461, 0, 0, false) != 1) {
            Renderer.ImageDrawer.setFrame(name, 0, -1);
            Renderer.ImageDrawer.updateAnimation(name);
            Renderer.ImageDrawer.drawAnimation(name, x, y);
            Renderer.ImageDrawer.setAnimationFlag(name, 0);
        }
    }

    public static void drawCountryName(String name, int x, int y, int width, int height) {
        int found = 1;
        if (cityAltNames == null) {
            cityAltNames = new String[]{TextTable.getText(1956, "di_\u56fd\u80e1", (String[][]) null),
                    TextTable.getText(1957, "di_\u56fd\u9648", (String[][]) null),
                    TextTable.getText(1958, "di_\u56fd\u6c49", (String[][]) null),
                    TextTable.getText(1959, "di_\u56fd\u5434", (String[][]) null),
                    TextTable.getText(1960, "di_\u56fd\u664b", (String[][]) null),
                    TextTable.getText(1949, "di_\u56fd\u9c81", (String[][]) null),
                    TextTable.getText(2074, "di_\u56fd\u695a", (String[][]) null),
                    TextTable.getText(1961, "di_\u56fd\u86ee", (String[][]) null),
                    TextTable.getText(1962, "di_\u56fd\u7f8c", (String[][]) null),
                    TextTable.getText(1963, "di_\u56fd\u8700", (String[][]) null),
                    TextTable.getText(1964, "di_\u56fd\u9b4f", (String[][]) null),
                    TextTable.getText(1965, "di_\u56fd\u79e6", (String[][]) null),
                    TextTable.getText(1966, "di_\u56fd\u71d5", (String[][]) null),
                    TextTable.getText(1967, "di_\u56fd\u8d75", (String[][]) null)};
        }
        if (activeIndex == 0) {
            // The flag strip holds one equal-width icon per name, so each icon's width is the
            // strip width divided by the name count; this is measured only once while activeIndex
            // is still 0.
            activeIndex = Renderer.ImageDrawer.getWidth(1925, 0) / cityAltNames.length;
            activeCount = Renderer.ImageDrawer.getHeight(1925, 0);
        }
        int index = 0;
        while (true) {
            if (index >= cityAltNames.length) {
                found = 0;
                break;
            }
            if (name.equals(cityAltNames[index])) {
                Renderer.ImageDrawer.drawRegion(1925, (width - activeIndex) / 2 + x, (height - activeCount) / 2 + y, index * activeIndex, 0, activeIndex, activeCount, 0, true);
                break;
            }
            index++;
        }
        // names without a flag icon are drawn as plain text
        if (found == 0) {
            // actionColors is indexed by countryIndex, so that index must stay within the color
            // table.
            int nameIndex = countryIndex(name);
            UIPainter.drawOutlinedText(name, (width - Renderer.Graphics.stringWidth(name)) / 2 + x, (height - lineHeight) / 2 + y, actionColors[nameIndex], 0, 0);
        }
    }

    public static void onDataReceived(byte[] data) {
        cityLoadingFlag = true;
        CityCoordPage.pendingData = data;
        GameState.savePeriod(Clock.currentTimeMillis());
        // Page 4 and page 71 each start a different entry path; any other page only refreshes the
        // city view.
        if (Clock.getPage() == 4) {
            AccountBindScreen.clearLoginImages();
            Clock.setPage(6);
            saveAndExit();
            AccountBindScreen.sendEnter();
        } else if (Clock.getPage() == 71) {
            LoginFlow.destroyPage();
            ChatPanel.whisperTarget = "";
            enterCity();
            ChatPanel.updateLayoutMode();
            dataLoaded = true;
            if (Renderer.AppState.getMode() == 3 || GameState.getPlatformCode() == 1) {
                int fiefId = FiefMapScreen.getFiefId();
                long defaultId = ScriptPageCache.getEntryId(0);
                if (showCityChoice(-1, fiefId >= 0 && fiefId < ScriptPageCache.getActiveIds().length ? ScriptPageCache.getEntryId(fiefId) : defaultId) == 1) {
                    StudyPanel.setTab(1);
                }
                cachedData = data;
            }
            AccountBindScreen.sendEnter();
        } else if (Clock.lastBasePage != 6) {
            Clock.setPage(6);
            saveAndExit();
        } else if (Renderer.AppState.getMode() != 3 && Renderer.AppState.getMode() != 3) {
            PackLoader.resetLastScene();
            // A pending payload is consumed once, after which it is cleared.
            if (cityLoadingFlag && CityCoordPage.pendingData != null) {
                if (isSaving) {
                    resetPageMode();
                    UIPainter.setOpen(false);
                }
                CityCoordPage.pendingData = null;
            }
            if ((MessageBox.getCurrentKey() == null || MessageBox.getCurrentKey() != null && !MessageBox.getCurrentKey().startsWith("map")) && dataLoaded) {
                MessageBox.clear();
            }
            cityPageOpen = true;
            ChatPanel.updateLayoutMode();
            if (Renderer.AppState.getMode() != 3 && Renderer.AppState.getMode() != 3) {
                layoutTitlePanel();
                layoutCopyer();
                initOnlineBag();
                drawHeadFrame();
            } else {
                skipFrame();
            }
        } else {
            saveAndExit();
        }
        if (DataLoader.getData() == null) {
            DataLoader.load();
            ChatPanel.setReceiveStyle(GameState.getSetting(10));
        }
        // The payload length is remembered for later retries.
        cityRetrySlot = data.length;
        // While saving, the map is reloaded at the current camera position unless cached data
        // exists in mode 3.
        if (isSaving) {
            resetPageMode();
            UIPainter.setOpen(false);
            if (cachedData == null || Renderer.AppState.getMode() != 3) {
                Renderer.ImageDrawer.loadMapAt(mapName, cameraX, cameraY, data);
                Renderer.ImageDrawer.refreshMap(mapName);
            }
        } else {
            Renderer.ImageDrawer.loadMap(mapName, data);
        }
    }

    public static void setCountryData(long[] ids, String[] names, short[] levels, short[] flags) {
        cityNames2 = names;
        cityLevels = levels;
        cityFlags = flags;
        cityIds2 = ids;
    }

    public static void setCountryNames(String[] names, short[] levels, short[] flags) {
        cityNames2 = names;
        cityLevels = levels;
        cityFlags = flags;
    }

    public static void saveCacheData(short[][] rows) {
        Renderer.DataReader.open("cacheData");
        int offset;
        // Platform code 1 writes a header byte of 10, others 0.
        if (GameState.getPlatformCode() == 1) {
            offset = 10;
        } else {
            offset = 0;
        }
        offset += 0;
        Renderer.DataReader.writeByte("cacheData", (byte) offset);
        // The row count is written as one byte, so more than 127 rows wrap to a negative value.
        Renderer.DataReader.writeByte("cacheData", (byte) rows.length);
        for (int i = 0; i < rows.length; i++) {
            Renderer.DataReader.writeShort("cacheData", rows[i][0]);
            Renderer.DataReader.writeShort("cacheData", rows[i][1]);
        }
        byte[] data = Renderer.DataReader.toByteArray("cacheData");
        Renderer.DataReader.close("cacheData");
        PacketBuffer.addPacket((short) 4104, data);
    }

    static short[][] decodeRoute(short[] key) {
        int index = 0;
        short[][] result;
        while (index < cityPositions.length) {
            // A position matches only when both its x and y equal key[0] and key[1]; null slots
            // are skipped, and the result is null when nothing matches.
            if (cityPositions[index] == null || cityPositions[index][0] != key[0] || cityPositions[index][1] != key[1]) {
                index++;
                continue;
            }
            int[] dims = new int[2];
            byte[] codes = cityData[index];
            dims[0] = codes.length;
            dims[1] = 2;
            // One output pair per code byte, so an empty code array gives an empty route rather
            // than null.
            result = (short[][]) Array.newInstance(short.class, dims);
            // bits 0-2: x step, bit 3: x sign (0 = negative), bits 4-5: y offset (1 = -2, 2 = +2)
            for (int pos = 0; pos < codes.length; pos++) {
                byte code = codes[pos];
                // Bits 4-5 pick the y offset; the value 3 falls through to 0, leaving y at the
                // base row.
                int dirBits = code >>> 4 & 3;
                int step = code & 7;
                short[] pair = result[pos];
                short base = cityPositions[index][0];
                // A clear bit 3 makes the step negative, so code 0x0B gives +3 and 0x03 gives -3
                // on x.
                if ((code >>> 3 & 1) == 0) {
                    step = -step;
                }
                pair[0] = (short) (step + base);
                // For example, base (10, 20) with code 0x1B gives (13, 18), and with 0x25 gives
                // (5, 22).
                result[pos][1] = (short) ((dirBits == 1 ? -2 : dirBits == 2 ? 2 : 0) + cityPositions[index][1]);
            }
            return result;
        }
        result = (short[][]) null;
        return result;
    }

    public static int updateCountrySelect() {
        int defaultMode = 3;
        if (GameDialogs.handleNav() == 0) {
            cityModeCurrent = 1;
        } else {
            int state = UIPainter.checkState();
            int changed;
            if (state == 0) {
                if (Renderer.InputState.isKeyPressed(262144)) {
                    forceCountryState = 1;
                    changed = 1;
                    Renderer.InputState.clearKeys();
                } else {
                    changed = 0;
                }
                if (forceCountryState == 1 && Renderer.InputState.isKeyPressed(1)) {
                    forceCountryState = 0;
                    Renderer.InputState.clearKeys();
                    return -1;
                }
                String choice = MenuGroup.handleInput("forceCountry", forceCountryState == 1 ? 3 : 2);
                if (choice.endsWith("1")) {
                    forceCountryState = 1;
                    return -1;
                }
                if (choice.endsWith("2")) {
                    changed = 1;
                    Renderer.InputState.clearKeys();
                }
                int value = ItemList.handleInput("forceCountry", forceCountryState != 0 ? 2 : defaultMode);
                // An empty list or moving past the last item hands focus to the menu.
                if (ItemList.getItemCount("forceCountry") <= 0 && forceCountryState == 0) {
                    forceCountryState = 1;
                } else if (value == ItemList.getItemCount("forceCountry") && forceCountryState == 0) {
                    forceCountryState = 1;
                } else if (value <= -100) {
                    forceCountryState = 0;
                } else if (value >= 10000) {
                    forceCountryState = 0;
                    changed = 1;
                }
            } else {
                changed = 0;
            }
            if (state == 2 || changed != 0) {
                if (forceCountryState == 0) {
                    // A country with no cities switches the map zoom to 2.
                    if (cityCosts[ItemList.getSelectedIndex("forceCountry")] == 0) {
                        mapZoomScale = 2;
                    }
                    cityCurrentPage = (short) ItemList.getSelectedIndex("forceCountry");
                    cityModeCurrent = 1;
                } else if (forceCountryState == 1) {
                    cityModeCurrent = 1;
                }
            }
        }
        return -1;
    }

    public static void drawCountryList() {
        GameDialogs.showMessageShort((short) 8908);
        if (ItemList.getItemCount("forceCountry") <= 0) {
            UIPainter.drawFramed(5, GameDialogs.panelRect[0] + 5, GameDialogs.panelRect[4] + 5, GameDialogs.panelRect[2] - 10, GameDialogs.panelRect[5] - 10);
            UIPainter.drawOutlinedText(cityIds3 == null ? TextTable.getText(2008, "di_\u63d0\u793a\u4e0b\u56fd\u6570\u636e", (String[][]) null)
                    : TextTable.getText(2009, "di_\u63d0\u793a\u6ca1\u56fd\u52bf\u6570\u636e", (String[][]) null),
                    GameDialogs.panelRect[0] + 10, GameDialogs.panelRect[4] + 10, GameDialogs.colors[0], 0, 0);
        } else {
            short[] metrics = ItemList.getListMetrics("forceCountry");
            short x = metrics[0];
            short y = metrics[1];
            short w = metrics[2];
            short h = metrics[3];
            ItemList.drawList("forceCountry", x + w, y + 2, h - 4);
            // Row height is the list height divided evenly among items, minus a 3-pixel gap.
            int rowHeight = metrics[5] / ItemList.getItemCount("forceCountry") - 3;
            short scroll = metrics[4];
            int[] saved = Renderer.Graphics.getClip();
            Renderer.Graphics.setClip(x, y, w, h);
            for (int index = 0; index < ItemList.getItemCount("forceCountry"); index++) {
                int itemY = ItemList.getItemOffset("forceCountry", index);
                // Only rows at least partly inside the scrolled view are drawn.
                if (itemY + rowHeight - scroll > 0 && itemY - scroll <= h) {
                    int selected;
                    if (ItemList.getSelectedIndex("forceCountry") == index && forceCountryState == 0) {
                        selected = 1;
                    } else {
                        selected = 0;
                    }
                    UIPainter.drawFramed(5, x, y + itemY - scroll, w, rowHeight);
                    int textY = (rowHeight - lineHeight) / 2 + (y - scroll + itemY);
                    UIPainter.drawText(index + 1 + "." + cityDisplayNames[index] + "    "
                            + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null) + ":" + (int) cityCosts[index],
                            x + 5, textY, 0, selected != 0 ? GameDialogs.colors[0] : 36419);
                    if (selected != 0) {
                        UIPainter.drawFramed(3, x - 3, itemY + y - 3 - scroll, w + 6, rowHeight + 6);
                    }
                }
            }
            // The saved clip is restored so later drawing is not cut to the list area.
            Renderer.Graphics.setClip(saved[0], saved[1], saved[2], saved[3]);
            GameDialogs.drawHeader();
        }
        MenuGroup.drawMenuSimple("forceCountry", forceCountryState == 1);
    }

    public static void initForceMap() {
        Renderer.ImageDrawer.resetMap("forcemap", false);
        Renderer.ImageDrawer.loadMapImage("forcemap", 3601, 0, 0);
        int offsetX = Renderer.ImageDrawer.getOffsetX("forcemap");
        int offsetY = Renderer.ImageDrawer.getOffsetY("forcemap");
        Renderer.ImageDrawer.setOffsetX("forcemap", offsetX - screenWidth);
        Renderer.ImageDrawer.setOffsetY("forcemap", offsetY - screenHeight);
        MenuGroup.removeGroup("forceMap", true);
        CommandBuffer.addCommand(new StringBuilder().append("forceMap").append("switch").toString(), UIPainter.iconWidth(8) + 20,
                UIPainter.iconHeight(8) + 20);
        CommandBuffer.addCommandEx(new StringBuilder().append("forceMap").append("list").toString(), 48, 3617, 3617, "",
                UIPainter.iconWidth(8) + 10);
        CommandBuffer.addCommandEx(new StringBuilder().append("forceMap").append("return").toString(), 8, 2547, 2547,
                "", UIPainter.iconWidth(8) + 10);
        // The roll items are added only when the group is newly created.
        if (MenuGroup.addGroup("forceMap") == 0) {
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("switch").toString(),
                    10, screenHeight - 7 - UIPainter.iconHeight(8));
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("list").toString(),
                    (screenWidth - UIPainter.iconWidth(48)) / 2, screenHeight - 7 - UIPainter.iconHeight(8));
            MenuGroup.addRollItem("forceMap", new StringBuilder().append("forceMap").append("return").toString(),
                    screenWidth - 10 - UIPainter.iconWidth(8), screenHeight - 7 - UIPainter.iconHeight(8));
        }
        if (cityIds3 != null) {
            for (int index = 0; index < cityIds3.length; index++) {
                // Reselects the country whose id equals the stored refresh stamp; otherwise the
                // page stays as it was.
                if (cityIds3[index] == cityRefreshStamp) {
                    cityCurrentPage = (short) index;
                    return;
                }
            }
            return;
        }
    }

    public static int updateForceMap() {
        if (Renderer.InputState.isKeyPressed(131072)) {
            cityCurrentPage++;
            // Wraps to the first country; cityIds3 must already be loaded or this throws.
            if (cityCurrentPage >= cityIds3.length) {
                cityCurrentPage = 0;
            }
        } else if (Renderer.InputState.isKeyPressed(262144)) {
            // Leaving the map drops all country arrays, so enterMap must run again to refill them.
            MenuGroup.removeGroup("forceMap", true);
            cityIds3 = null;
            cityDisplayNames = null;
            cityCosts = null;
            cityIdList = null;
            cityMapPositions = (short[][][]) null;
            Renderer.InputState.clearKeys();
            return 0;
        }
        // A result ending in "2" marks an activated item; index 0 switches, 1 opens the list, 2
        // returns.
        if (MenuGroup.handleInput("forceMap", 3).endsWith("2")) {
            byte selected = MenuGroup.getSelectedIndex("forceMap");
            if (selected == 0) {
                cityCurrentPage++;
                if (cityCurrentPage >= cityIds3.length) {
                    cityCurrentPage = 0;
                }
            } else if (selected == 1) {
                showForceCountry();
                cityModeCurrent = 0;
            } else if (selected == 2) {
                MenuGroup.removeGroup("forceMap", true);
                cityIds3 = null;
                cityDisplayNames = null;
                cityCosts = null;
                cityIdList = null;
                cityMapPositions = (short[][][]) null;
                return 0;
            }
        }
        int mouseX = Renderer.InputState.getPointerX();
        int mouseY = Renderer.InputState.getPointerY();
        long closestId = -1L;
        int closestDist = -1;
        int reserved = CommandBuffer.getCommandWidth("forceMapreturn") + lineHeight + 15;
        // Points below maxY are ignored so taps on the bottom command bar do not change the
        // selection.
        int maxY = screenHeight - reserved;
        // pick the country whose map point lies closest to the pointer
        if (cityMapPositions != null && cityCurrentPage >= 0 && mouseX >= 0 && mouseY >= 0 && mouseY < maxY) {
            for (int group = 0; group < cityMapPositions.length; group++) {
                int k = 0;
                while (k < cityMapPositions[group].length) {
                    // Grid columns are scaled into the screen width minus a 5-pixel margin on each
                    // side; cityCols must not be zero.
                    int px = cityMapPositions[group][k][0] * (screenWidth - 10) / cityCols + 5;
                    // Grid rows are scaled into the height left above the bottom text lines;
                    // cityRows must not be zero.
                    int py = cityMapPositions[group][k][1] * (screenHeight - 15 - Achievement.smallTextHeight - lineHeight) / cityRows;
                    int dist = Renderer.BufferLib.abs(px - mouseX) + Renderer.BufferLib.abs(mouseY - py);
                    int pick = 0;
                    // Entries with id -1 are charged a penalty of (screenWidth - 10) * 5 /
                    // cityCols, so a real country point wins unless it is that much farther away.
                    if (cityIdList[group] == -1L && (screenWidth - 10) * 5 / cityCols + dist < closestDist) {
                        pick = 1;
                    } else if (cityIdList[group] >= 0L && dist < closestDist || closestDist == -1) {
                        pick = 1;
                    }
                    if (pick != 0) {
                        closestId = cityIdList[group];
                    } else {
                        // When the point is not picked, dist is reset so the assignment below
                        // keeps the previous best distance.
                        dist = closestDist;
                    }
                    k++;
                    closestDist = dist;
                }
            }
            // A closest id of -1 leaves the current page unchanged.
            if (closestId >= 0L) {
                for (int index = 0; index < cityIds3.length; index++) {
                    if (closestId == cityIds3[index]) {
                        cityCurrentPage = (short) index;
                        break;
                    }
                }
            }
        }
        return -1;
    }
}

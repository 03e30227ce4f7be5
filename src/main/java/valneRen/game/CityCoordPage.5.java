package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.Graphics;
import scriptAPI.core.ImageDrawer;
import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;
import valneRen.Clock;
import valneRen.data.CountryList;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.ButtonGroup;
import valneRen.game.comUI.UiLayout;
import valneRen.gameHD.HdGridPage;
import valneRen.gameHD.HdItemPage;
import valneRen.gameHD.HdItemState;
import valneRen.gameHD.HdScreen;
import valneRen.gameHD.request.ItemRequest;
import valneRen.net.MessageSender;

public class CityCoordPage {
    static long[] cityIds;
    static short[][] cityTiles;
    static byte[][] cityFlags;
    static String[] cityNames;
    static byte[] cityTypes;
    static byte[] cityLevels;
    static byte[] cityStates;
    static byte[] cityCamps;
    static String[] cityOwners;
    static byte[] cityOwnerRanks;
    static String[] cityLeagueNames;
    static String[] cityCountryNames;
    static int[][] cityTroops;
    static short[][] cityWalls;
    static int[][] cityResources;
    static int[][] cityOutputs;
    static boolean[] citySelected;
    static final int FLAG_BIT_1 = 1;
    static final int FLAG_BIT_2 = 2;
    static final int FLAG_BIT_3 = 4;
    static final int FLAG_BIT_4 = 8;
    static boolean mapLoading;
    static long mapLoadTime;
    static int mapMode;
    static int mapSubMode;
    public static int popupState;
    static short[] focusedCity;
    static int focusedCityIndex;
    static final int STEP_COUNT = 10;
    static final long FRAME_DELAY = 50L;
    static int selectCursor;
    static int requestStep;
    public static int forceMapWidth;
    public static int forceMapHeight;
    public static byte forceMapOrientation;
    public static int selectedRelation;
    public static long[] countryIds;
    public static String[] countryNames;
    public static short[] countryCityCounts;
    public static long[] forceCityOwners;
    public static short[][][] forceCityPoints;
    public static byte[] forceCityRelations;
    static int subPage;
    static boolean selectCenterCity;
    static byte[] cityUpdateData;
    static int cityUpdateLength;
    static long lastFightingRequest;
    private static short[] cityWarTypes;
    private static long[] cityWarTimes;
    private static int[][] cityWarValues;
    static final String CITY_SELECT_KEY = "citySelect2";
    public static int viewX;
    public static int viewY;
    static int screenWidth = ScreenInfo.getWidth();
    static int screenHeight = ScreenInfo.getHeight();
    static final int FONT_HEIGHT = Graphics.getFontHeight();
    public static String mapBlockKey;
    static int tileWidth;
    static int tileHeight;
    static int maxCities;
    static int scrollState;
    static boolean scrolling;
    static boolean dragging;
    public static short selectedCountry;
    static final String[] dialogTexts;
    static int dialogType;

    public static void drawForceMap() {
        ImageDrawer.useResource("forcemap");
        // Relation colors indexed 0 to 3; any relation outside that range falls back to index 2.
        int[] relationColors = {65280, 45650, 16711680, 16777215};
        // Sizes scale with screen width from a 240-pixel base. For example, a 480-wide screen
        // gives a 6-pixel focus square and a 4-pixel dot.
        int focusSize = screenWidth * 3 / 240;
        int dotSize = screenWidth * 2 / 240;
        if (forceCityPoints != null && selectedCountry >= 0) {
            for (int city = 0; city < forceCityPoints.length; city++) {
                for (int point = 0; point < forceCityPoints[city].length; point++) {
                    // Map coordinates are scaled into the screen area: width minus a 5-pixel
                    // margin on each side, and height minus the status bar, one text line and 15
                    // pixels.
                    int drawY = forceCityPoints[city][point][0] * (screenWidth - 10) / forceMapWidth + 5;
                    int drawX = forceCityPoints[city][point][1] * (screenHeight - 15 - StatusBar.height - FONT_HEIGHT)
                            / forceMapHeight;
                    // swap the axes unless the orientation is 1
                    if (forceMapOrientation != 1) {
                        int swap = drawX;
                        drawX = drawY;
                        drawY = swap;
                    }
                    // Cities of the selected country get a white 1-pixel border and the larger
                    // square. As a side effect, selectedRelation is set from them, and the panel
                    // text below uses it.
                    if (forceCityOwners[city] == countryIds[selectedCountry]) {
                        Graphics.setColor(16777215);
                        Graphics.fillRect(drawX - 1, drawY - 1, focusSize + 2, focusSize + 2);
                        if (forceCityRelations != null && forceCityRelations[city] >= 0
                                && forceCityRelations[city] <= 3) {
                            Graphics.setColor(relationColors[forceCityRelations[city]]);
                            selectedRelation = forceCityRelations[city];
                        } else {
                            selectedRelation = 2;
                            Graphics.setColor(16711680);
                        }
                        Graphics.fillRect(drawX, drawY, focusSize, focusSize);
                    } else if (forceCityOwners[city] != -1L) {
                        if (forceCityRelations != null && forceCityRelations[city] >= 0
                                && forceCityRelations[city] <= 3) {
                            if (forceCityRelations[city] == 0) {}
                            Graphics.setColor(relationColors[forceCityRelations[city]]);
                            Graphics.fillRect(drawX, drawY, dotSize, dotSize);
                        } else {
                            Graphics.setColor(relationColors[2]);
                            Graphics.fillRect(drawX, drawY, dotSize, dotSize);
                        }
                    }
                }
            }
        }
        int returnHeight = UiLayout.getHeight("forceMapreturn");
        int panelHeight = FONT_HEIGHT + returnHeight + 15;
        int panelY = screenHeight - panelHeight;
        UiHelper.drawFrame(8, 0, panelY, screenWidth, panelHeight);
        String[] relationSuffixes = {"", TextTable.getText(2010, "di_\u9644\u52a0\u76df\u56fd", (String[][]) null),
                TextTable.getText(2011, "di_\u9644\u52a0\u654c\u56fd", (String[][]) null)};
        if (countryNames != null && selectedCountry >= 0 && countryNames.length > selectedCountry) {
            // Only relations 1 and 2 have a suffix and their own text color; every other case is
            // drawn in color 0 without a suffix.
            if (forceCityRelations != null && selectedRelation > 0 && selectedRelation <= 2) {
                String info = "(" + countryNames[selectedCountry] + ")    "
                        + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null)
                        + ": " + (int) countryCityCounts[selectedCountry] + relationSuffixes[selectedRelation];
                int textX = (screenWidth - Graphics.stringWidth(info)) / 2;
                returnHeight += 5;
                UiHelper.drawColoredText(info, textX, (panelHeight - returnHeight - FONT_HEIGHT) / 2 + panelY, 0,
                        relationColors[selectedRelation]);
            } else {
                String info = "(" + countryNames[selectedCountry] + ")    "
                        + TextTable.getText(148, "di_\u57ce\u6c60", (String[][]) null)
                        + ": " + (int) countryCityCounts[selectedCountry];
                int textX = (screenWidth - Graphics.stringWidth(info)) / 2;
                returnHeight += 5;
                UiHelper.drawColoredText(info, textX, (panelHeight - returnHeight - FONT_HEIGHT) / 2 + panelY, 0,
                        relationColors[0]);
            }
        }
        ButtonGroup.draw("forceMap", true);
        UiHelper.drawButton(8, ButtonGroup.getButtonX("forceMap", "forceMapswitch"),
                ButtonGroup.getButtonY("forceMap", "forceMapswitch"), 2548,
                ButtonGroup.getFocus("forceMap") == 0
                && InputState.getPointerX() <= ButtonGroup.getButtonX("forceMap", "forceMapswitch")
                        + UiHelper.getButtonWidth(8) + 20
                && InputState.getPointerX() >= ButtonGroup.getButtonX("forceMap", "forceMapswitch") ? 2 : 0);
    }

    public static void requestForceMap() {
        MessageSender.send((short) 4496, new byte[0]);
    }

    public static void requestForceMapCity() {
        DataReader.beginWrite("reqForceMapCity");
        DataReader.writeShort("reqForceMapCity", (short) screenWidth);
        DataReader.writeShort("reqForceMapCity", (short) screenHeight);
        byte[] data = DataReader.toBytes("reqForceMapCity");
        DataReader.endWrite("reqForceMapCity");
        MessageSender.send((short) 4498, data);
    }

    /**
     * Runs the current subpage for one frame. Returns 1 when the subpage has finished, 2 when the
     * country page was opened from a search, and 0 while it keeps running. Subpages 1 and 2 share
     * the detail view, and 4 and 5 share the search list.
     */
    public static int runSubPage() {
        int done = 1;
        if (subPage != 1 && subPage != 2) {
            if (subPage == 3) {
                if (UiHelper.confirmShowing && UiHelper.runConfirm() == 0) {
                    UiHelper.confirmShowing = false;
                    return done;
                }
            } else if (subPage != 4 && subPage != 5) {
                if (subPage == 8) {
                    if (UiHelper.confirmShowing) {
                        if (UiHelper.runConfirm() == 0) {
                            UiHelper.confirmShowing = false;
                            return done;
                        }
                    } else if (InfoPage.runInfo() == 0 && !UiHelper.confirmShowing) {
                        return done;
                    }
                } else if (subPage == 21) {
                    int searchResult = SearchPage.runSearch();
                    if (searchResult == 0) {
                        return done;
                    }
                    if (searchResult == 1) {
                        CountryPage.reset();
                        CountryPage.open(SearchPage.getResult());
                        HdScreen.reset();
                        return 2;
                    }
                } else if (subPage == 22) {
                    int selectResult = CountryPage.runCountrySelect();
                    if (selectResult == 0) {
                        popupState = 0;
                    } else if (selectResult == 1) {
                        popupState = 0;
                        int selectedIndex = CountryPage.getSelectedIndex();
                        long firstCountryId = CountryList.getCountryId(0);
                        // An index past the end of the country list falls back to the first
                        // country.
                        selectCountry(-1, selectedIndex < CountryList.getCountries().length
                                ? CountryList.getCountryId(selectedIndex) : firstCountryId);
                    }
                } else if (subPage == 23) {
                    int popupResult = GameCommon.runPopup();
                    if (popupResult == 0) {
                        return done;
                    }
                    if (popupResult == 1) {
                        popupState = 0;
                        WorldView.refresh();
                        return done;
                    }
                } else if (subPage == 24) {
                    if (RankPage.run() == 0) {
                        return done;
                    }
                } else if (subPage == 25) {
                    if (CountryAffairsPage.runInfo() == 0) {
                        return done;
                    }
                } else if (subPage == 26) {
                    if (Role.getCountryDutytype() >= 4 ? DialogManager.runDialog() == 0
                            : CountryAffairsPage.runDuty() == 0) {
                        return done;
                    }
                } else if (subPage == 27) {
                    EventPage.run();
                } else if (subPage == 28) {
                    if (TaskPage.runList() == 0) {
                        return done;
                    }
                } else if (subPage == 29) {
                    int overviewResult = CountryPage.runOverview();
                    if (overviewResult == 0 || overviewResult == 1) {
                        return done;
                    }
                } else if (subPage == 30) {
                    if (TaskPage.run() == 0 || TaskPage.state == TaskPage.finishState) {
                        return done;
                    }
                } else if (subPage == 31) {
                    int itemResult = HdItemPage.run();
                    if (itemResult >= 0) {
                        if (itemResult == 0) {
                            ItemRequest.send((int) HdItemState.selectedId, HdItemState.selectedData, 1, 1);
                        }
                        return done;
                    }
                } else if (subPage == 32) {
                    if (Recharge.run() == 0) {
                        return done;
                    }
                } else if (subPage == 33) {
                    int gridResult = HdGridPage.run();
                    if (gridResult == 4) {
                        return done;
                    }
                    if (gridResult == 0) {
                        // The id is found by page, column and cell; page is 1-based. Its position
                        // in itemIds is then looked up again to index the description array.
                        int itemIndex = GameCommon.indexOf(ItemData.itemIds,
                                ItemData.itemIds[(HdGridPage.page - 1) * HdGridPage.columns + HdGridPage.cell]);
                        // With no description cached, one is requested and a waiting tip is shown;
                        // either way the dialog moves to subpage 34, which returns to 33 once
                        // closed.
                        if (ItemData.itemDescriptions[itemIndex] == null) {
                            ItemData.requestDescription(ItemData.itemIds[(HdGridPage.page - 1) * HdGridPage.columns
                                    + HdGridPage.cell]);
                            subPage = 34;
                            DialogManager.showTip(TextTable.getText(53, "di_\u8054\u7f51\u6570\u636e\u8bf7\u6c42",
                                    (String[][]) null), (short) 8289, null, 0);
                        } else {
                            DialogManager.showTip(ItemData.itemDescriptions[itemIndex], (short) 8289, null, 0);
                            subPage = 34;
                        }
                    }
                } else if (subPage == 34 && DialogManager.runDialog() == 0) {
                    subPage = 33;
                }
            } else if (SearchPage.runList() == 0) {
                popupState = 0;
            }
        } else if (InfoPage.runDetail() == 0) {
            return done;
        }
        return 0;
    }

    /**
     * Draws whichever subpage runSubPage is driving, using the same grouping of subpage numbers.
     */
    public static void drawSubPage() {
        if (subPage != 1 && subPage != 2) {
            if (subPage == 3) {
                UiHelper.drawConfirm();
            } else if (subPage != 4 && subPage != 5) {
                if (subPage == 8) {
                    if (UiHelper.confirmShowing) {
                        UiHelper.drawMessageBox(UiHelper.messageText, DialogManager.colors[0], 4, 0);
                    } else {
                        InfoPage.drawInfo();
                    }
                } else if (subPage == 21) {
                    SearchPage.drawSearch();
                } else if (subPage == 22) {
                    CountryPage.drawCountrySelect();
                } else if (subPage == 23) {
                    GameCommon.drawPopup();
                } else if (subPage == 24) {
                    RankPage.draw();
                } else if (subPage == 25) {
                    CountryAffairsPage.drawInfo();
                } else if (subPage == 26) {
                    if (Role.getCountryDutytype() >= 4) {
                        DialogManager.drawDialog();
                    } else {
                        CountryAffairsPage.drawDuty();
                    }
                } else if (subPage == 27) {
                    EventPage.draw();
                } else if (subPage == 28) {
                    TaskPage.drawList();
                } else if (subPage == 29) {
                    CountryPage.drawOverview();
                } else if (subPage == 30) {
                    TaskPage.draw();
                } else if (subPage == 31) {
                    HdItemPage.draw();
                } else if (subPage == 32) {
                    Recharge.draw();
                } else if (subPage == 33) {
                    DialogManager.drawBackground();
                    HdGridPage.draw();
                } else if (subPage == 34) {
                    DialogManager.drawDialog();
                }
            } else {
                SearchPage.drawList();
            }
        } else {
            InfoPage.drawDetail();
        }
    }

    /**
     * Merges the pending city update into the parallel city arrays. It evicts cities outside the
     * loaded map blocks, then inserts or replaces each received city. When a center selection is
     * pending, it also picks the focused city. Nothing happens when cityUpdateData is null.
     */
    public static void flushCities() {
        if (cityUpdateData != null) {
            cityUpdateLength = cityUpdateData.length;
            short[][] loadedBlocks = ImageDrawer.getLoadedBlocks(CityCoordPage.mapBlockKey);
            // The parallel arrays are created only once, on first use, with maxCities entries;
            // they stay that size until clearCityData sets them back to null.
            if (cityTiles == null) {
                cityIds = new long[maxCities];
                cityTiles = new short[maxCities][];
                cityFlags = new byte[maxCities][];
                cityNames = new String[maxCities];
                cityTypes = new byte[maxCities];
                cityLevels = new byte[maxCities];
                cityStates = new byte[maxCities];
                cityCamps = new byte[maxCities];
                cityOwners = new String[maxCities];
                cityOwnerRanks = new byte[maxCities];
                cityLeagueNames = new String[maxCities];
                cityCountryNames = new String[maxCities];
                cityTroops = new int[maxCities][];
                cityWalls = new short[maxCities][];
                cityResources = new int[maxCities][];
                cityOutputs = new int[maxCities][];
                citySelected = new boolean[maxCities];
                cityWarTypes = new short[maxCities];
                cityWarTimes = new long[maxCities];
                cityWarValues = new int[maxCities][];
            }
            // drop cities that lie in none of the loaded map blocks
            for (int index = 0; index < cityTiles.length; index++) {
                short[] tile = cityTiles[index];
                if (tile != null) {
                    int block = 0;
                    while (true) {
                        int inBlock;
                        if (block < loadedBlocks.length) {
                            // Block entries hold row first, then column, so index 1 gives x and
                            // index 0 gives y.
                            int blockX = loadedBlocks[block][1] * 320;
                            int blockY = loadedBlocks[block][0] * 320;
                            if (ScreenInfo.compareRects(tile[0] * 64, tile[1] * 64, 128, 64, blockX, blockY, 320,
                                    320) == 1) {
                                block++;
                                continue;
                            }
                            inBlock = 1;
                        } else {
                            inBlock = 0;
                        }
                        if (inBlock == 0) {
                            cityTiles[index] = null;
                            cityFlags[index] = null;
                            cityNames[index] = null;
                            cityOwners[index] = null;
                            cityLeagueNames[index] = null;
                            cityCountryNames[index] = null;
                            cityTroops[index] = null;
                            cityWalls[index] = null;
                            cityResources[index] = null;
                            cityOutputs[index] = null;
                            cityWarTypes[index] = -1;
                            cityWarTimes[index] = 0L;
                            cityWarValues[index] = null;
                        }
                        break;
                    }
                }
            }
            DataReader.beginRead(cityUpdateData, "flushCitys");
            short cityCount = DataReader.readShort("flushCitys");
            for (int index = 0; index < cityCount; index++) {
                short[] tile = new short[2];
                long cityId = DataReader.readLong("flushCitys");
                tile[0] = DataReader.readShort("flushCitys");
                tile[1] = DataReader.readShort("flushCitys");
                byte flagHeader = DataReader.readByte("flushCitys");
                // the top two bits hold the flag count, 0 stands for 4
                int flagCount = flagHeader >>> 6 & 3;
                if (flagCount == 0) {
                    flagCount = 4;
                }
                byte[] flags = new byte[flagCount];
                flags[0] = (byte) (flagHeader & 0x3f);
                for (int flag = 1; flag < flagCount; flag++) {
                    flags[flag] = (byte) (DataReader.readByte("flushCitys") & 0x3f);
                }
                String cityName = DataReader.readString("flushCitys");
                byte type = DataReader.readByte("flushCitys");
                byte level = DataReader.readByte("flushCitys");
                byte state = DataReader.readByte("flushCitys");
                byte camp = DataReader.readByte("flushCitys");
                String owner = DataReader.readString("flushCitys");
                // The owner rank byte is only present on the wire when the owner name is
                // non-empty; reading it unconditionally would shift every later field of this
                // record and of all records after it.
                byte ownerRank = !owner.equals("") ? DataReader.readByte("flushCitys") : (byte) 0;
                String leagueName = DataReader.readString("flushCitys");
                String countryName = DataReader.readString("flushCitys");
                int[] troops = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                short[] walls = {DataReader.readShort("flushCitys"), DataReader.readShort("flushCitys")};
                int[] resources = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                int[] outputs = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                int[] warValues = {DataReader.readInt("flushCitys"), DataReader.readInt("flushCitys")};
                short warType = DataReader.readShort("flushCitys");
                long warTime = DataReader.readLong("flushCitys");
                // A city already held under the same id is cleared first, so an update never
                // leaves two slots for one city; its slot becomes free and may be reused by the
                // search below.
                int oldSlot = 0;
                while (oldSlot < cityIds.length) {
                    if (cityIds[oldSlot] != cityId) {
                        oldSlot++;
                        continue;
                    }
                    cityTiles[oldSlot] = null;
                    cityFlags[oldSlot] = null;
                    cityNames[oldSlot] = null;
                    cityOwners[oldSlot] = null;
                    cityLeagueNames[oldSlot] = null;
                    cityCountryNames[oldSlot] = null;
                    cityTroops[oldSlot] = null;
                    cityWalls[oldSlot] = null;
                    cityResources[oldSlot] = null;
                    cityOutputs[oldSlot] = null;
                    cityWarTypes[oldSlot] = -1;
                    cityWarTimes[oldSlot] = 0L;
                    cityWarValues[oldSlot] = null;
                    break;
                }
                // The record is stored in the first slot whose tile is null. When all maxCities
                // slots are taken, the record has already been read and is dropped, which keeps
                // the reader aligned for the next city.
                int freeSlot = 0;
                while (freeSlot < cityTiles.length) {
                    if (cityTiles[freeSlot] != null) {
                        freeSlot++;
                        continue;
                    }
                    cityIds[freeSlot] = cityId;
                    cityTiles[freeSlot] = tile;
                    cityFlags[freeSlot] = flags;
                    cityNames[freeSlot] = cityName;
                    cityTypes[freeSlot] = type;
                    cityLevels[freeSlot] = level;
                    cityStates[freeSlot] = state;
                    cityCamps[freeSlot] = camp;
                    cityOwners[freeSlot] = owner;
                    cityOwnerRanks[freeSlot] = ownerRank;
                    cityLeagueNames[freeSlot] = leagueName;
                    cityCountryNames[freeSlot] = countryName;
                    cityTroops[freeSlot] = troops;
                    cityWalls[freeSlot] = walls;
                    cityResources[freeSlot] = resources;
                    cityOutputs[freeSlot] = outputs;
                    cityWarValues[freeSlot] = warValues;
                    cityWarTypes[freeSlot] = warType;
                    cityWarTimes[freeSlot] = warTime;
                    break;
                }
            }
            DataReader.endRead("flushCitys");
            // First look for a city whose footprint sits exactly at the screen center. If none
            // does, take the last city that compareRects reports as 4, or stop at the first one
            // reported as 2.
            if (selectCenterCity) {
                focusedCity = null;
                for (int index = 0; index < cityTiles.length; index++) {
                    if (cityTiles[index] != null
                            && cityTiles[index][0] * tileWidth - viewX == (screenWidth - tileWidth * 2) / 2
                            && cityTiles[index][1] * tileHeight - viewY == (screenHeight - tileHeight) / 2) {
                        focusedCity = cityTiles[index];
                        focusedCityIndex = index;
                        break;
                    }
                }
                if (focusedCity == null) {
                    for (int index = 0; index < cityTiles.length; index++) {
                        if (cityTiles[index] != null) {
                            int relation = ScreenInfo.compareRects(cityTiles[index][0] * tileWidth - viewX,
                                    cityTiles[index][1] * tileHeight - viewY, tileWidth * 2, tileHeight, 0, 0,
                                    screenWidth, screenHeight);
                            if (relation == 2 || relation == 4) {
                                focusedCity = cityTiles[index];
                                focusedCityIndex = index;
                                if (relation == 2) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // The center selection is one-shot, so later updates keep the current focus.
                selectCenterCity = false;
                return;
            }
        }
    }

    public static void reportFightingCities() {
        long now = Clock.currentTimeMillis();
        // Throttled to one request per 20 seconds. The first call goes out at once because
        // lastFightingRequest starts at 0.
        if (now - lastFightingRequest >= 20000L) {
            lastFightingRequest = now;
            boolean[] nearby = new boolean[cityTiles != null ? cityTiles.length : 0];
            int nearbyCount;
            if (cityTiles != null) {
                nearbyCount = 0;
                for (int index = 0; index < cityTiles.length; index++) {
                    if (cityTiles[index] != null) {
                        short[] tile = cityTiles[index];
                        // "Nearby" means the city footprint is not fully outside the screen
                        // widened by 100 pixels on each side.
                        if (ScreenInfo.compareRects(tile[0] * 64 - viewX, tile[1] * 64 - viewY, 128, 64, -100, -100,
                                ScreenInfo.getWidth() + 200, ScreenInfo.getHeight() + 200) != 1) {
                            nearby[index] = true;
                            nearbyCount++;
                        }
                    }
                }
            } else {
                nearbyCount = 0;
            }
            DataReader.beginWrite("reqFightingCity");
            // The count is sent as a single byte, so more than 127 nearby cities would be read
            // back as a negative or wrapped count.
            DataReader.writeByte("reqFightingCity", (byte) nearbyCount);
            // The records must follow in the same slot order used for counting, so that exactly
            // nearbyCount records are written.
            if (nearbyCount > 0) {
                for (int index = 0; index < cityTiles.length; index++) {
                    if (nearby[index]) {
                        DataReader.writeLong("reqFightingCity", cityIds[index]);
                        DataReader.writeString("reqFightingCity", cityOwners[index]);
                        DataReader.writeInt("reqFightingCity", cityTroops[index][0]);
                        DataReader.writeShort("reqFightingCity", cityWalls[index][0]);
                    }
                }
            }
            byte[] data = DataReader.toBytes("reqFightingCity");
            DataReader.endWrite("reqFightingCity");
            MessageSender.send((short) 4114, data);
        }
    }

    static void clearCityData() {
        cityIds = null;
        cityTiles = null;
        cityFlags = null;
        cityNames = null;
        cityTypes = null;
        cityLevels = null;
        cityStates = null;
        cityCamps = null;
        cityOwners = null;
        cityOwnerRanks = null;
        cityLeagueNames = null;
        cityCountryNames = null;
        cityTroops = null;
        cityWalls = null;
        cityResources = null;
        cityOutputs = null;
        cityWarTypes = null;
        cityWarTimes = null;
        cityWarValues = null;
    }

    static void closeDialog() {
        dialogType = -1;
    }

    static void runConfirmDialog() {
        int result = UiHelper.runMessageBox();
        if (result < 0) {
            // Negative results are offset by 100, so a result of -100 becomes 0, which is the
            // confirming choice.
            result += 100;
            if (dialogType == 5) {
                // confirmed: release everything and go back to page 4
                if (result == 0) {
                    // Images and cache are released before the role data is destroyed and page 4
                    // is set.
                    ImageDrawer.clearImages();
                    ImageDrawer.clearCache();
                    closeDialog();
                    Role.destroyAllData();
                    Clock.setPage(4);
                    GameCommon.resetAll();
                } else {
                    closeDialog();
                }
            } else if (dialogType == 6) {
                if (result == 0) {
                    ScreenInfo.exitApp();
                } else {
                    closeDialog();
                }
            } else {
                closeDialog();
            }
            InputState.clearKeys();
        } else if (result == 200) {
            if (dialogType == 0) {
                closeDialog();
            } else if (dialogType == 1) {
                showConfirmDialog(2);
            }
        }
    }

    static void drawConfirmDialog() {
        Graphics.fillTranslucentRect(DialogManager.colors[2], 50, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        String text = dialogTexts[dialogType];
        int boxWidth = ImageDrawer.getImageWidth(8126, 0) + 30;
        int boxX = (short) ((ScreenInfo.getWidth() - boxWidth) / 2);
        int boxY = (short) (DialogManager.contentHeight - 135) / 2;
        UiHelper.drawMessageBox(text, DialogManager.colors[0], 0, 0);
        // The framed text box is drawn only for type 0 and types above 1; type 1 shows just the
        // message box.
        if (dialogType == 0 || dialogType > 1) {
            UiHelper.drawFrame(26, boxX + 10, boxY + 8, boxWidth - 20, 83);
            int textX = boxX + 25 + (boxWidth - 50 - Graphics.stringWidth(text)) / 2 + 5;
            int textY = boxY + 25;
            boxX += 25;
            boxY += 25;
            boxWidth -= 50;
            Graphics.drawStringInBox(text, textX, textY, boxX, boxY, boxWidth, 75);
        }
    }
}

/*
 * Persists game state to four named record stores through DataReader and loads it back into static
 * fields. The game store keeps player, period, flag, item and table records; the info store keeps
 * the settings bytes; the script store keeps the update time and the script bodies; the dynamics
 * store keeps a header count plus named, time-stamped script records. Each save fills a named
 * writer, takes its bytes, then opens the store, writes one record id and closes it, and each load
 * reads the same fields in the same order, falling back to defaults when a record is absent.
 * Server-listed scripts are fetched by polling processDownloadQueue after startDownload, once
 * parseScriptList has filled the pending list.
 */
package valneRen.game;

import scriptAPI.Renderer.DataReader;
import scriptAPI.Renderer.ImageDrawer;
import scriptAPI.Renderer.ScreenInfo;
import scriptAPI.extAPI.TextLayout;
import scriptAPI.extAPI.XGAPI;

import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.net.RequestQueue;
import valneRen.data.ArmyData;
import valneRen.data.BanyouData;
import valneRen.data.EntryTable;
import valneRen.data.GeneralData;
import valneRen.data.ItemData;
import valneRen.data.ItemData2;
import valneRen.data.ItemNames;
import valneRen.data.NameData;
import valneRen.data.ScriptPageCache;
import valneRen.data.SkillData;
import valneRen.data.TextTable;

public class CacheStore {
    /**
     * Record numbers shared across stores; applyLoadedScripts uses 2 to 22 as script-store record
     * ids, each equal to a scriptFileNames index plus 2.
     */
    public static final int RECORD_ID_2 = 2;
    public static final int RECORD_ID_3 = 3;
    public static final int RECORD_ID_4 = 4;
    public static final int RECORD_ID_5 = 5;
    public static final int RECORD_ID_6 = 6;
    public static final int RECORD_ID_7 = 7;
    public static final int RECORD_ID_8 = 8;
    public static final int RECORD_ID_9 = 9;
    public static final int RECORD_ID_10 = 10;
    public static final int RECORD_ID_11 = 11;
    public static final int RECORD_ID_12 = 12;
    public static final int RECORD_ID_13 = 13;
    public static final int RECORD_ID_14 = 14;
    public static final int RECORD_ID_15 = 15;
    public static final int RECORD_ID_16 = 16;
    public static final int RECORD_ID_17 = 17;
    public static final int RECORD_ID_18 = 18;
    /**
     * Record 19 of the script store, which holds scriptFileNames index 17 and is dispatched in
     * applyLoadedScripts like the other record ids.
     */
    public static final int KIND_R = 19;
    public static final int RECORD_ID_20 = 20;
    public static final int RECORD_ID_21 = 21;
    public static final int RECORD_ID_22 = 22;
    public static final int RECORD_ID_23 = 23;
    /**
     * Update stamp held in record 1 of the script store. refreshScriptStore and applyLoadedScripts
     * read the bundled scripts instead of the stored ones whenever the server's parsed time is
     * greater than it, and requestResourceListByName sends the larger of the two.
     */
    public static long lastUpdateTime;
    /**
     * Last path or folder sent by requestResourceList or requestResourceListByName.
     */
    static String currentResourceName;
    /**
     * List handed to processDownloadQueue: null means no reply has been parsed yet, and an empty
     * array means nothing to fetch. parseScriptList fills it and takePendingResourceList empties
     * it.
     */
    static String[] pendingResourceList;
    /**
     * Store for the settings bytes in record 2 and a marker boolean in record 3 that loadSettings
     * checks before trusting record 2.
     */
    static final String INFO_STORE_NAME = "king_Info1.35";
    /**
     * Date fields from saveStartInfo, kept in record 7 of the game store; zero when that record is
     * absent.
     */
    public static long startYear;
    public static long startMonth;
    public static long startDay;
    /**
     * First long of record 7; only loadStartInfo sets it.
     */
    public static long savedTimestamp;
    /**
     * Date fields from savePeriod, kept in record 8 of the game store.
     */
    static long periodYear;
    static long periodMonth;
    static long periodDay;
    /**
     * Pair kept in record 9, written by saveTutorialFlags and read by loadTutorialFlags; both
     * default to true without the record.
     */
    static boolean showTutorial;
    static boolean showHints;
    /**
     * Record 1 is a header holding the script count; records 2 to count + 1 each hold a name, a
     * long stamp and the body.
     */
    public static final String DYNAMIC_SCRIPTS_STORE_NAME = "dynamics_scripts1.34";
    /**
     * Name of the dynamic script last read by findDynamicScript or loadDynamicScript, or the
     * searched name after a lookup that found nothing.
     */
    public static String dynamicScriptName;
    public static String resourceBaseUrl;
    public static long downloadStartTime;
    /**
     * 1 while waiting for the list and 2 while downloading; any other value makes
     * processDownloadQueue return -1 at once.
     */
    public static byte downloadState;
    /**
     * After state 1 this holds bare file names, and downloadedData has one slot per name in the
     * same order.
     */
    public static String[] downloadList;
    public static byte[][] downloadedData;
    /**
     * Record 1 holds the channel id and server page index written by savePassportUrl.
     */
    static final String TEMP_PASSPORT_STORE_NAME = "tempPassportUrl";
    /**
     * Game store record map: 1 cache version, 2 player info, 3 a boolean, 4 script table, 5 items,
     * 6 auto-save flag, 7 start info, 8 period, 9 tutorial flags, 10 banner flags, 12 first-setup
     * flag, 13 script flags.
     */
    public static final String GAME_STORE_NAME = "king_game1.330314";
    public static final byte TAG_VALUE_1 = 1;
    public static final byte TAG_VALUE_2 = 2;
    public static final byte TAG_VALUE_3 = 3;
    public static final byte TAG_VALUE_4 = 4;
    public static final byte TAG_VALUE_5 = 5;
    public static final byte TAG_VALUE_6 = 6;
    public static final byte TAG_VALUE_7 = 7;
    public static final byte TAG_VALUE_8 = 8;
    public static final byte TAG_VALUE_9 = 9;
    public static final byte TAG_VALUE_10 = 10;
    public static final byte TAG_VALUE_11 = 11;
    public static final byte TAG_VALUE_12 = 12;
    static int scriptCursor;
    /**
     * Rows of four ints with an id in column 0, as saved in record 4; scriptTableSize is its row
     * count after loadScriptTable.
     */
    static int[][] scriptTable;
    static int scriptTableSize;
    /**
     * Indexed [group][entry][flag] with three flags per entry; entries beyond a group's own size
     * are padding.
     */
    static boolean[][][] scriptFlags;
    /**
     * Parallel arrays of length itemCount, rebuilt from record 5 by loadItemArrays.
     */
    public static short[] itemIds;
    public static boolean[] itemFlags;
    public static int itemCount;
    public static final int SLOT_1B = 1;
    /**
     * Returned by both getPlatformCode and getMode.
     */
    public static byte platformCode;

    public static final byte BYTE_CONST_0 = 0;
    public static final byte BYTE_CONST_1 = 1;
    public static final int SLOT_2C = 2;
    public static final int SLOT_3D = 3;
    public static final int SLOT_0E = 0;
    public static final int SLOT_1F = 1;
    public static final int SLOT_2G = 2;
    public static final int SLOT_3H = 3;
    public static final int SLOT_4I = 4;
    public static final int SLOT_5J = 5;
    public static final int SLOT_6K = 6;
    public static final int SLOT_7L = 7;
    public static final int SLOT_8M = 8;
    public static final int SLOT_9N = 9;
    public static final int SLOT_10O = 10;
    public static final int SLOT_11P = 11;
    public static final int SLOT_12Q = 12;
    public static final int SLOT_13R = 13;
    public static final int SLOT_14S = 14;
    public static final int SLOT_15T = 15;
    public static final int SLOT_16U = 16;
    /**
     * Script store: record 1 holds lastUpdateTime and records 2 to 23 hold the scriptFileNames
     * bodies in order.
     */
    public static final String SCRIPT_STORE_NAME = "king_script1.34";
    public static final int SLOT_1Z = 1;
    /**
     * Sixteen option bytes, all 0 until loadSettings replaces them with the stored array; bytes 0,
     * 10, 12 and 14 are applied to other components by loadSettings and saveSettings.
     */
    static byte[] settings = new byte[16];
    /**
     * Image cache sizes in bytes, selected by settings byte 12: 20971520, 3145728 and 1572864.
     */
    public static final int[] cacheSizes = {20480*1024, 3072*1024, 1536*1024};
    /**
     * Buffer sizes in bytes, selected by settings byte 14: 153600, 51200, 10240 and 0.
     */
    public static final int[] bufferSizes = {150*1024, 50*1024, 10*1024, 0*1024};
    /**
     * Order matters: an index here plus 2 is the script-store record id, and applyLoadedScripts
     * picks its loader by that id, so inserting or reordering entries shifts every later record.
     */
    public static final String[] scriptFileNames = {"scriptItem.sc", "scriptItemEffect.sc",
                                              "scriptEquip.sc", "scriptEquipType.sc",
                                              "scriptEquipEffect.sc", "scriptBuilding.sc",
                                              "scriptTech.sc", "scriptTechEffect.sc",
                                              "scriptSoldier.sc", "scriptSkill.sc",
                                              "scriptSkillEffect.sc", "scriptRoleProf.sc",
                                              "scriptMine.sc", "scriptGuide.sc",
                                              "scriptMMhelp.sc", "scriptFreshman.sc",
                                              "FAQ.txt", "scriptFB.sc", "scriptFBEvent.sc",
                                              "scriptBanyou.sc", "scriptRoleName.sc", "sentence.txt"};
    /**
     * Long kept alone in record 1 of the game store.
     */
    public static long cacheVersion = 0;
    /**
     * Set from the first boolean of record 2 by loadGameSettings.
     */
    public static boolean useDefaultName = true;
    public static String playerName = "\u65e0\u540d";
    public static short playerIconId = (short) 128;
    public static boolean autoSaveEnabled = true;
    public static boolean soundEnabled = false;
    public static boolean vibrateEnabled = false;
    public static boolean pauseOnCall = false;
    public static boolean hideMenu = false;
    public static boolean fullScreen = false;
    static boolean showBanner = true;
    static boolean showNotice = true;
    /**
     * Bundled level scripts copied into the dynamics store by downloadLevelScripts when that store
     * is absent or empty.
     */
    public static final String[] levelScriptFiles = {"1-1-1.sc", "1-1-2.sc", "1-1-3.sc",
                                               "1-2-1.sc", "1-2-3.sc", "1-3-1.sc",
                                               "1-3-2.sc", "1-3-3.sc", "1-3-a.sc",
                                               "1-4-1.sc", "1-4-2.sc", "1-4-3.sc",
                                               "1-5-1.sc", "1-5-2.sc", "1-5-3.sc",
                                               "1-6-1.sc", "1-6-2.sc", "1-6-3.sc",
                                               "1-7-1.sc", "1-7-2.sc", "1-7-3.sc",
                                               "1-8-1.sc", "1-8-3.sc", "1-9-1.sc",
                                               "1-9-3.sc", "1-10-1.sc", "1-10-2.sc",
                                               "1-10-3.sc", "1-11-1.sc", "1-11-2.sc",
                                               "1-11-3.sc", "1-12-1.sc", "2-1-1.sc", "2-1-3.sc",
                                               "2-2-1.sc", "2-2-2.sc", "2-2-3.sc", "2-3-1.sc",
                                               "2-3-3.sc", "2-4-1.sc", "2-4-3.sc", "2-5-1.sc",
                                               "2-5-3.sc", "2-6-1.sc", "2-6-2.sc", "2-6-3.sc",
                                               "2-7-1.sc", "2-7-2.sc", "2-7-3.sc", "2-8-3.sc",
                                               "2-8-12.sc", "2-9-1.sc", "2-9-3.sc", "2-10-1.sc", "2-10-3.sc",
                                               "2-11-1.sc", "2-11-3.sc", "2-12-1.sc",
                                               "2-12-2.sc", "2-12-3.sc", "3-1-1.sc", "3-1-3.sc",
                                               "3-2-1.sc", "3-2-3.sc", "3-3-1.sc", "3-3-3.sc",
                                               "3-4-1.sc", "3-4-3.sc", "3-5-1.sc", "3-5-3.sc",
                                               "3-6-1.sc", "3-6-3.sc", "3-7-1.sc", "3-7-3.sc",
                                               "3-8-1.sc", "3-8-3.sc", "3-9-1.sc", "3-9-3.sc",
                                               "3-10-1.sc", "3-10-3.sc", "3-11-1.sc", "3-11-3.sc",
                                               "3-12-1.sc", "3-12-3.sc", "3-13-1.sc", "3-13-3.sc",
                                               "3-14-1.sc", "3-14-2.sc", "3-14-3.sc", "4-1-1.sc",
                                               "4-1-2.sc", "4-1-3.sc", "4-2-1.sc", "4-2-3.sc",
                                               "4-3-1.sc", "4-3-3.sc", "4-4-1.sc", "4-4-2.sc",
                                               "4-4-3.sc", "4-5-1.sc", "4-5-3.sc", "4-6-1.sc",
                                               "4-6-3.sc", "4-7-1.sc", "4-7-3.sc", "4-8-1.sc",
                                               "4-8-3.sc", "4-9-1.sc", "4-9-2.sc", "4-9-3.sc",
                                               "4-10-1.sc", "4-10-3.sc", "4-11-1.sc", "4-11-3.sc",
                                               "4-12-1.sc", "4-12-3.sc", "4-13-1.sc", "4-13-2.sc", "5-1-1.sc",
                                               "5-1-2.sc", "5-1-3.sc", "5-2-1.sc", "5-2-3.sc",
                                               "5-3-1.sc", "5-3-3.sc", "5-4-1.sc", "5-4-2.sc",
                                               "5-4-3.sc", "5-5-1.sc", "5-5-3.sc", "5-6-1.sc",
                                               "5-6-2.sc", "5-6-3.sc", "5-7-1.sc", "5-7-2.sc",
                                               "5-7-3.sc", "5-8-1.sc", "5-8-3.sc", "5-9-1.sc",
                                               "5-9-3.sc", "5-10-1.sc", "5-10-3.sc"};

    /**
     * Number of dynamic scripts according to header record 1; refreshed by readDynamicScriptCount
     * and findDynamicScript and raised by appendDynamicScript.
     */
    public static int scriptCount = 0;
    /**
     * Stamp of the dynamic script last read or added; -1 after a lookup that found nothing.
     */
    public static long dynamicScriptStamp = -1;

    public static long getPeriodDay() {
        return periodDay;
    }

    /**
     * Reads record 8 as three longs in the order savePeriod writes them. A missing record zeroes
     * all three, while a missing store leaves the previous values in place.
     */
    public static void loadPeriod() {
        byte[] scriptData;


        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_8)) {
                scriptData = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_8);
                if (scriptData != null) {
                    DataReader.openReader(scriptData, GAME_STORE_NAME);
                    periodYear = DataReader.readLong(GAME_STORE_NAME);
                    periodMonth = DataReader.readLong(GAME_STORE_NAME);
                    periodDay = DataReader.readLong(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                periodYear = 0;
                periodMonth = 0;
                periodDay = 0;
            }

        }
    }

    public static boolean isShowTutorial() {
        return showTutorial;
    }

    public static boolean isShowHints() {
        return showHints;
    }

    public static boolean isShowBanner() {
        return showBanner;

    }

    public static boolean isShowNotice() {
        return showNotice;
    }

    /**
     * Reads record 10 as two booleans, banner then notice, matching saveBannerFlags. Both default
     * to true when the record is absent and are left as they are when the store is absent.
     */
    public static void loadBannerFlags() {
        byte[] scriptData;


        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_10)) {
                scriptData = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_10);
                if (scriptData != null) {
                    DataReader.openReader(scriptData, GAME_STORE_NAME);
                    showBanner = DataReader.readBoolean(GAME_STORE_NAME);
                    showNotice = DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                showBanner = true;
                showNotice = true;
            }

        }
    }

    /**
     * Reads record 9 as tutorial then hints, the order saveTutorialFlags writes; both default to
     * true without the record and are left as they are without the store.
     */
    public static void loadTutorialFlags() {
        byte[] scriptData;


        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_9)) {
                scriptData = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_9);
                if (scriptData != null) {
                    DataReader.openReader(scriptData, GAME_STORE_NAME);
                    showTutorial = DataReader.readBoolean(GAME_STORE_NAME);
                    showHints = DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                showTutorial = true;
                showHints = true;
            }

        }
    }

    /**
     * Returns -1 when the dynamics store does not exist, otherwise the header count from record 1.
     * Reading it also refreshes scriptCount, so the next append lands after the last stored
     * script. Record 1 is read without a presence check, so an existing store is expected to have
     * its header.
     */
    public static int readDynamicScriptCount() {
        byte[] scriptData;

        if (DataReader.storeExists(DYNAMIC_SCRIPTS_STORE_NAME)) {
            DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
            scriptData = DataReader.readRecord(DYNAMIC_SCRIPTS_STORE_NAME, SLOT_1B);
            DataReader.openReader(scriptData, "dynamics_scHead");
            scriptCount = DataReader.readInt("dynamics_scHead");
            DataReader.closeReader("dynamics_scHead");
            DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        } else {
            return -1;
        }

        return scriptCount;
    }

    /**
     * Bumps scriptCount and rewrites header record 1 with it. Callers write the new body at the
     * old scriptCount + 2 first: with 3 scripts the body goes to record 5 and the header becomes
     * 4. scriptCount must be current, through findDynamicScript or readDynamicScriptCount, or the
     * header drifts from the records.
     */
    public static void appendDynamicScript() {
        scriptCount++;
        DataReader.openWriter("dynamics_sc");
        DataReader.write("dynamics_sc", scriptCount);

        byte[] scriptData = DataReader.getWrittenBytes("dynamics_sc");
        DataReader.closeWriter("dynamics_sc");
        DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
        DataReader.writeRecord(DYNAMIC_SCRIPTS_STORE_NAME, SLOT_1B, scriptData);
        DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
    }

    /**
     * Seeds the dynamics store from the bundled level scripts only when the store is absent (-1)
     * or empty (0); any positive count skips the whole list. Each file goes through
     * downloadDynamicScript, so files missing from the bundle are skipped.
     */
    public static void downloadLevelScripts() {
        int scriptCount = readDynamicScriptCount();
        int i;
        if (scriptCount <= 0) {
            for (i = 0; i < levelScriptFiles.length; i++) {
                downloadDynamicScript(levelScriptFiles[i]);
            }
        }
    }

    /**
     * Polled step of the download state machine started by startDownload. State 1 waits for the
     * parsed list and cuts each entry down to its file name; state 2 retries every entry still
     * missing on each call and saves them all once every one has arrived. Returns -1 while in
     * progress or idle, 1 when the server list is empty, 3 on a timeout after showing a message,
     * and 0 once everything is saved.
     */
    public static int processDownloadQueue() {
        int i, i2, err;
        long now;
        if (downloadState == 1) {
            // Taking the list clears the field, so each list is consumed once; null here means the
            // reply has not been parsed yet.
            downloadList = takePendingResourceList();
            if (downloadList == null) {
                TipPanel.handleResult();
                // State 1 gives up 30000 ms after the time stamped by startDownload.
                if (Clock.currentTimeMillis() - downloadStartTime >= 30000L) {
                    TipPanel.showMessage(TextTable.getText(1191, "di_\u63d0\u793a\u8d44\u6e90\u8d85\u65f6", (String[][]) null));
                    return 3;
                }
                return -1;
            } else if (downloadList.length == 0) {
                return 1;
            } else {
                // Each entry is cut to the part after its last '/'. The string is reversed, the
                // first '/' in the reversed copy is the last one in the original, and length minus
                // that position is the start index. For "a/b/c.sc" (length 8) the reversed copy is
                // "cs.c/b/a" with '/' at 4, so the name starts at 8 - 4 = 4 and becomes "c.sc".
                // Entries are expected to contain a '/'.
                String[] strArr = new String[downloadList.length];
                String[] strArr2 = new String[downloadList.length];
                int[] iArr = new int[downloadList.length];
                for (i = 0; i < downloadList.length; i++) {
                    strArr[i] = "";
                    for (i2 = downloadList[i].length() - 1; i2 >= 0; i2--) {
                        strArr[i] = strArr[i] + downloadList[i].substring(i2, i2 + 1);
                    }
                    iArr[i] = downloadList[i].length() - strArr[i].indexOf("/");
                    strArr2[i] = downloadList[i].substring(iArr[i], downloadList[i].length());
                }
                downloadList = strArr2;
                TipPanel.showNotice(TextTable.getText(1192, "re_\u8054\u7f51\u66f4\u65b0\u811a\u672c", new String[][]{new String[]{"\u811a\u672c\u6570", "0/" + downloadList.length}}));
                TipPanel.setOpen(false);
                // The notice closes on its own after 40 s per file, for example 120000 ms for
                // three files.
                TipPanel.setAutoCloseMs(downloadList.length * 40 * 1000);
                downloadState = 2;
                downloadStartTime = Clock.currentTimeMillis();
                // One slot per entry; a null slot marks a file still to fetch, so later polls
                // retry only those.
                downloadedData = new byte[downloadList.length][];
                return -1;
            }
        } else if (downloadState != 2) {
            return -1;
        } else {
            TipPanel.handleResult();
            // The download limit scales with the list: three files give 90000 ms after the switch
            // to state 2.
            if (Clock.currentTimeMillis() - downloadStartTime >= downloadList.length * 30 * 1000) {
                TipPanel.showMessage(TextTable.getText(1193, "di_\u63d0\u793a\u4e0b\u8d44\u8d85\u65f6", (String[][]) null));
                return 3;
            }
            // Counts the slots that hold data after this pass, trying each empty one once; the
            // count feeds the progress text.
            i2 = 0;
            int i3 = 0;
            while (true) {
                i = i2;
                if (i3 >= downloadList.length) {
                    break;
                }
                if (downloadedData[i3] == null) {
                    downloadedData[i3] = ImageDrawer.downloadResource(ServerSession.getClientId(), resourceBaseUrl, downloadList[i3], false);
                }
                if (downloadedData[i3] != null) {
                    i2 = i + 1;
                } else {
                    i2 = i;
                }
                i3++;
            }
            TipPanel.setText(TextTable.getText(1192, "re_\u8054\u7f51\u66f4\u65b0\u811a\u672c", new String[][]{new String[]{"\u811a\u672c\u6570", i + "/" + downloadList.length}}));
            // Saving waits until every slot is filled; a partial set is kept for the next poll.
            if (i != downloadList.length) {
                return -1;
            }
            i2 = 0;
            for (i = 0; i < downloadList.length; i++) {
                if (downloadedData[i] == null) {
                    downloadedData[i] = ImageDrawer.downloadResource(ServerSession.getClientId(), resourceBaseUrl, downloadList[i], false);
                }
                now = Clock.currentTimeMillis();
                // The stamp packs date fields 1, 2 and 5 of the current time as decimal digits,
                // field1 * 10000 + field2 * 100 + field5; fields 7, 3 and 9 would give 70309.
                err = (ScreenInfo.getDateField(now, 1) * 10000) + (ScreenInfo.getDateField(now, 2) * 100);
                // saveDynamicScript replaces the record with the same name or appends a new one,
                // so a file fetched again overwrites its old copy.
                saveDynamicScript(downloadList[i], err + ScreenInfo.getDateField(now, 5), downloadedData[i]);
            }
            downloadList = null;
            downloadedData = (byte[][]) null;
            return i2;
        }
    }

    public static void resetDownloadView() {
        TipPanel.drawScreen();
    }

    /**
     * Deletes the dynamics, game, script, info and guide stores, opening each before deleting it
     * and closing it after. The passport store is not touched, so the chosen server survives the
     * reset.
     */
    public static void clearAllStores() {
        DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
        DataReader.deleteStore(DYNAMIC_SCRIPTS_STORE_NAME);
        DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.deleteStore(GAME_STORE_NAME);
        DataReader.closeStore(GAME_STORE_NAME);
        DataReader.openStore(SCRIPT_STORE_NAME);
        DataReader.deleteStore(SCRIPT_STORE_NAME);
        DataReader.closeStore(SCRIPT_STORE_NAME);
        DataReader.openStore(INFO_STORE_NAME);
        DataReader.deleteStore(INFO_STORE_NAME);
        DataReader.closeStore(INFO_STORE_NAME);
        DataReader.openStore("king_guide_1321313");
        DataReader.deleteStore("king_guide_1321313");
        DataReader.closeStore("king_guide_1321313");
    }

    public static byte getPlatformCode() {
        return platformCode;
    }

    /**
     * Returns the same platformCode as getPlatformCode.
     */
    public static byte getMode() {
        return platformCode;
    }

    /** Drops the images of the startup animation before the login page takes over. */
    public static void releaseMovieCache() {
        ImageDrawer.releaseAll();
    }

    /**
     * Returns the signed byte widened to int: a value stored as 200 through setSetting reads back
     * as -56. key must lie within settings, which is 16 long by default or longer after
     * loadSettings.
     */
    public static int getSetting(int key) {
        return settings[key];
    }

    /**
     * Exact, case-sensitive match against scriptFileNames. The index plus 2 is the script-store
     * record id, and -1 means the name is unknown, which saveScriptRecord ignores.
     */
    public static int indexOfScriptFile(String name) {
        for (int i = 0; i < scriptFileNames.length; i++) {
            if (scriptFileNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores name, stamp and body as one dynamics record, replacing the record that already has
     * this name or appending a new one. The lookup also reloads scriptCount from the header, so an
     * append lands at scriptCount + 2. Returns the record id written: with 4 stored scripts an
     * append goes to record 6, appendDynamicScript raises scriptCount to 5, and 5 + 1 = 6 is
     * returned.
     */
    public static int saveDynamicScript(String name, long updateTime, byte[] data) {
        int resId = findDynamicScript(name);
        DataReader.openWriter("dynamics_sc");
        DataReader.writeString("dynamics_sc", name);
        DataReader.write("dynamics_sc", updateTime);
        DataReader.writeBytes("dynamics_sc", data);
        byte[] scriptData = DataReader.getWrittenBytes("dynamics_sc");
        DataReader.closeWriter("dynamics_sc");
        // findDynamicScript returns ids from 2 upward on a hit and -1 otherwise.
        if (resId >= 2) {
            DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
            DataReader.writeRecord(DYNAMIC_SCRIPTS_STORE_NAME, resId, scriptData);
            DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        } else {
            DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
            DataReader.writeRecord(DYNAMIC_SCRIPTS_STORE_NAME, scriptCount + 2, scriptData);
            DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
            appendDynamicScript();
            resId = scriptCount + 1;
        }
        return resId;

    }

    public static void setPlatformCode(byte code) {
        platformCode = code;
    }


    /**
     * Keeps only the low 8 bits, so 300 is stored as 44. Nothing is persisted or applied until
     * saveSettings runs.
     */
    public static void setSetting(int offset, int value) {
        settings[offset] = (byte) value;
    }

    /**
     * Clears one flag, then rewrites record 13 as numArrays followed by 3 booleans per entry, group
     * by group. This is the order loadScriptFlags reads back. arrayLengths must have at least
     * numArrays entries, and scriptFlags must already be allocated.
     */
    public static void saveScriptFlags(int i, int i2, int i3, int numArrays, int[] arrayLengths) {
        DataReader.openWriter(GAME_STORE_NAME);
        scriptFlags[i][i2][i3] = false;
        DataReader.write(GAME_STORE_NAME, numArrays);
        // Group sizes come from arrayLengths, not from the allocated array, so groups shorter than
        // the padded size write only their used entries: sizes {2, 5} write 2*3 + 5*3 = 21
        // booleans after the count.
        for (int i4 = 0; i4 < numArrays; i4++) {
            for (int i5 = 0; i5 < arrayLengths[i4]; i5++) {
                for (int i6 = 0; i6 < 3; i6++) {
                    DataReader.write(GAME_STORE_NAME, scriptFlags[i4][i5][i6]);
                }
            }
        }
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        // Record 4 holds the script table (saveScriptTable), so the flags take record 13.
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_13, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * resId here is a scriptFileNames index, shifted by 2 because record 1 of the script store
     * holds lastUpdateTime. For example "scriptSkill.sc" (index 9) goes to record 11. Negative
     * indices are dropped.
     */
    public static void saveScriptRecord(int resId, byte[] data) {
        if (resId >= 0) {
            DataReader.openStore(SCRIPT_STORE_NAME);
            DataReader.writeRecord(SCRIPT_STORE_NAME, resId + 2, data);
            DataReader.closeStore(SCRIPT_STORE_NAME);
        }

    }

    /**
     * Fills scriptFlags from record 13 using the same group, entry and flag nesting used by
     * saveScriptFlags. With no record, every flag in range starts true. The store not existing
     * leaves the array untouched.
     */
    public static void loadScriptFlags(int groupCount, int[] groupSizes) {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_13)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_13);
                if (data != null) {
                    int group;
                    // Allocation happens only when the array is null. Every group gets the largest
                    // size so one rectangular array fits all: groupSizes {2, 5} give
                    // boolean[groupCount][5][3]. An existing array is reused as is, so it must
                    // already be large enough.
                    if (scriptFlags == null) {
                        int maxSize = 0;

                        for (int index = 0; index < groupSizes.length; ++index) {
                            if (maxSize < groupSizes[index]) {
                                maxSize = groupSizes[index];
                            }
                        }

                        scriptFlags = new boolean[groupCount][maxSize][3];
                    }

                    DataReader.openReader(data, GAME_STORE_NAME);
                    // The leading count written by saveScriptFlags is skipped. groupCount and
                    // groupSizes decide how many booleans are read, so they must match what was
                    // saved.
                    DataReader.readInt(GAME_STORE_NAME);

                    for (group = 0; group < groupCount; ++group) {
                        for (int entry = 0; entry < groupSizes[group]; ++entry) {
                            for (int flag = 0; flag < 3; ++flag) {
                                scriptFlags[group][entry][flag] = DataReader.readBoolean(GAME_STORE_NAME);
                            }
                        }
                    }

                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                if (scriptFlags == null) {
                    int maxSize = 0;

                    for (int index = 0; index < groupSizes.length; ++index) {
                        if (maxSize < groupSizes[index]) {
                            maxSize = groupSizes[index];
                        }
                    }

                    scriptFlags = new boolean[groupCount][maxSize][3];
                }

                // Only entries within each group's size are set to true; padding entries beyond it
                // stay false.
                for (int group = 0; group < groupCount; ++group) {
                    for (int entry = 0; entry < groupSizes[group]; ++entry) {
                        for (int flag = 0; flag < 3; ++flag) {
                            scriptFlags[group][entry][flag] = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites record 4 as a row count followed by four ints per row, the layout loadScriptTable
     * reads. newRecordId is looked up in column 0 of the first originalRowCount rows. When found,
     * the caller's table becomes scriptTable itself and column updateFieldIndex is set to 1 in
     * every row before writing. Otherwise a table one row longer is built and the new row is
     * written last, holding newRecordId, a 1 at updateFieldIndex and 0 elsewhere.
     */
    public static void saveScriptTable(int newRecordId, int[][] table, int updateFieldIndex, int originalRowCount) {
        DataReader.openWriter(GAME_STORE_NAME);
        boolean found = false;
        int originalRow = 0;
        while (originalRow < originalRowCount) {
            if (newRecordId == table[originalRow][0]) {
                found = true;
                break;
            }
            originalRow++;
        }
        int rowLength = 0;
        int row;
        int col;
        int cursor;
        if (found) {
            row = 0;
            while (row < originalRowCount) {
                scriptTable = table;
                scriptTable[row][updateFieldIndex] = 1;
                if (row == 0) {
                    DataReader.write(GAME_STORE_NAME, originalRowCount);
                }
                col = 0;
                while (col < 4) {
                    DataReader.write(GAME_STORE_NAME, scriptTable[row][col]);
                    col++;
                }
                row++;
            }
        } else {
            row = 0;
            cursor = 0;
            while (row < originalRowCount) {
                // Example: 2 existing rows and updateFieldIndex 2 give a count of 3, both old
                // rows, then {newRecordId, 0, 1, 0}.
                int newRowCount = originalRowCount + 1;
                if (row == 0) {
                    rowLength = newRowCount;
                    scriptTable = new int[rowLength][4];
                    DataReader.write(GAME_STORE_NAME, rowLength);
                }
                col = 0;
                while (col < 4) {
                    scriptTable[row][col] = table[row][col];
                    DataReader.write(GAME_STORE_NAME, scriptTable[row][col]);
                    col++;
                }
                // cursor makes the extra row go out exactly once, right after the last original
                // row, so it is last both in memory and in the record.
                if (row == originalRowCount - 1 && cursor == 0) {
                    scriptTable[newRowCount - 1][0] = newRecordId;
                    DataReader.write(GAME_STORE_NAME, scriptTable[newRowCount - 1][0]);
                    col = 1;
                    while (col < 4) {
                        if (col == updateFieldIndex) {
                            scriptTable[newRowCount - 1][col] = 1;
                        } else {
                            scriptTable[newRowCount - 1][col] = 0;
                        }
                        DataReader.write(GAME_STORE_NAME, scriptTable[newRowCount - 1][col]);
                        col++;
                    }
                    cursor = 1;
                }
                row++;
            }
        }
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_4, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Memory only; saveLastUpdateTime also writes the value to the script store.
     */
    public static void setLastUpdateTime(long timestamp) {
        lastUpdateTime = timestamp;
    }

    /**
     * Record 7 layout, in order: savedAt, the three date fields taken from periodStart (fields 1,
     * 2 and 5 of ScreenInfo.getDateField), the sound flag and the modal flag. The statics and
     * GameDialogs.modalPending are updated before writing so that memory matches the record, and
     * loadStartInfo reads the same order.
     */
    public static void saveStartInfo(long savedAt, long periodStart, boolean sound, boolean promoFlag) {
        DataReader.openWriter(GAME_STORE_NAME);
        startYear = ScreenInfo.getDateField(periodStart, 1);
        startMonth = ScreenInfo.getDateField(periodStart, 2);
        startDay = ScreenInfo.getDateField(periodStart, 5);
        soundEnabled = sound;
        GameDialogs.modalPending = promoFlag;
        DataReader.write(GAME_STORE_NAME, savedAt);
        DataReader.write(GAME_STORE_NAME, startYear);
        DataReader.write(GAME_STORE_NAME, startMonth);
        DataReader.write(GAME_STORE_NAME, startDay);
        DataReader.write(GAME_STORE_NAME, soundEnabled);
        DataReader.write(GAME_STORE_NAME, GameDialogs.modalPending);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_7, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Only mode 1 starts anything: it clears the old list, enters state 1, sends the list request
     * and shows a notice that closes itself after 60000 ms. downloadStartTime marks the start of
     * the 30 s wait checked by processDownloadQueue. Other modes leave all state unchanged.
     */
    public static void startDownload(String folder, long updateTime, int mode) {
        if (mode == 1) {
            downloadList = null;
            downloadState = 1;
            requestResourceList(resourceBaseUrl, folder, updateTime);
            TipPanel.showNotice(TextTable.getText(1190, "di_\u8054\u7f51\u8d44\u6e90\u7248\u672c", (String[][]) null));
            TipPanel.setOpen(false);
            TipPanel.setAutoCloseMs(60000);
            downloadStartTime = Clock.currentTimeMillis();
        }
    }

    /**
     * Queues request 91 with a fixed query; for path P, folder F and time T it is
     * "resource/list.action?path=P&name=F&pageSize=30&date=T&target=2,3,4,5".
     */
    static void requestResourceList(String path, String folder, long updateTime) {
        currentResourceName = path;
        RequestQueue.enqueue(91, "resource/list.action?path=" + path + "&name=" + folder + "&pageSize=" + 30 + "&date=" + updateTime + "&target=" + 2 + "," + 3 + "," + 4 + "," + 5);
    }

    /**
     * Record 2 layout matches loadGameSettings: a boolean, always false here and read back into
     * useDefaultName, then the name, then the icon id. Only the stored copy of that boolean
     * changes; the in-memory useDefaultName is not touched.
     */
    public static void setPlayerName(String name, short iconId) {
        playerName = name;
        playerIconId = iconId;
        DataReader.openWriter(GAME_STORE_NAME);
        DataReader.write(GAME_STORE_NAME, false);
        DataReader.writeString(GAME_STORE_NAME, name);
        DataReader.write(GAME_STORE_NAME, iconId);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_2, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);

    }

    /**
     * Names missing from scriptFileNames map to -1, and saveScriptRecord then writes nothing.
     */
    public static void saveScriptByName(String name, byte[] data) {
        saveScriptRecord(indexOfScriptFile(name), data);
    }

    /**
     * Writes record 6, which loadAutoSaveFlag reads into autoSaveEnabled; the in-memory flag
     * itself is not changed here.
     */
    public static void saveAutoSaveFlag(boolean flag) {
        DataReader.openWriter(GAME_STORE_NAME);
        DataReader.write(GAME_STORE_NAME, flag);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_6, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Updates memory and record 10 in the order loadBannerFlags reads them back.
     */
    public static void saveBannerFlags(boolean banner, boolean notice) {
        DataReader.openWriter(GAME_STORE_NAME);
        showBanner = banner;
        showNotice = notice;
        DataReader.write(GAME_STORE_NAME, showBanner);
        DataReader.write(GAME_STORE_NAME, showNotice);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_10, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Record 5 layout: the count, then an id short and a state boolean per item, as loadItemArrays
     * reads. Both arrays need at least itemCount entries. The parameter itemIds hides the static
     * field, so only CacheStore.itemCount changes in memory, and the static arrays keep their
     * contents until the next load.
     */
    public static void saveItems(boolean[] itemStates, int itemCount, short[] itemIds) {
        DataReader.openWriter(GAME_STORE_NAME);
        DataReader.write(GAME_STORE_NAME, itemCount);
        CacheStore.itemCount = itemCount;
        for (int i = 0; i < itemCount; i++) {
            DataReader.write(GAME_STORE_NAME, itemIds[i]);
            DataReader.write(GAME_STORE_NAME, itemStates[i]);
        }
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_5, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Returns the live array, so writes by the caller change what saveSettings later persists. A
     * held reference no longer matches the field once loadSettings reads record 2 into a new
     * array.
     */
    public static byte[] getSettings() {
        return settings;
    }

    /**
     * Appends without a name lookup, so each call adds a record even when the name already exists;
     * saveDynamicScript is the replacing variant. It relies on scriptCount already matching the
     * header. With 0 stored scripts it writes record 2, the count becomes 1 and it returns 1 + 2 -
     * 1 = 2, the record just written. dynamicScriptStamp takes the new stamp.
     */
    public static int addDynamicScript(String name, long timestamp, byte[] data) {
        DataReader.openWriter("dynamics_sc");
        DataReader.writeString("dynamics_sc", name);
        DataReader.write("dynamics_sc", timestamp);
        DataReader.writeBytes("dynamics_sc", data);
        byte[] scriptData = DataReader.getWrittenBytes("dynamics_sc");
        DataReader.closeWriter("dynamics_sc");
        DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
        DataReader.writeRecord(DYNAMIC_SCRIPTS_STORE_NAME, scriptCount + 2, scriptData);
        DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        appendDynamicScript();
        dynamicScriptStamp = timestamp;
        return scriptCount + RECORD_ID_2 - 1;
    }

    /**
     * Validates the info store with the boolean in record 3. If that boolean is missing or false,
     * the store is wiped and recreated with the marker set, and the bytes in memory are applied
     * and saved as the new record 2. Otherwise record 2 is read into a fresh array. Every path
     * ends by applying settings when non-null: byte 0 goes to DataReader.setOption, and bytes 12
     * and 14 index cacheSizes and bufferSizes, so they must stay within 0..2 and 0..3.
     */
    public static void loadSettings() {
        boolean available;
        byte[] record;
        int length;
        int i;
        if (DataReader.storeExists(INFO_STORE_NAME)) {
            DataReader.openStore(INFO_STORE_NAME);
            if (DataReader.hasRecord(INFO_STORE_NAME, RECORD_ID_3)) {
                DataReader.openReader(DataReader.readRecord(INFO_STORE_NAME, RECORD_ID_3), INFO_STORE_NAME);
                available = DataReader.readBoolean(INFO_STORE_NAME);
                DataReader.closeReader(INFO_STORE_NAME);
            } else {
                available = false;
            }
            if (!available) {
                DataReader.deleteStore(INFO_STORE_NAME);
                DataReader.closeStore(INFO_STORE_NAME);
                DataReader.openWriter(INFO_STORE_NAME);
                DataReader.write(INFO_STORE_NAME, true);
                record = DataReader.getWrittenBytes(INFO_STORE_NAME);
                DataReader.closeWriter(INFO_STORE_NAME);
                DataReader.openStore(INFO_STORE_NAME);
                DataReader.writeRecord(INFO_STORE_NAME, RECORD_ID_3, record);
                DataReader.closeStore(INFO_STORE_NAME);
                // Applies the current in-memory bytes before saving them; saveSettings applies
                // them again and also passes byte 10 to GameOptions.
                if (settings != null) {
                    DataReader.setOption(settings[BYTE_CONST_0]);
                    ImageDrawer.setCacheSize(cacheSizes[settings[SLOT_12Q]]);
                    ImageDrawer.setBufferSize(bufferSizes[settings[SLOT_14S]]);
                    XGAPI.saveSettings(settings);
                }
                saveSettings();
                return;
            }
            if (DataReader.hasRecord(INFO_STORE_NAME, RECORD_ID_2)) {
                record = DataReader.readRecord(INFO_STORE_NAME, RECORD_ID_2);
                if (record != null) {
                    DataReader.openReader(record, INFO_STORE_NAME);
                    byte length2 = DataReader.readByte(INFO_STORE_NAME);
                    // The array is never shorter than 16: a record with 10 bytes gives 16 slots
                    // with slots 10 to 15 left at 0, while a longer record keeps its full length.
                    length = 16 > length2 ? (byte) 16 : length2;
                    settings = new byte[length];
                    for (i = 0; i < length2; i++) {
                        settings[i] = DataReader.readByte(INFO_STORE_NAME);
                    }
                    DataReader.closeReader(INFO_STORE_NAME);
                }
            }
            DataReader.closeStore(INFO_STORE_NAME);
        }
        // With no info store at all, nothing is read or written and the in-memory bytes are only
        // applied here.
        if (settings != null) {
            DataReader.setOption(settings[BYTE_CONST_0]);
            ImageDrawer.setCacheSize(cacheSizes[settings[SLOT_12Q]]);
            ImageDrawer.setBufferSize(bufferSizes[settings[SLOT_14S]]);
            XGAPI.saveSettings(settings);
        }
    }

    /**
     * Record 1 of the script store, read back by loadLastUpdateTime; script bodies start at record
     * 2, so they never share a record with it.
     */
    public static void saveLastUpdateTime(long timestamp) {
        setLastUpdateTime(timestamp);
        DataReader.openWriter(SCRIPT_STORE_NAME);
        DataReader.write(SCRIPT_STORE_NAME, timestamp);
        byte[] scriptData = DataReader.getWrittenBytes(SCRIPT_STORE_NAME);
        DataReader.closeWriter(SCRIPT_STORE_NAME);
        DataReader.openStore(SCRIPT_STORE_NAME);
        DataReader.writeRecord(SCRIPT_STORE_NAME, SLOT_1B, scriptData);
        DataReader.closeStore(SCRIPT_STORE_NAME);
    }

    /**
     * Sends the later of the server time and the stored update time as the date; server 500 and
     * stored 800 send date=800. Clearing pendingResourceList first makes processDownloadQueue
     * treat the list as not yet arrived until parseScriptList runs on the reply.
     */
    static void requestResourceListByName(String folder) {
        long serverTime = ServerSession.getParsedTime();
        long storedTimestamp = getLastUpdateTime();
        if (serverTime > storedTimestamp) {
            storedTimestamp = serverTime;
        }
        currentResourceName = folder;
        pendingResourceList = null;
        RequestQueue.enqueue(91, "resource/list.action?path=" + folder + "&pageSize=" + 30 + "&date=" + storedTimestamp + "&target=" + 2 + "," + 3 + "," + 4 + "," + 5);
    }

    public static void setPauseOnCall(boolean flag) {
        pauseOnCall = flag;
    }

    /**
     * Updates memory and record 9 in the order loadTutorialFlags reads them back.
     */
    public static void saveTutorialFlags(boolean tutorial, boolean hints) {
        DataReader.openWriter(GAME_STORE_NAME);
        showTutorial = tutorial;
        showHints = hints;
        DataReader.write(GAME_STORE_NAME, showTutorial);
        DataReader.write(GAME_STORE_NAME, showHints);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_9, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Returns the body of dynamics record resId, or null when the record reads as null. As a side
     * effect dynamicScriptName and dynamicScriptStamp describe the record just read. resId comes
     * from findDynamicScript, saveDynamicScript or addDynamicScript.
     */
    public static byte[] loadDynamicScript(int resId) {
        DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
        byte[] scriptData = DataReader.readRecord(DYNAMIC_SCRIPTS_STORE_NAME, resId);
        DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        byte[] body;
        if (scriptData != null) {
            DataReader.openReader(scriptData, "dynamics_sc");
            dynamicScriptName = DataReader.readString("dynamics_sc");
            dynamicScriptStamp = DataReader.readLong("dynamics_sc");
            body = DataReader.readBytes("dynamics_sc");
            DataReader.closeReader("dynamics_sc");
        } else {
            body = null;
        }
        return body;
    }

    /**
     * Record 2 of the info store holds a length byte followed by every settings byte, and
     * loadSettings reads the length first. After writing, the bytes are applied: byte 0 to
     * DataReader, bytes 12 and 14 as cacheSizes and bufferSizes indices, byte 10 to GameOptions,
     * and then the whole array to XGAPI. With settings null nothing happens.
     */
    public static void saveSettings() {
        if (settings != null) {
            DataReader.openWriter(INFO_STORE_NAME);
            DataReader.write(INFO_STORE_NAME, (byte) settings.length);
            for (int i = 0; i < settings.length; i++) {
                DataReader.write(INFO_STORE_NAME, settings[i]);
            }
            byte[] record = DataReader.getWrittenBytes(INFO_STORE_NAME);
            DataReader.closeWriter(INFO_STORE_NAME);
            DataReader.openStore(INFO_STORE_NAME);
            DataReader.writeRecord(INFO_STORE_NAME, RECORD_ID_2, record);
            DataReader.closeStore(INFO_STORE_NAME);
        }
        if (settings != null) {
            DataReader.setOption(settings[BYTE_CONST_0]);
            ImageDrawer.setCacheSize(cacheSizes[settings[SLOT_12Q]]);
            ImageDrawer.setBufferSize(bufferSizes[settings[SLOT_14S]]);
            GameOptions.applySetting(settings[SLOT_10O]);
            XGAPI.saveSettings(settings);
        }
    }


    /**
     * Record 1 of the game store holds only this long; loadGameSettings reads it back.
     */
    public static void setCacheVersion(long version) {
        cacheVersion = version;
        DataReader.openWriter(GAME_STORE_NAME);
        DataReader.write(GAME_STORE_NAME, cacheVersion);
        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, SLOT_1B, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Turns the list reply into pendingResourceList. "-1", and any reply with four or fewer
     * backquote-separated fields, gives an empty list, which processDownloadQueue reports as 1.
     * Otherwise the first four fields are dropped and the rest are kept in order:
     * "a`b`c`d`x/y.sc`x/z.sc" yields {"x/y.sc", "x/z.sc"}.
     */
    public static void parseScriptList(String response) {
        int len, i2;
        if (response.equals("-1")) {
            pendingResourceList = new String[0];
            return;
        }
        String[] files = TextLayout.split(response, "`");
        if (files.length > 4) {
            len = files.length - 4;
            pendingResourceList = new String[len];
            for (i2 = 0; i2 < len; i2++) {
                pendingResourceList[i2] = files[i2 + 4];
            }
            return;
        }
        pendingResourceList = new String[0];
    }

    public static void setHideMenu(boolean flag) {
        hideMenu = flag;
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Splits period into ScreenInfo date fields 1, 2 and 5 and stores them as record 8 in the
     * order loadPeriod reads them; the statics are updated too.
     */
    public static void savePeriod(long period) {
        DataReader.openWriter(GAME_STORE_NAME);
        periodYear = ScreenInfo.getDateField(period, 1);
        periodMonth = ScreenInfo.getDateField(period, 2);
        periodDay = ScreenInfo.getDateField(period, 5);
        DataReader.write(GAME_STORE_NAME, periodYear);
        DataReader.write(GAME_STORE_NAME, periodMonth);
        DataReader.write(GAME_STORE_NAME, periodDay);

        byte[] scriptData = DataReader.getWrittenBytes(GAME_STORE_NAME);
        DataReader.closeWriter(GAME_STORE_NAME);
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_8, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    public static void setFullScreen(boolean flag) {
        fullScreen = flag;
    }

    /**
     * Scans records 2 to scriptCount + 1 in order for an exact name match and returns the record
     * id, or -1 when there is no match or no store. Reading the header also refreshes scriptCount,
     * which saveDynamicScript relies on. On a hit dynamicScriptName and dynamicScriptStamp
     * describe the match; on a miss they end as the searched name and -1.
     */
    public static int findDynamicScript(String name) {
        byte[] scriptData;
        if (DataReader.storeExists(DYNAMIC_SCRIPTS_STORE_NAME)) {
            DataReader.openStore(DYNAMIC_SCRIPTS_STORE_NAME);
            scriptData = DataReader.readRecord(DYNAMIC_SCRIPTS_STORE_NAME, SLOT_1B);
            DataReader.openReader(scriptData, "dynamics_scHead");
            scriptCount = DataReader.readInt("dynamics_scHead");
            DataReader.closeReader("dynamics_scHead");
            for (int i = 0; i < scriptCount; i++) {
                int resId = i + 2;
                scriptData = DataReader.readRecord(DYNAMIC_SCRIPTS_STORE_NAME, resId);
                // Records that read as null are skipped, so a gap does not stop the scan.
                if (scriptData != null) {
                    DataReader.openReader(scriptData, "dynamics_sc");
                    dynamicScriptName = DataReader.readString("dynamics_sc");
                    dynamicScriptStamp = DataReader.readLong("dynamics_sc");
                    if (dynamicScriptName == null || !dynamicScriptName.equals(name)) {
                        DataReader.closeReader("dynamics_sc");
                    } else {
                        DataReader.closeReader("dynamics_sc");
                        DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
                        return resId;
                    }
                }
            }
            DataReader.closeStore(DYNAMIC_SCRIPTS_STORE_NAME);
        }
        dynamicScriptName = name;
        dynamicScriptStamp = -1;
        return -1;
    }

    /**
     * Leaves lastUpdateTime at its previous value, 0 at start, when the store or record is
     * missing, so any server time above 0 then selects the bundled scripts.
     */
    public static void loadLastUpdateTime() {
        byte[] data;
        if (DataReader.storeExists(SCRIPT_STORE_NAME)) {
            DataReader.openStore(SCRIPT_STORE_NAME);

            if (DataReader.hasRecord(SCRIPT_STORE_NAME, SLOT_1B)) {
                data = DataReader.readRecord(SCRIPT_STORE_NAME, SLOT_1B);
                if (data != null) {
                    DataReader.openReader(data, SCRIPT_STORE_NAME);
                    lastUpdateTime = DataReader.readLong(SCRIPT_STORE_NAME);
                    DataReader.closeReader(SCRIPT_STORE_NAME);
                }
            }
            DataReader.closeStore(SCRIPT_STORE_NAME);
        }
    }

    /**
     * Copies one bundled /script/ resource into the dynamics store through addDynamicScript,
     * stamped with the server's parsed time. Null, empty or missing names do nothing. Each call
     * appends, so repeating a name stores it twice.
     */
    public static void downloadDynamicScript(String fileName) {
        if (fileName != null) {

            if (!fileName.equals("")) {
                if (DataReader.resourceExists("/script/" + fileName)) {
                    DataReader.openResourceReader("/script/" + fileName, "dy_script");
                    byte[] scriptData = DataReader.readBytes("dy_script");
                    DataReader.closeReader("dy_script");
                    addDynamicScript(fileName, ServerSession.getParsedTime(), scriptData);
                }
            }
        }
    }

    /**
     * Copies every bundled script file into the script store at record index + 2, in
     * scriptFileNames order; each reader is keyed by its own file name.
     */
    public static void downloadAllScripts() {
        byte[] data;
        for (int i = 0; i < scriptFileNames.length; i++) {
            DataReader.openResourceReader("/script/" + scriptFileNames[i], scriptFileNames[i]);
            data = DataReader.readBytes(scriptFileNames[i]);
            DataReader.closeReader(scriptFileNames[i]);
            saveScriptRecord(i, data);
        }
    }

    /**
     * Reloads only the role-name table, scriptFileNames index 20 in record 22. When the server
     * time is newer than lastUpdateTime it reads the bundled file; otherwise it reads record 22 if
     * present. When the time is not newer and the store is absent, nothing is opened.
     */
    public static void refreshScriptStore() {
        boolean useNetwork = ServerSession.getParsedTime() > lastUpdateTime;
        byte[] value;
        if (useNetwork || DataReader.storeExists(SCRIPT_STORE_NAME)) {
            DataReader.openStore(SCRIPT_STORE_NAME);
            if (useNetwork) {
                DataReader.openResourceReader("/script/" + scriptFileNames[20], SCRIPT_STORE_NAME);
            } else if (DataReader.hasRecord(SCRIPT_STORE_NAME, RECORD_ID_22)) {
                value = DataReader.readRecord(SCRIPT_STORE_NAME, RECORD_ID_22);
                if (value != null) {
                    DataReader.openReader(value, SCRIPT_STORE_NAME);
                }
            }
            NameData.loadRoleNames(SCRIPT_STORE_NAME);
            DataReader.closeReader(SCRIPT_STORE_NAME);
            DataReader.closeStore(SCRIPT_STORE_NAME);
        }
    }

    /**
     * Feeds the sentence table from record 23 of the script store (index 21, "sentence.txt") or,
     * when that record is absent, from the bundled file. Unlike applyLoadedScripts, it does not
     * compare with lastUpdateTime.
     */
    public static void loadSentenceScript() {
        byte[] sentences;
        DataReader.openStore(SCRIPT_STORE_NAME);
        if (DataReader.hasRecord(SCRIPT_STORE_NAME, RECORD_ID_23)) {
            sentences = DataReader.readRecord(SCRIPT_STORE_NAME, RECORD_ID_23);
        } else {
            DataReader.openResourceReader("/script/" + scriptFileNames[21], scriptFileNames[21]);
            sentences = DataReader.readBytes(scriptFileNames[21]);
            DataReader.closeReader(SCRIPT_STORE_NAME);
        }
        DataReader.closeStore(SCRIPT_STORE_NAME);
        TextTable.loadSentences(sentences);
        ScreenInfo.log("load success");
    }

    /**
     * Loads every script table in scriptFileNames order. Each pass opens one reader under
     * SCRIPT_STORE_NAME, from the bundled file when the server time is newer than lastUpdateTime
     * and from record index + 2 otherwise. The reader goes to the loader chosen by that record id
     * and is closed after each pass. Record 23 (sentence.txt) has no branch here and is loaded by
     * loadSentenceScript.
     */
    public static void applyLoadedScripts() {
        byte[] data;
        boolean useNetwork = ServerSession.getParsedTime() > lastUpdateTime;
        if (useNetwork || DataReader.storeExists(SCRIPT_STORE_NAME)) {
            DataReader.openStore(SCRIPT_STORE_NAME);
            for (int i = 0; i < scriptFileNames.length; i++) {
                int resId = i + RECORD_ID_2;
                if (useNetwork) {
                    DataReader.openResourceReader("/script/" + scriptFileNames[i], SCRIPT_STORE_NAME);
                } else if (DataReader.hasRecord(SCRIPT_STORE_NAME, resId)) {
                    data = DataReader.readRecord(SCRIPT_STORE_NAME, resId);
                    if (data != null) {
                        DataReader.openReader(data, SCRIPT_STORE_NAME);
                    }
                }
                // Dispatch by record id: record 2 is index 0, so each branch's file is
                // scriptFileNames[resId - 2], for example record 11 is scriptSkill.sc.
                if (resId == RECORD_ID_2) {
                    ItemData2.loadItems(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_3) {
                    ItemData2.loadItemEffects(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_4) {
                    EntryTable.loadEquips(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_5) {
                    EntryTable.loadEquipTypes(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_6) {
                    EntryTable.loadEquipEffects(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_7) {
                    ScriptPageCache.loadEntryTable(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_8) {
                    ScriptPageCache.loadBuildSlots(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_9) {
                    ScriptPageCache.loadQueueAlt(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_10) {
                    ItemNames.loadSoldiers(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_11) {
                    SkillData.loadSkills(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_12) {
                    SkillData.loadSkillEffects(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_13) {
                    GeneralData.loadRoleProfs(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_14) {
                    ArmyData.loadMines(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_15) {
                    ScriptLoader.loadGuide(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_16) {
                    MenuFlow.loadEntries(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_17) {
                    valneRen.gameHD.NewHandGuide.loadFreshman(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_18) {
                    MenuFlow.loadFaq(SCRIPT_STORE_NAME);
                } else if (resId == KIND_R) {
                    ItemData.loadFbScripts(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_20) {
                    ItemData.loadFbEvents(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_21) {
                    BanyouData.loadBanyou(SCRIPT_STORE_NAME);
                } else if (resId == RECORD_ID_22) {
                    NameData.loadRoleNames(SCRIPT_STORE_NAME);
                }
                DataReader.closeReader(SCRIPT_STORE_NAME);
            }
            DataReader.closeStore(SCRIPT_STORE_NAME);
        }

    }

    /**
     * Hands the list over once: the field is cleared, so a later call returns null until
     * parseScriptList runs again.
     */
    public static String[] takePendingResourceList() {
        String[] list = pendingResourceList;
        pendingResourceList = null;
        return list;
    }

    /**
     * Reads record 1 of the passport store as a string then a byte, the order savePassportUrl
     * writes.
     */
    public static void loadPassportUrl() {
        byte[] data;
        if (DataReader.storeExists(TEMP_PASSPORT_STORE_NAME)) {
            DataReader.openStore(TEMP_PASSPORT_STORE_NAME);
            if (DataReader.hasRecord(TEMP_PASSPORT_STORE_NAME, SLOT_1B)) {
                data = DataReader.readRecord(TEMP_PASSPORT_STORE_NAME, SLOT_1B);
                if (data != null) {
                    DataReader.openReader(data, TEMP_PASSPORT_STORE_NAME);
                    String token = DataReader.readString(TEMP_PASSPORT_STORE_NAME);
                    byte pageIndex = DataReader.readByte(TEMP_PASSPORT_STORE_NAME);
                    // The saved server index is used only if the saved token matches the current
                    // channel code and the index is within serverHosts. Otherwise the current
                    // server is left unchanged.
                    if (token.equals(ServerSession.getChannelId()) && pageIndex >= 0 && pageIndex < ServerSession.serverHosts.length) {
                        ServerSession.setServerUrl(ServerSession.serverHosts[pageIndex]);
                        RequestQueue.setPageIndex(pageIndex);
                    }
                    DataReader.closeReader(TEMP_PASSPORT_STORE_NAME);
                }
            }
            DataReader.closeStore(TEMP_PASSPORT_STORE_NAME);
        }
    }

    /**
     * The page index is narrowed to a byte; a value of 200 would be stored as -56 and then
     * rejected by the range check in loadPassportUrl.
     */
    public static void savePassportUrl() {
        DataReader.openWriter(TEMP_PASSPORT_STORE_NAME);
        DataReader.writeString(TEMP_PASSPORT_STORE_NAME, ServerSession.getChannelId());
        DataReader.write(TEMP_PASSPORT_STORE_NAME, (byte) RequestQueue.getPageIndex());
        byte[] record = DataReader.getWrittenBytes(TEMP_PASSPORT_STORE_NAME);
        DataReader.closeWriter(TEMP_PASSPORT_STORE_NAME);
        DataReader.openStore(TEMP_PASSPORT_STORE_NAME);
        DataReader.writeRecord(TEMP_PASSPORT_STORE_NAME, SLOT_1B, record);
        DataReader.closeStore(TEMP_PASSPORT_STORE_NAME);
    }

    /**
     * Reads records 1, 2, 3 and 6 of the game store. Each absent record leaves its fields at their
     * current values, so the declared defaults hold on a fresh install.
     */
    public static void loadGameSettings() {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);

            // Record 1: cache version
            if (DataReader.hasRecord(GAME_STORE_NAME, SLOT_1B)) {
                data = DataReader.readRecord(GAME_STORE_NAME, SLOT_1B);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    cacheVersion = DataReader.readLong(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            }

            // Record 2: player info
            if (DataReader.hasRecord(GAME_STORE_NAME, SLOT_2C)) {
                data = DataReader.readRecord(GAME_STORE_NAME, SLOT_2C);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    useDefaultName = DataReader.readBoolean(GAME_STORE_NAME);
                    playerName = DataReader.readString(GAME_STORE_NAME);
                    playerIconId = DataReader.readShort(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            }

            // Record 3: read, value unused
            if (DataReader.hasRecord(GAME_STORE_NAME, SLOT_3D)) {
                data = DataReader.readRecord(GAME_STORE_NAME, SLOT_3D);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            }

            // Record 6: read, value unused
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_6)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_6);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            }

            DataReader.closeStore(GAME_STORE_NAME);
        }
    }

    /**
     * Reads the one-shot flag in record 12 and writes false back straight away.
     * AccountBindScreen.activated is therefore true only on a run where the record is missing or
     * still true, and later runs read false.
     */
    public static void loadFirstSetupFlag() {
        byte[] data;
        boolean needSetup = true;
        if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_12)) {
            data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_12);
            if (data != null) {
                DataReader.openReader(data, "firstsetup");
                needSetup = DataReader.readBoolean("firstsetup");
                DataReader.closeReader("firstsetup");
            }
        }
        AccountBindScreen.activated = needSetup;
        saveFirstSetupFlag();
    }

    public static void saveFirstSetupFlag() {
        DataReader.openWriter("firstsetup");
        DataReader.write("firstsetup", false);
        byte[] scriptData = DataReader.getWrittenBytes("firstsetup");
        DataReader.closeWriter("firstsetup");
        DataReader.openStore(GAME_STORE_NAME);
        DataReader.writeRecord(GAME_STORE_NAME, RECORD_ID_12, scriptData);
        DataReader.closeStore(GAME_STORE_NAME);
    }

    /**
     * Replaces playerName with text entry 1189 and returns false on every path.
     */
    public static boolean initDefaultPlayerName() {
        playerName = TextTable.getText(1189, "di_\u65e0\u540d", (String[][]) null);
        if (!PlatformInfo.getPlatformName().equals("j2me")) {
        }
        return false;
    }

    /**
     * Reads record 4 as a count followed by that many rows of four ints, matching saveScriptTable.
     * Without the record the table is a single all-zero row and the size is 1; without the store
     * nothing changes.
     */
    public static void loadScriptTable() {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_4)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_4);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    int i2;

                    scriptTableSize = DataReader.readInt(GAME_STORE_NAME);
                    scriptTable = new int[scriptTableSize][4];
                    for (i2 = 0; i2 < scriptTableSize; i2++) {
                        for (int i3 = 0; i3 < 4; i3++) {
                            scriptTable[i2][i3] = DataReader.readInt(GAME_STORE_NAME);
                        }
                    }
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                scriptTable = new int[1][4];
                scriptTableSize = 0 + 1;
                for (int i4 = 0; i4 < 1; i4++) {
                    for (int i5 = 0; i5 < 4; i5++) {
                        scriptTable[i4][i5] = 0;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds itemIds and itemFlags from record 5 in the layout saveItems writes. A missing
     * record yields one placeholder entry, id 0 and flag false, with itemCount 1; a missing store
     * leaves the arrays as they are.
     */
    public static void loadItemArrays() {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_5)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_5);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);

                    itemCount = DataReader.readInt(GAME_STORE_NAME);
                    itemIds = new short[itemCount];
                    itemFlags = new boolean[itemCount];
                    for (int i2 = 0; i2 < itemCount; i2++) {
                        itemIds[i2] = DataReader.readShort(GAME_STORE_NAME);
                        itemFlags[i2] = DataReader.readBoolean(GAME_STORE_NAME);
                    }
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                itemIds = new short[1];
                itemFlags = new boolean[1];
                itemCount = 0 + 1;

                itemIds[0] = 0;
                itemFlags[0] = false;
            }
        }
    }

    public static boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    /**
     * Record 6 holds the auto-save boolean written by saveAutoSaveFlag; an absent record means
     * true, and an absent store leaves the flag unchanged.
     */
    public static void loadAutoSaveFlag() {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);
            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_6)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_6);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    autoSaveEnabled = DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
            } else {
                autoSaveEnabled = true;
            }
        }
    }

    public static boolean isPauseOnCall() {
        return pauseOnCall;
    }

    public static boolean isHideMenu() {
        return hideMenu;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Reads record 7 in the order saveStartInfo writes it: saved time, three date fields, sound
     * flag and modal flag. A missing record zeroes only the date fields, and savedTimestamp and
     * GameDialogs.modalPending keep their values.
     */
    public static void loadStartInfo() {
        byte[] data;
        if (DataReader.storeExists(GAME_STORE_NAME)) {
            DataReader.openStore(GAME_STORE_NAME);

            if (DataReader.hasRecord(GAME_STORE_NAME, RECORD_ID_7)) {
                data = DataReader.readRecord(GAME_STORE_NAME, RECORD_ID_7);
                if (data != null) {
                    DataReader.openReader(data, GAME_STORE_NAME);
                    savedTimestamp = DataReader.readLong(GAME_STORE_NAME);
                    startYear = DataReader.readLong(GAME_STORE_NAME);
                    startMonth = DataReader.readLong(GAME_STORE_NAME);
                    startDay = DataReader.readLong(GAME_STORE_NAME);
                    soundEnabled = DataReader.readBoolean(GAME_STORE_NAME);
                    GameDialogs.modalPending = DataReader.readBoolean(GAME_STORE_NAME);
                    DataReader.closeReader(GAME_STORE_NAME);
                }
                soundEnabled = false;
            } else {
                startYear = 0;
                startMonth = 0;
                startDay = 0;
            }
        }
    }

    public static long getPeriodYear() {
        return periodYear;
    }

    public static long getPeriodMonth() {
        return periodMonth;
    }

}

package valneRen.game;

// Callers reach CacheStore's storage/settings statics under this name.
public class GameState extends CacheStore {
    // GroupPanel's names for the script table (record 4) and its download.
    public static void refresh() { loadScriptTable(); }
    public static void loadEntries() { loadScriptTable(); }
    public static void markEntry(int id, int[][] table, int field, int count) { saveScriptTable(id, table, field, count); }
    public static void updateScriptTable(int id, int[][] table, int field, int count) { saveScriptTable(id, table, field, count); }
    public static long entry;
    public static int updateDownload() { return processDownloadQueue(); }
    public static void drawDownload() { PackLoader.drawDownload(); }

    // ListMenuScreen's names for the hidden detail pages (record 5: id and flag pairs).
    public static void loadHiddenPages() { loadItemArrays(); }
    public static void saveHiddenPages(boolean[] flags, int count, short[] ids) { saveItems(flags, count, ids); }

    // CityMainPage's daily activity notices: the day is the saved period (record 8), the two
    // notices the flag pair of record 10 (both true when missing, as after a new day).
    public static int getSavedYear() { return (int) periodYear; }
    public static int getSavedMonth() { return (int) periodMonth; }
    public static int getSavedDay() { return (int) periodDay; }
    public static void setSavedDate(long time) { savePeriod(time); }
    public static void setActivityFlags(boolean rank, boolean war) { saveBannerFlags(rank, war); }
    public static boolean hasRankNotice() { return isShowBanner(); }
    public static boolean hasWarNotice() { return isShowNotice(); }

    // The role page's notice (icon 1 of the HD top bar).
    public static boolean roleNotice;
    public static boolean roleNoticeRead;
    public static boolean roleMenuOpened;
    static boolean levelTabNotice, equipTabNotice;
    public static boolean isLevelTabNotice() { return levelTabNotice; }
    public static boolean isEquipTabNotice() { return equipTabNotice; }
    public static void sendRoleNotice(long roleId, long time, boolean notice, String channelKey) {
        roleNoticeRead = true;
    }

    // The world map's copyer (dungeon) banner: active while the group has a copyer icon.
    static boolean copyerActive;
    public static void updateCopyer() { copyerActive = GroupPanel.getCopyerIcon() > 0; }
    public static boolean isCopyerActive() { return copyerActive; }
}

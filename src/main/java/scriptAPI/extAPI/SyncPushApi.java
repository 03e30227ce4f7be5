/*
 * Static sync entry points with empty bodies or fixed results: getSyncStatus returns 1, getSyncKey
 * returns an empty string, and getSyncType returns a fixed type label.
 */
package scriptAPI.extAPI;

public class SyncPushApi
{
    public static void startSync() {}
    public static void startSyncFor(String type) {}
    public static void stopSync() {}
    public static int getSyncStatus() { return 1; }
    public static void clearSync() {}
    public static String getSyncKey() { return ""; }
    public static String getSyncType() { return "tongbutui"; }
    public static void pauseSync() {}
    public static void resumeSync() {}
}

/*
 * Remembers when the last sync happened and reports whether more than 60 seconds have passed since
 * then. It also forwards pay SMS and token requests to SmsSender. saveSession stamps the current
 * time, serializes it as a long through a buffer named STORE_RECORD_1, and writes the bytes into
 * record STORE_KEY_1 of store STORE_RECORD_2; loadSession reads them back the same way. isSyncDue
 * loads the stored time whenever lastSyncTime is not positive, so the interval carries over a
 * restart.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.SmsSender;

import valneRen.Clock;
import valneRen.net.RequestQueue;

public class ChannelSession {
    public static final long SYNC_INTERVAL_MS = 60000L;
    public static byte syncFlag;
    private static final int STORE_KEY_1 = 11;
    /**
     * Equal to STORE_KEY_1, so loadSession reads the same record that saveSession writes.
     */
    private static final int STORE_KEY_2 = 11;
    private static final String STORE_RECORD_1 = "king_game1.33031411";
    private static final String STORE_RECORD_2 = "king_game1.330314";

    /**
     * Each row is picked by index in sendPayRequest. Column 0 becomes the first SmsSender argument
     * and columns 1 and 2 the next two.
     */
    public static final String[][] channelTable = new String[][] { { "002", "", "" },
            { "003", "", "" }, { "004", "", "" },
            { "005", "", "" }, { "006", "", "" }, { "007", "", "" }, { "008", "", "" } };

    public static long lastSyncTime = 0L;

    public static void sendPayRequest(int index, String message, String extra) {
        // An index outside 0 to 6 throws ArrayIndexOutOfBoundsException, because the table has
        // seven rows.
        SmsSender.sendSms(channelTable[index][0], channelTable[index][1], channelTable[index][2], message, extra);
    }

    public static String getChannelId() {
        return SmsSender.generateToken(RequestQueue.getSecondaryUrl());
    }

    public static void saveSession() {
        // The time is also kept in lastSyncTime, so isSyncDue can use it without reloading.
        lastSyncTime = Clock.currentTimeMillis();
        DataReader.openOutput(STORE_RECORD_1);
        DataReader.writeLong(STORE_RECORD_1, lastSyncTime);
        byte[] data = DataReader.toByteArray(STORE_RECORD_1);
        DataReader.closeOutput(STORE_RECORD_1);
        DataReader.openStore(STORE_RECORD_2);
        DataReader.writeRecord(STORE_RECORD_2, STORE_KEY_1, data);
        DataReader.closeStore(STORE_RECORD_2);
    }

    public static boolean isSyncDue() {
        if (lastSyncTime <= 0L) {
            loadSession();
        }
        // The test is strictly greater than. With lastSyncTime 1,000,000 the sync is due at
        // 1,060,001 ms, not at 1,060,000. If nothing was loaded, lastSyncTime stays 0 and the raw
        // clock value is compared.
        return Clock.currentTimeMillis() - lastSyncTime > SYNC_INTERVAL_MS;
    }

    public static void loadSession() {
        // A missing store, a missing record or null data each leave lastSyncTime unchanged.
        if (DataReader.storeExists(STORE_RECORD_2)) {
            DataReader.openStore(STORE_RECORD_2);
            if (DataReader.recordExists(STORE_RECORD_2, STORE_KEY_2)) {
                byte[] data = DataReader.readRecord(STORE_RECORD_2, STORE_KEY_2);
                if (data != null) {
                    DataReader.openInput(data, STORE_RECORD_1);
                    lastSyncTime = DataReader.readLong(STORE_RECORD_1);
                    DataReader.closeInput(STORE_RECORD_1);
                }
            }

        }
    }
}

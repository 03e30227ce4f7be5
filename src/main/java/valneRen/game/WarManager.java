/*
 * Passes army and battle actions on to ExpeditionPanel and adds an army adjust request and battle
 * image loading. openBattle records the expedition type in currentScene before entering the
 * expedition. sendAdjust writes its fields into the reqArmyAdjust buffer and sends them.
 * loadResources loads the image numbered by battleResourceId, and isResourceReady checks any image
 * id.
 */
package valneRen.game;

import scriptAPI.core.DataReader;
import scriptAPI.core.ImageDrawer;

/**
 * Other name of ExpeditionPanel, as ArmyMenuScreen reaches it: openBattle = enterExpedition,
 * sendArmy = requestExpedition, sendRecall = sendExpeditionRequest.
 */
public class WarManager extends ExpeditionPanel {
    public static long cityId;
    public static int resultCode;
    public static int battleResourceId;
    public static int currentScene;

    public static void openBattle(long[] generals, int type, long target, String name) {
        currentScene = type;
        enterExpedition(generals, type, target, name);
    }

    public static void sendArmy(int type, long[] armies, long target, byte b1, byte b2, byte b3, long time) {
        requestExpedition(type, armies, target, b1, b2, b3, time);
    }

    public static void sendRecall(int type, long[] armies) {
        sendExpeditionRequest(type, armies);
    }

    /** Moves soldiers within one army (whole = 1) or one member (whole = 0). */
    public static void sendAdjust(int whole, long id, int flag) {
        String key = "reqArmyAdjust";
        // The buffer is started before any write, then filled in this order: whole as a byte, id
        // as a long, flag as a byte.
        DataReader.beginWrite(key);
        DataReader.write(key, (byte) whole);
        DataReader.write(key, id);
        DataReader.write(key, (byte) flag);
        // Goes out under the same request code, REQ_RECALL, that ExpeditionPanel defines.
        send(REQ_RECALL, key);
    }

    public static int updateBattle() {
        return update();
    }

    public static void drawBattle() {
        draw();
    }

    public static boolean isResourceReady(int id) {
        return ImageDrawer.hasImage(id);
    }

    public static void loadResources() {
        // battleResourceId is 0 until something sets it, so set it before this call.
        ImageDrawer.loadImage(battleResourceId);
    }
}

/*
 * Shows one general's details, which setGeneral stores in static fields, and signals leaving the
 * page when the back key is pressed. Callers poll getCommand each tick and call draw.
 */
package valneRen.game;

import scriptAPI.core.InputState;
import scriptAPI.core.ScreenInfo;

/** Info page of a general from the top list; getCommand gives "comGeneral_return" once it is left. */
public class GeneralInfoPage {
    static String name = "";
    static byte country;
    static byte level;
    static boolean locked;
    static short[] stats = new short[0];
    static short icon;
    static int mode;

    static final int KEY_BACK = 262144;

    public static void setGeneral(String n, byte c, byte l, boolean lock, short[] s, short i) {
        name = n;
        country = c;
        level = l;
        locked = lock;
        // The caller's array is stored as is, not copied, so later changes to it show in the next
        // draw.
        stats = s;
        icon = i;
    }

    public static void setMode(int m) {
        mode = m;
    }

    public static String getCommand() {
        if (InputState.isPressed(KEY_BACK)) {
            InputState.clear();
            return "comGeneral_return";
        }
        return "";
    }

    public static void draw() {
        TipPanel.drawFrame(0, 0, 0, ScreenInfo.getWidth(), ScreenInfo.getHeight());
        TipPanel.drawText(name + " Lv" + level, 20, 20, 20, 0xffffff);
        for (int i = 0; i < stats.length; i++) {
            // Stats stack 30 apart from y 50, so the third stat (i = 2) is drawn at y 110.
            TipPanel.drawText(String.valueOf(stats[i]), 20, 50 + i * 30, 20, 0xffffff);
        }
    }
}

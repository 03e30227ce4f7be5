/*
 * Shared static state for one info panel. init or selectTab opens it on a tab, and openInfo sets
 * its body text. updateInfo closes it on the keys ItemShop names KEY_BACK and KEY_OK, and drawInfo
 * paints a full-screen frame, an optional title and the text.
 */
package valneRen.game;

import scriptAPI.core.InputState;

/** Tabbed info panel (country info tabs, role info in RoleManager, notices in ArmyMenuScreen). */
public class InfoPanel {
    public static int viewMode;
    static int tab;
    static String text = "";
    static boolean open;

    public static void init() {
        tab = 0;
        viewMode = 0;
        open = true;
    }

    public static void selectTab(int t) {
        tab = t;
        open = true;
    }

    public static void openInfo(String s) {
        text = s;
        open = true;
    }

    /**
     * Unlike init, this also drops the text and leaves the panel closed.
     */
    public static void clear() {
        viewMode = 0;
        tab = 0;
        text = "";
        open = false;
    }

    /** -1 while shown, 0 once closed. */
    public static int updateInfo() {
        if (InputState.isPressed(262144) || InputState.isPressed(65536)) {
            InputState.clear();
            open = false;
            return 0;
        }
        return -1;
    }

    public static int runPanel() {
        return updateInfo();
    }

    public static void drawInfo(String title, short frame) {
        int w = scriptAPI.core.ScreenInfo.getWidth();
        int h = scriptAPI.core.ScreenInfo.getHeight();
        TipPanel.drawFrame(frame, 0, 0, w, h);
        // A null title only skips the heading; the body text is still drawn at (10, 30).
        if (title != null) {
            TipPanel.drawText(title, w / 2, 8, 17, 0xffffff);
        }
        TipPanel.drawText(text, 10, 30, 20, 0xffffff);
    }
}

package valneRen.game;

/** Other name of GameDialogs (BattleMenu's panel frame). */
public class MainPanel extends GameDialogs {
    public static void drawBackground(int x, int y, int w, int h) {
        drawFrame(x, y, w, h);
    }

    public static int handleInput() {
        return handleNav();
    }
}

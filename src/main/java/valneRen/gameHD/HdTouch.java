package valneRen.gameHD;

import scriptAPI.core.InputState;

/** Touch tests of the HD battle: a tap inside a rect (mode 1) and a held drag inside it (mode 2). */
public class HdTouch {
    public static boolean released(int x, int y, int w, int h) {
        return InputState.checkPointer(1, x, y, w, h);
    }

    public static boolean pressed(int x, int y, int w, int h) {
        return InputState.checkPointer(2, x, y, w, h);
    }
}

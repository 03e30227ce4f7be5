/*
 * blinkCursor only reports the package-private state field; nothing here changes it.
 */
package valneRen.gameHD;

public class TextCursor {
    static int state;

    public static int blinkCursor() {
        return state;
    }

}

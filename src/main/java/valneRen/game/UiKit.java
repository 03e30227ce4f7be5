package valneRen.game;

/**
 * The dialog helpers (TipPanel) under the name the chat panel uses: showMessage(text, mode) is
 * showType (mode 0 a choice of OK and return that the caller reads itself, other modes a notice),
 * and drawDialog draws such a choice while it waits even when it is not the open dialog.
 */
public class UiKit extends TipPanel {

    public static void showMessage(String text, int mode) {
        showType(text, mode);
    }

    public static void drawDialog() {
        if (isShowing() || pendingFlag) {
            drawScreen();
        }
        drawTip();
    }
}

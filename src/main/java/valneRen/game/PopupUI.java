/*
 * Adds two GameDialogs entry points. One handles popup input through handleNav; the other draws a
 * popup whose title is looked up from a TextTable id.
 */
package valneRen.game;

import valneRen.data.TextTable;

/** Other name of GameDialogs (BattleMenu's popups). */
public class PopupUI extends GameDialogs {
    public static int handlePopupInput() {
        return handleNav();
    }

    public static void drawPopup(short titleId) {
        setTitle(TextTable.get(titleId, "", (String[][]) null));
        drawPopup();
    }
}

package valneRen.game;

/** Other name of GameDialogs (GroupPanel's popup). */
public class PopupPanel extends GameDialogs {
    public static int handleInput() {
        return handleNav();
    }
}

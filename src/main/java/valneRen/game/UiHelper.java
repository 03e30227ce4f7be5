package valneRen.game;

import scriptAPI.core.InputState;
import valneRen.gameHD.comUI.CommandGroupTable;

public class UiHelper extends TipPanel {
    /**
     * The close of the titled frame drawFrame(short) draws: 0 when its close button (GameDialogs'
     * return button at closeRect) is tapped or the back key pressed, else -1.
     */
    public static int handleFrame() {
        if (CommandGroupTable.getCommandCount("NEWSUIRETURN") == 0) {
            GameDialogs.showReturnButton();
        }
        if (CommandGroupTable.update("NEWSUIRETURN") == 0 || InputState.isKeyPressed(262144)) {
            InputState.clearKeys();
            return 0;
        }
        return -1;
    }
}

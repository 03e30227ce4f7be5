package valneRen.game;

import scriptAPI.core.InputState;

/** Illustration popup of RoleManager. */
public class IllustrationView {
    /** -1 while shown, 0 once closed. */
    public static int updateIllu() {
        if (InputState.isPressed(262144) || InputState.isPressed(65536)) {
            InputState.clear();
            return 0;
        }
        return -1;
    }
}

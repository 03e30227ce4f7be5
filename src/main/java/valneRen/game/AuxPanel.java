package valneRen.game;

import scriptAPI.core.InputState;

/** Side step of the treasure menu in RoleManager. */
public class AuxPanel {
    /** Leaves the step on back. */
    public static void update() {
        if (InputState.isPressed(262144)) {
            InputState.clear();
            RoleManager.treasureStep = 0;
        }
    }
}

/*
 * Reports a trigger as active whenever state is non-zero.
 */
package valneRen.game;

public class GuideTrigger {
    static int state;

    public static boolean isActive(byte p0) {
        return state != 0;
    }

}

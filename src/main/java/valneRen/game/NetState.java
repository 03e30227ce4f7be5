/*
 * Holds two ints: pending, which is public, and state, which is package-visible. Both start at
 * zero.
 */
package valneRen.game;

public class NetState {
    public static int pending;
    static int state;

}

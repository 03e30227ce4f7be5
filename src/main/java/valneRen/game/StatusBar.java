/*
 * Holds a public height and a package-private state, with no methods.
 */
package valneRen.game;

public class StatusBar {
    public static int height;
    static int state;

}

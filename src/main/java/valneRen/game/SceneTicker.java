/*
 * Holds a public tickerX and a package-private state; no methods.
 */
package valneRen.game;

public class SceneTicker {
    public static int tickerX;
    static int state;

}

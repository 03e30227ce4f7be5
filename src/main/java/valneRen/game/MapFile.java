/*
 * getName returns the stored name, which is null until something assigns it.
 */
package valneRen.game;

public class MapFile {
    static int state;
    static String name;

    public static String getName() {
        return name;
    }

    public static void clear() {
    }

}

/*
 * canUse is true for any nonzero state; getIndex returns index unchanged.
 */
package valneRen.game;

public class ShopHelper {
    public static int cityId;
    static int index;
    static int state;

    public static boolean canUse() {
        return state != 0;
    }

    public static int getIndex() {
        return index;
    }

}

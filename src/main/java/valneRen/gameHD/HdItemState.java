/*
 * Holds the public selectedId and selectedData fields plus a package-visible state; it has no
 * methods.
 */
package valneRen.gameHD;

public class HdItemState {
    public static int selectedId;
    public static int selectedData;
    static int state;

}

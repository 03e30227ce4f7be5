package valneRen.game;

/** Notice flags of the menu tabs, by kind. */
public class NoticeFlags {
    public static boolean[] flags = new boolean[16];

    public static void set(byte kind) {
        flags[kind] = true;
    }

    public static void clear(byte kind) {
        flags[kind] = false;
    }
}

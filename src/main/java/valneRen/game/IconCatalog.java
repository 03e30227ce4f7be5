package valneRen.game;

public class IconCatalog {
    static int state;

    public static short getIconId(int p0) {
        return (short) 0;
    }

}

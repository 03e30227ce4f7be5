package valneRen.game;

/** ItemShop as the chat panel opens it when an item runs short. */
public class Shop extends ItemShop {
    static int page;

    public static void setPage(int p) {
        page = p;
    }
}

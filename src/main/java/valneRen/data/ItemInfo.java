package valneRen.data;

/** Other name of ItemData2. */
public class ItemInfo extends ItemData2 {
}

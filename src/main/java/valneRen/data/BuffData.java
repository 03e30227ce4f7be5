package valneRen.data;

/** Other name of ItemData. */
public class BuffData extends ItemData {
}

package valneRen.data;

/** Other name of ItemData. */
public class CopyData extends ItemData {
}

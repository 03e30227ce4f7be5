package valneRen.data;

/** Other name of ItemData2. */
public class PropData extends ItemData2 {
}

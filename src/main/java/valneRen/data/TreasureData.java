package valneRen.data;

/** Other name of DataLoader. */
public class TreasureData extends DataLoader {
}

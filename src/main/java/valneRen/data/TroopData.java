package valneRen.data;

/** Other name of Archive. */
public class TroopData extends Archive {
}

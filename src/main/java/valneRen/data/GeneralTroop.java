package valneRen.data;

/** Other name of Archive. */
public class GeneralTroop extends Archive {
}

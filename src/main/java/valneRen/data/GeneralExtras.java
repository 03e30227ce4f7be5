package valneRen.data;

/** Other name of Archive. */
public class GeneralExtras extends Archive {
}

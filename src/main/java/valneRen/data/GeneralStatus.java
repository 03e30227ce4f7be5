package valneRen.data;

/** Other name of Archive. */
public class GeneralStatus extends Archive {
}

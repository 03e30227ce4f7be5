package valneRen.data;

/** Other name of GeneralData. */
public class Player extends GeneralData {
}

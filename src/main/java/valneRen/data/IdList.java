package valneRen.data;

/** Other name of GeneralData. */
public class IdList extends GeneralData {
}

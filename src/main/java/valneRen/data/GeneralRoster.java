package valneRen.data;

/** Other name of GeneralData. */
public class GeneralRoster extends GeneralData {
}

package valneRen.gameHD;

/** Other name of GeneralManagerScreen; onResult returns to it after a request. */
public class HDGeneralList extends GeneralManagerScreen {
    public static void onResult(boolean ok) {
        onReturnWithMessage(ok, "");
    }
}

package valneRen.gameHD;

/** Other name of GeneralManagerPage; onResult ends a save of the team page. */
public class HDGeneralPage extends GeneralManagerPage {
    public static void onResult(boolean ok) {
        finishTeamSave(ok, "");
    }
}

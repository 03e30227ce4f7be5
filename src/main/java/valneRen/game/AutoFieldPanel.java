package valneRen.game;

/** Other name of ExpeditionPanel (GeneralPanel recalls an expedition through it). */
public class AutoFieldPanel extends ExpeditionPanel {
    public static void selectExpedition(long time) {
        queryByTime(time);
    }
}

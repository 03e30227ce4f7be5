package valneRen.game;

// The world map's sub page 24 (the menu grid's famous-general search, GeneralPanel.openInfoPanel)
// is GeneralPanel's dialog 24.
public class RankPage {

    public static int run() {
        return GeneralPanel.runStateMachine();
    }

    public static void draw() {
        GeneralPanel.drawCurrentPanel();
    }

}

package valneRen.game;

/**
 * Page 28 as GameDialogs.drawSubScreen draws it. The page has no update of its own in Clock; of
 * the classes that set page 28 only the help menu (CityCoordPage.openHelpPage -> HelpScreen.open)
 * draws, so the page draws that.
 */
public class OverviewScreen {
    public static void draw() {
        HelpScreen.draw();
    }
}

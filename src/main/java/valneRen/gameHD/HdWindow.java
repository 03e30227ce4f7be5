package valneRen.gameHD;

/**
 * HD window frame of the top-list page; getState is the shared tip layer's state (as HDUi and
 * HdWidgets give it): nonzero once the page may take input.
 */
public class HdWindow extends FrameDrawer {
	public static int getState() {
		return valneRen.game.TipPanel.getState();
	}
}

package valneRen.gameHD;

/**
 * HD window frame of the top-list page; getState is the window's return-button state: 0 when the
 * window was closed (gameHD.TipPanel.checkTipDismiss), nonzero while it is open.
 */
public class HdWindow extends FrameDrawer {
	public static int getState() {
		return TipPanel.checkTipDismiss();
	}
}

package valneRen.gameHD;

/**
 * HD window frame of the top-list page; getState is the return button's state (checkTipDismiss:
 * 0 once it is tapped), as HDUi and HdWidgets give it.
 */
public class HdWindow extends FrameDrawer {
	public static int getState() {
		return TipPanel.checkTipDismiss();
	}
}

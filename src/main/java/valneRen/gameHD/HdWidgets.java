package valneRen.gameHD;

public class HdWidgets extends valneRen.game.TipPanel {
	/** The return button's state (checkTipDismiss: 0 once it is tapped), as VipPanel reads it. */
	public static int getState() { return TipPanel.checkTipDismiss(); }
}

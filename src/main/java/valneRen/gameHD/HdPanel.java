package valneRen.gameHD;

public class HdPanel extends TipPanel {
	/** The return button's state (checkTipDismiss: 0 once it is tapped), as BattleScreen reads it. */
	public static int getDialogState() { return checkTipDismiss(); }
}

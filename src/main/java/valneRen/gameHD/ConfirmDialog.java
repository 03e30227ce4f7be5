package valneRen.gameHD;

/**
 * BattleScreen's name for the HD tip dialog, which it draws with TipPanel.drawTipPanel: show(text,
 * mode) opens it (mode 0: sure and return), getResult() polls it (0 sure, 1 return, -1 none yet).
 */
public class ConfirmDialog extends TipPanel {
	public static void show(String text, int mode) { showHintDialog(text, mode); }
	public static int getResult() { return updateTimeout(); }
}

package valneRen.gameHD;

/** BattleScreen's name for the HD tip dialog: show(text, mode), then getResult(). */
public class ConfirmDialog extends TipPanel {}

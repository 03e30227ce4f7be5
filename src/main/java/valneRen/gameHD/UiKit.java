package valneRen.gameHD;

public class UiKit extends TipPanel {}

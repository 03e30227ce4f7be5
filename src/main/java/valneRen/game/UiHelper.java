package valneRen.game;

public class UiHelper extends TipPanel {}

package valneRen.game;

public class UiKit extends TipPanel {}

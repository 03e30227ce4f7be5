package valneRen.gameHD;

public class HdWidgets extends valneRen.game.TipPanel {}

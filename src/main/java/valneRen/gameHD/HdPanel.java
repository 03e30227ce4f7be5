package valneRen.gameHD;

public class HdPanel extends TipPanel {}

package valneRen.gameHD;

public class ShopHelper extends valneRen.game.TipPanel {}

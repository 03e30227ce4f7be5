package valneRen.game.channel;

import valneRen.game.LoginFlow;
import valneRen.game.Recharge;

/** What the VIP activity panel asks of the channel: the pay page and the user's key. */
public class PanelLayout {
	public static void openPay() {
		Recharge.init();
	}

	/** The user id the charge requests send as well (UnionPay userid, charge identity). */
	public static String getUserKey() {
		return LoginFlow.accountName2;
	}
}

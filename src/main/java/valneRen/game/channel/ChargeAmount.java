/*
 * Keeps the current payment order number and checks charge amounts; newOrderNumber stores a random
 * number above 100, and startPayment passes that stored number with the parsed
 * Recharge.chargeNumGold to ActivityHolder.setSize, so it should follow newOrderNumber.
 */
package valneRen.game.channel;

import scriptAPI.Renderer;
import scriptAPI.extAPI.ActivityHolder;
import valneRen.game.Recharge;

public class ChargeAmount {
	public static final String EMPTY_TEXT = "";
	public static final String INVALID_AMOUNT_TIP = "输入金额无效！\n有效金额为1,2,5,10,15,20,30,50,100,150,200,250,300,350,400,450,500元。";
	private static final int[] VALID_AMOUNTS = {};

	private static int orderNumber = 0;

	public static void init() {
		ActivityHolder.onCreate();
	}

	/**
	 * Whether the amount is one of the valid amounts.
	 */
	public static boolean isValidAmount(String strVal) {
		boolean b = false;
		// Integer.parseInt throws NumberFormatException for non-numeric text, so callers must pass
		// digits.
		int val = Integer.parseInt(strVal);
		for (int n : VALID_AMOUNTS) {
			if (n == val) {
				b = true;
				break;
			}
		}
		return b;
	}

	public static void startPayment() {
		ActivityHolder.setSize(orderNumber,
				Integer.parseInt(Recharge.chargeNumGold));
	}

	public static String newOrderNumber() {
		orderNumber = randomOrderNumber();
		return "" + orderNumber;
	}

	public static int randomOrderNumber() {
		while (true) {
			int temp = Renderer.BufferLib
					.nextInt(268435455);
			// Draws repeat until one exceeds 100, so an order number is never 100 or below.
			if (temp > 100) {
				return temp;
			}
		}
	}
}

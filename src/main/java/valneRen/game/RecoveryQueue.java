package valneRen.game;

import valneRen.data.GeneralData;

/**
 * Pushed while wounded troops recover: the generals' HP and states changed on the server, so the
 * general list is asked for again, as GeneralData.checkRecovery does after a local change.
 */
public class RecoveryQueue {
	public static void update(String pack) {
		GeneralData.requestLoadGenerals(0);
	}
}

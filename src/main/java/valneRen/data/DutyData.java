package valneRen.data;

/**
 * Duties by city.
 */
public class DutyData {

	/** The role's duty (GameData keeps the one the server sent). */
	public static int getDuty(long id) {
		return GameData.duty;
	}
}

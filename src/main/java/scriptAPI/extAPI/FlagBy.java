/*
 * Holds one static string, chargeValue, that any class can read or set.
 */
package scriptAPI.extAPI;

public class FlagBy {
	public static String chargeValue;
}

/*
 * Event reporting entry point whose single method has an empty body.
 */
package scriptAPI.extAPI;

public class EventReporter {
	public static void reportEvent(String event, String page, String subType, String operation){
	}
}

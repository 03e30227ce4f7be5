/*
 * Logging entry point whose only method has an empty body.
 */
package scriptAPI.extAPI;

public class LogReporter {
	public static void log(String code, String name) {
		
	}
}

/*
 * Session start, user and stop hooks, each with an empty body.
 */
package scriptAPI.extAPI;

public class SessionStub {
	public static void start() {
	}
	
	public static void setUser(String user){
		
	}
	
	public static void stop() {
	}
}

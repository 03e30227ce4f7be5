/*
 * Methods a and b forward to send and start, which have empty bodies.
 */
package scriptAPI.extAPI;

public class SendStub {

	public static void start() {
	}

	public static void send(String action) {

	}

	public static void end() {
	}

	public static void a(String action) {
		send(action);
	}

	public static void b() {
		start();
	}
}

package scriptAPI.extAPI;

public class SendStub {

	public static void start() {
	}

	public static void send(String action) {

	}

	public static void end() {
	}
}

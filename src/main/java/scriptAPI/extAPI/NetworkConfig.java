package scriptAPI.extAPI;

// Bridge to the channel login SDK that NetworkSetupFlow waits on; this build carries no such SDK,
// so no account result is ever delivered.
public class NetworkConfig {
	public static void start() {
	}

	public static void stop() {
	}

	public static void retry() {
	}

	public static void suspend() {
	}

	public static void resume() {
	}
}

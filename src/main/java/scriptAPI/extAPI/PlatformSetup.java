package scriptAPI.extAPI;

// Start-up hook of the channel platform SDK; this build carries no channel platform SDK.
public class PlatformSetup {
	public static void init() {
	}
}

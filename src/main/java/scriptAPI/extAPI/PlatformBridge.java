package scriptAPI.extAPI;

// The platform portal opened from the HUD, under the name MainHud uses.
public class PlatformBridge extends ActionDispatcher {
	public static void openPortal() {
		open();
	}
}

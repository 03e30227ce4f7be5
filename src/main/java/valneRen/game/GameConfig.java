package valneRen.game;

import scriptAPI.core.ScreenInfo;

/**
 * Client configuration the screens ask for: the client download address (from the passport's
 * reply 92) and the layouts for wide screens.
 */
public class GameConfig {
	public static String getUpdateUrl() {
		return AccountBindScreen.addressText;
	}

	/** Screens at least 800 logical pixels wide put labels against the panel's right edge. */
	public static boolean isAltLayout() {
		return ScreenInfo.getWidth() >= 800;
	}

	public static boolean isLargeTab() {
		return ScreenInfo.getWidth() >= 800;
	}
}

package scriptAPI.core;

/**
 * Gives ScreenInfo's helpers under the name SystemInfo, plus getPlatform for AppState's platform
 * name.
 */
public class SystemInfo extends ScreenInfo {
   public static String getPlatform() {
      return AppState.getPlatformName();
   }
}

package scriptAPI.core;

import java.nio.charset.StandardCharsets;

import engineBase.io.storage.AssetStore;

/**
 * The platform number and the packaged text assets.
 */
public class AppState {
   /**
    * 2 is the touch phone that keeps running after opening a browser page and edits text in a
    * dialog; 0 is the J2ME keypad, 1 a phone that quits after a page, 3 a PC/web host with inline
    * text fields redrawn each frame.
    */
   public static final int PLATFORM = 2;

   public static int getPlatform() {
      return PLATFORM;
   }

   /**
    * Compared with "j2me" by the callers.
    */
   public static String getPlatformName() {
      return "android";
   }

   /**
    * 0 .jad, 1 .apk, 2 no suffix.
    */
   public static int getPackageType() {
      return 1;
   }

   /**
    * Text of a packaged asset, null if there is none.
    */
   public static String readText(String path) {
      byte[] b = DataReader.readAll(AssetStore.open(path));
      return b == null ? null : new String(b, StandardCharsets.UTF_8);
   }

   /**
    * 1 keeps only the trial server lines of the server list; this build lists every line.
    */
   public static int getServerFilter() {
      return 0;
   }

   /**
    * Folders of the client download path, /client/<channel>/<dir>/<sub dir>/: the platform
    * name and the platform number of this build.
    */
   public static String getClientDir() {
      return getPlatformName();
   }

   public static String getClientSubDir() {
      return String.valueOf(PLATFORM);
   }

   // ---- other names used by callers

   public static int getState() { return getPlatform(); }
   public static int getMode() { return getPlatform(); }
   public static int getInputMode() { return getPlatform(); }
   public static int platform() { return getPlatform(); }
   public static int getDeviceType() { return getPlatform(); }
   public static int getPlatformType() { return getPlatform(); }
   public static int getClientType() { return getPlatform(); }
   public static int getRunMode() { return getPlatform(); }
   public static int get() { return getPlatform(); }
   public static int getType() { return getPlatform(); }
   public static int type() { return getPlatform(); }
   public static int getAppMode() { return getPlatform(); }
   public static String name() { return getPlatformName(); }
   public static String loadScript(String path) { return readText(path); }
   public static String readScript(String path) { return readText(path); }
   public static String loadResource(String path) { return readText(path); }
   public static String getResource(String path) { return readText(path); }
}

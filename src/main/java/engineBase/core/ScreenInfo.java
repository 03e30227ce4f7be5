package engineBase.core;

import engineBase.graphics.TextMeasurer;

/**
 * Screen size the canvases set up: width and height are logical pixels, displayWidth and
 * displayHeight physical ones.
 */
public class ScreenInfo {
   public static int width;
   public static int height;
   public static int displayWidth;
   public static int displayHeight;
   public static TextMeasurer font;
}

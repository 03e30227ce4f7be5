/*
 * Each method forwards its arguments unchanged to one GeneralManagerScreen static and returns that
 * result, adding no state or checks of its own. Control names are passed through untouched, so
 * they must match what GeneralManagerScreen registered.
 */
package valneRen.gameHD;

/** TipHelper's names for the page controls of GeneralManagerScreen. */
public class WidgetHelper extends GeneralManagerScreen {
   public static int getControlWidth() { return getPageControlWidth(); }
   public static int getControlHeight() { return getPageControlHeight(); }
   public static void addPageControl(String name, int color, int x, int y, int numberWidth) { createPageControl(name, color, x, y, numberWidth); }
   /**
    * Uses the createPageControl overload without a number width, unlike addPageControl.
    */
   public static void addBar(String name, int color, int x, int y) { createPageControl(name, color, x, y); }
   public static void setPages(String name, int page, int pages) { setPageControl(name, page, pages); }
   public static int getPageValue(String name, int which) { return getPageControlValue(name, which); }
   public static int pollPageStep(String name) { return getPageControlStep(name); }
   public static boolean matchesGroup(String name, String activeGroup) { return isFocused(name, activeGroup); }
   public static void drawControl(String name) { drawPageControl(name); }
   public static void drawFrame(int x, int y, int w, int h) { drawPanelBackground(x, y, w, h); }
}

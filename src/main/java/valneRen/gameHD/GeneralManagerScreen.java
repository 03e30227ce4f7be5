/*
 * Keeps a registry of named page controls in five parallel arrays, along with navigation flags and
 * the point and item values that callers read. A control is first registered by createPageControl,
 * then given its page and page count by setPageControl. Each frame, getPageControlStep tests taps
 * and records which arrow is held, and drawPageControl draws from that record. Call the step
 * method before the draw in a frame so the pressed image matches the input. openScreen opens the
 * team page through GeneralManagerPage; message calls go to TipPanel's hint dialog, and equipment
 * text comes from EquipInfo.
 */
package valneRen.gameHD;

import scriptAPI.core.ImageDrawer;
import valneRen.game.GameDialogs;

/**
 * HD general manager, navigation part (the general screen's HD state 1), and the named page
 * controls ("< page/pages >") the manager lists use: an arrow button on each side of the page
 * number; getPageControlStep reports -1 or 1 when an arrow is tapped.
 */
public class GeneralManagerScreen {
   // arrow images: 10250 normal, 10251 pressed; transform 2 mirrors the left one
   static final int ARROW = 10250;
   static final int ARROW_PRESSED = 10251;
   static final int NUMBER_WIDTH = 60;

   /**
    * Index i of each of the five arrays belongs to the control named controlNames[i], and create
    * and remove always keep the arrays the same length; each controlPages entry is a two-element
    * array {page, pageCount}.
    */
   static String[] controlNames = new String[0];
   static int[][] controlRects = new int[0][];
   static int[] controlColors = new int[0];
   static int[][] controlPages = new int[0][];
   /**
    * -1 means the left arrow is held, 1 means the right arrow is held, and 0 means neither.
    * getPageControlStep writes it and drawPageControl reads it.
    */
   static int[] controlPressed = new int[0];

   static boolean navState;
   static boolean effectPending;
   static int[] pointValues = new int[3];
   static int[] pointAllocation = new int[3];
   static int selectedItem;

   // the general page, as the root menu's military row opens it
   public static void openScreen() {
      GeneralManagerPage.openPanel();
      navState = false;
      effectPending = false;
   }

   public static void resetNavState(boolean state) {
      navState = state;
   }

   public static int[] getPointValues() {
      return pointValues;
   }

   public static int[] getPointAllocation() {
      return pointAllocation;
   }

   public static int getSelectedItem() {
      return selectedItem;
   }

   /**
    * Both message methods ignore their flag and kind arguments; only the text reaches the hint
    * dialog, always in mode 1.
    */
   public static void onReturnWithMessage(boolean result, String text) {
      TipPanel.showHintDialog(text, 1);
   }

   public static void showCallbackMessage(int kind, boolean repeat, String tip) {
      TipPanel.showHintDialog(tip, 1);
   }

   public static void showLevelUpEffect() {
      effectPending = true;
   }

   public static String getEquipName(long equipId) {
      return EquipInfo.getName(equipId);
   }

   public static int getEquipColor(long equipId) {
      return EquipInfo.getNameColor(equipId);
   }

   public static boolean isFocused(String name, String activeGroup) {
      // Gives false for a null name even when activeGroup is also null.
      return name != null && name.equals(activeGroup);
   }

   public static void drawPanelBackground(int x, int y, int w, int h) {
      GameDialogs.drawBox(x, y, w, h);
   }

   public static int getPageControlWidth() {
      return getPageControlWidth(NUMBER_WIDTH);
   }

   public static int getPageControlWidth(int numberWidth) {
      // The width is two arrow images plus the number area. For example, with an arrow 30 wide and
      // the default number width of 60, the control is 30*2+60 = 120 wide.
      return ImageDrawer.getWidth(ARROW, 0) * 2 + numberWidth;
   }

   public static int getPageControlHeight() {
      return ImageDrawer.getHeight(ARROW, 0);
   }

   public static void createPageControl(String name, int color, int x, int y) {
      createPageControl(name, color, x, y, NUMBER_WIDTH);
   }

   public static void createPageControl(String name, int color, int x, int y, int numberWidth) {
      // An existing name is reused: its rect, colour, pages and pressed state are overwritten in
      // place, so creating the same control twice never duplicates it.
      int i = indexOf(name);
      if (i < 0) {
         // Grows every array by one slot and copies the old entries across, so the new control
         // takes the last index.
         i = controlNames.length;
         String[] names = new String[i + 1];
         int[][] rects = new int[i + 1][];
         int[] colors = new int[i + 1];
         int[][] pages = new int[i + 1][];
         int[] pressed = new int[i + 1];
         System.arraycopy(controlNames, 0, names, 0, i);
         System.arraycopy(controlRects, 0, rects, 0, i);
         System.arraycopy(controlColors, 0, colors, 0, i);
         System.arraycopy(controlPages, 0, pages, 0, i);
         System.arraycopy(controlPressed, 0, pressed, 0, i);
         controlNames = names;
         controlRects = rects;
         controlColors = colors;
         controlPages = pages;
         controlPressed = pressed;
         controlNames[i] = name;
      }
      controlRects[i] = new int[] { x, y, getPageControlWidth(numberWidth), getPageControlHeight() };
      controlColors[i] = color;
      // A new control starts at page 0 of 1, so neither arrow reports a step until setPageControl
      // supplies more pages.
      controlPages[i] = new int[] { 0, 1 };
      controlPressed[i] = 0;
   }

   public static void removePageControl(String name) {
      int i = indexOf(name);
      if (i >= 0) {
         // Moves the last entry into the freed slot, then copies the first n entries into shorter
         // arrays, so the order is not kept. For example, removing index 0 from [a, b, c] leaves
         // [c, b].
         int n = controlNames.length - 1;
         controlNames[i] = controlNames[n];
         controlRects[i] = controlRects[n];
         controlColors[i] = controlColors[n];
         controlPages[i] = controlPages[n];
         controlPressed[i] = controlPressed[n];
         String[] names = new String[n];
         int[][] rects = new int[n][];
         int[] colors = new int[n];
         int[][] pages = new int[n][];
         int[] pressed = new int[n];
         System.arraycopy(controlNames, 0, names, 0, n);
         System.arraycopy(controlRects, 0, rects, 0, n);
         System.arraycopy(controlColors, 0, colors, 0, n);
         System.arraycopy(controlPages, 0, pages, 0, n);
         System.arraycopy(controlPressed, 0, pressed, 0, n);
         controlNames = names;
         controlRects = rects;
         controlColors = colors;
         controlPages = pages;
         controlPressed = pressed;
      }
   }

   // page is 0-based, pages the page count
   public static void setPageControl(String name, int page, int pages) {
      int i = indexOf(name);
      if (i >= 0) {
         // Values are stored as given, with no clamping; the arrow bounds in getPageControlStep
         // compare against exactly these values.
         controlPages[i][0] = page;
         controlPages[i][1] = pages;
      }
   }

   // which 0 gives the page, 1 the page count
   public static int getPageControlValue(String name, int which) {
      int i = indexOf(name);
      // An unknown name gives -1. A which value outside 0..1 throws
      // ArrayIndexOutOfBoundsException.
      return i < 0 ? -1 : controlPages[i][which];
   }

   public static int getPageControlStep(String name) {
      int i = indexOf(name);
      if (i < 0) {
         return 0;
      }
      int[] r = controlRects[i];
      int arrowW = ImageDrawer.getWidth(ARROW, 0);
      // The pressed record is cleared on every call and set again only while the pointer is held
      // on an arrow, so a released arrow draws its normal image.
      controlPressed[i] = 0;
      if (TipPanel.isPressedIn(r[0], r[1], arrowW, r[3])) {
         controlPressed[i] = -1;
      } else if (TipPanel.isPressedIn(r[0] + r[2] - arrowW, r[1], arrowW, r[3])) {
         controlPressed[i] = 1;
      }
      // A left tap counts only when the control is past the first page, and a right tap only when
      // it is before the last page. For example, at page 0 of 3 only 1 can be returned, and at
      // page 2 of 3 only -1.
      if (TipPanel.isClicked(r[0], r[1], arrowW, r[3]) && controlPages[i][0] > 0) {
         return -1;
      }
      if (TipPanel.isClicked(r[0] + r[2] - arrowW, r[1], arrowW, r[3]) && controlPages[i][0] < controlPages[i][1] - 1) {
         return 1;
      }
      return 0;
   }

   public static void drawPageControl(String name) {
      int i = indexOf(name);
      if (i < 0) {
         return;
      }
      int[] r = controlRects[i];
      int arrowW = ImageDrawer.getWidth(ARROW, 0);
      // The left arrow uses transform 2 and the right arrow uses 0; each shows the pressed image
      // only when the record from getPageControlStep points at it.
      ImageDrawer.draw(controlPressed[i] == -1 ? ARROW_PRESSED : ARROW, r[0], r[1], 2);
      ImageDrawer.draw(controlPressed[i] == 1 ? ARROW_PRESSED : ARROW, r[0] + r[2] - arrowW, r[1], 0);
      // The number is centred on the control and passed 1-based, so stored page 0 of 3 is drawn as
      // page 1 of 3.
      GameDialogs.drawPageNumber(r[0] + r[2] / 2, r[1], controlPages[i][0] + 1, controlPages[i][1]);
   }

   static int indexOf(String name) {
      for (int i = 0; i < controlNames.length; i++) {
         // A linear search using equals; -1 tells callers the name was never created or has since
         // been removed.
         if (controlNames[i].equals(name)) {
            return i;
         }
      }
      return -1;
   }
}

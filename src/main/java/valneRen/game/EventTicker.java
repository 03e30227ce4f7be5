package valneRen.game;

import valneRen.Clock;

/**
 * The HD HUD's event ticker: buttonRect {x, y, w, h, right end} is its button (MainHud handles
 * the taps on it), textRect {x, y, w, h} the running text. open(kind) opens the event page 60
 * the way the HUD's event button does.
 */
public class EventTicker {
   public static short[] buttonRect = new short[5];
   public static short[] textRect = new short[4];
   static int kind;

   public static void open(int listKind) {
      kind = listKind;
      EventPage.open();
      Clock.setReturnPage(Clock.getPage());
      Clock.setPage(60);
   }

   // the ticker has no input of its own beyond its button
   public static int handleInput() {
      return -1;
   }
}

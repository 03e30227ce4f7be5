package valneRen.game;

import valneRen.Clock;

/** The system menu (page 62, MenuFlow) as the HD HUD opens it. */
public class SystemMenu {
   public static boolean active;
   static int mode;

   public static void open(int menuMode) {
      mode = menuMode;
      active = true;
      Clock.setPage(62);
      MenuFlow.open();
   }
}

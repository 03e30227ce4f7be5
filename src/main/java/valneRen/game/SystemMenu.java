package valneRen.game;

import valneRen.gameHD.NewMenuPage;

/**
 * The HD menu grid (NewMenuPage) as the HUD's system button opens it: while active it lies over the
 * HUD of pages 6 and 9 and takes their input (Clock); its return command closes it.
 */
public class SystemMenu {
   public static boolean active;
   static int mode;

   public static void open(int menuMode) {
      mode = menuMode;
      NewMenuPage.initMenu();
      active = true;
   }
}

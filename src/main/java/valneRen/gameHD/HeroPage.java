package valneRen.gameHD;

import valneRen.Clock;
import valneRen.game.GameDialogs;
import valneRen.game.RoleManager;

/**
 * HD HeroPage (page 84), the HUD's hero entry and the general manager's page: it runs the role's
 * general panel (RoleManager's equipment view in its general mode) until that closes, then hands
 * back to the page it was opened from.
 */
public class HeroPage {
   static boolean opened;

   public static void init() {
      opened = true;
      RoleManager.openGeneralPanel();
   }

   public static void update() {
      if (opened && RoleManager.runEquiement() == 0) {
         opened = false;
         Clock.navigateBack();
      }
   }

   // what lies under the panel is drawn first each frame, as page 42's RoleManager.draw does
   public static void draw() {
      if (opened) {
         GameDialogs.drawBak();
         RoleManager.drawEquiement();
      }
   }
}

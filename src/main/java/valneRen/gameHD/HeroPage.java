package valneRen.gameHD;

import valneRen.Clock;

/**
 * HD HeroPage entry the HUD calls (page 84); its screen is not in the tree, so the page hands
 * back to the page the HUD left (MainHud sets it as the previous page before page 84).
 */
public class HeroPage {
   static boolean opened;

   public static void init() {
      opened = true;
   }

   public static void update() {
      if (opened) {
         opened = false;
         Clock.navigateBack();
      }
   }

   public static void draw() {
   }
}

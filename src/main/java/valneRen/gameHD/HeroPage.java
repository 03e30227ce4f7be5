package valneRen.gameHD;

/** HD HeroPage entry the HUD calls; its screen is not in the tree. */
public class HeroPage {
   static boolean opened;

   public static void init() {
      opened = true;
   }
}

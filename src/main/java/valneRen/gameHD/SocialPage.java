package valneRen.gameHD;

/** HD SocialPage entry the HUD calls; its screen is not in the tree. */
public class SocialPage {
   static boolean opened;

   public static void init() {
      opened = true;
   }
}

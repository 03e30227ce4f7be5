package valneRen.gameHD;

/** HD GuildPage entry the HUD calls; its screen is not in the tree. */
public class GuildPage {
   static boolean opened;

   public static void init() {
      opened = true;
   }
}

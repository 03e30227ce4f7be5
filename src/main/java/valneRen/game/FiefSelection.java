package valneRen.game;

/** Index of the fief chosen in the HD HUD's fief list (into Fiefs), -1 for none. */
public class FiefSelection {
   static int index = -1;

   public static int getIndex() {
      return index;
   }
}

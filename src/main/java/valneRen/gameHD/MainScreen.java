package valneRen.gameHD;

/** The HD main screen under the name other pages use for it (its notice list is MainHud's). */
public class MainScreen extends MainHud {
   public static void resetState() { reset(); }

   public static void drawFrame() { draw(); }
}

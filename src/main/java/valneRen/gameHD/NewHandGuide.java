package valneRen.gameHD;

/**
 * HD new-player guide state: the guide stage the server keeps (NewhandRequest), state 2 once
 * it has finished, and the typing counter of the guide text.
 */
public class NewHandGuide {
   public static int state;
   static int stage;
   static int typed;
   static int[] steps = new int[1];
   static String scriptStore;

   public static boolean isGuideRunning() {
      return stage > 0 && state != 2;
   }

   public static void setGuideStage(int value) {
      stage = value;
      typed = 0;
   }

   public static void updateGuideTyping() {
      if (isGuideRunning()) {
         typed++;
      }
   }

   public static int stepCount(int index) {
      return index >= 0 && index < steps.length ? steps[index] : 0;
   }

   // the guide script comes from this script store
   public static void loadFreshman(String storeName) {
      scriptStore = storeName;
   }
}

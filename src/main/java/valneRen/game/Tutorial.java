package valneRen.game;

/**
 * Tutorial state: stage 0 while the guided battle runs, the city and map tips, and the
 * progress of each guide step.
 */
public class Tutorial {
   public static int stage;
   static boolean cityTipOn;
   static boolean mapTipOn;
   static int[] progress = new int[16];

   public static boolean isCityTipOn() {
      return cityTipOn;
   }

   public static boolean isMapTipOn() {
      return mapTipOn;
   }

   public static void setTips(boolean mapTip, boolean cityTip) {
      mapTipOn = mapTip;
      cityTipOn = cityTip;
   }

   public static int getProgress(int step) {
      return step >= 0 && step < progress.length ? progress[step] : 0;
   }

   // the player skipped the guide: every tip goes off
   public static void complete() {
      stage = 1;
      cityTipOn = false;
      mapTipOn = false;
   }
}

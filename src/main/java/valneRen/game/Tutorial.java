package valneRen.game;

/**
 * Tutorial state: the city and map tips, and the progress of each guide step (the guide's
 * own state, 0 while it runs, is RoleState.guideState).
 */
public class Tutorial {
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
      RoleState.guideState = 1;
      cityTipOn = false;
      mapTipOn = false;
   }
}

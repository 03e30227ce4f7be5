package valneRen.game;

/** Display settings the HD role page reads: the achievement highlight animation, a refresh mark. */
public class GameSettings {
   public static boolean needsRefresh;
   static boolean animationOn = true;

   public static boolean isAnimationOn() {
      return animationOn;
   }
}

package engineBase.ui;

import android.app.Activity;

/**
 * Holds the activity that the engine's dialogs are shown on.
 */
public class UiManager {
   public static Activity activity;

   public static void init(Activity a) {
      activity = a;
   }
}

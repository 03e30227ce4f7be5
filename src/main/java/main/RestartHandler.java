package main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs MainMIDlet.postRestart on the UI thread: a new MainView with the canvas RenderMode now
 * selects replaces the old one in the root layout.
 */
public class RestartHandler extends Handler {

   public RestartHandler() {
      super(Looper.getMainLooper());
   }

   @Override
   public void handleMessage(Message msg) {
      MainMIDlet activity = MainMIDlet.instance;
      activity.gameView = new MainView(activity);
      activity.gameView.setup();
      MainMIDlet.rootLayout.removeAllViews();
      MainMIDlet.rootLayout.addView(activity.gameView.getView());
   }
}

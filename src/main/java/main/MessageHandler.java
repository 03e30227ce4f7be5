package main;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the UI thread (MainMIDlet.uiHandler), for work posted from the game or GL thread.
 */
public class MessageHandler extends Handler {

   public MessageHandler() {
      super(Looper.getMainLooper());
   }
}

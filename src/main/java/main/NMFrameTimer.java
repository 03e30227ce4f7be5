package main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Frame clock of CanvasNM on the UI thread: after the delay it runs one update and asks for a
 * redraw. updateFrame schedules the next frame itself, so the frames form a chain.
 */
public class NMFrameTimer extends Handler {
   private CanvasNM canvas;

   public NMFrameTimer(CanvasNM canvas) {
      super(Looper.getMainLooper());
      this.canvas = canvas;
   }

   @Override
   public void handleMessage(Message msg) {
      this.canvas.updateFrame();
      this.canvas.invalidate();
   }

   /**
    * Replaces a frame already waiting, so only one chain runs.
    */
   public void scheduleFrame(long delay) {
      this.removeMessages(0);
      this.sendMessageDelayed(this.obtainMessage(0), delay);
   }
}

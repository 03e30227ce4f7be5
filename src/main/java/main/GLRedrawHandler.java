package main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Posted by CanvasGL from the GL thread after each update; asks the view to render the next frame.
 */
public class GLRedrawHandler extends Handler {
   private CanvasGL canvas;

   public GLRedrawHandler(CanvasGL canvas) {
      super(Looper.getMainLooper());
      this.canvas = canvas;
   }

   @Override
   public void handleMessage(Message msg) {
      this.canvas.requestRender();
   }
}

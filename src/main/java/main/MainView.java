package main;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import engineBase.graphics.RenderMode;

/**
 * Holds the game canvas of MainMIDlet: CanvasNM (software) when RenderMode is 0, else CanvasGL,
 * and passes the activity's state and lifecycle calls to it.
 */
public class MainView {
   private MainMIDlet activity;
   private CanvasNM canvasNM;
   private CanvasGL canvasGL;

   public MainView(MainMIDlet activity) {
      this.activity = activity;
   }

   public void setup() {
      if (RenderMode.get() == 0) {
         this.canvasNM = new CanvasNM(this.activity);
      } else {
         this.canvasGL = new CanvasGL(this.activity);
      }

   }

   public View getView() {
      return this.canvasNM != null ? this.canvasNM : this.canvasGL;
   }

   public void restoreState(Bundle state) {
      if (this.canvasNM != null) {
         this.canvasNM.restoreState(state);
      } else {
         this.canvasGL.restoreState(state);
      }

   }

   public Bundle saveState() {
      return this.canvasNM != null ? this.canvasNM.saveState() : this.canvasGL.saveState();
   }

   public void pause() {
      if (this.canvasNM != null) {
         this.canvasNM.onAppPause();
      } else if (this.canvasGL != null) {
         // GLSurfaceView needs the activity's pause to stop its GL thread.
         this.canvasGL.onPause();
         this.canvasGL.onAppPause();
      }

   }

   public void resume() {
      if (this.canvasNM != null) {
         this.canvasNM.onAppResume();
      } else if (this.canvasGL != null) {
         this.canvasGL.onResume();
         this.canvasGL.onAppResume();
      }

   }

   public void getVisibleFrame(Rect rect) {
      this.getView().getWindowVisibleDisplayFrame(rect);
   }
}

package engineBase.graphics.opengl.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import engineBase.core.ScreenInfo;
import engineBase.graphics.GraphicsContext;
import engineBase.graphics.Image;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * GL view that renders when asked (requestRender). Each frame drawFrame paints an image of the
 * logical screen size through getGraphics(); the image is then drawn over the whole surface.
 */
public class BaseGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
   private Image frame;
   private GraphicsContext graphics;
   private int[] texture = new int[1];
   private int surfaceWidth;
   private int surfaceHeight;

   public BaseGLSurfaceView(Context context) {
      super(context);
      this.setRenderer(this);
      this.setRenderMode(RENDERMODE_WHEN_DIRTY);
   }

   public void drawFrame() {
   }

   public GraphicsContext getGraphics() {
      return this.graphics;
   }

   @Override
   public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      gl.glGenTextures(1, this.texture, 0);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture[0]);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glEnable(GL10.GL_TEXTURE_2D);
      // A new context gets a new image, so CanvasGL binds its drawing helpers again.
      this.frame = Image.create(ScreenInfo.width, ScreenInfo.height, false);
      this.graphics = this.frame.getGraphics();
   }

   @Override
   public void onSurfaceChanged(GL10 gl, int width, int height) {
      gl.glViewport(0, 0, width, height);
      this.surfaceWidth = width;
      this.surfaceHeight = height;
   }

   @Override
   public void onDrawFrame(GL10 gl) {
      this.drawFrame();
      Bitmap bitmap = this.frame.getPlatformImage().getBitmap();
      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture[0]);
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      // The crop rect flips the image, since GL counts rows from the bottom.
      ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,
         new int[]{0, bitmap.getHeight(), bitmap.getWidth(), -bitmap.getHeight()}, 0);
      ((GL11Ext)gl).glDrawTexiOES(0, 0, 0, this.surfaceWidth, this.surfaceHeight);
   }
}

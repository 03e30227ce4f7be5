package engineBase.graphics;

/**
 * Which canvas MainView creates: 0 the software view CanvasNM, 1 the GL view CanvasGL.
 */
public class RenderMode {
   private static int mode = 0;

   public static int get() {
      return mode;
   }

   public static void set(int m) {
      mode = m;
   }
}

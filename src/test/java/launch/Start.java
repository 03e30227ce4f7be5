package launch;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as its host and plays it in real time. Not a test: it asserts
 * nothing. Run with
 *   mvn -ntp test -Dtest=launch.Start -Dsurefire.failIfNoSpecifiedTests=false \
 *       -Dsteps="wait 4000; tap 400 240; key OK; text abc; wait 1000" -Dshots=shots
 * Steps, separated by ';': "wait N" runs the frame loop N ms; "tap X Y" touches screen pixel X,Y
 * (down, 100 ms, up); "key NAME" presses UP, DOWN, LEFT, RIGHT, OK or BACK the same way, then 200 ms
 * of frames, as menus take one move per 150 ms; "text S" types S into the
 * open input dialog and confirms it. Tap and text steps end with 100 ms of frames. After
 * each step the screen is written to the shots folder as NNN.png. Host plays the steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {
   @Test
   public void start() throws Exception {
      Host host = new Host();
      File shots = new File(System.getProperty("shots", "shots"));
      shots.mkdirs();
      String steps = System.getProperty("steps", "wait 4000");
      int n = 0;
      for (String step : steps.split(";")) {
         step = step.trim();
         if (step.isEmpty()) {
            continue;
         }
         System.out.println("step " + (n + 1) + ": " + step);
         host.step(step);
         n++;
         host.shot(new File(shots, String.format("%03d.png", n)));
      }
      try {
         host.stop();
      } catch (AssertionError e) {
         System.out.println(e.getMessage());
      }
   }
}

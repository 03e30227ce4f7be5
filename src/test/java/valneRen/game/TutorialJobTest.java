package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.SystemArea;

import valneRen.Clock;
import valneRen.data.Role;
import valneRen.gameHD.NewHandGuide;
import valneRen.gameHD.request.NewhandRequest;

/**
 * Job 5, the part that stands: the guide's stage goes to the stand-in (0x3129), which keeps it
 * per role and answers it (0xA129, NewHandGuide's stage); the reset (0x3110) answers the
 * heartbeat's twin 0xA110, whose body the game reads through to its server time. (No route
 * starts RoleState's tutorial yet: see the README.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void guideStageAndReset() throws Exception {
      host.enter("guide1");
      SystemArea area = HeartbeatJobTest.area(host);
      assertFalse(NewHandGuide.isGuideRunning());
      NewhandRequest.requestSetNewhandGuide(5);
      host.until("stage", () -> NewHandGuide.isGuideRunning(), 5000);
      assertTrue(area.guideStages.containsValue(5));
      // the reset: stage 0 kept, and the twin body syncs the role (coin rate) and the server time
      // (a long near its end, read only if every field before it lines up)
      Clock.setSyncTime(0);
      NewhandRequest.requestNewhandReset();
      host.until("twin", () -> area.twins == 1 && Clock.getServerTime() > 1000000L, 5000);
      assertEquals(3600, Role.getCoinAdd());
      assertTrue(area.guideStages.containsValue(0));
      assertTrue(Math.abs(Clock.getServerTime() - System.currentTimeMillis()) < 60000);
      assertEquals(6, Clock.getPage());
   }
}

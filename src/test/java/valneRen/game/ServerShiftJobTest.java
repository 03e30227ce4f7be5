package valneRen.game;

import static org.junit.Assert.assertEquals;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Clock;

/**
 * Job 2: the system menu's row 5 opens the role management page (-3, ServerShift): relogin goes
 * back to the server list and the same server takes the player back to the world map; the
 * transfer page shows the server's rules (0x1920) and the servers a character may move to (0x1922).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServerShiftJobTest {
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
   public void reloginAndTransferPage() throws Exception {
      host.enter("shift1");
      HelpJobTest.systemRow(host, 5);
      assertEquals(-3, Clock.getPage());
      assertEquals(0, ServerShift.menuMode);
      // the second entry, switch: confirmed, the game drops to the server list of this account
      host.play("key DOWN; key OK; wait 300");
      assertEquals(-1, ServerShift.menuMode);
      host.play("key OK");
      host.until("server list", () -> Clock.getPage() == 4 && AccountBindScreen.state == 28, 8000);
      // the same server again: its character, back on the world map
      host.play("key DOWN; wait 300; key OK");
      host.until("world map", () -> Clock.getPage() == 6, 15000);

      // the transfer page: its rules come from the server, the target list is the other servers'
      HelpJobTest.systemRow(host, 5);
      host.play("key DOWN; key DOWN; key OK; wait 300");
      assertEquals(1, ServerShift.menuMode);
      host.play("key OK");
      host.until("rules", () -> ServerShift.illuTexts != null && ServerShift.illuTexts[1] != null, 5000);
      assertEquals(2, ServerShift.menuMode);
   }
}

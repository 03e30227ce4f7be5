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

import standin.SystemArea;

import valneRen.Clock;
import valneRen.data.TextTable;

/**
 * Job 2: the system menu's row 5 opens the role management page (-3, ServerShift): relogin goes
 * back to the server list; there the closed server (flag 0) lists the account's characters there
 * (H101) and the rules (H103), and a character moves to the open server (H102), which the game
 * then enters, back on the world map; the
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
      // the closed server (flag 0, the "all" tab's third; the account's recent tab comes first):
      // its characters (H101), and the transfer's rules (H103, the dialog's first button)
      host.play("key RIGHT; wait 300; key RIGHT; key DOWN; key DOWN; key DOWN; wait 300; key OK");
      host.until("characters", () -> AccountBindScreen.state == 58 && AccountBindScreen.characterIds != null, 8000);
      assertEquals(2, AccountBindScreen.characterIds.length);
      host.play("key OK; wait 300");
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.play("wait 300; key OK");
      host.until("rules", () -> AccountBindScreen.helpFooter != null, 8000);
      host.frames(500);
      if (AccountBindScreen.errorTimeout == 2) {
         // the rules shown: closed again
         host.play("key OK; wait 300");
      }
      assertEquals(0, AccountBindScreen.errorTimeout);
      // back to the target list, whose first row is the open server
      host.play("key UP; wait 300");
      // the full server takes no transfer: the game's own failure text, back to the server list
      host.play("key DOWN; key OK; wait 300; key OK");
      host.until("refusal", () -> TipPanel.textValue.equals(TextTable.getText(1530, "di_\u63d0\u793a\u8f6c\u670d\u5931\u8d25", null)), 8000);
      host.until("server list", () -> AccountBindScreen.state == 28, 5000);
      // the open one: the character moves there and the game enters it, on the world map
      host.play("key OK");
      host.until("characters", () -> AccountBindScreen.state == 58, 8000);
      host.play("wait 500; key OK; wait 300; key OK; wait 300; key OK");
      host.until("moved", () -> AccountBindScreen.errorTimeout == 4, 8000);
      host.play("key OK");
      host.until("world map", () -> Clock.getPage() == 6, 15000);
      SystemArea area = HeartbeatJobTest.area(host);
      assertEquals(1, area.heroesOf("shift1", "3").size());
      assertEquals(2, area.heroesOf("shift1", "1").size());
      assertEquals(15, area.heroesOf("shift1", "1").get(1).level);

      // the transfer page: its rules come from the server, the target list is the other servers'
      HelpJobTest.systemRow(host, 5);
      host.play("key DOWN; key DOWN; key OK; wait 300");
      assertEquals(1, ServerShift.menuMode);
      host.play("key OK");
      host.until("rules", () -> ServerShift.illuTexts != null && ServerShift.illuTexts[1] != null, 5000);
      assertEquals(2, ServerShift.menuMode);
   }

}

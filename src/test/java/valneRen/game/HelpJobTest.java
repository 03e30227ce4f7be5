package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Clock;
import valneRen.data.GameData;
import valneRen.data.TextTable;
import valneRen.gameHD.MainHud;

/**
 * Job 31: the system menu's help (page 62) shows the sections of the downloaded help script and
 * opens an entry's text; the HUD's notice list is the passport's bulletin list (H7) and a
 * bulletin's body comes with H8; the version row tells an up-to-date client so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HelpJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   /** Opens the root menu (the EXTRA key), its last column (system) and that column's row. */
   static void systemRow(Host host, int row) throws Exception {
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.frames(300);
      for (int i = 0; i < 9; i++) {
         host.play("key DOWN");
      }
      host.play("key OK; wait 200");
      for (int i = 0; i < row; i++) {
         host.play("key DOWN");
      }
      host.play("key OK; wait 300");
   }

   @Test
   public void helpBulletinsAndVersion() throws Exception {
      host.enter("help1");
      // the HUD's Notice button: the passport's bulletin list (H7); a tapped row opens the
      // bulletin's body (H8), BACK goes back to the list and the frame's close button closes it
      host.play("tap 226 78");
      host.until("bulletin list", () -> GameData.noticeIds != null && GameData.noticeIds.length == 3, 5000);
      assertEquals(12, MainHud.subState);
      assertEquals(102, GameData.noticeIds[1]);
      assertEquals(null, GameData.noticeContents[1]);
      host.play("tap 400 139");
      host.until("bulletin body", () -> GameData.noticeContents[1] != null, 5000);
      host.frames(200);
      assertEquals(13, MainHud.subState);
      assertEquals(GameData.noticeContents[1], GameDialogs.dialogText);
      assertTrue(GameData.noticeContents[1].length() > 0);
      host.play("key BACK");
      assertEquals(12, MainHud.subState);
      host.play("tap 615 55");
      assertEquals(0, MainHud.subMode);
      // read now: the list opened again counts one unread less; BACK closes it
      host.play("tap 226 78");
      host.until("list again", () -> AccountBindScreen.mailUnread == 2, 5000);
      host.play("key BACK");
      assertEquals(0, MainHud.subMode);

      // system row 4: the help menu, whose first section (id 1) lists its entries
      systemRow(host, 4);
      assertEquals(62, Clock.getPage());
      host.play("key OK; wait 300");
      assertArrayEquals(new short[] { 11, 12 }, MenuFlow.currentChildren);
      // the first entry has one text child: it opens as the illustration
      host.play("key OK; wait 300");
      host.until("entry text", () -> MenuFlow.state == 3, 3000);
      assertEquals(111, MenuFlow.illuId);

      // the version row: the server line's latest version is this client's, so the game says
      // there is nothing to update
      MenuFlow.checkUpdate();
      host.frames(300);
      assertEquals(5, MenuFlow.state);
      assertEquals(TextTable.getText(2046, "re_\u63d0\u793a\u5f53\u524d\u7248\u672c\u4e0d\u66f4\u65b0",
            new String[][] { { "\u5f53\u524d\u7248\u672c", valneRen.ServerSession.getClientVersionText() } }), TipPanel.tipText);
   }
}

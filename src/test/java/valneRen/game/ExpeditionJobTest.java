package valneRen.game;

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

import standin.ExpeditionArea;

import valneRen.Clock;
import valneRen.data.ArmyData;
import valneRen.data.TextTable;
import valneRen.gameHD.NewMenuPage;

/**
 * Job 12: from the world map, menu 6 row 0 opens the expedition page (15) with the targets the
 * stand-in keeps; the player picks generals and a target and launches, the march shows on the page
 * and in the stand-in, and OK on it recalls it. Launching with no general chosen shows the game's
 * own message and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ExpeditionJobTest {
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
   public void launchAndRecall() throws Exception {
      host.frames(9000);
      host.enter("exped1");
      ExpeditionArea area = ExpeditionArea.of(host.server);
      ExpeditionArea.Player p = area.player(host.server, "exped1");
      // the army area answers the client's general list on main; here this area's generals
      area.pushGenerals(host.server, "exped1");
      host.until("generals", () -> valneRen.data.GeneralData.getIds(0).length == 3, 20000);

      NewMenuPage.currentMenu = 6;
      NewMenuPage.onMenuItemSelected(0);
      host.until("expedition page with targets", () -> Clock.getPage() == 15 && ExpeditionPanel.targetCount == 3, 10000);
      assertEquals(3, ExpeditionPanel.availableGenerals.length);

      // OK on the second target: the general list; the launch row with none chosen is refused
      host.play("key DOWN; key OK");
      assertEquals(1, ExpeditionPanel.state);
      host.play("key UP; key OK; wait 300");
      assertEquals(TextTable.get(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", (String[][]) null), TipPanel.textValue);
      // still rising over the page after a few frames' draws
      assertTrue(TipPanel.textActive);
      assertEquals(0, p.marches.size());
      TipPanel.textValue = "";

      // choose the first two generals, launch
      host.play("key DOWN; key OK; key DOWN; key OK; key DOWN; key DOWN; key OK");
      host.until("march listed", () -> ExpeditionPanel.armyIds.length == 1, 10000);
      assertEquals(1, p.marches.size());
      assertEquals(2, p.marches.get(0).generals.length);
      assertEquals(ExpeditionPanel.targetIds[1], p.marches.get(0).target.id);
      assertEquals(ExpeditionPanel.targetNames[1], ExpeditionPanel.armyNames[0]);
      assertEquals(0, ExpeditionPanel.state);

      // the march shows in the army's march list too (military row 4, page 32: 0x1600 -> 0x8600),
      // after the two marches the army area seeds
      GeneralsJobTest.military(4);
      host.until("march list", () -> Clock.getPage() == 32 && ArmyData.armyKeys().length == 3, 10000);
      assertEquals(p.marches.get(0).id, ArmyData.armyKeys()[2]);
      assertEquals(ExpeditionPanel.targetNames[1], ArmyData.armyTargetName(2));
      assertEquals(2, ArmyData.armyMembers(2).length);

      // back on the expedition page, the march is the row after the three targets: OK recalls it
      NewMenuPage.currentMenu = 6;
      NewMenuPage.onMenuItemSelected(0);
      host.until("expedition page again", () -> Clock.getPage() == 15 && ExpeditionPanel.armyIds.length == 1, 10000);
      host.play("key DOWN; key DOWN; key DOWN; key OK");
      host.until("march recalled", () -> ExpeditionPanel.armyIds.length == 0, 10000);
      assertTrue(p.marches.isEmpty());
      // OK again on the row the march left: nothing happens, the page stays
      host.play("key OK; wait 300");
      assertEquals(15, Clock.getPage());
      assertEquals(0, ExpeditionPanel.state);

      // back leaves the page for the world map
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
   }
}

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

import standin.ExpeditionArea;

import valneRen.Clock;
import valneRen.gameHD.NewMenuPage;

/**
 * Job 15: from the world map, menu 6 row 1 asks for the player's team (0x1938); the reply opens
 * the group dungeon (page 69).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GroupJobTest {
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
   public void joinATeamAndRunTheCopy() throws Exception {
      host.frames(9000);
      host.enter("group1");
      ExpeditionArea area = ExpeditionArea.of(host.server);
      ExpeditionArea.Player p = area.player(host.server, "group1");
      area.pushGenerals(host.server, "group1");
      host.until("generals", () -> valneRen.data.GeneralData.getIds(0).length == 3, 10000);

      NewMenuPage.currentMenu = 6;
      NewMenuPage.onMenuItemSelected(1);
      host.until("group page", () -> Clock.getPage() == 69, 10000);
      assertEquals(1, GroupPanel.stage);
      assertEquals(5, GroupPanel.memberRole); // no team yet
      // join the stand-in's waiting team of copy 3001, as the team list does
      GroupPanel.requestJoin((short) 3001, (int) area.teams.get(0).id);
      host.until("in the team", () -> GroupPanel.copyerId == 3001, 10000);
      assertEquals(area.teams.get(0), p.team);
      assertEquals(2, GroupPanel.memberCounts.length);
      assertEquals(p.team.id, GroupPanel.copyCount);
   }
}

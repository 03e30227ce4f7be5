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

import standin.ArmyArea;

import valneRen.Clock;
import valneRen.data.Role;

/**
 * Job 11: from the world map the battlefield row's campaign entry opens page 60; attacking a
 * stage brings the fight the stand-in computes onto the battle page (14), and the report shows
 * the result and rewards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CampaignJobTest {
   private Host host;

   @Before
   public void start() throws Exception {
      host = new Host();
      host.frames(4000);
      host.enter("camp1");
   }

   @After
   public void stop() {
      host.stop();
   }

   @Test
   public void attackAStage() throws Exception {
      // the battlefield layer's first row, the campaign
      CityCoordPage.initPages();
      CityCoordPage.cityMenuIndex = 8;
      CityCoordPage.cityLayerFlags[8] = 0;
      CityCoordPage.handleSettingsMenu();
      host.until("campaign", () -> Clock.getPage() == 60, 5000);
      assertEquals(0, BattleMenu.mode);
      ArmyArea area = ArmyArea.of(host.server);
      // a fight that is not there: the game's own tip
      Battle.requestFightInfo(1L, 0);
      host.until("no fight", () -> area.received.contains("0x1702 1"), 5000);
      host.frames(800);
      assertEquals(valneRen.data.Text.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", null), TipPanel.tipText);
      assertEquals(60, Clock.getPage());
      // the first stage: its fight comes onto the battle page; the seeded generals outnumber it
      long stage = area.stageIds(Role.getId()).get(0);
      Battle.requestFightInfo(stage, 0);
      host.until("battle page", () -> Clock.getPage() == 14, 8000);
      assertTrue(area.received.contains("fight " + stage + " won"));
      assertEquals(5, countGenerals());
      // the fight runs its commands to the end (result 1)
      host.until("fight over", () -> Battle.result == 1, 10000);
      // the report of the fight: title, rewards and the generals left
      BattleMenu.requestReportList();
      host.until("report", () -> BattleMenu.reportTitle != null && BattleMenu.page == BattleMenu.pageResult, 5000);
      assertEquals("\u65b0\u91ce", BattleMenu.reportTitle);
      assertEquals("+50 exp", BattleMenu.reportReward);
   }

   /** The generals the battle page placed: the player's three and the stage's two. */
   static int countGenerals() {
      int n = 0;
      for (long id : Battle.generalIds) {
         if (id != -1L) {
            n++;
         }
      }
      return n;
   }
}

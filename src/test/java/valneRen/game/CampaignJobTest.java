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
 * Job 11: from the world map the battlefield row's campaign entry and the HUD's Event and List
 * buttons open page 60 and its own close leaves it; attacking a stage from the list brings the
 * fight the stand-in computes onto the battle page (14), and its end dialog returns to page 60,
 * which asks the report and shows the result and rewards.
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
      // the rules button shows the rules text; its Back returns to the page's buttons
      host.play("tap " + (BattleMenu.cellBounds[0] + 10) + " " + (BattleMenu.cellBounds[1] + 10) + "; wait 300");
      assertEquals(BattleMenu.listPhase, BattleMenu.challengePhase);
      short[] back = valneRen.gameHD.comUI.CommandGroupTable.getPositions("DrenaTionCmd")[0];
      host.play("tap " + (back[0] + 10) + " " + (back[1] + 10) + "; wait 300");
      assertEquals(BattleMenu.actionSelect, BattleMenu.challengePhase);
      ArmyArea area = ArmyArea.of(host.server);
      // a fight that is not there: the game's own tip
      Battle.requestFightInfo(1L, 0);
      host.until("no fight", () -> area.received.contains("0x1702 1"), 5000);
      host.frames(800);
      assertEquals(valneRen.data.Text.get(61, "di_\u63d0\u793a\u6218\u6597\u7ed3\u675f", null), TipPanel.tipText);
      assertEquals(60, Clock.getPage());
      // the page's own close (Back, then OK on its close button) returns to the world map
      host.play("key BACK; key OK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      // HUD Menu -> Event opens page 60 on its main page (mode 1); its close returns
      host.play("tap 619 32");
      tapHud("eventButtonRect");
      host.until("event page", () -> Clock.getPage() == 60 && BattleMenu.mode == 1, 5000);
      assertEquals(BattleMenu.pageMain, BattleMenu.page);
      host.play("key BACK; key OK");
      host.until("world map after the event page", () -> Clock.getPage() == 6, 5000);
      // HUD Menu -> List opens the stages (mode 2, the attack phase's list: 0x1908 -> 0x8908)
      host.play("tap 619 32");
      tapHud("eventListButtonRect");
      host.until("stages", () -> Clock.getPage() == 60 && BattleMenu.cityIds != null && BattleMenu.cityIds.length == 2, 8000);
      assertEquals(2, BattleMenu.mode);
      long stage = area.stageIds(Role.getId()).get(0);
      assertEquals(stage, BattleMenu.cityIds[0]);
      // OK on the first stage opens its challenge dialog; its challenge button (two up from the
      // last) attacks: the seeded generals outnumber the stage
      host.play("key OK");
      host.until("challenge dialog", () -> BattleMenu.subState == BattleMenu.stateConfirm, 5000);
      host.play("key DOWN; key OK");
      host.until("battle page", () -> Clock.getPage() == 14, 8000);
      assertTrue(area.received.contains("fight " + stage + " won"));
      assertEquals(5, countGenerals());
      // the fight runs its commands to the end (result 1); OK on its end dialog returns to page
      // 60, which asks the fight's report (0x190A) and shows its result page: title and rewards
      host.until("fight over", () -> Battle.result == 1 && Battle.endTipShown, 15000);
      host.play("key OK");
      host.until("result page", () -> Clock.getPage() == 60 && BattleMenu.page == BattleMenu.pageResult
            && BattleMenu.reportTitle != null, 8000);
      assertTrue(area.received.contains("0x190a"));
      assertEquals("\u65b0\u91ce", BattleMenu.reportTitle);
      assertEquals("+50 exp", BattleMenu.reportReward);
      assertEquals(6, Clock.getReturnPage());
      // Back, then OK on the close button: the result page gives way to the main page, whose own
      // close returns to the world map
      host.play("key BACK; key OK; wait 300");
      assertEquals(BattleMenu.pageMain, BattleMenu.page);
      host.play("key BACK; key OK");
      host.until("world map after the report", () -> Clock.getPage() == 6, 5000);
      // the world map the battle left standing is drawn again
      assertTrue(scriptAPI.core.ImageDrawer.mapWidth(CityCoordPage.mapName) > 0);
   }

   /** Taps the middle of the HUD button whose rect MainHud keeps under name. */
   private void tapHud(String name) throws Exception {
      java.lang.reflect.Field f = valneRen.gameHD.MainHud.class.getDeclaredField(name);
      f.setAccessible(true);
      short[] r = (short[]) f.get(null);
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2));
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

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

import standin.EconomyArea;

import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 28: each recharge entry leads to Recharge.init, whose channel check (status 10) shows the
 * game's own text 1761 instead of a payment form; OK closes it. The menu grid's pay row, the
 * market's and the shop's recharge buttons are tried; no order is made and no gold is granted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RechargeJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   void assertRefused() {
      assertEquals(10, Recharge.status);
      assertEquals(TextTable.getText(1761, "", null), TipPanel.textValue);
   }

   @Test
   public void rechargeShowsTheGamesOwnMessage() throws Exception {
      host.frames(9000);
      host.enter("pay1");
      EconomyArea area = EconomyArea.of(host.server);
      // the menu grid's pay row, from the world map
      TipPanel.textValue = "-";
      NewMenuPage.currentMenu = 5;
      NewMenuPage.onMenuItemSelected(2);
      assertRefused();
      host.play("wait 300; key OK; wait 300");
      // the market's recharge button (the buy tab's first button)
      TipPanel.textValue = "-";
      CityCoordPage.actionDelay = 2;
      CityCoordPage.initPages();
      CityCoordPage.cityLayerFlags[0] = 4;
      CityCoordPage.openCurrentPage();
      CityCoordPage.cityLayerFlags[7] = 0;
      CityCoordPage.openWorldMapMenu();
      host.until("rates", () -> MarketScene.goldFoodRate == 120 && Wallet.getGold() == 30, 10000);
      host.play("key OK; wait 300");
      assertRefused();
      host.play("key OK; wait 300");
      assertEquals(26, Clock.getPage());
      // the shop's recharge button
      TipPanel.textValue = "-";
      NewMenuPage.currentMenu = 1;
      NewMenuPage.onMenuItemSelected(0);
      host.until("shop", () -> CommandGroupTable.getCommandX("Q_vip", "recharge") >= 0, 10000);
      host.play("tap " + (CommandGroupTable.getCommandX("Q_vip", "recharge") + 10) + " "
            + (CommandGroupTable.getCommandY("Q_vip", "recharge") + 10) + "; wait 300");
      assertRefused();
      // nothing was ordered or granted
      assertTrue(area.rechargeAsked.isEmpty());
      assertEquals(30, area.purse("pay1").gold);
      assertEquals(30, Wallet.getGold());
   }
}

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
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.data.Wallet;

/**
 * Job 16: from the world map the root menu's market row opens the market (page 26), which asks
 * the stand-in for its rates (0x1150); buying food with more gold than the player has is refused
 * by the game, a buy of 240 food for 2 gold goes out as 0x1152 and the reply moves the amounts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MarketJobTest {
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
   public void buyFoodWithGold() throws Exception {
      host.frames(9000);
      host.enter("market1");
      EconomyArea area = EconomyArea.of(host.server);
      // the root menu's button, its market row (4), then the market column's first row (buy), as
      // the menu's own input calls them
      CityCoordPage.actionDelay = 2;
      CityCoordPage.initPages();
      CityCoordPage.cityLayerFlags[0] = 4;
      CityCoordPage.openCurrentPage();
      assertEquals(7, CityCoordPage.cityMenuIndex);
      CityCoordPage.cityLayerFlags[7] = 0;
      CityCoordPage.openWorldMapMenu();
      assertEquals(26, Clock.getPage());
      host.until("rates", () -> MarketScene.goldFoodRate == 120 && Wallet.getGold() == 30, 10000);
      // down twice: the food-buy button; OK opens the amount bar at the most the quota buys
      // (50 gold = 6000 food); OK takes it, OK pays with gold, OK confirms: the game refuses
      host.play("key DOWN; key DOWN; key OK; wait 300; key OK; wait 300; key OK; wait 300; key OK; wait 300");
      assertEquals(TextTable.getText(2098, "di_\u9ec4\u91d1\u4e0d\u8db3", null) + ".", TipPanel.textValue);
      assertEquals(-1, area.lastExchangeType);
      // again, typing 240 food (2 gold) into the amount field
      host.play("key OK; wait 300; key UP; key OK; wait 500; text 240; wait 300");
      host.play("key DOWN; key OK; wait 300; key OK; wait 300; key OK");
      // coin and food also grow by the heartbeat's production; gold does not
      host.until("bought", () -> Wallet.getGold() == 28 && Role.getFood() >= 10240, 10000);
      assertEquals(4, area.lastExchangeType);
      assertEquals(28, area.purse("market1").gold);
      assertTrue(area.purse("market1").food >= 10240);
      assertEquals(TextTable.getText(1703, "di_\u63d0\u793a\u8d2d\u4e70\u6210\u529f", null), TipPanel.textValue);

      // 240 food again: silver chosen, its confirm left by BACK; then gold pays, not silver
      host.play("wait 1500; key OK; wait 300; key UP; key OK; wait 500; text 240; wait 300");
      host.play("key DOWN; key OK; wait 300; key DOWN; key OK; wait 300; key BACK; wait 300");
      assertEquals(0, MarketScene.step);
      host.play("key OK; wait 300; key UP; key OK; wait 500; text 240; wait 300");
      host.play("key DOWN; key OK; wait 300; key OK; wait 300; key OK");
      host.until("bought with gold", () -> Wallet.getGold() == 26, 10000);
      assertEquals(4, area.lastExchangeType);
      assertEquals(200, area.purse("market1").silver);
   }
}

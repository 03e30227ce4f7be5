package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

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
import valneRen.data.DataLoader;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.ShopPage;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Jobs 17 and 18: the root menu's shop column opens the shop (page 77) on its hot tab, which
 * lists the stand-in's goods (0x3160); a tap on a good opens the buy panel, OK takes the count
 * and confirms the gold total, 0x3162 goes out and the result shows on the shop's message until
 * its OK; under it the "requesting" panel's other entry stays in the shop,
 * where a second new good is bought, and OK there opens the depot (page 76), which lists both
 * bought boxes beside the seeded one; with the bag full the depot's
 * expansion button shows the game's own message (1851) and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopJobTest {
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
   public void buyAGoodAndFindItInTheDepot() throws Exception {
      host.frames(9000);
      host.enter("shop1");
      EconomyArea area = EconomyArea.of(host.server);
      // the root menu's button, its shop row (0), then the shop column's hot row (0)
      host.play("tap 30 460; tap 52 98; tap 159 98");
      host.until("shop page", () -> Clock.getPage() == 77, 5000);
      host.until("goods and wallet", () -> CommandGroupTable.getCommandX("purchaseCommand", "buy211") >= 0
            && Wallet.getGold() == 30, 10000);
      // the first good: item 211 at 5 gold; the count bar opens at what the wallet pays (6), LEFT
      // steps it down to 1; OK takes the count
      buy("buy211", "key LEFT; key LEFT; key LEFT; key LEFT; key LEFT; key OK; wait 300");
      // the gold-total confirm is drawn (StudyPanel.drawRechargeStep) while it waits; OK confirms
      assertTrue(TipPanel.isActiveFlag());
      host.play("key OK");
      host.until("bought", () -> DataLoader.getItemCount(211) == 1, 10000);
      // the server's result text on the shop's message, drawn until its OK; no tip is left open
      host.until("result shown", () -> "\u8d2d\u4e70\u6210\u529f".equals(TipPanel.getTipText()) && TipPanel.isShowing(), 5000);
      assertTrue(valneRen.gameHD.ShopHelper.messageShowing);
      host.play("wait 300; key OK; wait 300");
      assertFalse(valneRen.gameHD.ShopHelper.messageShowing);
      assertFalse(TipPanel.isShowing());
      assertEquals(0, area.lastBuyResult);
      assertEquals(25, area.purse("shop1").gold);
      // the "requesting" panel's other entry (UP, OK) stays in the shop; a second new good, 212 at
      // 10 gold, all the wallet pays (2): the depot's free places take both
      host.play("key UP; key OK; wait 300");
      host.until("wallet", () -> Wallet.getGold() == 25, 5000);
      buy("buy212", "key OK; wait 300; key OK");
      host.until("second bought", () -> DataLoader.getItemCount(212) == 2, 10000);
      assertEquals(0, area.lastBuyResult);
      assertEquals(1, area.depot("shop1").items.get((short) 211)[1]);
      assertEquals(5, area.purse("shop1").gold);
      // the bag made full: as many places as kinds
      area.depot("shop1").capacity = area.depot("shop1").items.size();
      // OK closes the result message, then OK on the "requesting" panel under it opens the depot
      // on its boxes tab: the seeded box and the two new ones
      host.until("second result shown", () -> valneRen.gameHD.ShopHelper.messageShowing, 5000);
      host.play("wait 300; key OK; wait 300; key OK; wait 500");
      assertEquals(76, Clock.getPage());
      host.until("depot list", () -> DataLoader.getCapacity() == area.depot("shop1").items.size(), 10000);
      Field list = DepotManager.class.getDeclaredField("propsList");
      list.setAccessible(true);
      assertArrayEquals(new short[] { 101, 211, 212 }, (short[]) list.get(null));
      // the expansion button on a full bag: the game's own message, no expansion panel, nothing sent
      String bg = "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME";
      host.play("tap " + (CommandGroupTable.getCommandX(bg, bg + "EXPANSION") + 10) + " "
            + (CommandGroupTable.getCommandY(bg, bg + "EXPANSION") + 10) + "; wait 300");
      assertEquals(TextTable.getText(1851, "di_\u63d0\u793a\u80cc\u5305\u5df2\u4e0a\u9650", null), TipPanel.textValue);
      assertNotEquals(5, RoleManager.treasureStep);
      assertEquals(area.depot("shop1").items.size(), area.depot("shop1").capacity);
   }

   private void buy(String good, String steps) throws Exception {
      host.until(good, () -> CommandGroupTable.getCommandX("purchaseCommand", good) >= 0, 5000);
      host.play("tap " + (CommandGroupTable.getCommandX("purchaseCommand", good) + 10) + " "
            + (CommandGroupTable.getCommandY("purchaseCommand", good) + 10) + "; wait 300");
      host.play(steps);
   }
}

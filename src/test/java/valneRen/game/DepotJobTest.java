package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import standin.EconomyArea;

import valneRen.Clock;
import valneRen.data.DataLoader;
import valneRen.data.TextTable;
import valneRen.data.Wallet;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.TabManager;

/**
 * Job 18: the root menu's 君主 column, row 宝库, opens the depot (page 76), listed from the
 * stand-in (0x1104); the expansion button asks 0x1160 for 10 gold and the depot's capacity grows;
 * with less than 10 gold the game says so itself and sends nothing. The props/equipment tab strip
 * switches the list, the sub-tab row filters it by type; the equipment tab puts an idle piece on a
 * general chosen from the list its first button opens; the shop button opens the shop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DepotJobTest {
   static final String BG = "HD_DEPOT_MANAGE_BACKGROUND_COMMANDLIST_NAME";
   static final String TABS = "HD_DEPOT_MANAGE_BASEUI_LABELPANEL_NAME";
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   void tapExpansion() throws Exception {
      // the expansion button, its word "Expand" at the top right
      host.play("tap 656 75; wait 300");
   }

   @Test
   public void expandTheDepot() throws Exception {
      host.frames(9000);
      host.enter("depot1");
      EconomyArea area = EconomyArea.of(host.server);
      area.purse("depot1").gold = 15;
      // the root menu's button, its 君主 row (1), then the column's 宝库 row (3)
      CityCoordPage.actionDelay = 2;
      CityCoordPage.initPages();
      CityCoordPage.cityLayerFlags[0] = 1;
      CityCoordPage.openCurrentPage();
      CityCoordPage.cityLayerFlags[2] = 3;
      CityCoordPage.openNationMenu();
      assertEquals(76, Clock.getPage());
      host.until("depot and wallet", () -> DataLoader.getCapacity() == 10 && Wallet.getGold() == 15, 10000);
      // the expansion button opens the expansion panel; OK there sends 0x1160 (10 gold)
      tapExpansion();
      assertEquals(5, RoleManager.treasureStep);
      host.play("key OK");
      host.until("expanded", () -> DataLoader.getCapacity() == 14 && Wallet.getGold() == 5, 10000);
      assertEquals(14, area.depot("depot1").capacity);
      assertEquals(5, area.purse("depot1").gold);
      // the answer closed the waiting notice (1846) and shows the server's message in the panel,
      // whose OK asks again: with 5 gold left the game refuses with its own message, sends nothing
      host.until("notice closed", () -> !TipPanel.isShowing() && RoleManager.comText.equals("\u6269\u5bb9\u6210\u529f"), 5000);
      host.play("wait 300; key OK; wait 500");
      assertEquals(6, RoleManager.treasureStep);
      assertEquals(TextTable.getText(1845, "di_\u63d0\u793a\u91d1\u4e0d\u8db3\u6269\u5bb9", null), RoleManager.comText);
      assertEquals(14, area.depot("depot1").capacity);
      assertEquals(5, area.purse("depot1").gold);
      // opening one of the two seeded boxes with the depot's own side button: the item
      // definitions (scriptItem.sc) make the box usable, so the selected box offers open first;
      // its tap sends 0x3144, the item list and the coin come back
      host.play("key OK; wait 300");
      host.until("box actions", () -> "RIGHTRECTCMD\u6253\u5f00".equals(CommandGroupTable.getItem("RIGHTRECTCMD", 0)), 10000);
      String open = CommandGroupTable.getItem("RIGHTRECTCMD", 0);
      long coin = area.purse("depot1").coin;
      host.play("tap " + (CommandGroupTable.getPositionX("RIGHTRECTCMD", open) + 10) + " "
            + (CommandGroupTable.getPositionY("RIGHTRECTCMD", open) + 10) + "; wait 300");
      host.until("used", () -> DataLoader.getItemCount(101) == 1, 10000);
      // the opening box gave way to the server's answer, on the same (HD) tip the depot draws;
      // its OK closes it
      host.until("answer shown", () -> "\u4f7f\u7528\u6210\u529f".equals(valneRen.gameHD.TipPanel.getTipText()), 5000);
      assertTrue(valneRen.gameHD.TipPanel.isTipVisible());
      host.play("wait 300; key OK; wait 300");
      assertFalse(valneRen.gameHD.TipPanel.isTipVisible());
      assertFalse(valneRen.gameHD.TipPanel.isTipWaiting());
      assertEquals(101, area.lastUsedItem);
      assertEquals(1, area.depot("depot1").items.get((short) 101)[1]);
      // 1000 coin for the box (the heartbeat adds a coin a second of production)
      assertTrue(area.purse("depot1").coin >= coin + 1000 && area.purse("depot1").coin < coin + 1100);
      // the tab strip above the grid: Equip lists the equipment (an idle piece offers equip first),
      // Props the props again (tab 0's tonic offers use first)
      host.play("tap 193 60; wait 300");
      assertEquals(1, TabManager.getSelected(TABS));
      assertEquals("RIGHTRECTCMD\u88c5\u5907", CommandGroupTable.getItem("RIGHTRECTCMD", 0));
      host.play("tap 123 60; wait 300");
      assertEquals(0, TabManager.getSelected(TABS));
      assertEquals("RIGHTRECTCMD\u4f7f\u7528", CommandGroupTable.getItem("RIGHTRECTCMD", 0));
      // the sub-tab row: Boxes (props type 3) lists only the box left, which offers open, batch
      // open and drop
      host.play("tap 262 127; wait 300");
      assertEquals("RIGHTRECTCMD\u6253\u5f00", CommandGroupTable.getItem("RIGHTRECTCMD", 0));
      assertEquals(3, CommandGroupTable.getCommandCount("RIGHTRECTCMD"));
      // its batch open (the second button) asks the count on the adjust bar; the bar's OK opens the
      // box left (0x3144) and closes the bar: the depot is back on its own input (action state 0)
      String batch = CommandGroupTable.getItem("RIGHTRECTCMD", 1);
      host.play("tap " + (CommandGroupTable.getPositionX("RIGHTRECTCMD", batch) + 10) + " "
            + (CommandGroupTable.getPositionY("RIGHTRECTCMD", batch) + 10) + "; wait 300");
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("adjust", "adjustsure") + 10) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("adjust", "adjustsure") + 10) + "; wait 300");
      host.until("batch opened", () -> DataLoader.getItemCount(101) == 0, 10000);
      java.lang.reflect.Field action = valneRen.gameHD.DepotManager.class.getDeclaredField("propsActionState");
      action.setAccessible(true);
      assertEquals(0, action.getInt(null));
      host.play("wait 300; key OK; wait 300");
      // the lord column's equipment row opens the depot on its equipment tab; the idle piece's text
      // draws (its level text from scriptEquipType.sc and scriptEquipEffect.sc: the base, 10)
      host.play("tap 676 446; wait 500; tap 30 460; tap 52 134; tap 159 206; wait 1000");
      assertEquals(76, Clock.getPage());
      long piece = valneRen.gameHD.DepotManager.getSelectedId();
      assertEquals("10", valneRen.data.EntryTable.getLevelText(piece));
      assertEquals(3, CommandGroupTable.getCommandCount("RIGHTRECTCMD"));
      String equip = "tap " + (CommandGroupTable.getPositionX("RIGHTRECTCMD", CommandGroupTable.getItem("RIGHTRECTCMD", 0)) + 10)
            + " " + (CommandGroupTable.getPositionY("RIGHTRECTCMD", CommandGroupTable.getItem("RIGHTRECTCMD", 0)) + 10);
      // its first button lists the generals; BACK leaves the list and sends nothing
      host.play(equip + "; wait 300; key BACK; wait 300");
      ArmyArea army = ArmyArea.of(host.server);
      assertFalse(army.received.toString().contains("0x1252"));
      // DOWN and OK put it on the second general (0x1252 mode 0): back on the depot, the piece
      // is worn (its buttons: take off, enhance)
      host.play(equip + "; wait 300; key DOWN; key OK");
      long general = StudyPanel.entryIds[1];
      host.until("put on", () -> valneRen.data.EntryTable.getOwnerId(piece) == general, 5000);
      host.play("wait 300");
      assertTrue(army.received.contains("0x1252 " + general + " " + piece + " 0"));
      assertEquals(piece, army.worn(valneRen.data.Role.getId(), general)[0]);
      assertEquals(2, CommandGroupTable.getCommandCount("RIGHTRECTCMD"));
      // the equipment sub-tab Helm (kind 1) lists the stand-in's worn helmet alone, its level text
      // drawn (take off, enhance)
      host.play("tap 154 127; wait 300");
      assertFalse(piece == valneRen.gameHD.DepotManager.getSelectedId());
      assertEquals("10", valneRen.data.EntryTable.getLevelText(valneRen.gameHD.DepotManager.getSelectedId()));
      assertEquals(2, CommandGroupTable.getCommandCount("RIGHTRECTCMD"));
      // the shop button (bottom left) opens the shop (page 77), listing the stand-in's goods
      host.play("tap 122 446");
      host.until("shop", () -> Clock.getPage() == 77 && CommandGroupTable.getCommandX("purchaseCommand", "buy211") >= 0, 10000);
   }
}

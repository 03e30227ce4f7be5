package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import standin.ArmyArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Clock;
import valneRen.data.GeneralData;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 9: from the world map the menu grid's Army -> Generals row opens the general panel (page 84)
 * on the role's generals the stand-in seeded; adding a point reaches the stand-in and the panel
 * shows the general's new values; the points row's item button uses a depot item on the general
 * (0x121D); on the equipment tab the piece's strengthen panel shows its material, which the
 * depot lacks, the general's piece is taken off (0x1252) and the idle piece of the store put on
 * with a tap on its row, each answer's text shown and closed on the page, the store's buttons gone
 * from the screen once it closes; the famous generals page (79)
 * lists the stand-in's pool, a take costs contribution (too little: refused) and adds the general;
 * back on the hero page the first general is dismissed (0x1224), the next one trained (0x1223,
 * 0x1222; too dear: refused) and, training, not dismissed; its training is cancelled (0x1225);
 * the famous page again, its last two generals taken, the take button on the empty page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneralsJobTest {
   private Host host;

   @Before
   public void start() throws Exception {
      host = new Host();
      host.frames(4000);
      host.enter("gen1");
   }

   @After
   public void stop() {
      host.stop();
   }

   ArmyArea area() {
      return ArmyArea.of(host.server);
   }

   /** The military row (layer 3) of the root menu, row index as the menu picks it. */
   static void military(int row) {
      CityCoordPage.initPages();
      CityCoordPage.cityMenuIndex = 3;
      CityCoordPage.cityLayerFlags[3] = (byte) row;
      CityCoordPage.handleSelectedMenu();
   }

   /** Taps the top-left corner of item in the command group, as the player taps it on screen. */
   void tapItem(String group, String item) throws Exception {
      host.play("tap " + (CommandGroupTable.getItemX(group, item) + 8) + " " + (CommandGroupTable.getItemY(group, item) + 8));
   }

   @Test
   public void openGeneralsAndAddAPoint() throws Exception {
      // the menu grid (HUD Menu, System): the Army cell's Generals row opens the general page as
      // the root menu's military row does
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_junshi");
      host.until("army rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 3, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR1");
      host.until("general panel", () -> Clock.getPage() == 84, 5000);
      assertEquals(6, Clock.getReturnPage());
      host.frames(1500);
      // the seeded generals, loaded with the login and asked afresh (0x1215), the first one shown
      assertEquals(3, GeneralData.getNonNegativeIds(0).length);
      assertTrue(area().received.contains("0x1215 0"));
      assertEquals("\u5f20\u8fbd", GeneralPanel.dataNames[GeneralPanel.selectedIndex]);
      int slot = GeneralData.indexOfId(0, GeneralPanel.dataKeys[0]);
      int force = GeneralData.getSkillA(0, slot);
      assertEquals(3, GeneralData.getReward1(0, slot));
      // the one-point button of the force row (row 3, button 0) of the attribute tab
      short[] at = GeneralPanel.slotPositions[3][0];
      host.play("tap " + (at[0] + 10) + " " + (at[1] + 10) + "; wait 300");
      host.until("point added", () -> GeneralData.getReward1(0, slot) == 2, 5000);
      assertEquals(force + 1, GeneralData.getSkillA(0, slot));
      assertTrue(area().received.contains("0x1220 " + GeneralPanel.dataKeys[0] + " 1 0 0"));
      // the row's all-points button asks to confirm (state 14); its OK (the left soft key) sends
      // the two points left (0x1220), in HD from the page's values
      short[] all = GeneralPanel.slotPositions[3][1];
      host.play("tap " + (all[0] + 10) + " " + (all[1] + 10) + "; wait 300");
      assertEquals(14, GeneralPanel.state);
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.until("all points added", () -> GeneralData.getReward1(0, slot) == 0, 5000);
      assertEquals(force + 3, GeneralData.getSkillA(0, slot));
      assertTrue(area().received.contains("0x1220 " + GeneralPanel.dataKeys[0] + " 2 0 0"));
      // the points row's item button (slot 2) opens the item step on the depot's kind-3 items, the
      // stand-in's two boxes (101); OK uses one on the general (0x121D), the depot keeps one, and
      // the answer (0x821D) shows its text, which rises and closes by itself; no skill info is
      // asked (0x1260) and no dialog stays open
      short[] use = GeneralPanel.slotPositions[2][0];
      host.play("tap " + (use[0] + 10) + " " + (use[1] + 10) + "; wait 300");
      assertEquals(12, GeneralPanel.state);
      assertEquals(101, StudyPanel.cityTypes[0]);
      GeneralPanel.skillInfoRequested = false;
      host.play("key OK");
      host.until("item used", () -> valneRen.data.DataLoader.getItemCount(101L) == 1, 5000);
      assertTrue(area().received.contains("0x121D " + GeneralPanel.dataKeys[0] + " 101 1"));
      assertEquals("\u4f7f\u7528\u6210\u529f", TipPanel.textValue);
      host.until("result closed", () -> !TipPanel.textActive, 8000);
      assertFalse(TipPanel.isShowing() || GeneralPanel.skillInfoRequested);
      // the second tab: the general's state rows and their four buttons; the buttons' names are
      // stripped, so each runs the first command, the item step on the depot's kind-4 items
      // (0x1216), of which the stand-in's depot has none: "no such item", and the tab comes back
      host.play("tap 420 120; wait 500");
      assertEquals(1, GeneralPanel.listMode);
      assertEquals(4, valneRen.game.comUI.MenuGroup.getItemCount("Infopanel_State"));
      int bx = valneRen.game.comUI.MenuGroup.getItemX("Infopanel_State", "");
      host.play("tap " + (bx + 8) + " " + (valneRen.game.comUI.MenuGroup.getItemY("Infopanel_State", "") + 8) + "; wait 300");
      assertEquals(12, GeneralPanel.state);
      assertEquals(4630, StudyPanel.buyTargetId);
      assertEquals(0, StudyPanel.cityTypes.length);
      host.play("key OK; wait 500");
      assertEquals("\u65e0\u8be5\u9053\u5177", TipPanel.textValue);
      assertEquals(2, GeneralPanel.state);
      assertEquals(1, GeneralPanel.listMode);
      assertEquals(4, valneRen.game.comUI.MenuGroup.getItemCount("Infopanel_State"));
      assertEquals(84, Clock.getPage());
      // the third tab, for the idle general: its three buttons over the list of the items it can
      // take, drawn without a throw; the second tab again
      java.io.ByteArrayOutputStream printed = host.keepErrors();
      host.play("tap 500 120; wait 500");
      assertEquals(2, GeneralPanel.listMode);
      assertEquals("", printed.toString());
      host.play("tap 420 120; wait 500");
      assertEquals(1, GeneralPanel.listMode);
      // the equipment tab (3, behind the tab strip's right arrow): the general's equipment from
      // the login reply, the stand-in's rank-1 piece in its first slot
      long general = GeneralPanel.dataKeys[0];
      long piece = area().worn(valneRen.data.Role.getId(), general)[1];
      host.play("tap 587 120; wait 600; tap 370 120; wait 800");
      assertEquals(3, GeneralPanel.listMode);
      assertEquals(piece, GeneralPanel.ListEquipment[GeneralPanel.iconList[0]]);
      // the slot draws the piece's own image (its definition's), not the empty slot's
      assertTrue(scriptAPI.core.ImageDrawer.isLoaded(valneRen.data.EntryTable.getTypeOf(piece)));
      // UP puts the focus on the slots, OK opens the slot's menu; its second row opens the
      // strengthen panel (equipState 2, updateEquipPanel): the piece's material, the kind table's
      // stone (103), which the depot does not hold, so its strengthen button says so (905, state
      // 5); BACK there and the panel's return button (right) go back to the tab
      host.play("key UP; key OK; wait 500");
      assertEquals(piece, GeneralPanel.selectedItemId);
      host.play("key DOWN; key OK");
      host.until("strengthen panel", () -> GeneralPanel.equipState == 2, 3000);
      assertEquals(103, valneRen.data.EntryTable.getStatRange(piece)[0]);
      host.play("key OK");
      host.until("material short", () -> GeneralPanel.equipState == 5, 3000);
      host.play("key BACK");
      host.until("strengthen panel again", () -> GeneralPanel.equipState == 2, 3000);
      host.play("tap 573 449");
      host.until("equipment tab", () -> GeneralPanel.state == 2, 3000);
      host.frames(300);
      assertFalse(area().received.stream().anyMatch(r -> r.startsWith("0x1254")));
      // the menu again; its third row takes the piece off; the answer's text shows on the hero
      // page, and OK closes it there
      host.play("key OK; wait 500");
      assertEquals(piece, GeneralPanel.selectedItemId);
      host.play("key DOWN; key DOWN; key OK");
      host.until("taken off", () -> GeneralPanel.ListEquipment[GeneralPanel.iconList[0]] == -1L, 5000);
      assertTrue(area().received.contains("0x1252 " + general + " " + piece + " 1"));
      assertEquals(-1L, area().worn(valneRen.data.Role.getId(), general)[1]);
      host.until("take-off text", () -> "\u5378\u4e0b\u6210\u529f".equals(TipPanel.tipText) && TipPanel.isShowing(), 3000);
      host.play("key OK; wait 300");
      assertFalse(TipPanel.isShowing());
      assertEquals(84, Clock.getPage());
      // the screen where the store's left button will lie (the panel's bottom row, over the HUD's)
      int buttonX = GameDialogs.panelRect[0] + 8;
      int buttonY = GameDialogs.bottomY + 8;
      int under = host.pixel(buttonX, buttonY);
      // the empty slot's menu offers to put one on: the store (drawEquipPanel) lists the idle
      // equipment of the depot list (0x8104, EntryTable's idle table) of the slot's kind, here
      // the rank-1 piece just taken off, not the idle rank-0 one; a tap on its row, drawn at the
      // list's place, puts it on (0x1252 mode 0) and both the stand-in and the slot show it worn
      host.frames(800);
      host.play("key OK; wait 500");
      assertEquals(-1L, GeneralPanel.selectedItemId);
      host.play("key OK; wait 500");
      assertEquals(1, GeneralPanel.equipIds.length);
      long idle = GeneralPanel.equipIds[0];
      assertEquals(piece, idle);
      String onRow = "tap " + (GameDialogs.panelRect[0] + 30) + " " + (valneRen.game.comUI.ItemList.getBounds("equip_store")[1] + 8);
      assertNotEquals(under, host.pixel(buttonX, buttonY));
      host.play(onRow);
      host.until("put on", () -> GeneralPanel.ListEquipment[GeneralPanel.iconList[0]] == idle, 5000);
      assertTrue(area().received.contains("0x1252 " + general + " " + idle + " 0"));
      assertEquals(idle, area().worn(valneRen.data.Role.getId(), general)[1]);
      assertTrue(scriptAPI.core.ImageDrawer.isLoaded(valneRen.data.EntryTable.getTypeOf(idle)));
      assertEquals(0, valneRen.data.EntryTable.findIds(1, 1).length);
      // the answer's text on the hero page, closed there; the page draws what lies under the panel
      // each frame, so the store's buttons are gone
      host.until("put-on text", () -> "\u88c5\u5907\u6210\u529f".equals(TipPanel.tipText) && TipPanel.isShowing(), 3000);
      host.play("key OK; wait 300");
      assertFalse(TipPanel.isShowing());
      assertEquals(84, Clock.getPage());
      assertEquals(under, host.pixel(buttonX, buttonY));
      // famous generals: the menu grid's generals menu (5), row 3 lists the stand-in's pool (0x3271)
      valneRen.gameHD.NewMenuPage.currentMenu = 5;
      valneRen.gameHD.NewMenuPage.onMenuItemSelected(3);
      host.until("famous", () -> Clock.getPage() == 79, 8000);
      host.frames(800);
      assertEquals(3, valneRen.gameHD.GeneralManagerPanel.getCaptiveTotal());
      assertEquals("\u8d75\u4e91", valneRen.gameHD.request.GeneralRequest.generalNames[0]);
      // the take button (the second command, at the panel's bottom left) asks to confirm the rank-1
      // general's cost, 100 contribution; the new character has 30: the stand-in refuses
      short[] take = valneRen.gameHD.comUI.CommandGroupTable.getPositions("")[1];
      String tap = "tap " + (take[0] + 50) + " " + (take[1] + 10);
      host.play(tap + "; wait 500");
      assertTrue(valneRen.gameHD.ShopHelper.dialogActive);
      host.play("key OK");
      long famous = valneRen.gameHD.request.GeneralRequest.generalIds[0];
      host.until("refused", () -> "\u8d21\u732e\u503c\u4e0d\u8db3".equals(TipPanel.tipText), 5000);
      assertTrue(area().received.contains("0x3273 " + famous));
      assertEquals(3, GeneralData.getNonNegativeIds(0).length);
      host.play("key OK; wait 300");
      // with the contribution a donation brings (100 coin, as the country treasury's donate panel
      // sends it; CountryJobTest plays that panel), the take goes through: the general joins
      CountryPage.sendCountryDonate(100L, 0L, 0L);
      host.until("donated", () -> host.server.area(standin.CountryArea.class).member(host.server, "gen1").contribution == 130, 5000);
      host.play(tap + "; wait 500; key OK");
      host.until("taken", () -> GeneralData.getNonNegativeIds(0).length == 4, 5000);
      assertEquals(2, valneRen.gameHD.GeneralManagerPanel.getCaptiveTotal());
      assertEquals(30, host.server.area(standin.CountryArea.class).member(host.server, "gen1").contribution);
      // dismiss: the famous page's close (its return command) leads back to the hero page; the
      // tab strip's left arrow and first tab bring back the attribute tab, whose third bottom
      // button and its two confirms send 0x1224 for the first general; the answer (0x8224,
      // applyDismissResult) takes it out of the list and shows its text, which OK closes
      host.play("tap " + (GameDialogs.closeRect[0] + 8) + " " + (GameDialogs.closeRect[1] + 8) + "; wait 500");
      assertEquals(84, Clock.getPage());
      host.play("tap 212 128; wait 600; tap 297 120; wait 800");
      assertEquals(0, GeneralPanel.listMode);
      host.play("tap 350 349; wait 1000; tap 231 291; wait 1000; tap 231 291");
      host.until("dismissed", () -> GeneralData.getNonNegativeIds(0).length == 3, 5000);
      assertTrue(area().received.contains("0x1224 " + general));
      assertEquals(-1, GeneralData.indexOfId(0, general));
      assertFalse(java.util.Arrays.stream(GeneralPanel.dataKeys).anyMatch(id -> id == general));
      assertEquals("\u8bb8\u891a", GeneralPanel.dataNames[GeneralPanel.selectedIndex]);
      assertEquals("\u89e3\u96c7\u6210\u529f", TipPanel.tipText);
      host.play("key OK; wait 300");
      assertFalse(TipPanel.isShowing());
      assertEquals(2, GeneralPanel.state);
      // train the general now shown, the second bottom button (Train): the panel (state 10) asks the
      // general's rates (0x1223), 1600 coin an hour at level 4, and starts at 5 hours; the plus
      // arrow raises the count, the panel's OK and the confirm's coin button send it (0x1222):
      // more than the role's coin, refused (-2, text 201)
      standin.EconomyArea.Purse purse = host.server.area(standin.EconomyArea.class).purse("gen1");
      long coin = purse.coin;
      long second = GeneralPanel.dataKeys[GeneralPanel.selectedIndex];
      host.play("tap 310 349; wait 800");
      assertEquals(10, GeneralPanel.state);
      assertTrue(area().received.contains("0x1223 " + second));
      host.until("rates", () -> GeneralPanel.costPerLevel == 1600, 5000);
      assertEquals("5", GeneralPanel.trainText);
      int[] plus = GeneralPanel.cancelButtonRect;
      host.play("tap " + (plus[0] + plus[2] * 2 / 3 - 8) + " " + (plus[1] + plus[3] - 8) + "; wait 300");
      int hours = GeneralPanel.trainCount;
      assertTrue(hours > 5 && 1600L * hours > coin);
      host.play("tap 227 450; wait 500");
      assertEquals(15, GeneralPanel.state);
      host.play("tap 227 450");
      host.until("refused", () -> TipPanel.textValue.endsWith("\u94dc\u94b1\u4e0d\u8db3"), 5000);
      assertTrue(area().received.contains("0x1222 " + second + " " + hours + " 0"));
      assertTrue(purse.coin >= coin);
      // reopened at 5 hours, the minus arrow lowers it; the training starts: the coin is charged,
      // the general is training (status 5) and the training panel (16) shows its time left, its
      // return button (bottom right) goes back to the hero page
      int[] minus = GeneralPanel.decreaseButtonRect;
      host.play("tap 310 349; wait 800; tap " + (minus[0] + minus[2] / 2) + " " + (minus[1] + minus[3] / 2) + "; wait 300");
      int fewer = GeneralPanel.trainCount;
      assertTrue(fewer < 5);
      host.play("tap 227 450; wait 500; tap 227 450");
      host.until("training", () -> GeneralPanel.state == 16, 5000);
      assertTrue(area().received.contains("0x1222 " + second + " " + fewer + " 0"));
      // (the stand-in credits the role's production, a coin a second, with each heartbeat)
      assertTrue(purse.coin >= coin - 1600L * fewer && purse.coin < coin - 1600L * fewer + 500);
      assertEquals(purse.coin, valneRen.data.Role.getCoin(), 100);
      int trained = GeneralData.indexOfId(0, second);
      assertEquals(5, GeneralData.getStatus(0, trained));
      assertTrue(GeneralData.getRemainingFinish(0, trained) > (fewer - 1) * 3600000L);
      host.play("tap 580 452; wait 500");
      assertEquals(2, GeneralPanel.state);
      // a general in training is not dismissed: the game says so itself (1251), nothing is sent
      host.play("tap 350 349; wait 500");
      assertEquals("\u63d0\u793a\u4e0d\u80fd\u89e3\u96c7", TipPanel.textValue);
      assertEquals(2, GeneralPanel.state);
      assertFalse(area().received.contains("0x1224 " + second));
      // its train button opens the training panel again (16), whose left button and its confirm
      // cancel the training (0x1225, cancelAssignment): the general is idle, the answer's text shown
      host.play("key OK; wait 300; tap 310 349; wait 800");
      assertEquals(16, GeneralPanel.state);
      host.play("tap 240 452; wait 500; key OK");
      host.until("cancelled", () -> GeneralData.getStatus(0, GeneralData.indexOfId(0, second)) == 0, 5000);
      assertTrue(area().received.contains("0x1225 " + second));
      assertEquals("\u53d6\u6d88\u8bad\u7ec3", TipPanel.tipText);
      // state 1 takes the recruit panel's input (showGeneralPanel), as it draws drawRecruitPanel:
      // its centre button opens the famous generals (0x3271, page 79)
      host.play("key OK; wait 300");
      GeneralPanel.generalCostIds = new long[0];
      GeneralPanel.layoutRecruitPanel();
      GeneralPanel.state = 1;
      long asked = area().received.stream().filter(r -> r.startsWith("0x3271")).count();
      short[] centre = GeneralPanel.centerRect;
      host.play("wait 300; tap " + (centre[0] + centre[2] / 2) + " " + (centre[1] + centre[3] / 2) + "; wait 300");
      host.until("famous from the recruit panel", () -> Clock.getPage() == 79, 5000);
      assertTrue(area().received.stream().filter(r -> r.startsWith("0x3271")).count() > asked);
      // with the contribution of a 5500 food donation the two generals left (500, 5000) are taken
      // one by one; on the empty page the take button offers nothing to take (and throws nothing)
      host.frames(800);
      CountryPage.sendCountryDonate(0L, 5500L, 0L);
      host.until("food donated", () -> host.server.area(standin.CountryArea.class).member(host.server, "gen1").contribution == 5530, 5000);
      for (int left = 1; left >= 0; left--) {
         int count = left;
         host.play(tap + "; wait 500; key OK");
         host.until(count + " left", () -> valneRen.gameHD.GeneralManagerPanel.getCaptiveTotal() == count, 5000);
         host.play("key OK; wait 300");
      }
      host.play(tap + "; wait 500");
      assertFalse(valneRen.gameHD.ShopHelper.dialogActive);
      assertEquals(79, Clock.getPage());
   }
}

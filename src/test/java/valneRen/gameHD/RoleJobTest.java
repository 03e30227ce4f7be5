package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.InputState;
import standin.RoleArea;
import valneRen.gameHD.comUI.CommandGroupTable;
import valneRen.gameHD.comUI.SpriteCache;

import valneRen.Clock;
import valneRen.game.SystemMenu;
import valneRen.gameHD.comUI.TabManager;

/**
 * Job 19: the role page (page 75) from the world map's menu grid: the titles tab lists the
 * stand-in's titles and activates one the player picks; the tab strip leads to the states and the
 * achievements, and the page's return brings the grid back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      // the start screens settle before the first job's keys (as LoginJobTest waits)
      host.frames(3000);
   }

   @After
   public void stopServer() {
      host.stop();
   }

   static RoleArea area(Host host) throws Exception {
      return host.server.area(RoleArea.class);
   }

   static Object get(Class<?> c, String name) {
      try {
         Field f = c.getDeclaredField(name);
         f.setAccessible(true);
         return f.get(null);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }

   static void set(Class<?> c, String name, Object value) throws Exception {
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      f.set(null, value);
   }

   static int indexOf(short[] ids, short id) {
      for (int i = 0; ids != null && i < ids.length; i++) {
         if (ids[i] == id) {
            return i;
         }
      }
      return -1;
   }

   /** Taps the middle of an item of a command group (its place and size as laid out). */
   private void tapItem(String group, String item) throws Exception {
      int x = CommandGroupTable.getPositionX(group, item) + SpriteCache.getWidth(item) / 2;
      int y = CommandGroupTable.getPositionY(group, item) + SpriteCache.getHeight(item) / 2;
      host.play("tap " + x + " " + y + "; wait 300");
   }

   /** Taps a grid's cell i in its lower half (the grid's top row reaches under the tab strip). */
   private void tapCell(String group, int i) throws Exception {
      tapCell(group, group + "name" + i);
   }

   /** Taps a command in its lower half (the page's top row reaches under the tab strip). */
   private void tapCell(String group, String cell) throws Exception {
      int x = CommandGroupTable.getPositionX(group, cell) + SpriteCache.getWidth(cell) / 2;
      int y = CommandGroupTable.getPositionY(group, cell) + SpriteCache.getHeight(cell) * 3 / 4;
      host.play("tap " + x + " " + y + "; wait 300");
   }

   /** The role panel's upper half (its header) and 50 px right of it, as the screen shows it
    * now (one copy: the game draws into the screen from its own thread). */
   private int[] header() {
      host.pixel(0, 0);
      android.graphics.Bitmap screen;
      try {
         Field f = Host.class.getDeclaredField("screen");
         f.setAccessible(true);
         screen = (android.graphics.Bitmap)f.get(host);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
      short[] r = RoleManager.buttonRect2;
      int[] px = new int[(r[2] + 50) * (r[3] / 2)];
      screen.getPixels(px, 0, r[2] + 50, r[0], r[1], r[2] + 50, r[3] / 2);
      return px;
   }

   /** The first and last screen rows of the role panel's header with pixels of the colour rgb
    * (each channel within 40: the page draws a light veil over its art). */
   private static int[] rows(int[] px, int rgb) {
      short[] r = RoleManager.buttonRect2;
      int[] found = {-1, -1};
      for (int i = 0; i < px.length; i++) {
         int c = px[i];
         if (i % (r[2] + 50) < r[2] && Math.abs((c >> 16 & 255) - (rgb >> 16 & 255)) <= 40
               && Math.abs((c >> 8 & 255) - (rgb >> 8 & 255)) <= 40 && Math.abs((c & 255) - (rgb & 255)) <= 40) {
            found[0] = found[0] < 0 ? r[1] + i / (r[2] + 50) : found[0];
            found[1] = r[1] + i / (r[2] + 50);
         }
      }
      return found;
   }

   /** Taps the first item of the page's pop menu. */
   private void tapPop() throws Exception {
      String pop = TipPanel.popupKeyFor(RoleManager.groupPopMenuName);
      short[] at = CommandGroupTable.getPositions(pop)[0];
      short[] size = CommandGroupTable.getSizes(pop)[0];
      host.play("tap " + (at[0] + size[0] / 2) + " " + (at[1] + size[1] / 2));
   }

   /** Taps tab i of the page's tab strip (where the strip shows it). */
   private void tapTab(int i) throws Exception {
      int[] b = TabManager.getTabBounds(RoleManager.mainLabelPanelName, i);
      host.play("tap " + (b[0] + b[2] / 2) + " " + (b[1] + b[3] / 2) + "; wait 300");
   }

   /** The menu grid from the world map (HUD Menu, its System button), cell Lord, row r. */
   private void lordRow(int r) throws Exception {
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_junzhu");
      host.until("lord rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 2, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR" + (r + 1));
      host.until("role page", () -> Clock.getPage() == 75, 3000);
   }

   @Test
   public void pickATitle() throws Exception {
      host.enter("roler");
      RoleArea area = area(host);
      // the menu grid's Lord row 2: the role page on its titles tab
      lordRow(2);
      host.until("title list", () -> RoleManager.NICKNAME_ID != null, 10000);
      // the info tab laid out first asks for the salary state (0x314B), the titles tab for its list
      assertEquals(0x314B, (int)area.received.get(0));
      assertTrue(area.received.contains(0x3183));
      assertEquals(3, RoleManager.NICKNAME_ID.length);
      assertEquals("\u52c7\u58eb", RoleManager.NICKNAME_TILE[1]);
      assertEquals("", RoleManager.USING_NICKNAMES);
      host.frames(500);
      // a title not yet earned: a tap on its cell offers no activation (no pop menu)
      tapCell(RoleManager.callGroupName, 2);
      assertEquals(1, RoleManager.initStage);
      // an earned one: its pop menu offers the activation, whose end animation sends 0x3184
      tapCell(RoleManager.callGroupName, 1);
      assertEquals(2, RoleManager.initStage);
      // its one item; the title-change animation runs, and at its end updateCallPage sends 0x3184;
      // the reply makes the picked title the one the header shows
      tapPop();
      assertEquals(1, RoleManager.initStage);
      host.until("title activated", () -> RoleManager.USING_NICKNAMES.length() > 0, 5000);
      assertEquals(102L, area.activeTitle("roler"));
      assertEquals("\u52c7\u58eb", RoleManager.USING_NICKNAMES);

      // the tab strip: its state tab lists the stand-in's states (0x3130); a closed state's open
      // button runs the item-use step: 0x1142 for the row's kind, and the page waits for its
      // reply (0x8142) before it asks for the list again
      // (after the title-change animation)
      host.play("wait 1000");
      tapTab(2);
      host.until("role states", () -> RoleManager.callPageIndex == 2 && RoleManager.itemActType != null, 10000);
      assertEquals(2, RoleManager.itemActType.length);
      assertEquals(-1L, RoleManager.stateIds[0]);
      host.frames(300);
      byte kind = RoleManager.itemActType[0];
      tapCell(RoleManager.stateCmdGroup, "rolestatelal0weidakai");
      host.until("state opened", () -> area.stateId("roler", kind) == 9000L + kind, 5000);
      host.until("states again", () -> RoleManager.initStage == 1 && RoleManager.stateIds != null
            && RoleManager.stateIds[0] == 9000L + kind, 5000);

      // the achievements tab: group 1 from the stand-in, drawn; the reached one's award (0x3187)
      // is paid once
      tapTab(3);
      host.until("achievements", () -> RoleManager.ACHIEVEMENT_ID != null && RoleManager.ACHIEVEMENT_ID[0] != null, 5000);
      assertEquals(7001L, RoleManager.ACHIEVEMENT_ID[0][0]);
      assertEquals(2, RoleManager.ACHIEVEMENT_STATUS[0][0]);
      assertEquals(0, RoleManager.ACHIEVEMENT_STATUS[0][1]);
      host.frames(500);
      // its cells are laid out and drawn (one a row of the group on this page)
      assertEquals(RoleManager.ACHIEVEMENT_ID[0].length, RoleManager.pageItemCount);
      // the reached one's cell opens its detail (0x3182 -> 0xA182: content, progress, award)
      tapCell(RoleManager.groupNames[0], 0);
      host.until("detail", () -> RoleManager.achieveState == 2 && "+400".equals(RoleManager.ACHIEVEMENT_AWORD[0][0]), 5000);
      assertEquals("1/1", RoleManager.ACHIEVEMENT_ARMCONT[0][0]);
      host.frames(300);
      // (the purse also takes the heartbeat's production)
      long before = area.coin("roler");
      // its claim button (0x3187) pays the award once; its tip closes with OK
      short[] claim = CommandGroupTable.getPositions(RoleManager.achieveReceiveCommandName)[0];
      String tapClaim = "tap " + (claim[0] + 10) + " " + (claim[1] + 10) + "; wait 300";
      host.play(tapClaim);
      host.until("award", () -> valneRen.data.Role.getCoin() >= before + 400L, 5000);
      assertTrue(area.coin("roler") >= before + 400L);
      assertEquals(3, RoleManager.ACHIEVEMENT_STATUS[0][0]);
      host.play("key OK; wait 300");
      assertTrue(!ShopHelper.isTextPanelPending() && !valneRen.game.TipPanel.isOpen());
      // opened again, the claimed one offers no claim: the same tap sends nothing
      tapCell(RoleManager.groupNames[0], 0);
      host.until("detail again", () -> RoleManager.achieveState == 2, 3000);
      host.play(tapClaim + "; wait 500");
      assertEquals(1, java.util.Collections.frequency(area.received, 0x3187));
      // its return button closes it
      short[] back = CommandGroupTable.getPositions(RoleManager.achieveReceiveReturnName)[0];
      host.play("tap " + (back[0] + 10) + " " + (back[1] + 10) + "; wait 300");
      host.until("detail closed", () -> RoleManager.achieveState == 1, 3000);

      // back on the titles tab, its return button leaves the page: the world map under the menu
      // grid, which takes taps again; its own return closes it, and Menu > System opens it again
      tapTab(4);
      host.until("titles tab", () -> RoleManager.callPageIndex == 4, 3000);
      host.frames(300);
      tapItem("Role_Base_Cmd", "Role_Base_Cmdreturn");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      assertTrue(SystemMenu.active);
      tapItem("NewMenu_First_Cmd", "firstcmd_junzhu");
      host.until("lord rows again", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 2, 3000);
      host.play("tap 400 20");
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid again", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed again", () -> !SystemMenu.active, 3000);
      // the root menu's lord, info: the info tab asks the salary state once (0x314B; its coin, 100
      // a level, stops the asking), though it stays open
      int asked = java.util.Collections.frequency(area.received, 0x314B);
      host.play("tap 30 460; tap 52 134; tap 159 134");
      host.until("salary state", () -> Clock.getPage() == 75 && RoleManager.callPageIndex == 0
            && RoleManager.lastTimeStamp == 100L, 5000);
      host.frames(500);
      assertEquals(asked + 1, java.util.Collections.frequency(area.received, 0x314B));
      // its header's rows lie apart: the level row (its icon, placeholder 12220) and the honour
      // rank row below it (12222) a text line and more; the header panel ends inside the page
      // (read again until a whole frame is met: the game may be midway through one)
      short[] page = RoleManager.buttonRect2;
      host.until("header rows", () -> {
         int[] px = header();
         int[] level = rows(px, 0xE65096);
         int[] rank = rows(px, 0xE66E28);
         int row = (level[0] - page[1]) * (page[2] + 50);
         return level[1] - level[0] == 15 && rank[0] - level[0] >= valneRen.game.GameDialogs.lineSpacing + 4
               && px[row + page[2] + 40] != px[row + page[2] - 30];
      }, 5000);
      // its title slot: the worn title, which the heartbeat's role refresh carries (tag 91)
      host.until("worn title", () -> "\u52c7\u58eb".equals(valneRen.data.Role.getCurDesignation()), 12000);

      // rename: page 42, the role menu (its own init) with its header laid out, then its depot
      // (the treasure tab, as its tab press leaves it); the rename card (item 31, seeded in the
      // depot) picked and used: GeneralPanel's rename dialog
      Class<?> page42 = valneRen.game.RoleManager.class;
      valneRen.game.RoleManager.init();
      Clock.setPage(42);
      host.frames(500);
      assertTrue(get(page42, "baseIcon") != null && get(page42, "anchorPos") != null);
      // its state tab (what runMainMenu runs on a change to tab 2) asks for the states (0x1140) and lists them,
      // the one opened above with its time
      // (the 0x8142 reply above already gave page 42 the states; as on a fresh start it has none)
      set(page42, "statusValues", null);
      valneRen.game.RoleManager.initTabState();
      host.until("page 42 states", () -> get(page42, "statusValues") != null, 5000);
      assertEquals(0x1140, (int)area.received.get(area.received.size() - 1));
      assertEquals(2, ((long[])get(page42, "statusValues")).length);
      assertEquals(9001L, ((long[])get(page42, "statusValues"))[0]);
      // tab 4 (what runMainMenu runs on a change to tab 4): the equipment list, laid out with its
      // four buttons and a row for each of the role's pieces (the stand-in's idle and worn one)
      // and drawn
      Object tab = get(page42, "currentTab");
      TreasureTab.init();
      TreasureTab.initDetail();
      set(page42, "currentTab", 4);
      host.frames(500);
      assertTrue(get(page42, "clickAreaA") != null && get(page42, "clickAreaD") != null);
      assertEquals(2, valneRen.game.comUI.ItemList.getItemCount("equiment"));
      set(page42, "currentTab", tab);
      set(page42, "treasureTab", (byte)1);
      valneRen.game.RoleManager.choosedTabTreasure();
      host.until("treasure list", () -> get(page42, "treasureIds") != null, 5000);
      // the list's refresh button: the depot (0x1104); its reply rebuilds the list (another array)
      short[] shown = ((short[])get(page42, "treasureIds")).clone();
      set(page42, "treasureIds", shown);
      valneRen.data.DataLoader.requestDepot();
      host.until("depot list", () -> get(page42, "treasureIds") != shown
            && indexOf((short[])get(page42, "treasureIds"), (short)31) >= 0, 10000);
      host.frames(300);
      // the card's row chosen, the focus on the list (a frame that drew it still empty gave the
      // focus to its buttons)
      valneRen.game.comUI.ItemList.setSelected("treasureList", indexOf((short[])get(page42, "treasureIds"), (short)31));
      set(page42, "pageIndex", 0);
      host.play("key OK");
      // the card's detail (updateThingDetail): the card's use kind (1, scriptItem.sc) offers its
      // use button, focused; OK there opens the rename dialog
      host.until("card detail", () -> Byte.valueOf((byte)2).equals(get(page42, "treasureStep")), 3000);
      host.play("wait 500; key OK");
      host.until("rename dialog", () -> Byte.valueOf((byte)11).equals(get(page42, "treasureStep")), 3000);
      // one letter: the dialog's own check refuses it (1289) and sends nothing; too long: refused
      // by the stand-in; then a good name, which the stand-in keeps and the game takes. The EXTRA
      // key confirms (its press ends on the dialog's confirm button)
      host.play("key OK; text L");
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      String tooShort = valneRen.data.TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", (String[][])null);
      host.until("too short", () -> tooShort.equals(get(valneRen.game.TipPanel.class, "textValue")), 3000);
      host.frames(500);
      host.play("key UP; key OK; text abcdefghijk");
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.play("wait 1500");
      assertEquals("roler", valneRen.data.Role.getName());
      assertEquals("roler", area.roleName("roler"));
      assertEquals((byte)11, get(page42, "treasureStep"));
      host.play("key UP; key OK; text Lord");
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.until("renamed", () -> "Lord".equals(valneRen.data.Role.getName()), 5000);
      assertEquals("Lord", area.roleName("roler"));
      // the dialog's cancel button: back on the depot list under the role menu's header, which
      // draws the new name (drawMainMenu)
      host.play("wait 1500; key DOWN; key OK");
      host.until("depot list again", () -> Byte.valueOf((byte)0).equals(get(page42, "treasureStep")), 3000);

      // the grid's Lord row 0, the info tab, which asks for the title list (0x3183); once it has
      // come, the titles tab (never drawn yet, as on a fresh start: its panel is laid out on its
      // first draw) lays its titles out in the role panel, and an earned one offers activation
      NewMenuPage.currentMenu = 2;
      NewMenuPage.onMenuItemSelected(0);
      host.until("info tab's titles", () -> Clock.getPage() == 75 && RoleManager.NICKNAME_ID != null, 5000);
      host.frames(300);
      set(RoleManager.class, "panelRect", null);
      set(RoleManager.class, "listRect", null);
      tapTab(4);
      host.until("titles tab from info", () -> RoleManager.callPageIndex == 4, 3000);
      host.frames(300);
      tapCell(RoleManager.callGroupName, 0);
      assertEquals(2, RoleManager.initStage);
   }
}

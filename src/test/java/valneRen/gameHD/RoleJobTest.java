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

/**
 * Job 19: the role page (page 75) from the world map: the titles tab lists the stand-in's titles
 * and activates one the player picks.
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

   /** Taps the middle of the titles grid's cell i (its place as the tab laid it out). */
   private void tapCell(int i) throws Exception {
      String cell = RoleManager.callGroupName + "name" + i;
      int x = CommandGroupTable.getPositionX(RoleManager.callGroupName, cell) + SpriteCache.getWidth(cell) / 2;
      int y = CommandGroupTable.getPositionY(RoleManager.callGroupName, cell) + SpriteCache.getHeight(cell) / 2;
      host.play("tap " + x + " " + y + "; wait 300");
   }

   @Test
   public void pickATitle() throws Exception {
      host.enter("roler");
      RoleArea area = area(host);
      // what the city page's title (designation) box does (CityMainPage): the role page on its titles tab
      RoleManager.init();
      RoleManager.setMainLableIdx(4);
      Clock.setPage(75);
      InputState.clearPointer();
      host.until("title list", () -> RoleManager.NICKNAME_ID != null, 10000);
      // the info tab laid out first asks for the salary state (0x314B), the titles tab for its list
      assertEquals(0x314B, (int)area.received.get(0));
      assertTrue(area.received.contains(0x3183));
      assertEquals(3, RoleManager.NICKNAME_ID.length);
      assertEquals("\u52c7\u58eb", RoleManager.NICKNAME_TILE[1]);
      assertEquals("", RoleManager.USING_NICKNAMES);
      host.frames(500);
      // a title not yet earned: a tap on its cell offers no activation (no pop menu)
      tapCell(2);
      assertEquals(1, RoleManager.initStage);
      // an earned one: its pop menu offers the activation, whose end animation sends 0x3184
      tapCell(1);
      assertEquals(2, RoleManager.initStage);
      // its one item; the title-change animation runs, and at its end updateCallPage sends 0x3184
      String pop = TipPanel.popupKeyFor(RoleManager.groupPopMenuName);
      short[] at = CommandGroupTable.getPositions(pop)[0];
      short[] size = CommandGroupTable.getSizes(pop)[0];
      host.play("tap " + (at[0] + size[0] / 2) + " " + (at[1] + size[1] / 2));
      assertEquals(1, RoleManager.initStage);
      host.until("title activated", () -> RoleManager.USING_NICKNAMES.length() > 0, 5000);
      assertEquals(102L, area.activeTitle("roler"));
      // the page asks for the list again and shows the title in use
      RoleManager.NICKNAME_ID = null;
      RoleManager.reqNicknameList(-100L, null);
      host.until("title list again", () -> RoleManager.NICKNAME_ID != null, 5000);
      assertEquals(102L, RoleManager.USING_ID);
      assertEquals("\u52c7\u58eb", RoleManager.USING_NICKNAMES);

      // the role state tab: the stand-in's states (0x3130); a closed state's open button (its pop
      // menu's first item) runs the item-use step: 0x1142 for the row's kind, and the step waits
      // for its reply (0x8142) before the tab asks for the list again
      // (what the tab's change runs, getSelectedIndex holding the titles tab while its pop menu ran)
      RoleManager.initRoleState();
      host.until("role states", () -> RoleManager.itemActType != null, 10000);
      assertEquals(2, RoleManager.itemActType.length);
      assertEquals(-1L, RoleManager.stateIds[0]);
      valneRen.game.StudyPanel.requestItemAction(RoleManager.itemActType[0], 4418);
      assertEquals(-1, valneRen.game.StudyPanel.pollItemAction());
      host.until("state opened", () -> valneRen.game.StudyPanel.pollItemAction() == 0, 5000);
      assertEquals(9000L + RoleManager.itemActType[0], area.stateId("roler", RoleManager.itemActType[0]));

      // the achievements tab: group 1 from the stand-in; the reached one's award (what its claim
      // pop menu sends, 0x3187) is paid once
      RoleManager.setMainLableIdx(3);
      host.until("achievements", () -> RoleManager.ACHIEVEMENT_ID != null && RoleManager.ACHIEVEMENT_ID[0] != null, 5000);
      assertEquals(7001L, RoleManager.ACHIEVEMENT_ID[0][0]);
      assertEquals(2, RoleManager.ACHIEVEMENT_STATUS[0][0]);
      assertEquals(0, RoleManager.ACHIEVEMENT_STATUS[0][1]);
      // (the purse also takes the heartbeat's production)
      long before = area.coin("roler");
      RoleManager.reqActivateAchievement(7001L, null);
      host.until("award", () -> valneRen.data.Role.getCoin() >= before + 400L, 5000);
      assertTrue(area.coin("roler") >= before + 400L);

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
      set(page42, "treasureTab", (byte)1);
      valneRen.game.RoleManager.choosedTabTreasure();
      // the list's refresh button: the depot (0x1104)
      valneRen.data.DataLoader.requestDepot();
      host.until("depot list", () -> indexOf((short[])get(page42, "treasureIds"), (short)31) >= 0, 10000);
      valneRen.game.comUI.ItemList.setSelected("treasureList", indexOf((short[])get(page42, "treasureIds"), (short)31));
      host.play("key OK; wait 500");
      // the card's detail (updateThingDetail): the card's use kind (1, scriptItem.sc) offers its
      // use button, focused; OK there opens the rename dialog
      assertEquals((byte)2, get(page42, "treasureStep"));
      host.play("key OK; wait 500");
      assertEquals((byte)11, get(page42, "treasureStep"));
      // one letter: the dialog's own check refuses it (1289) and sends nothing; too long: refused
      // by the stand-in; then a good name, which the stand-in keeps and the game takes. The EXTRA
      // key confirms (its press ends on the dialog's confirm button)
      host.play("key OK; text L");
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.play("wait 800");
      assertEquals(valneRen.data.TextTable.getText(1289, "di_\u8054\u7f51\u5c0f\u4e8e2\u4f4d", (String[][])null),
            get(valneRen.game.TipPanel.class, "textValue"));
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
      host.play("wait 1500; key DOWN; key OK; wait 500");
      assertEquals((byte)0, get(page42, "treasureStep"));
   }
}

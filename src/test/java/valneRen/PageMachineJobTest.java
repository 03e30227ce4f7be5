package valneRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.WorldArea;
import valneRen.game.CityCoordPage;
import valneRen.game.GameDialogs;
import valneRen.game.SystemMenu;
import valneRen.gameHD.MainHud;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.TipPanel;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * The page machine from the world map (page 6): the HUD buttons and the menu grid open the pages
 * their branches name, with the world map as the return page, and the pages' leave results bring
 * the player back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PageMachineJobTest {
   private Host host;

   @After
   public void stopServer() {
      if (host != null) {
         host.stop();
      }
   }

   /** Taps the top-left corner of item in the command group, as the player taps it on screen. */
   private void tapItem(String group, String item) throws Exception {
      host.play("tap " + (CommandGroupTable.getItemX(group, item) + 8) + " " + (CommandGroupTable.getItemY(group, item) + 8));
   }

   @Test
   public void hudMenuGridAndCitiesFromTheWorldMap() throws Exception {
      host = new Host();
      host.enter("pages1");

      // The world map shows the players' cities as the stand-in placed them.
      WorldArea world = host.server.area(WorldArea.class);
      // the player's city and the two the world starts with, as the stand-in placed them
      assertEquals(3, world.cities.size());
      host.until("cities on the map", () -> {
         try {
            short[][] cells = (short[][]) mapField("cityPositions");
            return cells.length > 0 && cells[2] != null;
         } catch (Exception e) {
            return false;
         }
      }, 10000);
      short[][] cells = (short[][]) mapField("cityPositions");
      String[] owners = (String[]) mapField("cityDescs");
      long[] ids = (long[]) mapField("cityIds");
      int mine = -1;
      int count = 0;
      for (int i = 0; i < cells.length; i++) {
         if (cells[i] != null) {
            count++;
            if ("pages1".equals(owners[i])) {
               mine = i;
            }
         }
      }
      assertEquals(3, count);
      assertTrue(mine >= 0);
      assertEquals(world.cities.get(2).id, ids[mine]);

      // A tap on the player's city selects it (the map then hands it to the city page).
      int x = cells[mine][0] * 64 - (Integer) mapField("cameraX") + 60;
      int y = cells[mine][1] * 64 - (Integer) mapField("cameraY") + 40;
      host.play("tap " + x + " " + y);
      final int city = mine;
      host.until("city selected", () -> {
         try {
            return (Integer) mapField("selectedIndex") == city;
         } catch (Exception e) {
            return false;
         }
      }, 3000);
      // and opens the city's info panel (the map's detail subpage 1: CityPanel's city info, its
      // buttons the own city's full row set), drawn over the map
      host.until("city info laid out", () -> valneRen.game.comUI.MenuGroup.getFreeSlot("cityinfo") > 0, 3000);
      host.frames(500);
      assertEquals(4, CityCoordPage.actionDelay);
      // its country row: the record's first country string, the owner's country (the first)
      assertEquals("\u4e1c\u56fd", ((String[]) mapField("cityIcons"))[mine]);
      // BACK picks its last item, the return, which closes it as page 10's detail closes
      host.play("key BACK");
      host.until("city info closed", () -> CityCoordPage.actionDelay == 0, 3000);
      assertFalse(valneRen.game.comUI.MenuGroup.hasGroup("cityinfo"));

      // BACK on the map (platform code 0, so not the exit confirm) opens page 28, the game
      // settings menu (HelpScreen: ServerShift's main menu) with its rows laid out; BACK closes it.
      host.play("key BACK");
      host.until("settings menu", () -> Clock.getPage() == 28, 3000);
      assertEquals(0, valneRen.game.ServerShift.menuMode);
      assertTrue(valneRen.game.comUI.MenuGroup.getFreeSlot("shiftMainmenu") > 1);
      assertEquals(0, CityCoordPage.actionDelay);
      host.play("key BACK");
      host.until("world map after the settings menu", () -> Clock.getPage() == 6, 3000);

      // HUD "Area": the expedition page (15); Back is its leave result, back to the world map.
      host.play("tap 548 32");
      host.until("area page", () -> Clock.getPage() == 15, 5000);
      assertEquals(6, Clock.getReturnPage());
      // it opens on the player's first city, as the grid's expedition row does
      assertTrue(valneRen.data.Fiefs.getId(0) > 0);
      assertEquals(valneRen.data.Fiefs.getId(0), valneRen.game.ExpeditionPanel.currentTime());
      host.play("key BACK");
      host.until("world map after Back", () -> Clock.getPage() == 6, 5000);

      // HUD "General": page 20; the page's own return button (top right) leaves it.
      tapHud("generalButtonRect");
      host.until("general page", () -> Clock.getPage() == 20, 5000);
      assertEquals(6, Clock.getReturnPage());
      tapReturn();
      host.until("world map after the return button", () -> Clock.getPage() == 6, 5000);

      // HUD "Task": page 80, whose list lays out its page arrows; its return button leaves it.
      tapHud("taskButtonRect");
      host.until("task page", () -> Clock.getPage() == 80, 5000);
      host.frames(1000);
      assertEquals(80, Clock.getPage());
      // its tabs take taps: tab 0 (task row 0) lists the stand-in's two main tasks
      host.play("tap 122 59; wait 500");
      assertEquals(0, valneRen.gameHD.comUI.TabManager.getSelectedIndex("labletasmain"));
      assertEquals(2, valneRen.gameHD.comUI.ScrollList.getItemCount("ListTasklist"));
      assertEquals("\u5efa\u7acb\u541b\u4e3b", valneRen.gameHD.TaskListPage.taskNames[0][0]);
      tapReturn();
      host.until("world map after the task page", () -> Clock.getPage() == 6, 5000);

      // HUD "Acts": the activities page (81), drawn with its detail bar; its Back button leaves it.
      tapHud("rewardButtonRect");
      host.until("activities page", () -> Clock.getPage() == 81, 5000);
      host.until("activities Back", () -> CommandGroupTable.firstFreeSlot("ActivityModule_ReturnBtn") > 0, 5000);
      host.frames(500);
      tapItem("ActivityModule_ReturnBtn", "activitmodule_returnbtn");
      host.until("world map after the activities page", () -> Clock.getPage() == 6, 5000);

      // HUD "Menu" opens its drop-down; its "System" button opens the menu grid over the HUD, on
      // its titled page frame (drawPageFrame: the map shows at the frame's left edge once the
      // grid is closed), whose return command closes it again.
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      short[] grid = GameDialogs.getPanelRect();
      host.frames(300);
      int gridEdge = host.pixel(grid[0] + 4, grid[1] + grid[3] / 2);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);
      host.frames(300);
      assertNotEquals(gridEdge, host.pixel(grid[0] + 4, grid[1] + grid[3] / 2));
      assertEquals(6, Clock.getPage());

      // Grid cell "Battlefield" (command 6), row 0: the expedition page (15), whose Back brings
      // the player back to the world map under the grid.
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_zhangchang");
      host.until("battlefield rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 6, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR1");
      host.until("expedition page from the grid", () -> Clock.getPage() == 15, 3000);
      assertEquals(6, Clock.getReturnPage());
      host.play("key BACK");
      host.until("world map after the expedition page", () -> Clock.getPage() == 6, 5000);
      assertTrue(SystemMenu.active);

      // Grid cell "Affairs" (command 4), row 2: the depot (76); its return button closes it.
      tapItem("NewMenu_First_Cmd", "firstcmd_newzheng");
      host.until("affairs rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 4, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR3");
      host.until("depot", () -> Clock.getPage() == 76, 3000);
      tapReturn();
      host.until("world map after the depot", () -> Clock.getPage() == 6, 5000);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);

      // Grid cell "Nation" (command 7) shows its rows; row 0 opens the country page (8).
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_guojia");
      host.until("nation rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 7, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR1");
      host.until("country page", () -> Clock.getPage() == 8, 3000);
      assertEquals(6, Clock.getReturnPage());
      // The country page's own return button leaves it; the grid is still open over the world map.
      tapReturn();
      host.until("world map after the country page", () -> Clock.getPage() == 6, 5000);
      assertTrue(SystemMenu.active);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);

      // HUD "Nation" opens the same page straight from the world map.
      host.play("tap 115 450");
      host.until("country page from the HUD", () -> Clock.getPage() == 8, 3000);
      assertEquals(6, Clock.getReturnPage());
      assertFalse(SystemMenu.active);

      // its Back key leaves it as the return button does
      host.play("key BACK");
      host.until("world map after Back on the country page", () -> Clock.getPage() == 6, 5000);

      // HUD "Go" (the coordinate bar) opens the coordinate panel (actionDelay 3) on its own-city
      // tab, whose list holds the player's city; BACK closes it
      tapHud("fiefBarRect");
      host.until("coordinate panel", () -> CityCoordPage.actionDelay == 3, 3000);
      host.frames(300);
      assertEquals(1, valneRen.game.comUI.ItemList.getItemCount("ownCityList"));
      host.play("key BACK");
      host.until("world map after the coordinate panel", () -> CityCoordPage.actionDelay == 0, 3000);

      // HUD "Fief" opens the fief map (13) as CityCoordPage.openCity does; Back loads the world map.
      // (the world map's picture left of where the city panel lies, looked at below)
      short[] panel = valneRen.game.GameDialogs.getPanelBounds();
      int px = panel[0] / 2;
      int py = panel[1] + panel[3] / 2;
      int map = host.pixel(px, py);
      tapHud("modeButtonRect");
      host.until("fief map", () -> Clock.getPage() == 13, 10000);
      // it draws its ground, buildings and side menu, whose third key (1024) opens the task page
      // over it; the task page's return button brings the fief map back
      assertTrue(scriptAPI.core.ImageDrawer.mapWidth("fiefMap") > 0);
      host.frames(500);
      main.CanvasNM.pendingKeys |= 1024;
      host.until("task page from the fief map", () -> Clock.getPage() == 80, 5000);
      assertEquals(13, Clock.getReturnPage());
      tapReturn();
      host.until("fief map after the task page", () -> Clock.getPage() == 13, 5000);
      host.play("key BACK");
      host.until("world map after the fief map", () -> Clock.getPage() == 6, 10000);
      // entered again, the world map is the backdrop again: the city panel (page 10, affairs ->
      // cities) lies over the map, not over the fief map's last frame
      host.play("tap 20 470");
      host.until("root menu", () -> {
         try {
            return (Integer) mapField("cityMenuIndex") == 0;
         } catch (Exception e) {
            return false;
         }
      }, 5000);
      host.play("key DOWN; key DOWN; key DOWN; key OK; key OK; key OK");
      host.until("city panel", () -> Clock.getPage() == 10, 5000);
      host.frames(300);
      assertEquals(map, host.pixel(px, py));
      host.play("key BACK; key OK");
      host.until("world map after the city panel", () -> Clock.getPage() == 6, 3000);

      // Grid cell "Market" (command 5), row 2: the world map's sub page 24, the famous-general
      // inquiry (GeneralPanel's dialog 24, RankPage), stays open under the grid and once the grid
      // is closed; Back leaves it.
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_shichang");
      host.until("market rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 5, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR3");
      host.until("famous inquiry", () -> subPage() == 24, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed over the inquiry", () -> !SystemMenu.active, 3000);
      host.frames(500);
      assertEquals(24, subPage());
      assertTrue(CityCoordPage.actionDelay != 0);
      host.play("key BACK");
      host.until("world map after the inquiry", () -> CityCoordPage.actionDelay == 0, 3000);

      // Grid cell "System" (command 10), row 2: the bulletin list is asked for under the game's
      // "connecting" notice (NoticePanel, the tip panel), which takes the grid's input until its
      // OK, which leaves the list open.
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_xitong");
      host.until("system rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 10, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR3");
      host.until("the notice", () -> valneRen.game.NoticePanel.isShowing(), 3000);
      assertEquals(12, MainHud.subState);
      host.play("wait 500; tap 399 291");
      host.until("notice closed by its OK", () -> !valneRen.game.NoticePanel.isShowing(), 3000);
      assertEquals(12, MainHud.subState);

      // Grid cell "Battlefield", row 4 (Map): the world map's force map (actionDelay 6), for which
      // the grid closes (the row's return page is the base page), so no grid row runs over it.
      tapItem("NewMenu_First_Cmd", "firstcmd_zhangchang");
      host.until("battlefield rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 6, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR5");
      host.until("force map", () -> CityCoordPage.actionDelay == 6, 3000);
      host.frames(200);
      assertFalse(SystemMenu.active);
      assertEquals(6, Clock.getPage());
      // its data: 0x1190's answer (loadCityList) lists the stand-in's three countries and asks
      // 0x1192 for the cities' cells on the 23-cell grid (loadDataTable), one entry a world city
      host.until("force map data", () -> CityCoordPage.cityMapPositions != null, 5000);
      assertEquals(3, CityCoordPage.cityIds3.length);
      assertEquals(world.cities.size(), CityCoordPage.cityIdList.length);
      assertEquals(-1L, CityCoordPage.cityIdList[0]);
      int own = java.util.Arrays.binarySearch(CityCoordPage.cityIds3, CityCoordPage.cityIdList[2]);
      assertEquals(1, CityCoordPage.cityCosts[own]);
      assertEquals(0, CityCoordPage.cityFlagLevels[2]);
      assertEquals(cells[mine][0] * 23 / 40, CityCoordPage.cityMapPositions[2][0][0]);
      // BACK closes it (updateForceMap's leave) for the map itself, which takes a tap again
      host.play("key BACK");
      host.until("world map after the force map", () -> CityCoordPage.actionDelay == 0, 3000);
      // the bulletin list the System row left open is over it still; its BACK closes it
      assertEquals(1, MainHud.subMode);
      host.play("key BACK");
      host.until("bulletin list closed", () -> MainHud.subMode == 0, 3000);
      x = cells[mine][0] * 64 - (Integer) mapField("cameraX") + 60;
      y = cells[mine][1] * 64 - (Integer) mapField("cameraY") + 40;
      host.play("tap " + x + " " + y);
      host.until("city info after the force map", () -> CityCoordPage.actionDelay == 4, 3000);
   }

   /** Taps the middle of the HUD button whose rect MainHud keeps under name. */
   private void tapHud(String name) throws Exception {
      java.lang.reflect.Field f = MainHud.class.getDeclaredField(name);
      f.setAccessible(true);
      short[] r = (short[]) f.get(null);
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2));
   }

   /** Taps the open page's return button (BIGUIRETURN, drawn at TipPanel.tipRect) once it is laid out. */
   private void tapReturn() throws Exception {
      host.until("return button", () -> CommandGroupTable.firstFreeSlot("BIGUIRETURN") > 0 && TipPanel.tipRect[0] >= 0, 5000);
      short[] t = TipPanel.tipRect;
      host.play("tap " + (t[0] + t[2] / 2) + " " + (t[1] + t[3] / 2));
   }

   /** A static field of the world map page, read as the map reads it. */
   /** The world map's open sub page. */
   private static int subPage() {
      try {
         return (Integer) mapField("subPage");
      } catch (Exception e) {
         return -1;
      }
   }

   private static Object mapField(String name) throws Exception {
      java.lang.reflect.Field f = CityCoordPage.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
   }
}

package valneRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import valneRen.game.SystemMenu;
import valneRen.gameHD.NewMenuPage;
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


      // HUD "Area": the expedition page (15); Back is its leave result, back to the world map.
      host.play("tap 548 32");
      host.until("area page", () -> Clock.getPage() == 15, 5000);
      assertEquals(6, Clock.getReturnPage());
      host.play("key BACK");
      host.until("world map after Back", () -> Clock.getPage() == 6, 5000);

      // HUD "Menu" opens its drop-down; its "System" button opens the menu grid over the HUD,
      // whose return command closes it again.
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);
      assertEquals(6, Clock.getPage());

      // Grid cell "Nation" (command 7) shows its rows; row 0 opens the country page (8).
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_guojia");
      host.until("nation rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 7, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR1");
      host.until("country page", () -> Clock.getPage() == 8, 3000);
      assertEquals(6, Clock.getReturnPage());
      // The country page leaves through Clock as every page's leave result does (its data is the
      // country area's); the grid is still open over the world map.
      Clock.closePage(8);
      host.frames(300);
      assertEquals(6, Clock.getPage());
      assertTrue(SystemMenu.active);
      tapItem("NewMenu_First_Cmd", "firstcmd_return");
      host.until("menu grid closed", () -> !SystemMenu.active, 3000);

      // HUD "Nation" opens the same page straight from the world map.
      host.play("tap 115 450");
      host.until("country page from the HUD", () -> Clock.getPage() == 8, 3000);
      assertEquals(6, Clock.getReturnPage());
      assertFalse(SystemMenu.active);

      // The world map shows the players' cities as the stand-in placed them.
      Clock.closePage(8);
      host.frames(300);
      java.lang.reflect.Field areas = host.server.getClass().getDeclaredField("areas");
      areas.setAccessible(true);
      WorldArea world = null;
      for (Object area : (java.util.List<?>) areas.get(host.server)) {
         if (area instanceof WorldArea) {
            world = (WorldArea) area;
         }
      }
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
   }

   /** A static field of the world map page, read as the map reads it. */
   private static Object mapField(String name) throws Exception {
      java.lang.reflect.Field f = CityCoordPage.class.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(null);
   }
}

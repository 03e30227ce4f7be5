package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CityArea;

import valneRen.Clock;
import valneRen.data.CityData;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.comUI.TabControl;

/**
 * Job 8: from the world map, the root menu's affairs -> cities row asks the stand-in for the
 * player's city (0x1318) and opens its panel (page 10); the garrison, residents and neighbour tabs
 * ask for their lists (0x1302, 0x130D, 0x131B) and show what comes back; the notice (0x1308) and
 * the tax rate (0x1326) change on the stand-in and come back; the same notice again is not sent
 * and the game says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CityPanelJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.enter("city8");
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void openTheCityAndChangeTaxAndNotice() throws Exception {
      CityArea area = CityArea.of(host.server);
      long cityId = CityData.getCityIds()[0];
      // the root menu (EXTRA key), then its own calls for row 3 affairs, row 0 cities, the city
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0, 5000);
      CityCoordPage.cityLayerFlags[0] = 3;
      CityCoordPage.openCurrentPage();
      CityCoordPage.cityLayerFlags[4] = 0;
      CityCoordPage.openSubPage();
      assertEquals(6, CityCoordPage.cityMenuIndex);
      CityCoordPage.cityLayerFlags[6] = 0;
      CityCoordPage.openNetworkCity();
      host.until("city panel", () -> Clock.getPage() == 10, 5000);
      assertEquals(0x1318, (int) area.cityRequests.get(0));
      assertEquals(cityId, CityPanel.selectedCityId);
      assertEquals(0, CityData.getStatus(cityId));

      // the garrison tab asks for the city's units
      TabControl.selectItem("citymenu", 1);
      host.until("garrison", () -> CityMap.garrisonIds != null && CityMap.garrisonIds.length == 2, 5000);
      assertEquals(300, CityMap.garrisonSoldierCounts[0]);
      assertTrue(area.cityRequests.contains(0x1302));
      // the residents tab: the player holds a fief in the city
      TabControl.selectItem("citymenu", 2);
      host.until("residents", () -> CityPanel.cityList != null && CityPanel.cityList.length == 1, 5000);
      assertEquals(Role.getName(), CityPanel.playerNames[0]);
      // the neighbours tab: no other player has a city yet
      TabControl.selectItem("citymenu", 3);
      host.until("neighbours", () -> area.cityRequests.contains(0x131B) && CityPanel.neighborIds != null, 5000);
      assertEquals(0, CityPanel.neighborIds.length);

      // the manage tab's third button (as its confirm calls it) opens the tax adjuster: its first
      // button takes a number, the EXTRA key picks its confirm button
      TabControl.selectItem("citymenu", 4);
      host.frames(300);
      CityPanel.manageSelected = 2;
      CityPanel.handleSelectedAction();
      host.until("tax adjuster", () -> RoleManager.panelState == 50, 3000);
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.play("wait 300");
      host.play("key OK");
      host.until("tax", () -> CityData.getTaxRate(cityId) == 30, 5000);
      assertEquals(30, area.taxOf(Role.getId()));
      assertEquals(CityPanel.PAGE_HOME, CityPanel.currentPage);

      // tab 0's notice button (as the tab's confirm calls it) opens the notice; its first button
      // edits it, the text goes in the game's input dialog, the first button then sends it
      TabControl.selectItem("citymenu", 0);
      host.frames(300);
      CityPanel.listSelection = 9;
      CityPanel.handleSelectedAction2();
      host.frames(300);
      host.play("key OK; wait 500");
      host.play("text Welcome all; wait 300; key OK");
      host.until("notice", () -> "Welcome all".equals(CityData.getAnnouncement(cityId)), 5000);
      assertEquals("Welcome all", area.noticeOf(Role.getId()));
      assertTrue(area.cityRequests.contains(0x1308));

      // the same text again is not sent: the game says the notice did not change
      int sent = area.cityRequests.size();
      CityPanel.listSelection = 9;
      CityPanel.handleSelectedAction2();
      host.play("wait 300; key OK; wait 500; text Welcome all; wait 300; key OK; wait 500");
      assertEquals(TextTable.getText(199, "di_\u63d0\u793a\u516c\u544a\u672a\u6539", null), TipPanel.tipText);
      assertEquals(sent, area.cityRequests.size());
   }
}

package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
 * and the game says so. Tab 0's fief button lists the city's fiefs (0x1300; a settler's opens its
 * fief panel, whose Return button leaves it), and so does the manage tab's first button, for
 * expelling: a settler's fief is expelled (0x1320); the bottom-left button lists the player's
 * own there, and the chosen one opens on page 12. On the world map, the city's info runs the city
 * levy's collect panel (page 9), asks for a new fief there (0x130B) and opens the country levy's
 * panel (page 10, 0x1332) and its help (page 13).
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

   /** Taps tab 0's notice button. */
   private void tapNotice() throws Exception {
      int[] b = CityPanel.btnBoxW;
      host.play("tap " + (b[0] + b[2] / 2) + " " + (b[1] + b[3] / 2));
   }

   /** Taps the player's city on the world map, which opens its info (CityPanel page 0). */
   private void openMyCityInfo() throws Exception {
      int mine = java.util.Arrays.asList(CityCoordPage.cityDescs).indexOf(Role.getName());
      host.play("tap " + (CityCoordPage.cityPositions[mine][0] * 64 - CityCoordPage.cameraX + 60) + " "
            + (CityCoordPage.cityPositions[mine][1] * 64 - CityCoordPage.cameraY + 40));
      host.until("city info", () -> CityCoordPage.actionDelay == 4, 3000);
      host.frames(500);
   }

   /** Taps the middle of a button's rect. */
   private void tapIn(int[] r) throws Exception {
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2) + "; wait 300");
   }

   /** The root menu's row 3 affairs, its row 0 cities, the city. */
   private void openTheCity() throws Exception {
      FiefJobTest.affairsRow(host, 0);
      host.until("city list", () -> CityCoordPage.cityMenuIndex == 6, 3000);
      host.play("key OK");
   }

   @Test
   public void openTheCityAndChangeTaxAndNotice() throws Exception {
      CityArea area = CityArea.of(host.server);
      long cityId = CityData.getCityIds()[0];
      // the world map's pixel at the left edge of the panel's rect (cityBounds, initCityMenu)
      short[] panel = GameDialogs.getPanelBounds();
      int mid = panel[1] + panel[3] / 2;
      int map = host.pixel(panel[0] + 3, mid);
      openTheCity();
      host.until("city panel", () -> Clock.getPage() == 10, 5000);
      assertEquals(0x1318, (int) area.cityRequests.get(0));
      assertEquals(cityId, CityPanel.selectedCityId);
      assertEquals(0, CityData.getStatus(cityId));
      // before its list is asked, tab 0's garrison reads the city's world record, as the map does
      assertEquals("2/10", CityData.getGarrisonCount(cityId) + "/" + CityData.getMaxGarrisonCount(cityId));
      // the panel lies on its own frame, image 9229 over cityBounds: one colour from edge to edge,
      // where the world map showed before
      host.frames(300);
      assertNotEquals(map, host.pixel(panel[0] + 3, mid));
      assertEquals(host.pixel(panel[0] + 3, mid), host.pixel(panel[0] + panel[2] - 4, mid));

      // the garrison tab asks for the city's units
      TabControl.selectItem("citymenu", 1);
      host.until("garrison", () -> StudyPanel.garrisonIds != null && StudyPanel.garrisonIds.length == 2, 5000);
      assertEquals(300, StudyPanel.garrisonSoldierCounts[0]);
      assertTrue(area.cityRequests.contains(0x1302));
      // tab 0's rows: the garrison by its list, the fiefs by the city's world record
      assertEquals("2/10", CityData.getGarrisonCount(cityId) + "/" + CityData.getMaxGarrisonCount(cityId));
      assertEquals("1/10", CityData.getFiefCount(cityId) + "/" + CityData.getMaxFiefCount(cityId));
      // the residents tab: the player holds a fief in the city
      TabControl.selectItem("citymenu", 2);
      host.until("residents", () -> CityPanel.cityList != null && CityPanel.cityList.length == 1, 5000);
      assertEquals(Role.getName(), CityPanel.playerNames[0]);
      // its page counter reads 1/1
      assertEquals("1/1", CityPanel.pageNumber + "/" + CityPanel.playerCount);
      // the neighbours tab: the two cities seeded beside the player's, one list row each
      TabControl.selectItem("citymenu", 3);
      host.until("neighbours", () -> CityPanel.neighborIds != null && CityPanel.neighborIds.length == 2, 5000);
      // the tab draws its rows (each takes the first letter of the city's level name): a throw
      // in the drawing would leave the page's rendering flag set and the page never drawn again
      host.frames(500);
      assertFalse(CityPanel.rendering);
      assertEquals(cityId + 1, CityPanel.neighborIds[0]);
      assertEquals(2, valneRen.game.comUI.ItemList.getCount("neighbor"));

      // a tap on the manage tab's third button (tax) opens the tax adjuster at its maximum; the
      // EXTRA key presses its confirm button
      TabControl.selectItem("citymenu", 4);
      host.frames(300);
      assertTrue(valneRen.game.comUI.CommandBuffer.getCommandValue("manage2") > 0);
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage2") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage2") + 10));
      host.until("tax adjuster", () -> RoleManager.panelState == 50, 3000);
      assertEquals(2, CityPanel.manageSelected);
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("tax", () -> CityData.getTaxRate(cityId) == 30, 5000);
      assertEquals(30, area.taxOf(Role.getId()));
      assertEquals(CityPanel.PAGE_HOME, CityPanel.currentPage);
      // opened again, the adjuster shows the rate set; its Back button closes it
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage2") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage2") + 10));
      host.until("tax adjuster again", () -> CityPanel.currentPage == CityPanel.PAGE_CONFIRM, 3000);
      assertTrue(CountryPage.adjustLabel.contains("30%"));
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("adjust", "adjustreturn") + 10) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("adjust", "adjustreturn") + 10));
      host.until("adjuster closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // the manage tab's last button (totem) asks for the city's totem (0x1336); the reply
      // is read by handleCityUpdateSilent; its Back button leaves the totem list
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage6") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage6") + 10));
      host.until("totem", () -> area.cityRequests.contains(0x1336), 5000);
      host.frames(300);
      assertEquals(CityPanel.PAGE_CONFIRM, CityPanel.currentPage);
      // the totem list lies in the rect laid out for it
      assertEquals(CityPanel.listBounds[1], valneRen.game.comUI.ItemList.getBounds("ITEMLIST_CITY_TOTEM")[1]);
      host.play("tap 573 449; wait 300");
      host.until("totem closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // the Query button opens the collect panel (29), which asks for the city's tax (0x1330):
      // the owner collects 30 x 100 coin, the answer closes the "requesting" notice and shows in
      // the panel; its middle button shows the explanation (31), BACK returns, its right button
      // closes the panel
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage5") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage5") + 10));
      host.until("collected", () -> RoleManager.collectDone, 5000);
      assertEquals(29, RoleManager.panelState);
      assertEquals("+3000", RoleManager.pendingMessage);
      // (the game and the stand-in each produce 1 coin a second, so they may be a coin apart; a
      // heartbeat answered just after the tax carries the stand-in's coin a few frames later)
      host.until("coin as the stand-in's", () -> Math.abs(standin.EconomyArea.of(host.server).purse(Role.getName()).coin - Role.getCoin()) <= 1, 3000);
      assertFalse(TipPanel.openFlag);
      int[] m = RoleManager.secondaryRect;
      host.play("wait 300; tap " + (m[0] + m[2] / 2) + " " + (m[1] + m[3] / 2) + "; wait 300");
      assertEquals(31, RoleManager.panelState);
      int[] r = RoleManager.cityButtonRect;
      host.play("key BACK; wait 300; tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2) + "; wait 300");
      host.until("collect closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // the manage tab's second button opens the city's talent panel (40), drawn and run with its
      // upgrade button (left) and its Back (right), which returns to the city's home
      java.io.ByteArrayOutputStream printed = host.keepErrors();
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage1") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage1") + 10));
      host.until("talent panel", () -> RoleManager.panelState == 40 && CityPanel.currentPage == CityPanel.PAGE_CONFIRM, 3000);
      host.frames(300);
      assertEquals("", printed.toString());
      int[] t = RoleManager.talentAcceptRect;
      host.play("tap " + (t[0] + t[2] / 2) + " " + (t[1] + t[3] / 2) + "; wait 300");
      host.until("talent closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      assertEquals("", printed.toString());

      // a tap on tab 0's notice button opens the notice (not the switch list); its first button
      // edits it, the text goes in the game's input dialog, the first button then sends it
      TabControl.selectItem("citymenu", 0);
      host.frames(300);
      tapNotice();
      host.until("notice open", () -> CityPanel.currentPage == CityPanel.SCREEN_ANNOUNCE, 3000);
      host.frames(300);
      host.play("key OK; wait 500");
      host.play("text Welcome all; wait 300; key OK");
      host.until("notice", () -> "Welcome all".equals(CityData.getAnnouncement(cityId)), 5000);
      assertEquals("Welcome all", area.noticeOf(Role.getId()));
      assertTrue(area.cityRequests.contains(0x1308));

      // the same text again is not sent: the game says the notice did not change
      int sent = area.cityRequests.size();
      tapNotice();
      host.play("wait 300; key OK; wait 500; text Welcome all; wait 300; key OK; wait 500");
      assertEquals(TextTable.getText(199, "di_\u63d0\u793a\u516c\u544a\u672a\u6539", null), TipPanel.tipText);
      assertEquals(sent, area.cityRequests.size());
      // BACK closes the message and picks the notice's last button, OK presses it: cancel (back
      // to reading), then close
      host.play("key BACK; key OK; wait 300; key BACK; key OK");
      host.until("notice closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      // opened again, the notice's Back button (bottom right, icon row 40's size) closes it by a tap
      tapNotice();
      host.until("notice again", () -> CityPanel.currentPage == CityPanel.SCREEN_ANNOUNCE, 3000);
      host.play("wait 500; tap 574 450; wait 300");
      host.until("notice closed by Back", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // tab 0's road Repair button opens the repair panel on its road tab ("fixcity": tower, wall,
      // road, then their ranks); RIGHT steps to the tab after it, LEFT back; its Back closes it
      int[] v = CityPanel.btnBoxV;
      host.play("tap " + (v[0] + v[2] / 2) + " " + (v[1] + v[3] / 2));
      host.until("road repair", () -> CityPanel.fixMode == 2, 3000);
      assertEquals(2, TabControl.getSelectedIndex("fixcity"));
      host.play("wait 300; key RIGHT");
      host.until("next tab", () -> CityPanel.fixMode == 3, 3000);
      host.play("wait 300; key LEFT");
      host.until("road again", () -> CityPanel.fixMode == 2, 3000);
      short[] fb = CityPanel.buttonBounds;
      host.play("wait 300; tap " + (fb[0] + fb[2] / 2) + " " + (fb[1] + fb[3] / 2));
      host.until("repair closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // tab 0's fief button lists the city's fiefs (0x1300: the player's own one, a settler's);
      // BACK closes it
      long fiefId = valneRen.data.ScriptPageCache.getIdsArray()[0];
      int[] s = CityPanel.btnBoxS;
      host.play("tap " + (s[0] + s[2] / 2) + " " + (s[1] + s[3] / 2));
      host.until("fief list", () -> CityPanel.guildIds.length == 2, 5000);
      assertTrue(area.cityRequests.contains(0x1300));
      host.frames(300);
      assertEquals(fiefId, CityMap.entityIds[0]);
      assertEquals(Role.getName(), CityPanel.guildLeaders[0]);
      assertEquals("Settler", CityPanel.guildLeaders[1]);
      host.play("key BACK");
      host.until("fief list closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      // again: OK on the settler's fief opens the fief panel with its buttons; its Return leaves
      int listed = area.cityRequests.size();
      host.play("tap " + (s[0] + s[2] / 2) + " " + (s[1] + s[3] / 2));
      host.until("fief list again", () -> area.cityRequests.size() > listed, 5000);
      host.play("wait 300; key DOWN; wait 300; key OK; wait 300");
      assertEquals(CityPanel.LIST_PAGE_SIZE, CityPanel.menuState);
      assertEquals(CityData.getName(cityId), CityPanel.battleTitle);
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("comfief", "comfief_return") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("comfief", "comfief_return") + 10));
      host.until("fief panel closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);

      // the manage tab's first button opens the expel list (panel 30): drawn while 0x1300 is
      // asked again, then two rows, the player's own fief and the settler's; its back button
      // closes it
      TabControl.selectItem("citymenu", 4);
      host.frames(300);
      int asked = area.cityRequests.size();
      String expel = "tap " + (valneRen.game.comUI.MenuGroup.getItemX("manage", "manage0") + 20) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("manage", "manage0") + 10);
      host.play(expel);
      host.until("expel list", () -> valneRen.game.comUI.ItemList.getCount("expellist") == 2
            && area.cityRequests.size() > asked, 5000);
      assertEquals(0x1300, (int) area.cityRequests.get(asked));
      assertEquals(30, RoleManager.panelState);
      // keys bring the focus to the first row, OK opens its menu (53: the own fief's look and
      // return); return, the menu's second button mid-screen, goes back to the list
      host.play("key UP; key UP; key UP; wait 300; key OK; wait 300");
      assertEquals(53, RoleManager.panelState);
      host.play("tap 400 260; wait 300");
      assertEquals(30, RoleManager.panelState);
      int[] e = RoleManager.cityListRect;
      host.play("tap " + (e[0] + e[2] / 2) + " " + (e[1] + e[3] / 2) + "; wait 300");
      host.until("expel list closed", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      // again: the settler's row menu offers expel first; it opens the item step (the city
      // panel's BACK_CODE 73, item 101, two in the depot), whose OK expels the fief (0x1320)
      host.play(expel);
      host.until("expel list", () -> valneRen.game.comUI.ItemList.getCount("expellist") == 2, 5000);
      host.play("key UP; key UP; key UP; key DOWN; wait 300; key OK; wait 300");
      assertEquals(53, RoleManager.panelState);
      assertEquals(1, RoleManager.expelIndex);
      host.play("tap 400 218");
      host.until("item step", () -> CityPanel.BACK_CODE == 73 && StudyPanel.stepOpen, 3000);
      host.play("key OK");
      host.until("expelled", () -> area.tenantsOf(Role.getId()) == 0, 5000);
      host.until("home", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      assertEquals(0x1320, (int) area.cityRequests.get(area.cityRequests.size() - 1));
      TabControl.selectItem("citymenu", 0);

      // the switch button lists the player's cities; OK opens the chosen one; back leaves
      StudyPanel.setupItemList(2, 0);
      CityPanel.currentPage = CityPanel.SCREEN_RESET;
      host.play("wait 300; key OK");
      host.until("home again", () -> CityPanel.currentPage == CityPanel.PAGE_HOME, 3000);
      assertEquals(cityId, CityPanel.selectedCityId);
      host.play("key BACK; key OK");
      host.until("world map", () -> Clock.getPage() == 6, 3000);

      // again: the bottom-left button lists the player's fiefs in the city, a tap on the chosen
      // row opens it on page 12 (its buildings)
      openTheCity();
      host.until("city panel", () -> Clock.getPage() == 10, 5000);
      host.frames(500);
      int[] o = CityPanel.btnBack;
      host.play("tap " + (o[0] + o[2] / 2) + " " + (o[1] + o[3] / 2) + "; wait 300");
      assertEquals(CityPanel.ACTION_C, CityPanel.menuState);
      host.play("tap 400 " + (60 + scriptAPI.core.Graphics.fontHeight() / 2));
      host.until("fief page", () -> Clock.getPage() == 12, 3000);
      assertEquals(fiefId, StudyPanel.fief);
      assertEquals(1, StudyPanel.tab);

      // BACK returns to the world map, where a tap on the city opens its info. Its items' names
      // are stripped, so no tap picks them: the steps their branches take are taken here.
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      openMyCityInfo();
      // the city is of the player's country: its info lays out that country's buttons, as its
      // drawing spaces them: 11, with a second row at the bottom (another country's city has 7)
      assertEquals(11, valneRen.game.comUI.MenuGroup.getFreeSlot("cityinfo"));
      // the city levy: page 9, the collect panel (29), asks 0x1330 (collected: +0); its middle
      // button explains (31), BACK returns, its right button closes the info
      CityPanel.pageCounter = 9;
      RoleManager.panelState = 29;
      RoleManager.cityDetailFlag = true;
      CityPanel.handleQueryResult(1);
      host.until("levy collected", () -> "+0".equals(RoleManager.pendingMessage), 5000);
      tapIn(RoleManager.secondaryRect);
      assertEquals(31, RoleManager.panelState);
      host.play("key BACK; wait 300");
      tapIn(RoleManager.cityButtonRect);
      host.until("city info closed", () -> CityCoordPage.actionDelay == 0, 3000);
      // a new fief: OK on the tribute message asks for one in this city (0x130B), refused at the
      // role's fief limit (a city unknown to the stand-in is "failed"); BACK closes the info. (The
      // message is a tip without buttons, DrawUtil.showMessage: OK answers the list the levy's
      // request notice left. The city's index 0 names no country, whose empty name
      // showCityMessage cuts, CityPanel.java:3372: the player's country stands for it.)
      openMyCityInfo();
      CityPanel.pageCounter = 6;
      CityPanel.setCityTributeData(CityPanel.cityId3, CityPanel.cityName2, (byte) valneRen.data.GameData.getCountryId(),
            CityPanel.cityIconA, CityPanel.cityIconB);
      host.play("wait 300; key OK");
      host.until("fief limit", () -> TextTable.getText(293, "di_\u63d0\u793a\u5c01\u5730\u4e0a\u9650", null).equals(TipPanel.textValue), 5000);
      host.play("key BACK");
      host.until("city info closed again", () -> CityCoordPage.actionDelay == 0, 3000);
      // the country levy: its state (0x1332, which the neighbours' answer asks) opens page 10, the
      // levy panel (the tax, 30 x 100 coin); its right button returns to the info, its middle one
      // opens page 13, the help, whose button closes it with the info
      openMyCityInfo();
      CityPanel.sendCountryCollectInfo(CityPanel.cityId3, CityPanel.cityName2);
      host.until("levy panel", () -> CityPanel.pageCounter == 10 && CityPanel.copperCurrent == 3000, 5000);
      tapIn(CityPanel.buttonRectMain);
      host.until("info again", () -> CityPanel.pageCounter == 0, 3000);
      CityPanel.sendCountryCollectInfo(CityPanel.cityId3, CityPanel.cityName2);
      host.until("levy panel again", () -> CityPanel.pageCounter == 10, 5000);
      tapIn(CityPanel.buttonRectLevy);
      host.frames(500);
      assertEquals(13, CityPanel.pageCounter);
      tapIn(CityPanel.infoButtonRect);
      host.until("help closed", () -> CityCoordPage.actionDelay == 0, 3000);
   }

}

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

import standin.CountryArea;
import standin.RoleArea;

import valneRen.Clock;
import valneRen.game.comUI.ItemList;

/**
 * Job 24: from the world map the root menu's ranking row opens the top lists (page 34); the role
 * list asks the stand-in for its first page, the arrow keys step through the role lists and on to
 * the general, country and army tabs, each answered with rows ranked from the stand-in's players.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TopListJobTest {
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

   @Test
   public void openEachTabWithRankedRows() throws Exception {
      host.enter("topper");
      RoleArea area = area(host);
      // what the root menu's ranking row (CityCoordPage.handleMainMenuAction, row 1) does
      Clock.setReturnPage(Clock.getPage());
      Clock.setPage(34);
      // the stand-in is held back while each tab's page box is tapped before the tab's first page
      // arrives: no page is known, so no page input opens, and nothing throws
      java.io.ByteArrayOutputStream printed = host.keepErrors();
      synchronized (host.server) {
         TopListScreen.open();
         host.play("wait 800; tap 413 450; wait 500");
      }
      assertEquals("", printed.toString());
      host.until("role list", () -> TopListScreen.roleRankNames != null && TopListScreen.roleRankNames[0] != null, 10000);
      assertEquals(0x1170, (int)area.received.get(0));
      assertEquals("topper", TopListScreen.roleRankNames[0][0]);
      assertEquals(1L, TopListScreen.roleRankValues[0][0]);
      assertEquals(1, TopListScreen.roleRankBounds[0][0]);
      // the list drew its own loading text while it waited: no box was opened over its rows
      assertFalse(TipPanel.isShowing());
      // the page box asks for a page number; page 5 of 1 is refused by the game and not sent
      host.play("tap 413 450; wait 500; text 5; wait 800");
      assertEquals(1, area.received.size());
      host.play("key RIGHT; wait 500");
      host.until("honor list", () -> TopListScreen.roleRankNames[1] != null, 5000);
      host.play("key RIGHT; wait 500; key RIGHT; wait 500");
      host.until("coin list", () -> TopListScreen.roleRankNames[3] != null, 5000);
      // coin: the economy area's purse (10000 at the start, and the heartbeat's production)
      assertTrue(TopListScreen.roleRankValues[3][0] >= 10000L);
      synchronized (host.server) {
         host.play("key RIGHT");
         host.until("on the general tab", () -> TopListScreen.activeTab == 1, 3000);
         host.play("wait 500; tap 413 450; wait 500");
      }
      assertEquals("", printed.toString());
      host.until("general tab", () -> area.received.contains(0x1172), 5000);
      // its second tab ranks the players' generals; back to the first and on to the second again,
      // the list is rebuilt with the second tab's rows
      host.play("key RIGHT; wait 800");
      host.until("general ranks", () -> TopListScreen.generalRankNames[1] != null, 5000);
      host.play("key LEFT; wait 500; key RIGHT; wait 500");
      assertEquals("\u5f20\u8fbd", TopListScreen.generalRankNames[1][0]);
      assertEquals(TopListScreen.generalRankNames[1].length, ItemList.getItemCount(TopListScreen.generalTopKey));
      synchronized (host.server) {
         for (int i = 0; i < 6 && TopListScreen.activeTab != 2; i++) {
            host.play("key RIGHT; wait 500");
         }
         host.play("tap 413 450; wait 500");
      }
      assertEquals("", printed.toString());
      host.until("country list", () -> TopListScreen.countryRankNames != null && TopListScreen.countryRankNames[0] != null, 5000);
      // three countries, the player's (the first) ahead with its one member
      assertEquals(3, TopListScreen.countryRankNames[0].length);
      assertEquals(1L, TopListScreen.countryRankIds[0][0]);
      assertEquals("\u4e1c", TopListScreen.countryRankTitles[0][0]);
      synchronized (host.server) {
         for (int i = 0; i < 8 && TopListScreen.activeTab != 3; i++) {
            host.play("key RIGHT; wait 500");
         }
         host.play("tap 413 450; wait 500");
      }
      assertEquals("", printed.toString());
      host.until("army asked", () -> area.received.contains(0x1176), 5000);
      corpsDetail();
   }

   private void corpsDetail() throws Exception {
      // the army tab lists CountryArea's corps; a row asks its detail (0x1434) under the waiting
      // tip, which the answer closes with the corps detail open (its leader read); BACK returns
      // to the list
      host.play("tap 467 64");
      host.until("army list", () -> TopListScreen.armyRankNames != null && TopListScreen.armyRankNames[0] != null
            && ItemList.getItemCount(TopListScreen.armyTopKey) > 0, 5000);
      CountryArea country = host.server.area(CountryArea.class);
      host.play("tap 400 150");
      host.until("corps detail", () -> TopListScreen.pageState == 5 && !TipPanel.isShowing(), 5000);
      assertEquals(1, (int) country.seen.get(0x1434));
      assertEquals("Elder" + TopListScreen.armyRankNames[0][0].substring(5), CountryPage.cityTitle);
      host.play("key BACK");
      host.until("rankings", () -> TopListScreen.pageState == 1 && Clock.getPage() == 34, 3000);
      // the detail's X (handleNav's return button) leaves the rankings for the world map
      host.play("tap 400 150");
      host.until("corps detail again", () -> TopListScreen.pageState == 5 && !TipPanel.isShowing(), 5000);
      host.play("tap 615 55");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
   }
}

package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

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
import standin.StandInServer;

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
      Field f = StandInServer.class.getDeclaredField("areas");
      f.setAccessible(true);
      for (Object o : (List<?>)f.get(host.server)) {
         if (o instanceof RoleArea) {
            return (RoleArea)o;
         }
      }
      throw new AssertionError("no RoleArea");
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
      // a title not yet earned: the game offers no activation (no pop menu)
      RoleManager.selectCallByTouch(2);
      assertEquals(1, RoleManager.initStage);
      // an earned one: its pop menu offers the activation
      RoleManager.selectCallByTouch(1);
      assertEquals(2, RoleManager.initStage);
      // what updateCallPage sends once the title-change animation ends
      RoleManager.reqActivationNickname(RoleManager.NICKNAME_ID[1]);
      host.until("title activated", () -> RoleManager.USING_NICKNAMES.length() > 0, 5000);
      assertEquals(102L, area.activeTitle("roler"));
      // the page asks for the list again and shows the title in use
      RoleManager.NICKNAME_ID = null;
      RoleManager.reqNicknameList(-100L, null);
      host.until("title list again", () -> RoleManager.NICKNAME_ID != null, 5000);
      assertEquals(102L, RoleManager.USING_ID);
      assertEquals("\u52c7\u58eb", RoleManager.USING_NICKNAMES);

      // the achievements tab: group 1 from the stand-in; the reached one's award (what its claim
      // pop menu sends, 0x3187) is paid once
      RoleManager.setMainLableIdx(3);
      host.until("achievements", () -> RoleManager.ACHIEVEMENT_ID != null && RoleManager.ACHIEVEMENT_ID[0] != null, 5000);
      assertEquals(7001L, RoleManager.ACHIEVEMENT_ID[0][0]);
      assertEquals(2, RoleManager.ACHIEVEMENT_STATUS[0][0]);
      assertEquals(0, RoleManager.ACHIEVEMENT_STATUS[0][1]);
      RoleManager.reqActivateAchievement(7001L, null);
      host.until("award", () -> valneRen.data.Role.getCoin() == 10400L, 5000);
      assertEquals(10400L, area.coin("roler"));

      // rename (page 42's rename card step, GeneralPanel's dialog confirmed): too long, refused by the
      // stand-in; then a good name, which the stand-in keeps and the game takes
      valneRen.game.RoleManager.reqRoleRename("abcdefghijk");
      host.frames(1500);
      assertEquals("roler", valneRen.data.Role.getName());
      valneRen.game.RoleManager.reqRoleRename("Lord");
      host.until("renamed", () -> "Lord".equals(valneRen.data.Role.getName()), 5000);
      assertEquals("Lord", area.roleName("roler"));
   }
}

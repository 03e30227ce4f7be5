package valneRen.game.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.EconomyArea;

import valneRen.Clock;
import valneRen.game.CityCoordPage;
import valneRen.game.comUI.MenuGroup;

/**
 * Job 26: the channel's poll (0x6005) is answered and stops; the gift icon's page
 * (openVipPanel(0)) reads the privilege page (0x6007) and then the VIP kind and level (0x600C);
 * the friend icon's page (openFriendPanel: 0x6001, 0x6004) lists the player, the tasks and the
 * titles; claiming a task (0x6003) re-reads the task list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class VipChannelJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void pollsAndPages() throws Exception {
      host.frames(9000);
      host.enter("chan1");
      EconomyArea area = EconomyArea.of(host.server);
      // the channel's poll, as tickChannel sends it (its first one went out before the login)
      VipChannel.requestChannelInfo();
      host.until("poll answered", () -> VipChannel.newHandState == 2, 10000);
      // the gift icon, as updateVipPanel calls it (nothing calls that on any platform), on the world
      // map's channel state 20 (as runPendingAction's case 50 sets it): the privilege page (kind 3),
      // then the kind and level
      CityCoordPage.actionDelay = 20;
      VipChannel.setPanelMode(1);
      VipChannel.openVipPanel(0);
      host.until("vip kind", () -> VipChannel.iconKind == 3 && VipChannel.vipKind == 1, 10000);
      assertEquals(1, VipChannel.vipLevel);
      assertTrue(area.channelAsked.contains(0x600C));
      // the page runs and draws on the world map; its return button closes it
      host.until("privilege page", () -> VipChannel.viewState == 3, 10000);
      String back = VipChannel.privilegeKey + "return";
      host.play("wait 500; tap " + (MenuGroup.getItemX(VipChannel.privilegeKey, back) + 10) + " "
            + (MenuGroup.getItemY(VipChannel.privilegeKey, back) + 10));
      host.until("closed", () -> CityCoordPage.actionDelay == 0, 5000);
      assertEquals(6, Clock.getPage());
      // the friend icon: the friend page with the player, the tasks and the titles
      VipChannel.setPanelMode(0);
      VipChannel.openFriendPanel();
      host.until("friend page", () -> VipChannel.pageState == 1 && VipChannel.newsTitles != null, 10000);
      assertArrayEquals(new String[] { "chan1" }, VipChannel.friendNames);
      assertArrayEquals(new String[] { "VIP1", "VIP2" }, VipChannel.newsTitles);
      assertEquals(2, VipChannel.taskIds.length);
      // claiming the first task: nothing to claim, the task list is read again
      VipChannel.taskIds = null;
      VipChannel.sendBuyVip(1L);
      host.until("task list again", () -> VipChannel.taskIds != null, 10000);
      assertTrue(area.channelAsked.contains(0x6003));
   }
}

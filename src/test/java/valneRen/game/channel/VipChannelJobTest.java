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

/**
 * Job 26: the channel's polls (0x6005 VIP kind and level, 0x6007 gift state, 0x6009 level-up)
 * are answered from the stand-in's VIP state; the gift icon's page (openVipPanel(0)) reads the
 * privilege page and then its titles (0x600C); the friend page's data (0x6008) lists the player.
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
      host.until("polls answered", () -> VipChannel.vipLevel == 1 && VipChannel.vipKind == 1, 10000);
      assertTrue(area.channelAsked.contains(0x6005));
      // the gift icon, as updateVipPanel calls it: the privilege page (kind 3), then its titles
      VipChannel.setPanelMode(1);
      VipChannel.openVipPanel(0);
      host.until("titles", () -> VipChannel.newsTitles != null, 10000);
      assertEquals(3, VipChannel.iconKind);
      assertArrayEquals(new String[] { "VIP1", "VIP2" }, VipChannel.newsTitles);
      // the friend page's data
      VipChannel.requestFriendPage();
      host.until("friend page", () -> VipChannel.pageState == 1, 10000);
      assertArrayEquals(new String[] { "chan1" }, VipChannel.friendNames);
      assertEquals(2, VipChannel.taskIds.length);
   }
}

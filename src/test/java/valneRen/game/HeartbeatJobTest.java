package valneRen.game;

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
import standin.SystemArea;

import valneRen.data.GameData;
import valneRen.data.Role;

/**
 * Job 33: on the world map the game sends its heartbeat 0x1110 about every 10 s; the stand-in
 * answers 0x8110 with the role's resources and state, and the HUD's coin and food follow it, as
 * do the country duty (the country part's), the claimable tasks (the role part's) and the group
 * copies' counters (the expedition part's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HeartbeatJobTest {
   private Host host;

   static SystemArea area(Host host) throws Exception {
      return host.server.area(SystemArea.class);
   }

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void heartbeatSyncsTheRoleResources() throws Exception {
      host.enter("beat1");
      SystemArea.Sync sync = area(host).syncOf("beat1");
      assertTrue(Role.getCoin() >= 10000);
      // the country's first member is its king (duty 0), in the login reply and the heartbeat
      assertEquals(0, Role.getCountryDuty());
      host.until("first heartbeat", () -> sync.heartbeats >= 1 && Role.getCoinAdd() == 3600, 25000);
      // the role's state: its country, the task met by creating the role, the group copies free
      assertTrue(GameData.getCountryId() > 0);
      assertEquals(1, AchieveTaskPanel.claimableCount);
      assertEquals(3, GroupPanel.maxCount);
      assertEquals(3, GroupPanel.freeTimes);
      // the HUD's coin is the stand-in's, and keeps growing at the rate it gave
      assertTrue(Role.getCoin() >= sync.sentCoin);
      assertTrue(sync.sentCoin >= 10000);
      // what the server keeps changes, and the next heartbeat brings it
      EconomyArea.of(host.server).purse("beat1").coin = 50000;
      host.until("second heartbeat", () -> Role.getCoin() >= 50000, 25000);
      assertEquals(0, Role.getCountryDuty());
      assertTrue(sync.heartbeats >= 2);
   }
}

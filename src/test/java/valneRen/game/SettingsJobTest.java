package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushManager;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.Clock;

/**
 * Job 30: the system menu's row 2 opens the game settings on the world map; a push row is
 * switched and saved: the settings store and the push settings keep it and the push service
 * stops. Entering the game registered the passport account for pushes, tagged with the server.
 * A relogin afterwards reaches the server list without a fault.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SettingsJobTest {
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
   public void settingsSaveInGame() throws Exception {
      host.enter("set1");
      assertEquals("set1", XGPushManager.getAccount());
      assertTrue(XGPushManager.getTags().contains("1"));

      HelpJobTest.systemRow(host, 2);
      assertTrue(CityCoordPage.cityFlag);
      assertEquals(36, AccountBindScreen.state);
      // row 5, the city-fight push: OK switches it off (option 1)
      host.play("key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      assertEquals(1, AccountBindScreen.cacheSlots[5]);
      assertEquals(0, valneRen.game.CacheStore.getSetting(5));
      // the left soft key moves to the first button, save
      main.CanvasNM.pendingKeys |= main.CanvasNM.KEY_EXTRA;
      host.play("wait 200; key OK; wait 300");
      assertFalse(CityCoordPage.cityFlag);
      assertEquals(1, valneRen.game.CacheStore.getSetting(5));
      android.app.Application app = RuntimeEnvironment.getApplication();
      assertEquals(1, app.getSharedPreferences("PushGameSet", Context.MODE_PRIVATE).getInt("PUSHGAMESET_MSG_CITY_FIGHT", -1));
      Intent stopped = shadowOf(app).getNextStoppedService();
      assertEquals("com.gamebox.king.action.PUSH_SERVICE", stopped.getAction());

      // opened again (the focus still on the save button: up goes back to the list), a switched
      // row left with the back key (the last button, return) is not saved
      HelpJobTest.systemRow(host, 2);
      host.play("key UP; key DOWN; key OK");
      assertEquals(1, AccountBindScreen.cacheSlots[1]);
      host.play("key BACK; wait 200; key OK; wait 300");
      assertFalse(CityCoordPage.cityFlag);
      assertEquals(0, valneRen.game.CacheStore.getSetting(1));
      assertEquals(0, app.getSharedPreferences("PushGameSet", Context.MODE_PRIVATE).getInt("PUSHGAMESET_MSG_MINE", -1));

      // relogin (system row 5, its second entry): the login screen waits for the server list
      // without drawing the settings the game left open
      HelpJobTest.systemRow(host, 5);
      host.play("key DOWN; key OK; wait 300; key OK");
      host.until("server list", () -> Clock.getPage() == 4 && AccountBindScreen.state == 28, 8000);
   }
}

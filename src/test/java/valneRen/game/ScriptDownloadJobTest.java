package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.ImageDrawer;

import standin.SystemArea;

import valneRen.Clock;

/**
 * Job 4: choosing the server, a fresh client asks the resource host (the server line's) for the
 * script files newer than its date (H91), fetches them from that host, stores them and loads them
 * on entering the game: the help sections, the FAQ pages and the guide texts come from them. The
 * offer declined first leaves the player on the server list with nothing fetched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScriptDownloadJobTest {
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
   public void scriptsDownloadAndLoad() throws Exception {
      SystemArea area = HeartbeatJobTest.area(host);
      // first the offer (its text is the game's 1482) is declined with its second button, Back:
      // the game goes back to the server list and fetches nothing
      host.register("script1");
      host.play("key UP; key UP; key UP; key UP; key UP; key OK; text script1; key DOWN; key OK; text secret1;"
            + "key DOWN; key DOWN; key OK");
      host.until("server list", () -> Clock.getPage() == 4 && AccountBindScreen.state == 28, 5000);
      host.play("key DOWN; wait 300; key OK");
      host.until("script offer", () -> AccountBindScreen.state == 40 && AccountBindScreen.downloadStep == 1, 8000);
      host.play("tap 567 291");
      host.until("server list again", () -> AccountBindScreen.state == 28, 5000);
      assertEquals(0, area.served.size());
      // the same server again: the offer taken, then the character and the world map
      host.play("key OK");
      host.until("script offer", () -> AccountBindScreen.state == 40 && AccountBindScreen.downloadStep == 1, 8000);
      host.play("key OK");
      host.until("character creation", () -> AccountBindScreen.state == 30, 8000);
      host.play("key OK; text script1; key DOWN; wait 300; key OK; wait 2000; key OK");
      host.until("country list", () -> AccountBindScreen.state == 32, 5000);
      host.play("wait 1000; key OK; wait 2000; key OK; wait 2000; key OK");
      host.until("world map", () -> Clock.getPage() == 6, 10000);
      // fetched side by side: in any order
      assertEquals(new HashSet<String>(Arrays.asList("scriptGuide.sc", "scriptMMhelp.sc", "FAQ.txt")),
            new HashSet<String>(area.served));
      assertEquals(3, area.served.size());
      // record 16: the help sections' entries; record 18: the FAQ pages; record 15: the guides
      assertEquals(10, MenuFlow.entryIds.length);
      assertEquals(4, MenuFlow.getChildIds((short)0).length);
      assertTrue(MenuFlow.faqPages.length >= 2);
      assertTrue(ScriptLoader.isEnabled((byte)1));
      // the stored date is now newer than the files: the next list is empty
      assertTrue(CacheStore.getLastUpdateTime() > 20260101L);
      // the scene packs: a resource shipped with the app is ready; one the device lacks is asked
      // of the pack path the server line gave (its first resource path, on the resource host)
      assertTrue(ImageDrawer.isResourceReady(1919));
      assertFalse(ImageDrawer.isResourceReady(19999));
      host.until("pack resource asked", () -> area.packAsks.size() > 0, 5000);
      assertTrue(area.packAsks.get(0).matches("game/[^/]*/res/19999\\.png"));
      assertFalse(ImageDrawer.isCacheFull());
      // page data that sends only the item group (type 3: one entry of one level) loads it
      java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
      java.io.DataOutputStream out = new java.io.DataOutputStream(buf);
      out.writeShort(0);
      out.write(new byte[] {1, 3});
      out.writeShort(1);
      out.writeUTF("g");
      out.writeShort(1);
      out.writeShort(7);
      out.write(new byte[9]);
      scriptAPI.core.DataReader.openReader(buf.toByteArray(), "pagedata");
      valneRen.data.ScriptPageData.load("pagedata");
      assertEquals(7, valneRen.data.ScriptPageData.getGroupEntry(3, 0)[0]);
   }
}

package valneRen.game;

import static org.junit.Assert.assertEquals;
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

import standin.SystemArea;

/**
 * Job 4: choosing the server, a fresh client asks the resource host (the server line's) for the
 * script files newer than its date (H91), fetches them from that host, stores them and loads them
 * on entering the game: the help sections, the FAQ pages and the guide texts come from them.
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
      host.enter("script1");
      SystemArea area = HeartbeatJobTest.area(host);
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
   }
}

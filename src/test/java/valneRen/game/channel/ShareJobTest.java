package valneRen.game.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xmxu.venus.core.VenusSDK;

import java.io.File;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.extAPI.VenusShareHelper;

import standin.EconomyArea;
import standin.MailArea;

import valneRen.game.PlatformInfo;

/**
 * Job 29: with the share link set (share.properties) sharing is on; the share command of the
 * dialog hands an option's picture, text and link to the share SDK, which records the share and
 * reports success; 0x6272 reaches the stand-in, which pays the option's reward (0xE272, 0xE208).
 * A share whose picture is missing fails in the SDK and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.enter("share29");
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void shareAndGetTheReward() throws Exception {
      assertEquals("http://localhost/valneRen/share", PlatformInfo.s());
      assertTrue(ShareDialog.shareEnabled);
      MailArea.Box box = MailArea.boxOf(host.server, "share29");
      long silver = EconomyArea.of(host.server).purse("share29").silver;

      // the first option's picture, text and cost, as loadOption takes them (loadOption itself
      // stops at the text's hidden place-holder marks, see the README)
      ShareDialog.shareIcon = ShareDialog.SHARE_OPTIONS[0][2];
      ShareDialog.shareText = ShareDialog.SHARE_OPTIONS[0][1];
      ShareDialog.shareCost = ShareDialog.SHARE_OPTIONS[0][3];
      String icon = ShareDialog.shareIcon;
      int cost = Integer.parseInt(ShareDialog.shareCost);

      // its share command hands picture, text and link to the SDK; the stand-in pays the reward
      VenusShareHelper.setShareParams(icon, ShareDialog.shareText, PlatformInfo.s());
      host.until("shared", () -> box.shares == 1, 5000);
      host.until("reward", () -> ShareSettings.currentState() == -1, 5000);
      assertEquals(silver + cost, EconomyArea.of(host.server).purse("share29").silver);
      String[] made = VenusSDK.shared.get(VenusSDK.shared.size() - 1);
      assertEquals(PlatformInfo.s(), made[0]);
      assertEquals(ShareDialog.shareText, made[1]);
      assertTrue(new File(made[2]).isFile());

      // a picture the assets do not hold: the SDK reports a failure, no share goes out
      VenusShareHelper.setShareParams("share_z.png", ShareDialog.shareText, PlatformInfo.s());
      host.frames(2000);
      assertEquals(1, box.shares);
      assertTrue(host.takeErrors().contains("FileNotFoundException: share_z.png"));
   }
}

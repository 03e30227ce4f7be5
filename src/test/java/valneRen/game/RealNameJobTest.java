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

import standin.SystemArea;

import valneRen.Clock;
import valneRen.data.TextTable;

/**
 * Job 32: the passport login first asks the real-name switch (H30), whose answer sends the login;
 * the real-name answer (name, id card, email) goes to the passport's check (H10): a malformed id
 * card gets the game's "not verified" notice, a good one its "passed" message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RealNameJobTest {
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
   public void realNameAskedAndAnswered() throws Exception {
      host.enter("real1");
      SystemArea area = HeartbeatJobTest.area(host);
      // the login (twice: after registering and to enter) went through the switch
      assertTrue(area.realNameAsks >= 1);

      // the form's answer with a short id card number: not verified
      AccountBindScreen.handleRealNameReply("\u5f20\u4e09", "1101011990", "real1@example.com");
      host.until("checked", () -> Clock.authState == 3, 5000);
      assertEquals(TextTable.getText(1535, "di_\u63d0\u793a\u8ff7\u672a\u8ba4\u8bc1", (String[][])null), TipPanel.tipText);
      assertTrue(area.verified.isEmpty());
      // the full number: passed
      AccountBindScreen.handleRealNameReply("\u5f20\u4e09", "110101199001011234", "real1@example.com");
      host.until("verified", () -> Clock.authState == 4, 5000);
      assertEquals(TextTable.getText(2140, "di_\u901a\u8fc7\u9632\u6c89\u8ff7", (String[][])null), TipPanel.textValue);
      assertEquals("\u5f20\u4e09", area.verified.get("110101199001011234"));
   }
}

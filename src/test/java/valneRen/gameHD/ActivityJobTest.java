package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.RoleArea;

import valneRen.Clock;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.game.AchieveTaskPanel;

import scriptAPI.Renderer.TextInput;

/**
 * Job 23: the activities page (page 81) lists the stand-in's activities; the gift-code activity
 * takes a code, which works once: the same code again is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ActivityJobTest {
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

   @Test
   public void giftCodeWorksOnce() throws Exception {
      host.enter("actor");
      RoleArea area = RoleJobTest.area(host);
      // what the menu grid's activity row (NewMenuPage, menu 9 row 1) does
      Clock.setReturnPage(Clock.getPage());
      Clock.setPage(81);
      ActivityModule.open();
      host.until("activity list", () -> ActivityModule.taskIds != null && ActivityModule.titles != null
            && ActivityModule.titles[0] != null, 10000);
      assertEquals(2, ActivityModule.firstListCount);
      assertEquals(5002L, ActivityModule.taskIds[0][1]);
      // the second row (the list's row pick): the gift-code activity's detail
      ActivityModule.loadPage(1);
      host.until("code activity", () -> ActivityModule.titles[1] != null, 5000);
      assertEquals(1, ActivityModule.taskTypes[1]);
      assertEquals(0x3941, (int)area.received.get(area.received.size() - 1));
      // the detail draws whole (its divider, row 10, had no art: a division by zero)
      Clock.drawPage();
      // its code box (button 0 of handleDetailClick) opens the text input; the page copies the
      // typed code; its claim button (button 1) sends it with the activity id
      TextInput.open("codeInput", TextTable.getText(1541, "", null), ActivityModule.inputCode, 0, 0, 100, 0, false);
      host.play("wait 300; text GIFT8888");
      host.until("code taken", () -> "GIFT8888".equals(ActivityModule.inputCode), 5000);
      claim();
      host.until("reward", () -> Role.getCoin() == 10800L, 5000);
      assertEquals(10800L, area.coin("actor"));
      // the same code again: the stand-in refuses it and the game shows the refusal; no reward
      claim();
      host.until("refusal", () -> "\u793c\u5305\u7801\u5df2\u4f7f\u7528".equals(tipText()), 5000);
      assertEquals(10800L, Role.getCoin());
      assertEquals(10800L, area.coin("actor"));
      // the daily guide (the menu grid's guide row): 0x1022, its list read by ListMenuScreen.load
      valneRen.game.ListMenuScreen.facing = false;
      valneRen.game.ListMenuScreen.enter();
      host.until("guide", () -> valneRen.game.ListMenuScreen.facing, 5000);
      assertTrue(area.received.contains(0x1022));
   }

   /** What the detail's claim button does for a gift-code activity of the first list. */
   static void claim() {
      AchieveTaskPanel.setResultMode(3);
      AchieveTaskPanel.sendGainAwardRequest(ActivityModule.taskIds[0][1], ActivityModule.inputCode);
   }

   static String tipText() {
      try {
         Field f = valneRen.game.TipPanel.class.getDeclaredField("textValue");
         f.setAccessible(true);
         return (String)f.get(null);
      } catch (ReflectiveOperationException e) {
         throw new AssertionError(e);
      }
   }
}

package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/**
 * Job 23: the HUD's Acts button opens the activities page (page 81) on the stand-in's activities;
 * the new-player gift is claimed once, with no claiming box left, and refused the second time;
 * a tap picks the gift-code activity, whose code box takes a code and whose claim button sends it:
 * it works once, the same code again is refused.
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
      // the HUD's Acts button opens page 81: 0x3940 lists the activities, 0x3941 the first one
      host.play("tap 166 78");
      host.until("activity list", () -> Clock.getPage() == 81 && ActivityModule.taskIds != null
            && ActivityModule.titles != null && ActivityModule.titles[0] != null, 10000);
      assertEquals(2, ActivityModule.firstListCount);
      assertEquals(5002L, ActivityModule.taskIds[0][1]);
      // the first row, the new-player gift (type 3), has a claim button: it pays once, and no
      // claiming box is left after the answer; a second claim is refused
      host.until("gift detail", () -> ActivityModule.taskTypes[0] == 3, 5000);
      long start = area.coin("actor");
      host.play("tap 667 152");
      host.until("gift", () -> Role.getCoin() >= start + 300L, 5000);
      long gift = area.coin("actor");
      assertFalse(valneRen.game.TipPanel.isShowing());
      // (the answer asks the list and the row's detail again, which bring the button back)
      host.until("gift again", () -> area.received.lastIndexOf(0x3941) > area.received.lastIndexOf(0x1134)
            && ActivityModule.titles[0] != null, 5000);
      host.play("tap 667 152");
      host.until("gift refused", () -> "\u4e0d\u53ef\u9886\u53d6".equals(tipText()), 5000);
      assertTrue(area.coin("actor") < gift + 300L);
      assertFalse(valneRen.game.TipPanel.isShowing());
      // a tap on the second row picks it: the gift-code activity's detail (0x3941)
      host.play("tap 155 150");
      host.until("code activity", () -> ActivityModule.currentItem == 1 && ActivityModule.titles[1] != null, 5000);
      assertEquals(1, ActivityModule.taskTypes[1]);
      assertEquals(0x3941, (int)area.received.get(area.received.size() - 1));
      // its code box opens the text input; its claim button sends the code with the activity id
      host.play("tap 510 158; wait 300; text GIFT8888");
      host.until("code taken", () -> "GIFT8888".equals(ActivityModule.inputCode), 5000);
      // (the purse also takes the heartbeat's production)
      long before = area.coin("actor");
      host.play("tap 667 162");
      host.until("reward", () -> Role.getCoin() >= before + 800L, 5000);
      long paid = area.coin("actor");
      assertTrue(paid >= before + 800L);
      // the same code again (the answer brought the list back on its first row): the stand-in
      // refuses it and the game shows the refusal; no reward
      host.play("tap 155 150; wait 300; tap 667 162");
      host.until("refusal", () -> "\u793c\u5305\u7801\u5df2\u4f7f\u7528".equals(tipText()), 5000);
      assertTrue(area.coin("actor") < paid + 800L);
      // the page's Back returns to the map; the menu grid's System cell, its second row opens the
      // daily guide: 0x1022, its list read by ListMenuScreen.load
      valneRen.game.ListMenuScreen.facing = false;
      host.play("tap 676 446; wait 500");
      host.until("map", () -> Clock.getPage() == 6, 3000);
      // so does the page frame's return button (top right)
      host.play("tap 166 78");
      host.until("page 81 again", () -> Clock.getPage() == 81, 5000);
      host.play("wait 1000; tap 730 19; wait 500");
      host.until("map again", () -> Clock.getPage() == 6, 3000);
      host.play("tap 619 32; tap 619 92; wait 500; tap 490 320; wait 500; tap 590 273");
      host.until("guide", () -> valneRen.game.ListMenuScreen.facing, 5000);
      assertTrue(area.received.contains(0x1022));
      // it opens on its items tab: the stand-in's two guide items; its second tab (art 3794)
      // lists the player's open tasks
      assertEquals(2, valneRen.game.comUI.ItemList.getCount("listbanyou"));
      short[] tab = (short[])RoleJobTest.get(valneRen.game.ListMenuScreen.class, "activityTabRect");
      host.play("wait 300; tap " + (tab[0] + tab[2] / 2) + " " + (tab[1] + tab[3] / 2));
      host.until("guide tasks", () -> valneRen.game.comUI.ItemList.getCount("listbanyou") == 3, 5000);
      assertEquals(3, ((long[])RoleJobTest.get(valneRen.game.ListMenuScreen.class, "sort")).length);
      // Growth, then Guide and Growth again: each tab tap empties the old tab's rows at once, so
      // no frame draws them with the new tab's data (stop fails on a thrown frame)
      short[] grow = (short[])RoleJobTest.get(valneRen.game.ListMenuScreen.class, "growTabRect");
      short[] guide = (short[])RoleJobTest.get(valneRen.game.ListMenuScreen.class, "itemTabRect");
      host.play("tap " + (grow[0] + grow[2] / 2) + " " + (grow[1] + grow[3] / 2) + "; wait 300");
      host.play("tap " + (guide[0] + guide[2] / 2) + " " + (guide[1] + guide[3] / 2) + "; wait 300");
      host.until("guide items again", () -> valneRen.game.comUI.ItemList.getCount("listbanyou") == 2, 3000);
      host.play("tap " + (grow[0] + grow[2] / 2) + " " + (grow[1] + grow[3] / 2) + "; wait 300");
      host.until("growth", () -> valneRen.game.comUI.ItemList.getCount("listbanyou") == 3, 3000);
      // the panel's body (frame 24) lies beside the list on either side, inside the frame's
      // border, where the map was (read again until a whole frame is met: the game may be midway
      // through one)
      short[] panel = valneRen.game.GameDialogs.panelRect;
      int y = panel[1] + panel[3] / 2;
      int[] body = new int[1];
      host.until("body", () -> {
         body[0] = host.pixel(panel[0] - 5, y);
         return body[0] == host.pixel(panel[0] + panel[2] + 5, y) && body[0] != host.pixel(panel[0] - 15, y)
               && body[0] != host.pixel(panel[0] + panel[2] + 15, y);
      }, 5000);
      // a guide item's detail: its buttons on the panel's bottom row, none over its header
      host.play("tap " + (guide[0] + guide[2] / 2) + " " + (guide[1] + guide[3] / 2) + "; wait 300");
      host.until("guide items", () -> valneRen.game.comUI.ItemList.getCount("listbanyou") == 2, 3000);
      host.play("tap 400 199; wait 500");
      host.until("detail", () -> Byte.valueOf((byte)2).equals(RoleJobTest.get(valneRen.game.ListMenuScreen.class, "frame")), 3000);
      host.until("detail's buttons", () -> body[0] == host.pixel(panel[0] + 10, valneRen.game.GameDialogs.buttonY + 10)
            && body[0] != host.pixel(panel[0] + 10, valneRen.game.GameDialogs.bottomY + 10), 5000);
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

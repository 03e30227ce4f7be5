package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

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
import valneRen.data.Wallet;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 25: the shop's VIP button asks the stand-in for the VIP info (0x6220) and the VIP page (83)
 * shows its level and experience; the daily check-in page (82, HUD War) loads the month (0x6200),
 * today is signed (0x6202), shown when the page is opened again, and the first award row claimed
 * with a tap (0x6206, then the award 0x1134, whose answer the page shows), shown claimed after the
 * page reloads; a second tap on the claimed row sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class VipJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   void tapAward() throws Exception {
      String row = CommandGroupTable.getItem("CM_CHECKAWARDNAME", 0);
      host.play("tap " + (CommandGroupTable.getPositionX("CM_CHECKAWARDNAME", row) + 10) + " "
            + (CommandGroupTable.getPositionY("CM_CHECKAWARDNAME", row) + 10) + "; wait 300");
   }

   /** Taps the open page's return button (BIGUIRETURN at TipPanel.tipRect); the page leaves to page. */
   void tapReturn(int page) throws Exception {
      host.until("return button", () -> CommandGroupTable.firstFreeSlot("BIGUIRETURN") > 0 && TipPanel.tipRect[0] >= 0 && !valneRen.game.TipPanel.isShowing(), 5000);
      host.play("tap " + (TipPanel.tipRect[0] + TipPanel.tipRect[2] / 2) + " " + (TipPanel.tipRect[1] + TipPanel.tipRect[3] / 2));
      host.until("left to " + page, () -> Clock.getPage() == page, 5000);
   }

   /** Taps the HUD's War button, which opens the check-in page (82) and loads the month. */
   void tapWar() throws Exception {
      short[] r = MainHud.warButtonRect;
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2));
      host.until("check-in page", () -> Clock.getPage() == 82 && HdGameState.stateFlag == 0, 10000);
   }

   @Test
   public void openVipAndCheckIn() throws Exception {
      host.frames(9000);
      host.enter("vip1");
      EconomyArea area = EconomyArea.of(host.server);
      // the menu grid's shop row, as its own selection calls it; then the shop's VIP button
      NewMenuPage.currentMenu = 1;
      NewMenuPage.onMenuItemSelected(0);
      host.until("shop", () -> CommandGroupTable.getCommandX("vip_button", "vip_mall_button") >= 0
            && Wallet.getGold() == 30, 10000);
      ByteArrayOutputStream printed = host.keepErrors();
      host.play("tap " + (CommandGroupTable.getCommandX("vip_button", "vip_mall_button") + 10) + " "
            + (CommandGroupTable.getCommandY("vip_button", "vip_mall_button") + 10));
      host.until("vip page", () -> Clock.getPage() == 83, 10000);
      assertEquals(1, VipPanel.currentVipLevel);
      assertEquals(120, VipPanel.vipExp);
      assertEquals("VIP1", VipPanel.vipTitle);
      host.frames(500);
      // the reply closed the "requesting" notice (setModal(false)), so the page itself is drawn
      assertFalse(valneRen.game.TipPanel.isShowing());
      // the page's return button leaves it; the HUD's War button opens the check-in page: the
      // month with nothing signed yet
      tapReturn(6);
      tapWar();
      assertEquals(0, HdGameState.playerPoints);
      // a tap on the check-in button signs today
      String sign = "CM_PAINT_CALENDAR_CHECKANDRECHECKcheck";
      host.play("tap " + (valneRen.game.comUI.MenuGroup.getItemX("CM_PAINT_CALENDAR_CHECKANDRECHECK", sign) + 10) + " "
            + (valneRen.game.comUI.MenuGroup.getItemY("CM_PAINT_CALENDAR_CHECKANDRECHECK", sign) + 10));
      host.until("signed", () -> !area.vip("vip1").signed.isEmpty(), 10000);
      // its answer (0xE202) only drops the waiting tip: the player sees the signed day once he
      // leaves the page and opens it again, which reads the month (0x6200)
      tapReturn(6);
      tapWar();
      assertEquals(1, HdGameState.playerPoints);
      // a tap on the first award row (1 point) claims it: 10 silver, and its success claims the
      // award (0x1134 with the check-in's id), whose answer the page shows (onMessage); the row
      // shows claimed once the page reads the month again
      java.lang.reflect.Field shown = valneRen.game.TipPanel.class.getDeclaredField("textValue");
      shown.setAccessible(true);
      tapAward();
      host.until("claim shown", () -> {
         try {
            return ((String) shown.get(null)).endsWith("10\u767d\u94f6");
         } catch (IllegalAccessException e) {
            throw new AssertionError(e);
         }
      }, 10000);
      assertEquals(HdGameState.fiefId, (long) host.server.area(standin.RoleArea.class).claims.get(0));
      assertTrue(area.vip("vip1").awards.contains(1));
      assertEquals(210, area.purse("vip1").silver);
      assertEquals(1, area.awardAsks);
      tapReturn(6);
      tapWar();
      assertEquals(1, HdGameState.awardClaimed[0]);
      // a second tap on the claimed row: the page's own check (awardClaimed) sends nothing
      host.play("wait 500");
      tapAward();
      host.frames(1000);
      assertEquals(1, area.awardAsks);
      assertEquals(210, area.purse("vip1").silver);
      // both pages drew and took input without an exception (the tab icon 52, the activity rows)
      assertEquals(3, HdGameState.awardNames2.length);
      assertFalse(printed.toString(), printed.toString().contains("Exception"));
   }
}

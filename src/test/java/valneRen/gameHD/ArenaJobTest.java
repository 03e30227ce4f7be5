package valneRen.gameHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ExpeditionArea;

import valneRen.Clock;
import valneRen.data.TextTable;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 27: from the world map, menu 6 row 5 asks for the arena (0x6260) and its reply opens page 85
 * with the rank and rivals the stand-in keeps; a challenge with the team the stand-in holds wins,
 * the ranks swap and the record appears; with no tries left the game's own message shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ArenaJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   /**
    * Taps the middle of command index of a command group with a quick finger: the page reads a
    * press on every frame it is held, so a press held over a page change would also hit the
    * command under it on the next page.
    */
   private void tap(String group, int index) throws Exception {
      short[] pos = CommandGroupTable.getPositions(group)[index];
      short[] size = CommandGroupTable.getSizes(group)[index];
      float x = pos[0] + size[0] / 2;
      float y = pos[1] + size[1] / 2;
      View view = host.activity.gameView.getView();
      long down = SystemClock.uptimeMillis();
      view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
      host.frames(45);
      view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
      host.frames(300);
   }

   /** The first x in [from, to) on row y whose pixel's colour passes the test, or -1. */
   private int findX(java.util.function.IntPredicate test, int from, int to, int y) {
      for (int x = from; x < to; x++) {
         if (test.test(host.pixel(x, y))) {
            return x;
         }
      }
      return -1;
   }

   @Test
   public void challengeARival() throws Exception {
      host.frames(9000);
      host.enter("arena1");
      ExpeditionArea area = ExpeditionArea.of(host.server);
      ExpeditionArea.Player p = area.player(host.server, "arena1");

      NewMenuPage.currentMenu = 6;
      NewMenuPage.onMenuItemSelected(5);
      host.until("arena page", () -> Clock.getPage() == 85, 10000);
      host.frames(1000);
      host.shot(new File("/tmp/arena-1.png"));
      // the page draws whole (the divider under the rivals, row 10, had no art: a division by zero)
      Clock.drawPage();
      // the rival cards lie below "my rank" (their card image 8228 had no art, and each portrait,
      // centred on it, rose over the label)
      int gapY = ArenaPanel.opponentRect[1] + UiKit.buttonHeight(22) + 3;
      assertEquals(host.pixel(ArenaPanel.opponentRect[0] + 3, gapY),
            host.pixel(ArenaPanel.opponentRect[0] + ArenaPanel.menuGap + ArenaPanel.menuColumn / 2, gapY));
      assertEquals(4, ArenaPanel.myRank);
      assertEquals(3, ArenaPanel.defenseIds.length);
      assertEquals(area.ranking.get(2).id, ArenaPanel.defenseIds[2]);
      host.until("generals", () -> valneRen.data.GeneralData.getIds(0).length == 3, 10000);

      // the third rival (rank 3) is the weakest: challenge it; the challenge team opens, over the
      // page its own backdrop (10688, tiled)
      int page = host.pixel(ArenaPanel.screenRect[0] + 3, ArenaPanel.screenRect[1] + 3);
      tap("Arena_Mainmenu", 6);
      assertEquals(1, ArenaPanel.stage);
      assertEquals(0, ArenaPanel.teamType);
      // the first card's general is one of the player's (the stand-in seeded the team with an id
      // of its own, which the game does not hold: a blank card)
      assertTrue(valneRen.data.GeneralData.indexOf(0, ArenaPanel.defenseTeamIds[0]) >= 0);
      assertNotEquals(page, host.pixel(ArenaPanel.screenRect[0] + 3, ArenaPanel.screenRect[1] + 3));
      // adjust the team: the second slot takes the first general with a soldier type, saved
      tap("ArenaManage_fiveadjust", 2);
      assertEquals(8, ArenaPanel.stage);
      tap("GenChooseRightChooseSolider", 0);
      tap("GenChooseCMD", 0);
      host.until("team saved", () -> p.teamIds[0][1] != -1L, 10000);
      host.until("team shown", () -> ArenaPanel.defenseTeamIds[1] == p.teamIds[0][1], 10000);
      assertEquals(1, ArenaPanel.stage);
      // the slots laid out again replace the old ones (pick and clear of each slot), with the
      // filled slot's pick now its change plate, not the empty card
      assertEquals(10, CommandGroupTable.getItemCount("ArenaManage_fiveadjust"));
      assertEquals(UiKit.buttonWidth(22), CommandGroupTable.getSizes("ArenaManage_fiveadjust")[2][0]);

      // fight: fewer than five generals asks first; yes sends the challenge
      tap("ArenaManage_teamadjust", 0);
      host.play("key OK");
      host.until("new rank", () -> ArenaPanel.myRank == 3, 10000);
      assertEquals(3, p.arena.rank);
      assertEquals(4, area.ranking.get(3).rank);
      assertEquals(1, ArenaPanel.recordEnemyNames.length);
      assertEquals(area.ranking.get(3).name, ArenaPanel.recordEnemyNames[0]);
      assertEquals(0, ArenaPanel.challengeLeft);
      // the "entering battle" box (the HD tip) closed with the answer
      assertFalse(TipPanel.isTipVisible());

      // back on the main menu, no tries are left: the game's own message, nothing sent
      tap("ArenaManage_teamadjust", 1);
      assertEquals(0, ArenaPanel.stage);
      tap("Arena_Mainmenu", 4);
      // drawn as the game's notice (drawAlert draws while it shows); its button closes it
      assertEquals(TextTable.lookup(2630, "di_\u63d0\u793a\u6311\u6218\u6b21\u6570\u4e0d\u8db3", null), valneRen.game.TipPanel.getTipText());
      assertTrue(valneRen.game.TipPanel.isShowing());
      host.play("tap 400 291; wait 300");
      assertFalse(valneRen.game.TipPanel.isShowing());
      assertEquals(85, Clock.getPage());
      assertEquals(1, p.records.size());
      // the records (main menu 2): a record's replay asks its report as a mail report is asked
      // (0x1114, flagged as the arena's); the stand-in answers from the fight it recorded, the
      // arena's reader (applyMailContent) takes it and the page shows the report (stage 12) with
      // no waiting text; the report's X leaves for the world map
      tap("Arena_Mainmenu", 2);
      assertEquals(5, ArenaPanel.stage);
      tap("ArenaManage_record_list", 0);
      host.until("report", () -> ArenaPanel.stage == 12, 5000);
      assertTrue(valneRen.game.BattleScreen.isPaused());
      java.lang.reflect.Field result = valneRen.game.BattleScreen.class.getDeclaredField("description");
      result.setAccessible(true);
      assertEquals("\u6211\u519b\u80dc\u5229!", result.get(null));
      assertFalse(UiKit.isTipVisible());
      // the report draws its record tabs (detail, spoils, generals), the detail tab selected (its
      // look differs, the other two look alike), and opens on the detail tab, whose rows are the
      // record's
      host.frames(300);
      short[] panel = valneRen.game.GameDialogs.panelRect;
      int plateY = panel[4] + 7;
      int bg = host.pixel(panel[0] + 2, plateY);
      int left = findX(c -> c != bg, panel[0] + 2, panel[0] + panel[2], plateY);
      int tabW = valneRen.game.TipPanel.iconWidth(44) + 3;
      int detail = host.pixel(left + tabW / 2, plateY);
      int spoils = host.pixel(left + tabW + tabW / 2, plateY);
      assertTrue(left > panel[0] + 2);
      assertNotEquals(bg, spoils);
      assertNotEquals(detail, spoils);
      assertEquals(spoils, host.pixel(left + 2 * tabW + tabW / 2, plateY));
      assertEquals(0, valneRen.game.BattleScreen.battleFocus);
      java.lang.reflect.Field values = valneRen.game.BattleScreen.class.getDeclaredField("detailValues");
      values.setAccessible(true);
      String[] rows = (String[]) values.get(null);
      assertEquals(p.arena.name + " - " + area.ranking.get(3).name, rows[1]);
      assertEquals("\u6211\u519b\u80dc\u5229!", rows[2]);
      // the third row (the result) is drawn
      int fontH = scriptAPI.core.Graphics.getFontHeight();
      int rowY = panel[4] + valneRen.game.GameDialogs.lineHeight + 10 + 2 * fontH + fontH / 2;
      int fill = host.pixel(panel[0] + panel[2] / 2, rowY);
      assertTrue(findX(c -> c != fill, panel[0] + 10, panel[0] + 110, rowY) >= 0);
      // the first bottom button opens the result, drawn on the report's titled panel (frame 24;
      // the page's bottom row showed around it); its Back (top right) returns to the tabs
      int backW = valneRen.game.TipPanel.iconWidth(40);
      int frameX = panel[0] - 10;
      int frameY = valneRen.game.GameDialogs.bottomY + 10;
      int frame = host.pixel(frameX, frameY);
      host.play("tap " + (panel[0] + backW / 2) + " " + frameY + "; wait 500");
      java.lang.reflect.Field phase = valneRen.game.BattleScreen.class.getDeclaredField("nextPhase");
      phase.setAccessible(true);
      assertEquals(2, phase.getByte(null));
      assertEquals(frame, host.pixel(frameX, frameY));
      host.play("tap " + (panel[0] + panel[2] - backW / 2) + " " + (valneRen.game.GameDialogs.buttonY + 10) + "; wait 500");
      assertEquals(0, phase.getByte(null));
      // the second bottom button opens the fight's paged course (0x111D: the stand-in's lines
      // from the fight, own soldiers first, shown); its last button returns to the tabs
      int rW = valneRen.game.TipPanel.iconWidth(41);
      host.play("tap " + (panel[0] + (panel[2] - 2 * rW - 2 * backW) / 3 + rW + rW / 2) + " " + frameY + "; wait 500");
      assertEquals(1, phase.getByte(null));
      host.until("course", () -> valneRen.game.BattleScreen.contentText2 != null
            && valneRen.game.BattleScreen.contentText2.startsWith("\u6211\u519b "), 5000);
      host.play("tap " + (panel[0] + panel[2] - backW / 2) + " " + (valneRen.game.GameDialogs.buttonRowY + 10) + "; wait 500");
      assertEquals(0, phase.getByte(null));
      // the detail's fourth button opens the defeat panel on its troops tab; its Back returns
      int btnH = valneRen.game.TipPanel.iconHeight(8);
      int gap = (panel[5] - 20 - valneRen.game.GameDialogs.lineHeight - 3 * fontH - 4 * btnH) / 5;
      host.play("tap " + (panel[0] + panel[2] - valneRen.game.TipPanel.iconWidth(8) / 2 - 20) + " "
            + (panel[4] + valneRen.game.GameDialogs.lineHeight + 10 + 3 * fontH + 4 * gap + 3 * btnH + btnH / 2) + "; wait 500");
      assertEquals(3, phase.getByte(null));
      java.lang.reflect.Field loseTab = valneRen.game.BattleScreen.class.getDeclaredField("enemyFocus");
      loseTab.setAccessible(true);
      assertEquals(1, loseTab.getByte(null));
      host.play("tap " + (panel[0] + panel[2] - backW / 2) + " " + (valneRen.game.GameDialogs.bottomY + 10) + "; wait 500");
      assertEquals(0, phase.getByte(null));
      // the tab strip takes a tap (spoils); the fourth of the report's four buttons (Back)
      // returns to the record list
      host.play("tap " + (left + tabW + tabW / 2) + " " + plateY + "; wait 300");
      assertEquals(1, valneRen.game.BattleScreen.battleFocus);
      assertEquals(detail, host.pixel(left + tabW + tabW / 2, plateY));
      assertEquals(4, valneRen.game.comUI.MenuGroup.getItemCount("battle"));
      host.play("tap " + (panel[0] + panel[2] - backW / 2) + " " + (valneRen.game.GameDialogs.bottomY + 10) + "; wait 500");
      assertEquals(5, ArenaPanel.stage);
      tap("ArenaManage_record_list", 0);
      host.until("report again", () -> ArenaPanel.stage == 12, 5000);
      host.play("tap " + (valneRen.game.GameDialogs.closeRect[0] + 8) + " " + (valneRen.game.GameDialogs.closeRect[1] + 8));
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      // the arena opens again on its main menu, whose return button leaves for the world map
      NewMenuPage.onMenuItemSelected(5);
      host.until("arena again", () -> Clock.getPage() == 85 && ArenaPanel.stage == 0, 10000);
      host.frames(500);
      tap("Arena_Mainmenu", 11);
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      // the team's soldier slots listed the stand-in's types (1: 500, 2: 300) highest first, each
      // type with its own count
      assertEquals(2, ArenaPanel.soliderIds[0][0]);
      assertEquals(300, ArenaPanel.soliderCounts[0][0]);
      assertEquals(500, ArenaPanel.soliderCounts[0][1]);
   }
}

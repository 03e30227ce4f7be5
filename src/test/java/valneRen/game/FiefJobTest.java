package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import launch.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CityArea;

import valneRen.Clock;
import valneRen.data.GeneralData;
import valneRen.data.QueueDataTable;
import valneRen.data.Role;
import valneRen.data.ScriptPageCache;
import valneRen.data.TextTable;

/**
 * Job 7: the fief map (page 13): a cell's menu upgrades its building, its speed-up takes a depot
 * item and ends the upgrade. From the world map, the root menu's affairs -> fief row opens the fief's buildings
 * (page 12) as the stand-in seeded them; OK upgrades the selected one (coins go, the timer runs,
 * the level goes up when it ends); a second upgrade with too few coins shows the game's message;
 * RIGHT recruits at the selected building until the food runs short (the game's message), LEFT
 * demolishes it; military -> troops shows the recruited soldiers (page 12, tab 3);
 * affairs -> research (page 40) starts a research, which ends with its level up. Back on the fief
 * map, its side list's prisoners show their own portraits, and the main city, selected in place of
 * a cell dragged out of view, takes UP.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FiefJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.enter("fief7");
   }

   @After
   public void stopServer() {
      host.stop();
   }

   /** Taps the fief map's cell (row, col) where the map hit-tests it. */
   private void tapCell(int row, int col) throws Exception {
      host.play("tap " + FiefMapScreen.cellX(row, col) + " " + (FiefMapScreen.cellY(row, col) + FiefMapScreen.buildHeight / 2));
   }

   /** Drags the fief map from (x0, y0) to (x1, y1) in ten moves, as a finger does. */
   private void drag(int x0, int y0, int x1, int y1) throws Exception {
      View view = host.activity.gameView.getView();
      long down = android.os.SystemClock.uptimeMillis();
      view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
      host.frames(100);
      for (int i = 1; i <= 10; i++) {
         view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
               x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
         host.frames(50);
      }
      view.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
      host.frames(200);
   }

   /**
    * The bottom-left button opens the root menu; its row 3 (affairs) opens a column, whose row is
    * picked (CityPanelJobTest's too).
    */
   static void affairsRow(Host host, int row) throws Exception {
      host.play("tap 20 470");
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0, 5000);
      host.select(CityCoordPage.cityMenuNames[0], 3);
      host.play("key OK");
      host.until("affairs column", () -> CityCoordPage.cityMenuIndex == 4, 3000);
      host.select(CityCoordPage.cityMenuNames[4], row);
      host.play("key OK");
   }

   @Test
   public void openTheFiefAndUpgradeABuilding() throws Exception {
      CityArea area = CityArea.of(host.server);
      // the menu grid's Army -> Employ row: page 12 on the first fief's buildings, asked afresh
      host.play("tap 619 32; tap 619 92; tap 430 193; tap 530 377");
      host.until("employ", () -> Clock.getPage() == 12 && StudyPanel.tab == 1, 3000);
      assertEquals(ScriptPageCache.getEntryId(0), StudyPanel.getFiefId());
      assertEquals(3, StudyPanel.buildingRows().length);
      // BACK returns to the menu grid, whose Back closes it
      host.play("key BACK; tap 537 447");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      // the fief map (page 13): the first cell's menu upgrades its building (0x1102, 400 coins),
      // then its speed-up (0x1240) takes a speed-up item of the depot and ends the upgrade at once
      // (the HUD's Fief button opens the player's first fief)
      host.play("tap 762 32");
      host.until("fief map", () -> Clock.getPage() == 13, 10000);
      // its badges at the left (army, mail, tasks: drawMenuItemsBase) take taps in its update:
      // army opens the march list (page 32), whose Back returns to the map
      host.until("army badge", () -> host.pixel(45, 137) == 0x985244, 3000);
      host.play("tap 27 157");
      host.until("march list", () -> Clock.getPage() == 32, 3000);
      host.play("tap 689 443");
      host.until("fief map", () -> Clock.getPage() == 13, 3000);
      int fief = FiefMapScreen.fiefId;
      int cell = ScriptPageCache.slotIndex(fief, FiefMapScreen.buildGrid[1][0]);
      // one tap on the cell opens its menu (upgrade second): a frame during the press marks the
      // cell, the frame after the release opens the menu
      tapCell(1, 0);
      host.until("cell menu", () -> FiefMapScreen.state == 1, 3000);
      host.select(FiefMapScreen.menuListId, 1);
      host.play("key OK");
      host.until("map upgrade", () -> ScriptPageCache.getStateCode(fief, cell) == 2, 5000);
      assertEquals(500, ScriptPageCache.findKeyValue(fief, 1));
      // while it builds, the cell's menu offers the speed-up second
      tapCell(1, 0);
      host.until("cell menu", () -> FiefMapScreen.state == 1, 3000);
      host.select(FiefMapScreen.menuListId, 1);
      host.play("key OK");
      host.until("sped up", () -> ScriptPageCache.getStateCode(fief, cell) == 1, 5000);
      assertEquals(2, ScriptPageCache.getTypeByte(fief, cell));
      assertEquals(1, valneRen.data.DataLoader.getItemCount(401L));
      // the side column's Map button: the world map, whose Hide button under it takes no tap
      host.play("tap 752 458");
      host.until("world map", () -> Clock.getPage() == 6, 10000);
      host.frames(300);
      assertFalse(valneRen.gameHD.MainHud.menuCollapsed);

      // the root menu's affairs, row 1 fief, the first fief
      affairsRow(host, 1);
      host.until("fief column", () -> CityCoordPage.cityMenuIndex == 5, 3000);
      host.play("key OK");
      host.until("fief page", () -> Clock.getPage() == 12, 3000);

      int unit = ScriptPageCache.indexOfId(StudyPanel.getFiefId());
      int[] rows = StudyPanel.buildingRows();
      assertEquals(3, rows.length);
      assertEquals(1, ScriptPageCache.getTypeByte(unit, rows[0]));
      assertEquals(500, ScriptPageCache.findKeyValue(unit, 1));

      // OK upgrades the first building: level 1 -> 2 costs 400 coins and runs 6 s
      host.play("key OK");
      host.until("upgrade running", () -> ScriptPageCache.getStateCode(unit, rows[0]) == 2, 5000);
      assertEquals(100, ScriptPageCache.findKeyValue(unit, 1));
      assertEquals(100, area.coinOf(StudyPanel.getFiefId()));

      // the second building (level 2 now) costs 600: the stand-in refuses, the game says coins are short
      host.play("key DOWN; key OK");
      host.until("refused", () -> TipPanel.textValue.equals(TextTable.getText(201, "di_\u63d0\u793a\u94dc\u94b1\u4e0d\u8db3", null)), 5000);
      assertEquals(2, ScriptPageCache.getTypeByte(unit, rows[1]));

      // RIGHT recruits 10 soldiers at the selected building for 100 food (0x1248), three times;
      // the fourth finds too little food and the game says so
      host.play("key RIGHT");
      host.until("recruited", () -> GeneralData.getSoldierCount() == 10, 5000);
      assertEquals(200, ScriptPageCache.findKeyValue(unit, 2));
      host.play("key RIGHT; wait 300; key RIGHT; wait 300; key RIGHT");
      host.until("no food", () -> TipPanel.textValue.equals(TextTable.getText(302, "di_\u63d0\u793a\u7cae\u98df\u4e0d\u591f", null)), 5000);
      assertEquals(30, area.soldiersOf(Role.getId()));
      assertEquals(0, ScriptPageCache.findKeyValue(unit, 2));

      // the timer ends: the game asks for the fief again and shows level 2
      host.until("upgraded", () -> ScriptPageCache.getStateCode(unit, rows[0]) == 1
            && ScriptPageCache.getTypeByte(unit, rows[0]) == 2, 15000);
      assertEquals(2, area.levelOf(StudyPanel.getFiefId(), 0));
      assertTrue(TipPanel.textValue.length() > 0);

      // LEFT demolishes the selected level-2 building a level (0x120D), which would take 3 s
      host.play("key LEFT");
      host.until("demolishing", () -> ScriptPageCache.getStateCode(unit, rows[1]) == 3, 5000);
      // the fief map draws the demolition's bar: its full time is half the building time of the
      // level in scriptBuilding.sc (3 s), which covers the stand-in's timer
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      host.play("tap 762 32");
      host.until("fief map", () -> Clock.getPage() == 13, 10000);
      host.frames(100);
      assertEquals(3, ScriptPageCache.buildingState(unit, rows[1]));
      int full = ScriptPageCache.buildDuration(ScriptPageCache.buildingType(unit, rows[1]), ScriptPageCache.buildingLevel(unit, rows[1])) / 2;
      assertEquals(3, full);
      assertTrue(ScriptPageCache.remainingTime(unit, rows[1]) <= full * 1000);
      // the fief's speed-up item (CityMainPage's call, 0x1206) ends it at once; the depot's last
      // item is gone, so a second use gets the game's "no such item"
      StudyPanel.sendFiefItemUse(4614, StudyPanel.getFiefId(), 401, 1);
      host.until("demolished", () -> ScriptPageCache.getStateCode(unit, rows[1]) == 1
            && ScriptPageCache.getTypeByte(unit, rows[1]) == 1, 2500);
      assertEquals(0, valneRen.data.DataLoader.getItemCount(401L));
      StudyPanel.sendFiefItemUse(4614, StudyPanel.getFiefId(), 401, 1);
      host.until("no item", () -> TipPanel.textValue.equals(TextTable.getText(540, "di_\u65e0\u8be5\u9053\u5177", null)), 5000);
      assertEquals(1, area.levelOf(StudyPanel.getFiefId(), 1));

      // the side list's button opens its choices; the last shows the fief's prisoners (kind 1),
      // each with its own portrait (the stand-in's 2127, where the generals have the default)
      host.play("tap " + (FiefMapScreen.menuX + 30) + " " + (FiefMapScreen.menuY + FiefMapScreen.menuHeight / 2));
      host.select(FiefMapScreen.subMenuListId, 3);
      host.play("key OK");
      host.until("prisoner list", () -> FiefMapScreen.subMenuState == -1 && FiefMapScreen.listCount == 2, 3000);
      // 2127 is brown (more red than blue), the generals' default portrait (2126) blue
      int shown = host.pixel(FiefMapScreen.viewWidth - 24, FiefMapScreen.menuY + FiefMapScreen.menuHeight + 24);
      assertTrue((shown >> 16 & 0xFF) > (shown & 0xFF));

      // dragging from the cell (1, 1) selects it; the map dragged down and right leaves it out of
      // view, and the main city, nearest the middle, is selected in its place
      int x = FiefMapScreen.cellX(1, 1);
      int y = FiefMapScreen.cellY(1, 1) + FiefMapScreen.buildHeight / 2;
      drag(x, y, x + 150, y + 150);
      assertEquals(1, FiefMapScreen.selectedCol);
      drag(450, 400, 790, 400);
      host.until("main city", () -> FiefMapScreen.selectedRow == -1, 3000);
      // a short press of UP on the main city keeps it selected
      View view = host.activity.gameView.getView();
      view.requestFocusFromTouch();
      host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
      host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
      host.frames(300);
      assertFalse(host.takeErrors().contains("\tat "));
      assertEquals(-1, FiefMapScreen.selectedRow);
      assertEquals(13, Clock.getPage());

      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 10000);

      // affairs row 2 opens research (page 40); the second queue (kind 2, level 0) costs the last
      // 100 coins and runs 3 s, then the game asks for it again and shows level 1
      affairsRow(host, 2);
      host.until("research page", () -> Clock.getPage() == 40, 3000);
      int q = QueueDataTable.findQueue(2);
      assertEquals(0, QueueDataTable.queueLevels[q]);
      host.play("key DOWN; key OK");
      host.until("research running", () -> ScriptPageCache.getSecondsLeftAt(q) > 0, 5000);
      assertEquals(0, area.coinOf(StudyPanel.getFiefId()));
      host.until("research done", () -> QueueDataTable.queueLevels[q] == 1, 10000);
      assertEquals(1, area.researchLevelOf(Role.getId(), 2));

      // military's troops row (the military column's own call for its row 1): page 12's troops
      // tab shows the 30 recruited soldiers
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      CityCoordPage.cityMenuIndex = 3;
      CityCoordPage.cityLayerFlags[3] = 1;
      CityCoordPage.handleSelectedMenu();
      host.until("troops tab", () -> Clock.getPage() == 12 && StudyPanel.tab == 3, 3000);
      assertEquals(1, StudyPanel.rowCount());
      assertEquals(30, GeneralData.getSoldierCount());
   }
}

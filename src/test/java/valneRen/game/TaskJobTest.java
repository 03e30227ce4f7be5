package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Job 22: from the world map the root menu's task row opens the task list (page 22) with the
 * stand-in's tasks; a finished task's detail is opened and its award claimed; the achievements
 * page (66) lists the stand-in's achievements and reads one's content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TaskJobTest {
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
   public void claimAFinishedTask() throws Exception {
      host.enter("tasker");
      RoleArea area = TopListJobTest.area(host);
      // what the root menu's task column does (CityCoordPage.handleHelpPage, row 0)
      Clock.setReturnPage(Clock.getPage());
      Clock.setPage(22);
      AchieveTaskPanel.enterTaskPanel();
      AchieveTaskPanel.selectMenuTab(0);
      host.until("task list", () -> AchieveTaskPanel.taskIds != null && AchieveTaskPanel.taskIds[0] != null, 10000);
      assertEquals(2, AchieveTaskPanel.taskIds[0].length);
      assertEquals(1001L, AchieveTaskPanel.taskIds[0][0]);
      assertEquals(1, AchieveTaskPanel.taskClaimable[0][0]);
      // the rows (image 1992's height + 3) are a text line apart, not drawn over each other
      assertTrue(AchieveTaskPanel.rowHeight >= AchieveTaskPanel.lineHeight);
      // up to the list, OK opens the finished task's detail (0x1132); OK on its award button claims it
      host.play("key UP; wait 300; key OK");
      host.until("detail", () -> AchieveTaskPanel.subPhase == 1 && AchieveTaskPanel.taskTitles[0][0] != null, 5000);
      assertEquals(0x1132, (int)area.received.get(1));
      // (the purse also takes the heartbeat's production)
      long before = area.coin("tasker");
      host.play("key OK");
      host.until("claimed", () -> Role.getCoin() >= before + 500L, 5000);
      assertEquals(1001L, (long)area.claims.get(0));
      assertTrue(area.coin("tasker") >= before + 500L);
      assertEquals(1, AchieveTaskPanel.taskIds[0].length);
      assertEquals(1002L, AchieveTaskPanel.taskIds[0][0]);
      assertEquals(valneRen.data.TextTable.get(1930, "di_\u6807\u9898\u9886\u53d6\u6210\u529f", null) + "!\n+500", TipPanel.textValue);
      // the "claiming" text gave way to the answer on the same (timed) tip, which the frame
      // draws; no box is left over the list
      assertTrue(TipPanel.textActive);
      assertFalse(TipPanel.isShowing());
      // the unfinished task: its award button wants an activation code and, with none typed, the
      // game only shows its hint and sends nothing
      host.play("wait 2500; key OK");
      host.until("detail of the unfinished task", () -> AchieveTaskPanel.subPhase == 1 && AchieveTaskPanel.taskId == 1002L
            && AchieveTaskPanel.taskTitles[0][0] != null, 5000);
      host.play("key DOWN; wait 300; key OK; wait 500");
      assertEquals(valneRen.data.TextTable.get(1541, "di_\u6807\u9898\u6fc0\u6d3b\u7801", null), TipPanel.textValue);
      assertEquals(1, area.claims.size());

      // achievements (page 66), as the role menu's info row opens them (RoleManager, selected 1)
      Clock.setPage(66);
      Achievement.setViewMode(0);
      Achievement.setMode(0);
      host.until("achievements", () -> Achievement.achIds != null && Achievement.achIds[0] != null, 10000);
      assertEquals(0x1180, (int)area.received.get(area.received.size() - 1));
      assertEquals(7001L, Achievement.achIds[0][0]);
      assertEquals(2, Achievement.achIds[0].length);
      // OK on the first row asks for its content (0x1184: tab 0, the id, row 0); the reply fills
      // the row's text (its detail dialog's buttons have empty names)
      host.play("wait 500; key OK");
      host.until("achievement content", () -> Achievement.achDesc[0][0] != null, 5000);
      assertEquals(0x1184, (int)area.received.get(area.received.size() - 1));
      assertEquals("1/1", Achievement.achSubDesc[0][0]);
      assertEquals("+400", Achievement.achReward[0][0]);
      // the popup that a new achievement's tip opens once played (updateTip): its two buttons
      Achievement.setState(10);
      Achievement.initNewPopup();
      host.play("wait 300");
      assertEquals(2, valneRen.game.comUI.ButtonGroup.count(Achievement.popupButtons));
   }
}

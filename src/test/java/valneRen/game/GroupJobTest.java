package valneRen.game;

import static org.junit.Assert.assertEquals;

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
import valneRen.game.comUI.CommandBuffer;
import valneRen.game.comUI.ItemList;
import valneRen.game.comUI.MenuGroup;
import valneRen.gameHD.NewMenuPage;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 15: from the world map, menu 6 row 1 asks for the player's team (0x1938) and the reply opens
 * the group dungeon (page 69); the player joins the stand-in's team, quits it, makes a team of his
 * own with his generals, starts the copy, gets its result and opens the copy's chapter list. The
 * team room's commands are called as its menu calls them (its button labels and icons are stripped
 * in the code).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GroupJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   private void tapItem(String group, String item) throws Exception {
      host.play("tap " + (CommandGroupTable.getItemX(group, item) + 8) + " " + (CommandGroupTable.getItemY(group, item) + 8));
   }

   @Test
   public void joinATeamAndRunTheCopy() throws Exception {
      host.frames(9000);
      host.enter("group1");
      ExpeditionArea area = ExpeditionArea.of(host.server);
      ExpeditionArea.Player p = area.player(host.server, "group1");
      area.pushGenerals(host.server, "group1");
      host.until("generals", () -> valneRen.data.GeneralData.getIds(0).length == 3, 10000);

      // the menu grid from the world map (HUD Menu, its System button), cell War, row 1
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_zhangchang");
      host.until("war rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 6, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR2");
      host.until("group page", () -> Clock.getPage() == 69, 10000);
      assertEquals(6, Clock.getReturnPage());
      assertEquals(1, GroupPanel.stage);
      assertEquals(5, GroupPanel.viewMode); // no team yet
      // the room is laid out for it (layoutButtons(role) through setViewMode) and draws whole
      assertEquals(5, GroupPanel.memberRole);
      Clock.drawPage();

      // the room's return (its check at the top of the room's input, GameDialogs.handleNav's
      // return button) brings the player back to the world map; then the grid opens it again
      host.play("tap " + (CommandGroupTable.getX("NEWSUIRETURN", "NEWSUIRETURNCMD") + 8) + " "
            + (CommandGroupTable.getY("NEWSUIRETURN", "NEWSUIRETURNCMD") + 8));
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      host.play("tap 619 32; tap 619 92");
      host.until("menu grid", () -> SystemMenu.active, 3000);
      tapItem("NewMenu_First_Cmd", "firstcmd_zhangchang");
      host.until("war rows", () -> NewMenuPage.popupOpen && NewMenuPage.currentMenu == 6, 3000);
      tapItem("ChooseMenuSTR", "ChooseMenuSTR2");
      host.until("group page again", () -> Clock.getPage() == 69, 10000);

      // join the stand-in's waiting team of copy 3001, as the team list does
      GroupPanel.requestJoin((short) 3001, (int) area.teams.get(0).id);
      host.until("in the team", () -> GroupPanel.copyerId == 3001, 10000);
      assertEquals(area.teams.get(0), p.team);
      assertEquals(2, GroupPanel.memberCounts.length);
      assertEquals(p.team.id, GroupPanel.copyCount);
      // the room's member slots are reached by position: the middle one (the leader) opens his page
      // (errorCode 4) with the generals he sent; its return button brings the room back
      short[] slot = GroupPanel.centerButtonRect;
      host.play("tap " + (slot[0] + slot[2] / 2) + " " + (slot[1] + slot[3] / 2));
      host.until("leader's page", () -> GroupPanel.errorCode == 4, 5000);
      assertEquals(0, GroupPanel.currentGroup);
      assertEquals(1, ItemList.getItemCount(GroupPanel.detailKey));
      Clock.drawPage();
      int x = MenuGroup.getItemX(GroupPanel.copyerComName, "Generalreturn") + CommandBuffer.getWidth("Generalreturn") / 2;
      int y = MenuGroup.getItemY(GroupPanel.copyerComName, "Generalreturn") + CommandBuffer.getHeight("Generalreturn") / 2;
      host.play("tap " + x + " " + y);
      host.until("room again", () -> GroupPanel.errorCode == 1, 5000);

      // quit it (the team room's quit command): the team state comes back without a team
      GroupPanel.sendExitTeamRequest((short) 3001, GroupPanel.copyCount);
      host.until("out of the team", () -> GroupPanel.copyerId == 0, 10000);
      assertEquals(null, p.team);
      assertEquals(1, area.teams.get(0).members.size());

      // the team room's join command (processGroupInput's "creategroup_join" branch; the room's
      // button names are stripped, so the test does what it does): the general choice for the
      // stand-in's team; launching with no general chosen shows the game's own message and sends
      // nothing. Leaving the choice would go to stage 0's copy team list, whose copyIds nothing
      // fills, so it stays open here.
      long waiting = area.teams.get(0).id;
      GroupPanel.errorCode = 3;
      Army.sendRequest(null, 14, GroupPanel.packKey((short) 3001, 0, 0, waiting), "");
      host.play("key UP; key OK; wait 300");
      assertEquals(TextTable.get(617, "di_\u63d0\u793a\u9009\u4e2d\u5c06\u9886", (String[][]) null), TipPanel.textValue);
      assertEquals(1, area.teams.get(0).members.size());

      // a new team for copy 3001 (the copy list's create call, GroupPanel.packKey(copy, 4, 0, -1))
      // with all three generals
      ExpeditionPanel.enterExpedition(null, 14, GroupPanel.packKey((short) 3001, 4, 0, -1L), "");
      for (long id : ExpeditionPanel.availableGenerals) {
         ExpeditionPanel.toggleGeneral(id);
      }
      ExpeditionPanel.request(ExpeditionPanel.getCurrent(), 14, GroupPanel.packKey((short) 3001, 4, 0, -1L), "");
      host.until("leading a team", () -> GroupPanel.copyerId == 3001, 10000);
      assertEquals("group1", p.team.members.get(0).name);
      assertEquals(p.team.id, GroupPanel.copyCount);

      // start the copy (the team room's open command): the result comes back on page 69
      GroupPanel.sendStartRequest((short) 3001, GroupPanel.copyCount, false);
      host.until("copy result", () -> GroupPanel.stage == 4, 10000);
      // the requests the game sent each frame while it waited are answered alike: the result stays
      host.play("wait 500");
      assertEquals(4, GroupPanel.stage);
      assertEquals(69, Clock.getPage());
      assertEquals(3001, GroupPanel.groupLevel);
      assertEquals(1, GroupPanel.dataKind); // won: 300 troops against the copy's 250
      assertEquals(1, p.dailyCount);
      // the result panel (exitState 1) lists the team's members as the stand-in sent them
      assertEquals(1, GroupPanel.exitState);
      assertEquals("group1", GroupPanel.memberNames2[0]);
      Clock.drawPage();

      // a chest round (advanceState(1), as a chest copy's reply starts it): the third chest takes
      // the tap and the box draws with it chosen
      GroupPanel.advanceState((byte) 1);
      short[] chest = GroupPanel.cellGrid[2];
      host.play("tap " + (chest[0] + chest[2] / 2) + " " + (chest[1] + chest[3] / 2) + "; wait 300");
      assertEquals(2, GroupPanel.selectedItem);
      Clock.drawPage();

      // the copy is over: the team state asked again (sendEnterRequest, as the room asks it) has
      // no team; then the chapters of copy 3001, as the copy team list asks for them
      // (requestTeamList): the reply opens the chapter list (panel mode 0) on page 69, which draws
      // the chosen copy's detail on its right
      GroupPanel.sendEnterRequest();
      host.until("no team", () -> GroupPanel.actionType == 0, 10000);
      GroupPanel.requestTeamList((short) 3001);
      host.until("chapter list", () -> GroupPanel.groupNames != null && GroupPanel.stage == 0, 10000);
      host.play("wait 300");
      assertEquals(1, GroupPanel.nextState);
      assertEquals(0, GroupPanel.panelMode);
      assertEquals(69, Clock.getPage());
      Clock.drawPage();

      // the chapter's row (a tap, then OK; the room was laid out again on the return from the
      // leader's page, so the list takes them) chooses its last open copy and lays out its copy
      // slots and detail, with the chest chosen in the chest round past the chapter's copies
      short[] rows = ItemList.getListMetrics(GroupPanel.unitListKey);
      host.play("tap " + (rows[0] + 40) + " " + (rows[1] + ItemList.getItemOffset(GroupPanel.unitListKey, 0) - rows[4] + 8) + "; key OK; wait 300");
      assertEquals(0, GroupPanel.chapterIndex);
      assertEquals(1, GroupPanel.entryIndex);
      Clock.drawPage();
   }
}

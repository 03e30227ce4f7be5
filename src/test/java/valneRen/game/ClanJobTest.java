package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import scriptAPI.core.DataReader;

import standin.ChatArea;
import standin.CountryArea;

import valneRen.Clock;
import valneRen.data.ShituData;
import valneRen.data.TextTable;
import valneRen.game.comUI.MenuGroup;

/**
 * Job 14, from the world map: the root menu's social row opens page 20 on the friends tab, which
 * runs its frames and asks for the list once; the master/disciple tab lays out, and again after
 * Back and the root menu's master row (its list reply brings the standing back); the HUD's General
 * button opens the friends tab; with keys a player is looked up (the player's own name is refused
 * by the game), the role dialog's achievements are that player's; a friend is added and removed
 * (both players' lists change in the stand-in); adding oneself gets the game's own message; the
 * player asks for a master, swears brotherhood and reads the clan battle reports; the country
 * page's member list shows a member in the same role dialog. A relation tab's delete button,
 * tapped before the tab's list has arrived, opens the delete list, which the list then fills; the
 * empty enemies tab's OK opens its own delete list. The role dialog's kick, confirmed, closes it,
 * and the next look-up opens it on its rows.
 * On the master tab: the request list's reject-all before its list has arrived, the disciple and
 * master candidates (their search, their rows' role dialogs) and the management panel's reject-all
 * and applicant row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ClanJobTest {
   private Host host;
   private CountryArea area;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.frames(9000);
      area = host.server.area(CountryArea.class);
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void socialPageLookUpAddAndRemoveFriend() throws Exception {
      host.enter("hero1");
      // EXTRA opens the root menu; its row 7 (social) and that column's row 0 (friends), as
      // CityCoordPage.updateInput picks them
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0 && CityCoordPage.actionDelay == 2, 5000);
      CityCoordPage.cityLayerFlags[0] = 7;
      CityCoordPage.openCurrentPage();
      assertEquals(0, CityCoordPage.handleRoleMenu());
      assertEquals(20, Clock.getPage());
      // the page draws and updates without failing; the friends tab asks for its list once
      host.until("friend list", () -> ClanCityPage.relationIds != null, 10000);
      host.frames(1500);
      assertEquals(20, Clock.getPage());
      assertEquals(0, ClanCityPage.relationIds.length);
      assertEquals(Integer.valueOf(1), area.seen.get(0x1800));
      // the strangers tab, tapped in the tab bar while its list is not answered yet (the stand-in
      // is held back): its delete button opens the delete list, empty for now; the answer (the
      // three officers met on the map) fills it; its return button closes it
      synchronized (host.server) {
         host.play("tap 259 88; wait 300");
         assertEquals(Arrays.asList(1, null), Arrays.asList(ClanCityPage.tabIndex, ClanCityPage.relationIds));
         short[] d = ClanCityPage.backButtonRect;
         host.play("tap " + (d[0] + d[2] / 2) + " " + (d[1] + d[3] / 2) + "; wait 300");
         assertEquals(Arrays.asList(2, 0), Arrays.asList((int) ClanCityPage.state, valneRen.game.comUI.ItemList.getItemCount("reldel")));
      }
      host.until("delete list", () -> valneRen.game.comUI.ItemList.getItemCount("reldel") == 3, 10000);
      assertEquals(area.relationNames(host.server, "hero1", 1).get(0), ShituData.getName(1, ClanCityPage.relationIds[0]));
      host.play("wait 300");
      tapMenu("reldel", "reldel_return");
      host.until("delete list closed", () -> ClanCityPage.state == 0 && ClanCityPage.tabIndex == 1, 5000);
      // the enemies tab, its list empty: the focus falls on its own button (it has no add
      // button), so OK opens its delete list, not the friends tab's name search
      host.play("tap 363 88");
      host.until("enemy list", () -> ClanCityPage.tabIndex == 2 && ClanCityPage.relationIds != null, 5000);
      host.play("wait 300; key UP; wait 300; key OK; wait 300");
      assertEquals(Arrays.asList(2, 0), Arrays.asList((int) ClanCityPage.state, (int) ClanCityPage.actionState));
      tapMenu("reldel", "reldel_return");
      host.until("enemies' delete list closed", () -> ClanCityPage.state == 0, 5000);
      host.play("tap 259 88");
      host.until("strangers again", () -> ClanCityPage.tabIndex == 1, 5000);
      // UP brings the focus from the page's close button to the tab, UP again from its delete
      // button back to the list
      host.play("key UP; key UP");
      assertEquals(Arrays.asList(0, 0), Arrays.asList(ClanCityPage.focusIndex, (int) ClanCityPage.buttonFocus));
      // the master/disciple tab, tapped in the tab bar: its panel and list lay out (listRect) and
      // draw with the login's standing
      host.play("tap 467 88");
      host.until("master tab", () -> ClanCityPage.tabIndex == 3 && MenuGroup.getCount("shitu") > 0, 5000);
      host.frames(500);
      // its management button opens the management panel on its first tab, whose list (0x1802,
      // loadCityData) arrives; the panel's return button closes it back to the tab
      host.play("tap 403 407");
      host.until("management list", () -> ClanCityPage.armyStep == 0 && ClanCityPage.applyIds != null && ClanCityPage.applyIds[0] != null && !ClanCityPage.buttonEnabled, 5000);
      host.play("wait 300; tap 588 452");
      host.until("back to the tab", () -> ClanCityPage.state == 0 && ClanCityPage.tabIndex == 3, 5000);
      assertEquals(20, Clock.getPage());
      // Back leaves the page, which drops the standing; the root menu's master row opens the tab
      // again, whose list reply (0x8800) brings the standing back: it lays out again, no box open
      int before = area.seen.get(0x1800);
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      host.play("tap 30 460; tap 52 350; tap 159 350");
      host.until("master list asked", () -> ClanCityPage.tabIndex == 3 && area.seen.get(0x1800) > before, 5000);
      host.until("master tab again", () -> ShituData.getKind() == 0 && MenuGroup.getCount("shitu") > 0, 5000);
      host.frames(500);
      assertFalse(TipPanel.openFlag || ClanCityPage.shituLoading);
      // Back leaves the page; the HUD's General button opens it on the tab it asks for (friends),
      // which asks for its list and for no clan battle report
      int asked = area.seen.get(0x1800);
      host.play("key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      host.play("key BACK; key BACK");
      host.until("root menu closed", () -> CityCoordPage.cityMenuIndex == -1, 5000);
      java.lang.reflect.Field f = valneRen.gameHD.MainHud.class.getDeclaredField("generalButtonRect");
      f.setAccessible(true);
      short[] r = (short[]) f.get(null);
      host.play("tap " + (r[0] + r[2] / 2) + " " + (r[1] + r[3] / 2));
      host.until("friends tab", () -> Clock.getPage() == 20 && ClanCityPage.tabIndex == 0 && area.seen.get(0x1800) > asked, 5000);
      assertEquals(null, area.seen.get(0x1806));

      // with keys: UP into the list, whose empty list focuses the add button; OK opens the name
      // panel, OK its input; the player's own name is refused by the game, nothing is sent
      host.play("key UP; wait 300; key OK; key OK; text hero1; key DOWN; key OK");
      host.until("own name refused", () -> TextTable.getText(1081, "di_\u63d0\u793a\u4e0d\u80fd\u53cb\u5df1", null).equals(TipPanel.textValue), 5000);
      assertEquals(null, area.seen.get(0x1120));
      // another name is looked up (0x1120) and its role info read
      host.play("wait 1000; key OK; key OK; text Elder1A; key DOWN; key OK");
      host.until("role info", () -> "Elder1A".equals(ClanCityPage.commanderName), 10000);
      assertEquals(Integer.valueOf(1), area.seen.get(0x1120));
      // the dialog's country line names the player's duty (the stand-in's first officer, 2)
      assertEquals(2, ClanCityPage.detailKind);

      // the role dialog (handleKingInfoInput / runKingState) lays out its rows and draws the
      // looked-up player; its row names are stripped in the tree, so every row answers as the
      // first: the looked-up player's achievements (Achievement in view mode 1), which draw
      // without failing and whose back key returns to the dialog
      host.until("role dialog", () -> ClanCityPage.actionState == 4 && MenuGroup.getCount("kinginfo") >= 10, 5000);
      host.frames(500);
      assertEquals(0, ClanCityPage.kingCount);
      assertEquals(20, Clock.getPage());
      ByteArrayOutputStream printed = host.keepErrors();
      host.play("key OK");
      host.until("achievements", () -> ClanCityPage.kingCount == 17, 5000);
      // they are the looked-up player's (TargetPlayer), listed as another's (0x1180 by name)
      host.until("their achievements", () -> Achievement.altNames != null && Achievement.altNames[0] != null, 5000);
      assertEquals(2, Achievement.altNames[0].length);
      assertEquals("Elder1A", TargetPlayer.name);
      assertEquals(1, Achievement.getViewMode());
      assertEquals("", printed.toString());
      host.play("key BACK");
      host.until("back to the dialog", () -> ClanCityPage.kingCount == 0, 5000);
      assertEquals(20, Clock.getPage());
      assertEquals("", printed.toString());
      // its private chat, opened as its chat row opens it: the typed line goes to that player
      ClanCityPage.openChat(ClanCityPage.commanderName);
      ClanCityPage.kingCount = 9;
      host.play("key OK; text hello; key DOWN; key OK");
      host.until("whisper sent", () -> ClanCityPage.kingCount == 0 && !ChatArea.of(host.server).log.isEmpty(), 10000);
      assertEquals("hello", ChatArea.of(host.server).log.get(0).text);
      // its kick row's confirm, opened as that row opens it: OK sends it (0x1124) and closes the
      // dialog; the next look-up opens on the dialog's rows, not on that confirm
      int kicks = area.seen.getOrDefault(0x1124, 0);
      ClanCityPage.kingCount = 15;
      TipPanel.showDialog(TextTable.get(1095, "", new String[][] {{"", ClanCityPage.commanderName}}), 0);
      host.play("key OK");
      host.until("kick sent", () -> area.seen.getOrDefault(0x1124, 0) > kicks && ClanCityPage.state == 0, 5000);
      host.play("wait 1000; key UP; wait 300; key OK; key OK; text Elder1A; key DOWN; key OK");
      host.until("role dialog again", () -> area.seen.get(0x1120) == 2 && ClanCityPage.state == 2 && ClanCityPage.actionState == 4, 10000);
      host.frames(500);
      assertEquals(0, ClanCityPage.kingCount);
      // the add, delete and the other commands go out as those rows send them

      // add as friend: the stand-in keeps it on both sides, the game's list holds it
      ClanCityPage.requestRoleRelation(-1L, "Elder1A", 0, 0);
      host.until("friend added", () -> area.relationNames(host.server, "hero1", 0).contains("Elder1A"), 10000);
      host.until("friend in the list", () -> ClanCityPage.relationIds.length == 1, 10000);
      assertEquals("Elder1A", ShituData.getName(0, ClanCityPage.relationIds[0]));
      assertTrue(area.relationNames(host.server, "hero1", 0).contains("Elder1A"));
      assertTrue(area.relationNames(host.server, "Elder1A", 1).contains("hero1"));

      // oneself: the server refuses, the game shows its own message
      ClanCityPage.requestRoleRelation(-1L, "hero1", 0, 0);
      host.until("refused", () -> TextTable.getText(1104, "di_\u63d0\u793a\u5bf9\u8c61\u81ea\u5df1", null).equals(TipPanel.textValue), 10000);

      // remove the friend again
      ClanCityPage.requestRoleRelation(-1L, "Elder1A", 0, 1);
      host.until("friend removed", () -> ClanCityPage.relationIds.length == 0, 10000);
      assertFalse(area.relationNames(host.server, "hero1", 0).contains("Elder1A"));
      assertFalse(area.relationNames(host.server, "Elder1A", 1).contains("hero1"));

      // ask the looked-up player to be master, as the role dialog's row sends it (its id from the
      // look-up): the stand-in puts the asker on that player's master/disciple list
      ClanCityPage.requestClanControl(ClanCityPage.goldAmount, ClanCityPage.commanderName, 0);
      host.until("master asked", () -> area.relationNames(host.server, "Elder1A", 3).contains("hero1"), 10000);

      // swear brotherhood with the same player, as the role dialog's row sends it: the group's
      // table (both of them) comes back
      ClanCityPage.requestBrotherControl(ClanCityPage.goldAmount, ClanCityPage.commanderName, 0);
      host.until("brothers", () -> ClanCityPage.brotherNames != null && ClanCityPage.brotherNames[2] != null, 10000);
      assertEquals(Arrays.asList("hero1", "Elder1A"), Arrays.asList(ClanCityPage.brotherNames[2]));

      // clan battle reports, as the general page's report tab asks for them
      ClanCityPage.setTabState(0);
      host.until("reports", () -> ClanCityPage.guardNames != null && ClanCityPage.guardNames[0] != null, 10000);
      assertEquals(Arrays.asList("border skirmish", "night raid"), Arrays.asList(ClanCityPage.guardNames[0]));
      // a report's update (updateGuardName: its id, a text; the other tab not loaded) keeps the
      // text and marks the report
      DataReader.beginWrite("guard");
      DataReader.writeLong("guard", ClanCityPage.guardIds[0][0]);
      DataReader.writeString("guard", "read");
      DataReader.openReader(DataReader.toBytes("guard"), "guard");
      ClanCityPage.updateGuardName("guard");
      DataReader.release("guard");
      assertEquals(Arrays.asList("read", (byte) 1), Arrays.asList(ClanCityPage.guardNotes[0][0], ClanCityPage.guardTypes[0][0]));

      // the country page's member list looks a member up by taps (0x1120) and shows the same role
      // dialog (getDialogMode/updateNetworkState, drawn by runKingState); the frame's return button
      // leaves the page as the page's own check comes first
      host.play("key BACK");
      host.until("world map again", () -> Clock.getPage() == 6, 5000);
      // the master tab again (its tables dropped with the page): the masters' request list
      // (setStage 0, as its request button opens it), its reject-all tapped before the list has
      // arrived (the stand-in held back), answers with the game's empty-list message
      openMasterTab();
      synchronized (host.server) {
         ClanCityPage.requestType = 0;
         ClanCityPage.state = 4;
         ClanCityPage.setStage(0);
         host.play("wait 300");
         tapMenu("broMana", "broMana_allrejust");
         assertEquals(TextTable.getText(1055, "", null), TipPanel.textValue);
      }
      host.play("wait 1000; key OK");
      tapMenu("broMana", "broMana_return");
      host.until("request list closed", () -> ClanCityPage.state == 0, 5000);
      // the take-a-disciple list (setStage 8, as a master's button opens it) lists the candidates
      // (0x1804 list 2: Elder1B, as Elder1A was asked to be master); a candidate's row opens the
      // role dialog on that player
      ClanCityPage.state = 4;
      ClanCityPage.setStage(8);
      host.until("candidates", () -> valneRen.game.comUI.ItemList.getItemCount("choseMem") == 1, 5000);
      // its search button opens the name search (9); the player's own name is refused with the
      // disciples' message, back to this list
      host.play("wait 500");
      tapMenu("choseMem", "");
      host.until("name search", () -> ClanCityPage.actionType == 9, 5000);
      host.play("wait 500; key OK; text hero1; key DOWN; key OK");
      host.until("own name", () -> ClanCityPage.actionType == 8 && TextTable.getText(1063, "", null).equals(TipPanel.textValue), 5000);
      short[] c = valneRen.game.comUI.ItemList.getListMetrics("choseMem");
      host.play("wait 1500; tap " + (c[0] + 30) + " " + (c[1] + 15) + "; wait 500; tap " + (c[0] + 30) + " " + (c[1] + 15));
      host.until("candidate's role", () -> ClanCityPage.actionType == 2 && "Elder1B".equals(ClanCityPage.commanderName), 5000);
      // the choose-a-master list (setStage 6) lists them too (0x1804 list 0); UP takes the focus
      // from its buttons to the list, OK opens the row's role dialog
      int lookups = area.seen.get(0x1120);
      host.play("wait 500; key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      openMasterTab();
      ClanCityPage.state = 4;
      ClanCityPage.setStage(6);
      host.until("masters to choose", () -> valneRen.game.comUI.ItemList.getItemCount("chooseMaster") == 1, 5000);
      host.play("wait 500; key UP; key OK");
      host.until("master's role", () -> ClanCityPage.actionType == 2 && area.seen.get(0x1120) > lookups, 5000);
      // the management panel (setStage 17) with an applicant (its list's answer, loadCityData slot 0):
      // its reject-all, confirmed, is sent (0x1124); the applicant's row opens the role dialog
      host.play("wait 500; key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      openMasterTab();
      ClanCityPage.state = 4;
      ClanCityPage.setStage(17);
      host.until("management list", () -> ClanCityPage.armyStep == 0 && ClanCityPage.applyIds != null && ClanCityPage.applyIds[0] != null && !ClanCityPage.buttonEnabled, 5000);
      DataReader.beginWrite("apply");
      DataReader.writeByte("apply", 0);
      DataReader.writeShort("apply", 1);
      DataReader.writeLong("apply", ClanCityPage.goldAmount);
      DataReader.writeString("apply", "Elder1B");
      DataReader.writeShort("apply", 0);
      DataReader.writeByte("apply", 0);
      DataReader.writeByte("apply", 1);
      DataReader.writeString("apply", "");
      DataReader.openReader(DataReader.toBytes("apply"), "apply");
      ClanCityPage.loadCityData("apply");
      DataReader.release("apply");
      host.until("applicant", () -> valneRen.game.comUI.ItemList.getItemCount("applymana") == 1, 5000);
      int controls = area.seen.getOrDefault(0x1124, 0);
      host.play("wait 500");
      tapMenu("applymana", "");
      host.play("wait 300; key OK");
      host.until("all rejected", () -> area.seen.getOrDefault(0x1124, 0) > controls && ClanCityPage.actionType == 17, 5000);
      short[] l = valneRen.game.comUI.ItemList.getListMetrics("applymana");
      int looked = area.seen.get(0x1120);
      host.play("wait 500; tap " + (l[0] + 30) + " " + (l[1] + 15) + "; wait 500; tap " + (l[0] + 30) + " " + (l[1] + 15));
      host.until("applicant's role", () -> ClanCityPage.actionType == 2 && area.seen.get(0x1120) > looked, 5000);
      host.play("wait 500; key BACK");
      host.until("world map", () -> Clock.getPage() == 6, 5000);
      // the standing tab's member row (tab 0's members row opens the officials' view)
      host.play("tap 30 460; tap 52 313; tap 159 313; wait 2000; tap 270 87");
      host.until("standing tab", () -> CountryPage.counter == 1, 5000);
      host.play("wait 500; tap 580 257");
      host.until("member list", () -> valneRen.game.comUI.ItemList.getItemCount("memberrank") == 3, 10000);
      // its return button closes it and drops its lists; opened again, it asks its tab anew, and
      // a member tapped there is the one looked up (the list's own tab, dataKind)
      tapMenu("memberrank", "return");
      host.until("member list closed", () -> CountryPage.actionActive == 0 && CountryPage.cityTextGrid == null, 5000);
      host.play("wait 500; tap 580 257");
      host.until("member list again", () -> valneRen.game.comUI.ItemList.getItemCount("memberrank") == 3, 10000);
      host.play("wait 1000; tap 300 189; wait 500; tap 300 189");
      host.until("member's role dialog", () -> "Elder1B".equals(ClanCityPage.commanderName) && ClanCityPage.getDialogMode() == 1, 10000);
      assertEquals(3, ClanCityPage.detailKind);
      host.frames(500);
      assertEquals(1, CountryPage.flagA2);
      short[] ret = valneRen.gameHD.TipPanel.tipRect;
      host.play("tap " + (ret[0] + ret[2] / 2) + " " + (ret[1] + ret[3] / 2));
      host.until("world map", () -> Clock.getPage() == 6, 5000);
   }

   private void tapMenu(String group, String item) throws Exception {
      host.play("tap " + (MenuGroup.getItemX(group, item) + 10) + " " + (MenuGroup.getItemY(group, item) + 10));
   }

   /** From the world map: the root menu's social column, the master tab (3) with its buttons. */
   private void openMasterTab() throws Exception {
      host.play("tap 30 460; tap 52 350; tap 159 350");
      host.until("master tab", () -> ClanCityPage.tabIndex == 3 && MenuGroup.getCount("shitu") > 0, 5000);
   }
}

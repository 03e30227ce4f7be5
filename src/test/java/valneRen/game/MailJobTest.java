package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.CountryArea;
import standin.MailArea;
import standin.SystemArea;

import valneRen.Clock;
import valneRen.game.comUI.ItemList;
import valneRen.gameHD.comUI.ScrollList;

/**
 * Job 21: from the world map, the root menu's lord -> mail row opens the message list (page 24)
 * on its mail tab with the stand-in's mail; OK opens one (0x1114 brings its body), its reply
 * button opens the write tab: its friends button lists the player's friends (0x1800), the one
 * picked is the receiver and the mail lands in their list and in the sent tab (0x1118), one to an
 * unknown name shows the server's message; the sent tab's delete empties it (0x1116, box 7); a
 * report opened from the military -> reports row is deleted with its delete button (0x1116) and
 * the page's exit leaves; tab 4's new-question form
 * sends a question (0x6234), a follow-up typed in its thread joins the thread (0x6234 mode 1), the
 * question is marked solved and rated from its thread (0x6237), its service tab opens (the
 * bulletins asked once, passport 7, their answer laying out its help rows) and a FAQ button asks
 * for its section (0x6232).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MailJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.enter("mail21");
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void readSendAndDeleteMail() throws Exception {
      MailArea.Box box = MailArea.boxOf(host.server, "mail21");
      // the heartbeat brings the seeded entries: two mails, a report, a notice
      host.until("mail in the heartbeat", () -> BattleScreen.getSlotKeys(0).length == 4, 40000);
      // a friend to pick from the write tab (the social page adds one by this call, as ClanJobTest)
      CountryArea social = host.server.area(CountryArea.class);
      ClanCityPage.requestRoleRelation(-1L, "Elder1A", 0, 0);
      host.until("friend", () -> social.relationNames(host.server, "mail21", 0).contains("Elder1A"), 5000);
      host.frames(500);

      // the fief map's mail badge opens the page on its all tab, whose rows are drawn at their
      // own height; its exit and the fief map's Map return to the world map
      host.play("tap 762 32; wait 3000; tap 27 241");
      host.until("all tab", () -> Clock.getPage() == 24 && BattleScreen.currentTab == 0
            && ItemList.getItemCount("all") == 4, 5000);
      assertEquals(ItemList.getItemSize("all", 0), BattleScreen.rowHeight);
      host.play("wait 300; tap 548 449; wait 1500; tap 752 458");
      host.until("world map first", () -> Clock.getPage() == 6, 5000);

      // the root menu's lord column, its mail row: the list opens on its mail tab, with no input
      // dialog of its own (a field opens its dialog when it is chosen)
      host.play("tap 30 460; tap 52 134; tap 159 278");
      host.until("mail tab", () -> Clock.getPage() == 24 && BattleScreen.currentTab == 2
            && BattleScreen.mailTab == 0, 3000);
      assertEquals(2, ItemList.getItemCount("mail"));
      assertFalse(dialogShowing());
      int listFont = scriptAPI.core.Graphics.getFontHeight();
      new File("/tmp/mail-shots").mkdirs();
      host.shot(new File("/tmp/mail-shots/list.png"));

      // OK opens the selected mail: 0x1114 asks for it, 0x8114 brings the body
      long first = box.entries.get(0).id;
      host.play("key OK");
      host.until("body", () -> BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, first)] != null, 5000);
      assertEquals(first, (long) box.opened.get(0));
      assertEquals(box.entries.get(0).body, BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, first)]);
      // a tap on its first button answers it (the buttons' names are stripped: the code tells
      // reply, delete, sender and back by their place): the mail tab's write form, to the sender
      int x = valneRen.game.comUI.MenuGroup.getItemX("mesDetail", "");
      int y = valneRen.game.comUI.MenuGroup.getItemY("mesDetail", "");
      host.play("wait 300; tap " + (x + 20) + " " + (y + 10));
      host.until("write form", () -> BattleScreen.mailTab == 2 && BattleScreen.state == BattleScreen.MODE_NONE, 3000);
      assertEquals("GM", BattleScreen.receiverText);
      // UP twice and OK: the friends button asks the friend list (0x1800 list 0) into the picker,
      // whose OK makes the picked friend the receiver
      host.play("key UP; key UP; key OK");
      host.until("friends", () -> BattleScreen.faqTitles != null && BattleScreen.faqTitles.length == 1, 5000);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/friends.png"));
      host.play("key OK");
      host.until("picked", () -> "Elder1A".equals(BattleScreen.receiverText) && BattleScreen.state == BattleScreen.MODE_NONE, 3000);
      // DOWN moves to the next field, OK opens its input, the last is the send button: the mail
      // lands in the friend's list and in the sent tab (0x8118 carries it)
      MailArea.Box other = MailArea.boxOf(host.server, "Elder1A");
      int before = other.entries.size();
      host.play("key DOWN; key DOWN; key DOWN; key OK; text Hi; key DOWN; key OK; text Meet at the river.; key DOWN; key OK");
      host.until("delivered", () -> other.entries.size() == before + 1, 5000);
      assertEquals("mail21", other.entries.get(0).sender);
      assertEquals("Meet at the river.", other.entries.get(0).body);
      host.until("in the sent tab", () -> BattleScreen.getSlotKeys(1).length == 1, 3000);
      host.shot(new File("/tmp/mail-shots/sent.png"));
      // to an unknown name the server says so
      host.play("wait 800; key UP; key UP; key UP; key OK; text Nobody; key DOWN; key OK; text Hi; key DOWN; key OK; text Anyone?; key DOWN; key OK");
      host.until("not found", () -> "No player named Nobody".equals(TipPanel.textValue), 5000);
      host.shot(new File("/tmp/mail-shots/unknown.png"));
      host.frames(500);
      // the sent tab lists the mail that went out; its delete (and the confirm's OK) empties it
      // on the stand-in and in the tab (0x1116, box 7 -> 0x8116)
      host.play("tap " + (BattleScreen.outboxTabRect[0] + 20) + " " + (BattleScreen.outboxTabRect[1] + 10));
      host.until("sent tab", () -> BattleScreen.mailTab == 1 && ItemList.getItemCount("mail") == 1, 3000);
      // its row holds the date and the subject (initMailPage's row height, not the write form's)
      assertTrue(ItemList.getItemSize("mail", 0) >= 50);
      // and the page draws in its own font again, not the write form's small one
      assertEquals(listFont, scriptAPI.core.Graphics.getFontHeight());
      host.shot(new File("/tmp/mail-shots/outbox.png"));
      host.play("wait 300; tap " + (BattleScreen.deleteButtonRect[0] + 20) + " " + (BattleScreen.deleteButtonRect[1] + 10) + "; wait 500; key OK");
      host.until("sent deleted", () -> box.outbox.isEmpty() && BattleScreen.getSlotKeys(1).length == 0, 5000);
      host.until("list again", () -> BattleScreen.state == BattleScreen.MODE_NONE && !TipPanel.openFlag, 3000);

      // the page's exit button (focus: BACK) leaves it; the root menu's military column, its
      // reports row opens the reports tab; OK opens the report, its first button deletes it on
      // the stand-in and in the list, and no box of it stays
      long report = box.entries.get(2).id;
      host.play("key BACK; key OK");
      host.until("world map", () -> Clock.getPage() == 6, 3000);
      host.play("tap 30 460; tap 52 170; tap 159 350");
      host.until("reports tab", () -> Clock.getPage() == 24 && BattleScreen.currentTab == 1
            && ItemList.getItemCount("doc") == 1, 3000);
      // (UP puts the focus on the list, as a message may leave it on the exit button)
      host.play("key UP; key OK");
      host.until("report body", () -> BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, report)] != null, 5000);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/report.png"));
      host.play("key DOWN; key DOWN; key UP; key OK");
      host.until("deleted", () -> BattleScreen.indexOfMsg(0, report) < 0, 5000);
      assertNull(MailArea.find(box, report));
      host.until("list again", () -> BattleScreen.state == BattleScreen.MODE_NONE && !TipPanel.openFlag, 3000);
      host.shot(new File("/tmp/mail-shots/deleted.png"));

      // the tab strip's right arrow brings tab 4 into view, the customer-service screen: its
      // question list comes (0x6230 -> 0xE230) and is drawn
      host.play("tap 563 100; wait 300; tap 500 100");
      host.until("questions", () -> BattleScreen.currentTab == 4 && BattleScreen.questionIds != null
            && BattleScreen.questionIds.length == 1, 5000);
      host.shot(new File("/tmp/mail-shots/service.png"));
      // its new-question button opens the form, which asks its categories (0x6235 -> 0xE232); the
      // category row and a category, the title row and a title, the detail row and its text, then
      // the send button: 0x6234 carries them, the new question comes (0xE230 mode 1, loadRecords)
      // and goes first, before the one the list had, and the form closes
      host.play("tap 295 392");
      host.until("categories", () -> BattleScreen.page == 1 && BattleScreen.categories != null, 5000);
      host.play("wait 300; tap 400 210; wait 300; tap 400 159; wait 300; tap 400 255; wait 300; tap 400 136;"
            + " wait 300; tap 400 298; wait 300; text Where do coins come from?; wait 300; tap 295 392");
      host.until("asked", () -> BattleScreen.page == 0 && BattleScreen.questionIds.length == 2, 5000);
      MailArea.Question asked = box.questions.get(0);
      assertEquals("Economy", asked.category);
      assertEquals("Coins", asked.title);
      assertEquals("Where do coins come from?", asked.text);
      assertEquals("Coins", BattleScreen.questionTitles[0]);
      assertEquals("Login", BattleScreen.questionTitles[1]);
      host.shot(new File("/tmp/mail-shots/asked.png"));
      // its row asks its thread (0x6236 -> 0xE236), which opens on its own page with the question
      // as its first message
      host.play("wait 300; tap 400 230");
      host.until("thread", () -> BattleScreen.page == 2 && BattleScreen.msgTexts[0] != null, 5000);
      assertEquals("Where do coins come from?", BattleScreen.msgTexts[0][0]);
      assertEquals(valneRen.data.Role.getName(), BattleScreen.msgSenders[0][0]);
      // the send button (left) with nothing typed: the game's "too short" message, nothing sent
      host.play("wait 300; tap 295 392");
      host.until("too short", () -> TipPanel.openFlag, 3000);
      assertEquals(valneRen.data.TextTable.get(2479, "di_\u8f93\u95ee\u9898\u63cf\u8ff0\u77ed", null), TipPanel.getTipText());
      // OK closes it; the input row (above the buttons) opens its input and send sends the
      // follow-up (0x6234 mode 1 with the question's id): it joins that thread, which comes back
      // (0xE236) and stays shown with it
      host.play("key OK; wait 300; tap 400 348; text Which fief gives most?; wait 300; tap 295 392");
      host.until("followed up", () -> BattleScreen.msgTexts[0] != null && BattleScreen.msgTexts[0].length == 2, 5000);
      assertEquals(Collections.singletonList("Which fief gives most?"), asked.followUps);
      assertEquals(2, box.questions.size());
      assertEquals("Which fief gives most?", BattleScreen.msgTexts[0][1]);
      assertEquals(2, BattleScreen.page);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/thread.png"));
      // the page's back button (right of its other two) returns
      short[] back = BattleScreen.bottomBarRect;
      host.play("tap " + (back[0] + back[2] / 2) + " " + (back[1] + back[3] / 2));
      host.until("questions once more", () -> BattleScreen.page == 0, 3000);
      // the list draws in its own font again, not the thread's
      host.frames(100);
      assertEquals(listFont, scriptAPI.core.Graphics.getFontHeight());
      // the thread again: its Solved button asks to confirm, OK marks the question solved (0x6237
      // type 0 -> 0xE230 mode 3) and the rating panel opens over the thread; a tap on its third
      // choice (rating 1), one on the comment box and its text, then its Rate button: 0x6237 type
      // 1 carries them, the answer (mode 4) closes the thread and the list shows the question rated
      host.play("wait 300; tap 400 230");
      host.until("thread again", () -> BattleScreen.page == 2 && !TipPanel.openFlag, 5000);
      short[] solved = BattleScreen.battleSlotsE;
      host.play("wait 300; tap " + (solved[0] + solved[2] / 2) + " " + (solved[1] + solved[3] / 2));
      host.until("confirm", () -> valneRen.gameHD.TipPanel.isTipVisible(), 3000);
      short[] ok = valneRen.gameHD.TipPanel.getPopupItemRect(0);
      host.play("wait 300; tap " + (ok[0] + ok[2] / 2) + " " + (ok[1] + ok[3] / 2));
      host.until("solved", () -> BattleScreen.confirmed && BattleScreen.questionStates[0] == 3, 5000);
      assertEquals(3, asked.state);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/rating.png"));
      short[] one = BattleScreen.yesRect, comment = BattleScreen.noRect, rate = BattleScreen.labelRect;
      host.play("wait 300; tap " + (one[0] + one[2] / 2) + " " + (one[1] + one[3] / 2) + "; wait 300; tap "
            + (comment[0] + 20) + " " + (comment[1] + 20) + "; text Quick answer; wait 300; tap "
            + (rate[0] + rate[2] / 2) + " " + (rate[1] + rate[3] / 2));
      host.until("rated", () -> BattleScreen.page == 0 && BattleScreen.questionStates[0] == 5, 5000);
      assertEquals(5, asked.state);
      assertEquals(1, asked.rating);
      assertEquals("Quick answer", asked.comment);
      assertFalse(BattleScreen.confirmed);
      // the service tab, right of the question tab: at its first opening it asks the bulletins
      // once (passport 7), and their answer lays out its help rows, one under another, and closes
      // its waiting
      SystemArea system = host.server.area(SystemArea.class);
      int pagesAsked = system.bulletinPagesAsked.size();
      host.play("tap 385 157");
      host.until("service tab", () -> BattleScreen.tabIndex == 1, 3000);
      host.until("help rows", () -> ScrollList.getItemCount("Game_annoice") == 3 && !TipPanel.openFlag, 5000);
      host.frames(300);
      assertEquals(pagesAsked + 1, system.bulletinPagesAsked.size());
      for (int i = 1; i < 3; i++) {
         assertTrue(ScrollList.getItemOffset("Game_annoice", i)
               >= ScrollList.getItemOffset("Game_annoice", i - 1) + 2 * scriptAPI.core.Graphics.getFontHeight());
      }
      host.shot(new File("/tmp/mail-shots/help.png"));
      // its second button, FAQ 2, asks for section 2 (0x6232 -> 0xE232, parseSectionList) and its
      // plate turns gold
      host.play("wait 300; tap 329 206");
      host.until("faq", () -> BattleScreen.categories.length == 2 && !TipPanel.openFlag, 5000);
      assertEquals(2L, (long) box.faqAsked.get(0));
      assertEquals("Food", BattleScreen.categories[1]);
      assertEquals(2, BattleScreen.pageCount);
      host.shot(new File("/tmp/mail-shots/faq.png"));
      // the page frame's X (top right) leaves the page
      host.play("tap 731 20");
      host.until("world map again", () -> Clock.getPage() == 6, 3000);
      // the guide's reset (as TutorialJobTest): the heartbeat's twin (0xA110) brings the states of
      // ids (the stand-in's mail) that are not in the question list; each state is read all the
      // same, so the arena's count after them reads the stand-in's 0
      int twins = system.twins;
      valneRen.gameHD.request.NewhandRequest.requestNewhandReset();
      host.until("twin", () -> system.twins == twins + 1 && !TipPanel.openFlag, 5000);
      host.frames(300);
      assertEquals(0, valneRen.gameHD.ArenaPanel.getUnreadCount());
   }

   private static boolean dialogShowing() {
      android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
      return d != null && d.isShowing();
   }
}

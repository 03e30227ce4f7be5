package valneRen.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.MailArea;

import valneRen.Clock;
import valneRen.game.comUI.ItemList;

/**
 * Job 21: from the world map, the root menu's lord -> mail row opens the message list (page 24)
 * on its mail tab with the stand-in's mail; OK opens one (0x1114 brings its body), its delete
 * button deletes it (0x1116); a mail sent to
 * another player lands in their list, one to an unknown name shows the game's message; a report
 * opened from the reports tab is deleted with its delete button.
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

      // the EXTRA key opens the root menu; then its own calls for row 1 lord, row 4 mail
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0, 5000);
      CityCoordPage.cityLayerFlags[0] = 1;
      CityCoordPage.openCurrentPage();
      CityCoordPage.cityLayerFlags[CityCoordPage.cityMenuIndex] = 4;
      CityCoordPage.openNationMenu();
      host.until("mail page", () -> Clock.getPage() == 24, 3000);
      // the list opens the compose title field with it
      host.play("text Hello");
      host.until("mail tab", () -> BattleScreen.currentTab == 2, 3000);
      assertEquals(2, ItemList.getItemCount("all"));
      new File("/tmp/mail-shots").mkdirs();
      host.shot(new File("/tmp/mail-shots/list.png"));

      // OK opens the selected mail: 0x1114 asks for it, 0x8114 brings the body
      long first = box.entries.get(0).id;
      host.play("key OK");
      host.until("body", () -> BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, first)] != null, 5000);
      assertEquals(first, (long) box.opened.get(0));
      assertEquals(box.entries.get(0).body, BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, first)]);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/open.png"));
      // its second button deletes it (the buttons' names are stripped: the code tells reply,
      // delete, sender and back by their place)
      long report = box.entries.get(2).id;
      host.play("key DOWN; key OK");
      host.until("mail deleted", () -> BattleScreen.indexOfMsg(0, first) < 0, 5000);
      assertNull(MailArea.find(box, first));
      host.until("list again", () -> BattleScreen.state == BattleScreen.MODE_NONE, 3000);

      // a mail to another player lands in their list; to an unknown name the game says so
      MailArea.Box other = MailArea.boxOf(host.server, "Elder1A");
      int before = other.entries.size();
      BattleScreen.sendMail(0, "Elder1A", "Hi", "Meet at the river.");
      host.until("delivered", () -> other.entries.size() == before + 1, 5000);
      assertEquals("mail21", other.entries.get(0).sender);
      assertEquals("Meet at the river.", other.entries.get(0).body);
      BattleScreen.sendMail(0, "Nobody", "Hi", "Anyone?");
      host.until("not found", () -> "RESULT_NOT_FOUNT".equals(TipPanel.textValue), 5000);
      host.shot(new File("/tmp/mail-shots/unknown.png"));
      host.frames(500);

      // the military -> reports row selects the reports tab; OK opens the report, its first
      // button deletes it on the stand-in and in the list
      BattleScreen.selectMenu(1);
      host.until("reports tab", () -> BattleScreen.currentTab == 1 && ItemList.getItemCount("all") == 1, 3000);
      // UP puts the focus on the list (a message may leave it on the exit button)
      host.play("key UP; key OK");
      host.until("report body", () -> BattleScreen.bodies[0][BattleScreen.indexOfMsg(0, report)] != null, 5000);
      host.frames(300);
      host.shot(new File("/tmp/mail-shots/report.png"));
      host.play("key DOWN; key DOWN; key UP; key OK");
      host.until("deleted", () -> BattleScreen.indexOfMsg(0, report) < 0, 5000);
      assertNull(MailArea.find(box, report));
      assertEquals(2, BattleScreen.getSlotKeys(0).length);

      // the help page's customer-service row selects tab 4: the question list comes (0xE230);
      // a new question (0x6234, as the question page sends it) is listed
      BattleScreen.selectMenu(4);
      host.until("questions", () -> BattleScreen.questionIds != null && BattleScreen.questionIds.length == 1, 5000);
      BattleScreen.sendNewMail((byte) 0, -1L, "0", "Coins", "Where do coins come from?", "");
      host.until("asked", () -> BattleScreen.questionIds.length == 2, 5000);
      assertEquals("Coins", BattleScreen.questionTitles[1]);
      assertEquals("Where do coins come from?", box.questions.get(1).text);
      // the service tab's second section asks for its FAQ (0x6232 -> 0xE232), as its button does
      ServiceMenu.select((short) 2);
      ServiceMenu.load();
      host.until("faq", () -> BattleScreen.sectionTitles != null && BattleScreen.sectionTitles.length == 2, 5000);
      assertEquals("Food", BattleScreen.sectionTitles[1]);
   }
}

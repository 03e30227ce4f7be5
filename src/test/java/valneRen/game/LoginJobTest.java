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

import valneRen.Clock;
import valneRen.data.Role;

/**
 * The first job: from MainMIDlet against the stand-in server, with keys and the game's own input
 * dialogs as launch.Start plays them, register, log in, create the character, choose the country
 * and reach the world map (page 6), with the refusals on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LoginJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
      host.frames(9000);
      assertEquals(2, Clock.getPage());
   }

   @After
   public void stopServer() {
      host.stop();
   }

   @Test
   public void registerLogInAndEnterTheWorld() throws Exception {
      // main menu item 3 is the login button; with name and password empty the game refuses
      host.play("key DOWN; key DOWN; key DOWN; key OK; wait 500");
      assertEquals(valneRen.data.TextTable.getText(1470, "di_\u63d0\u793a\u8d26\u5bc6\u4e0d\u7a7a", null), TipPanel.textValue);
      assertEquals(2, Clock.getPage());
      // item 5 opens the register form: name, password, repeat, phone, terms, agree, submit
      host.play("key UP; key UP; key UP; key DOWN; key DOWN; key DOWN; key DOWN; key DOWN; key OK");
      assertEquals(4, AccountBindScreen.state);
      host.play("key OK; text newbie; key DOWN; key OK; text secret1; key DOWN; key OK; text secret1;"
            + "key DOWN; key DOWN; key DOWN; key DOWN; key OK; wait 1000");
      assertEquals(46, AccountBindScreen.state);
      // the register-success panel: its second button closes it
      host.play("key DOWN; key OK; wait 500");
      assertEquals(0, AccountBindScreen.state);
      // up to the name field; the new name with a wrong password: the passport refuses, the game
      // shows its own login-failed message
      host.play("key UP; key UP; key UP; key UP; key UP; key OK; text newbie; key DOWN; key OK; text wrong99;"
            + "key DOWN; key DOWN; key OK; wait 1500");
      assertEquals(valneRen.data.TextTable.getText(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25", null), TipPanel.textValue);
      assertEquals(2, Clock.getPage());
      // OK closes the notice; the right password logs in: the server list (page 4)
      host.play("key OK; key UP; key UP; key OK; text secret1; key DOWN; key DOWN; key OK; wait 1500");
      assertEquals(4, Clock.getPage());
      assertEquals(28, AccountBindScreen.state);
      // a fresh client is offered the resource host's newer script files (state 40): OK fetches
      // them; the area has no character of this account yet: character creation
      host.play("key DOWN; wait 500; key OK; wait 2000");
      assertEquals(40, AccountBindScreen.state);
      host.play("key OK; wait 3000");
      assertEquals(30, AccountBindScreen.state);
      // an empty name and a one-letter name are refused by the game (popups 15, 40) and not sent,
      // else the stand-in's answer would show popup 19 or 18
      host.play("key DOWN; key OK; wait 1000");
      assertEquals(15, AccountBindScreen.pendingAction);
      host.play("key OK; key OK; text H; key DOWN; key OK; wait 1000");
      assertEquals(40, AccountBindScreen.pendingAction);
      host.play("key OK; key OK; text Hero; key DOWN; wait 300; key OK; wait 3000");
      assertEquals(18, AccountBindScreen.pendingAction);
      // OK on "created": the country list; OK opens the first country's detail, OK there asks to confirm
      host.play("key OK; wait 2000");
      assertEquals(32, AccountBindScreen.state);
      // the row's emblem number names no image, so it draws the game's own emblem beside its text
      assertEquals(2126, TipPanel.pickGlyph(AccountBindScreen.cellSprites[0], 0));
      host.play("key OK; wait 2000; key OK; wait 3000");
      assertEquals(23, AccountBindScreen.pendingAction);
      // confirmed: the game logs in with the new character in that country and opens the world map
      host.play("key OK; wait 5000");
      assertEquals(6, Clock.getPage());
      assertEquals("Hero", Role.getName());
      assertEquals(1, Role.getCounty());
   }
}

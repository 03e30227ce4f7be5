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

import valneRen.Clock;
import valneRen.data.TextTable;

/**
 * The account jobs of the login screen against the stand-in passport: a guest is shown its name
 * and password, binds its account, sees the bound account in the user centre, changes and finds
 * its password there (the passport acts on the account logged in, not on one registered later),
 * logs in with the old and the new password, reads the bulletins of the server list, opens the
 * extra server tab and is refused the full server, and is asked an activation code that no code
 * passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AccountJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   /** Waits for the game's own message id (under the fallback name the code gives it). */
   private void message(int id, String name) throws Exception {
      String text = TextTable.getText(id, name, null);
      host.until("message " + id, () -> text.equals(TipPanel.textValue), 5000);
   }

   private void select(int item) throws Exception {
      host.select(Host.LOGIN_FORM, item);
   }

   @Test
   public void accountJobsOnTheLoginScreen() throws Exception {
      host.until("login form", () -> Clock.getPage() == 2 && AccountBindScreen.state == 0, 20000);
      // Quick (item 8): a guest account, logged in; the server list offers to bind it
      host.frames(1000);
      select(8);
      host.play("key OK");
      // the registered panel shows the name and password the passport made
      host.until("registered", () -> AccountBindScreen.state == 46, 5000);
      String guest = AccountBindScreen.userName;
      assertTrue(AccountBindScreen.lastActivity.contains(guest));
      assertTrue(AccountBindScreen.lastActivity.contains(host.server.password(guest)));
      host.play("wait 500; key OK");
      host.until("server list", () -> Clock.getPage() == 4 && AccountBindScreen.state == 28, 10000);
      host.until("not-bound offer", () -> AccountBindScreen.loadDone, 3000);
      // OK binds: the passport binds the guest and names the account
      host.play("key OK");
      host.until("bound", () -> AccountBindScreen.state == 59, 5000);
      assertEquals(guest, AccountBindScreen.bindAccountToken);
      host.play("key OK");
      host.until("server list", () -> AccountBindScreen.state == 28, 3000);

      // the bulletin button: the passport's bulletins (H7), one opened with its body (H8); BACK
      // goes back to the list, its Back button to the server list
      host.play("tap 265 465");
      host.until("bulletins", () -> AccountBindScreen.state == 50 && AccountBindScreen.activityNames != null, 5000);
      assertEquals(3, AccountBindScreen.activityNames.length);
      host.play("key OK");
      host.until("bulletin body", () -> AccountBindScreen.state == 52, 5000);
      assertEquals(AccountBindScreen.areaUrls[0], AccountBindScreen.detailText);
      host.play("key BACK");
      host.until("bulletins", () -> AccountBindScreen.state == 50, 3000);
      host.play("tap 583 435");
      host.until("server list", () -> AccountBindScreen.state == 28, 3000);
      host.play("wait 300; key BACK");
      host.until("login form", () -> AccountBindScreen.state == 0, 5000);
      String password = host.server.password(guest);

      // another account registered on this device after the guest logged in (Register, item 5)
      select(5);
      host.play("key OK");
      host.until("register form", () -> AccountBindScreen.state == 4, 3000);
      host.play("key OK; text other1");
      host.select(Host.REGISTER_FORM, 1);
      host.play("key OK; text secret1");
      host.select(Host.REGISTER_FORM, 2);
      host.play("key OK; text secret1");
      // the user agreement (row 4) lays its text out in its panel; the third button goes back
      host.select(Host.REGISTER_FORM, 4);
      host.play("key OK");
      host.until("agreement", () -> AccountBindScreen.state == 42, 3000);
      assertTrue(valneRen.game.comUI.InfoPanelCache.getPanel("treaty")[2] > 0);
      host.play("key DOWN; key DOWN; key OK");
      host.until("register form", () -> AccountBindScreen.state == 4, 3000);
      host.select(Host.REGISTER_FORM, 6);
      host.play("key OK");
      host.until("registered", () -> AccountBindScreen.state == 46, 5000);
      host.select(Host.REGISTERED, 1);
      host.play("key OK");
      host.until("login form", () -> AccountBindScreen.state == 0, 3000);

      // Account (item 7): the user centre; its first row shows the bound account and comes back
      select(7);
      host.play("key OK");
      host.until("user centre", () -> AccountBindScreen.state == 8, 3000);
      host.play("key OK");
      host.until("bound account", () -> AccountBindScreen.state == 59, 3000);
      host.play("key OK");
      host.until("user centre", () -> AccountBindScreen.state == 8, 3000);
      // its second row changes the password
      host.play("key DOWN; key OK");
      host.until("change password", () -> AccountBindScreen.state == 10, 3000);
      // new passwords that differ: the game's own message, nothing sent
      host.play("key OK; text " + guest + "; key DOWN; key OK; text " + password + "; key DOWN; key OK; text newpass1;"
            + "key DOWN; key OK; text other22; key DOWN; key OK");
      message(1480, "");
      assertEquals(password, host.server.password(guest));
      host.play("key OK; key UP; key OK; text newpass1; key DOWN; key OK");
      message(1524, "di_\u63d0\u793a\u4fee\u5bc6\u6210\u529f");
      assertEquals("newpass1", host.server.password(guest));

      // back to the user centre; its third row finds the password: the passport gives a new one
      host.play("key DOWN; key OK");
      host.until("user centre", () -> AccountBindScreen.state == 8, 3000);
      host.play("key DOWN; key DOWN; key OK");
      host.until("found password", () -> AccountBindScreen.state == 60, 5000);
      String found = host.server.password(guest);
      assertEquals(guest + " " + found, AccountBindScreen.bindPasswordToken);
      assertEquals("secret1", host.server.password("other1"));
      host.play("key OK");
      host.until("user centre", () -> AccountBindScreen.state == 8, 3000);

      // back (fourth row) to the login form: the old password is refused, the found one logs in,
      // and the bound account is offered no binding
      host.play("key DOWN; key OK");
      host.until("login form", () -> AccountBindScreen.state == 0, 3000);
      select(0);
      host.play("key OK; text " + guest + "; key DOWN; key OK; text newpass1; key DOWN; key DOWN; key OK");
      message(1527, "di_\u63d0\u793a\u767b\u9646\u5931\u8d25");
      host.play("key OK");
      select(1);
      host.play("key OK; text " + found + "; key DOWN; key DOWN; key OK");
      host.until("server list", () -> AccountBindScreen.state == 28, 5000);
      host.frames(500);
      assertFalse(AccountBindScreen.loadDone);

      // the extra tab (the fourth) lists its servers through H9: the full one is refused
      host.play("key RIGHT; wait 300; key RIGHT; wait 300; key RIGHT; wait 1000; key DOWN; wait 300; key OK");
      host.until("server full", () -> AccountBindScreen.pendingAction == 34, 3000);

      // an account the passport asks to activate: entering the open server gives the activation
      // screen, and the code is refused
      host.server.requireActivation(guest);
      host.play("key OK; wait 300; key LEFT; wait 500; key UP; wait 300; key DOWN; wait 300; key OK");
      // a fresh client is first offered the newer script files (state 40): OK fetches them
      host.until("script offer", () -> AccountBindScreen.state == 40 || AccountBindScreen.state == 61, 5000);
      if (AccountBindScreen.state == 40) {
         host.play("key OK");
      }
      host.until("activation code", () -> AccountBindScreen.state == 61, 8000);
      host.play("key OK; text AB12CD; key DOWN; key OK");
      host.until("refused", () -> "\u6fc0\u6d3b\u7801\u65e0\u6548".equals(TipPanel.textValue), 5000);
      assertEquals(4, Clock.getPage());
   }
}

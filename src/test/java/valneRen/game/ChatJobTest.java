package valneRen.game;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import launch.Host;

import main.CanvasNM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ChatArea;

import valneRen.data.TextTable;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 20, chat: from the world map the social column's chat row opens the chat panel; a line on
 * the world channel needs item 9 (the game's shortage panel), a line on the country channel goes
 * to the stand-in and comes back, a second send within 5 s is refused by the game, and a second
 * player's line arrives through the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChatJobTest {
   private Host host;

   @Before
   public void startApp() throws Exception {
      host = new Host();
   }

   @After
   public void stopServer() {
      host.stop();
   }

   /** Posts packets (type, payload) as a second client does, under session; returns the reply's bytes. */
   private byte[] post(String session, int type, byte[] payload) throws IOException {
      HttpURLConnection c = (HttpURLConnection)new URL(host.server.baseUrl() + "packet?session=" + session).openConnection();
      c.setDoOutput(true);
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buf);
      out.writeShort(type);
      out.writeInt(payload.length);
      out.write(payload);
      try (OutputStream o = c.getOutputStream()) {
         o.write(buf.toByteArray());
      }
      return c.getInputStream().readAllBytes();
   }

   private static byte[] fields(Object... values) throws IOException {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buf);
      for (Object v : values) {
         if (v instanceof String) {
            out.writeUTF((String)v);
         } else if (v instanceof Byte) {
            out.writeByte((Byte)v);
         } else if (v instanceof Short) {
            out.writeShort((Short)v);
         } else {
            out.writeLong((Long)v);
         }
      }
      return buf.toByteArray();
   }

   /** Taps the middle of the chat panel's button n (0 send, 1 channel). */
   private void tapButton(int n) throws Exception {
      String item = "Chat_Show_Btn_List" + "name" + n;
      host.play("tap " + (CommandGroupTable.getPositionX("Chat_Show_Btn_List", item) + 10) + " "
            + (CommandGroupTable.getPositionY("Chat_Show_Btn_List", item) + 10));
   }

   /** Taps the input line and types text into the game's input dialog. */
   private void type(String text) throws Exception {
      host.play("tap " + (ChatPanel.subRect[0] + ChatPanel.subRect[4] + 30) + " " + (ChatPanel.subRect[1] + 5)
            + "; wait 300; text " + text);
   }

   @Test
   public void sendAndReceiveChatLines() throws Exception {
      host.enter("chat1");
      // the root menu (EXTRA key), then its own calls: social column (7), chat row (4)
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0, 5000);
      CityCoordPage.cityLayerFlags[0] = 7;
      CityCoordPage.openCurrentPage();
      CityCoordPage.cityLayerFlags[CityCoordPage.cityMenuIndex] = 4;
      assertEquals(-1, CityCoordPage.handleRoleMenu());
      host.until("chat panel", () -> ChatPanel.getState() == 1, 3000);

      // the world channel needs item 9, which the player has not: the game's shortage panel
      type("hello");
      tapButton(0);
      host.until("item shortage", () -> ChatPanel.chatMode == 25, 3000);
      assertEquals(0, ChatArea.of(host.server).log.size());
      host.play("key BACK; wait 300");

      // the channel button: the country channel; the line goes out and comes back
      tapButton(1);
      assertEquals(2, ChatPanel.channel);
      type("hi country");
      tapButton(0);
      host.until("sent", () -> ChatArea.of(host.server).log.size() == 1, 5000);
      ChatArea.Line line = ChatArea.of(host.server).log.get(0);
      assertEquals(16, line.flag);
      assertEquals("hi country", line.text);
      host.until("echo", () -> Chat.messages != null && Chat.messages[0][0].equals("hi country"), 5000);

      // again at once: the game refuses (5 s between lines)
      type("again");
      tapButton(0);
      assertEquals(TextTable.lookup(183, "di_\u63d0\u793a\u53d1\u8a00\u9891\u7e41", null), TipPanel.textValue);
      assertEquals(1, ChatArea.of(host.server).log.size());

      // a second player of the same country speaks; the heartbeat brings the line
      new URL(host.server.baseUrl() + "system/user/register.action?username=chat2&password=secret2&repeatPassword=secret2")
            .openStream().close();
      post("P2", 0x1000, fields("chat2", "secret2", ""));
      post("P2", 0x1006, fields("chat2", (byte)0, (byte)0));
      post("P2", 0x100B, fields(1L));
      post("P2", 0x1112, fields((short)16, (byte)0, -1L, "from chat2"));
      host.until("heartbeat line", () -> "from chat2".equals(Chat.messages[0][Chat.messages[0].length - 1]), 25000);
   }
}

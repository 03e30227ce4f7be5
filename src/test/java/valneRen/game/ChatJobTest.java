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
import standin.EconomyArea;

import valneRen.data.DataLoader;
import valneRen.data.TextTable;

import valneRen.game.comUI.ListView;
import valneRen.gameHD.comUI.CommandGroupTable;

/**
 * Job 20, chat: from the world map the social column's chat row opens the chat panel; a second
 * player's line on the country channel arrives through the heartbeat and shows in the HUD's chat
 * box; a line typed on the world channel needs item 9, which the game checks (its shortage
 * choice, nothing sent, BACK closes it); the channel button leads on to the country channel, whose
 * line goes out and comes back; with a horn the world tab's line goes out and uses it.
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
      host.play("tap " + (CommandGroupTable.getPositionX("Chat_Show_Btn_List", item) + 40) + " "
            + (CommandGroupTable.getPositionY("Chat_Show_Btn_List", item) + 15));
   }

   /** Taps the input line and types text into the game's input dialog. */
   private void type(String text) throws Exception {
      host.play("tap " + (ChatPanel.subRect[0] + ChatPanel.subRect[4] + 30) + " " + (ChatPanel.subRect[1] + 5)
            + "; wait 300; text " + text);
   }

   @Test
   public void sendAndReceiveChatLines() throws Exception {
      host.enter("chat1");
      // the root menu (EXTRA key): social (row 7), then its column's chat row (4)
      CanvasNM.pendingKeys |= CanvasNM.KEY_EXTRA;
      host.until("root menu", () -> CityCoordPage.cityMenuIndex == 0, 5000);
      host.select(CityCoordPage.cityMenuNames[0], 7);
      host.play("key OK");
      host.until("social column", () -> CityCoordPage.cityMenuIndex == 11, 3000);
      host.select(CityCoordPage.cityMenuNames[11], 4);
      host.play("key OK");
      host.until("chat panel", () -> ChatPanel.getState() == 1, 3000);
      host.frames(500);

      // a second player of the same country speaks; the heartbeat brings the line
      new URL(host.server.baseUrl() + "system/user/register.action?username=chat2&password=secret2&repeatPassword=secret2")
            .openStream().close();
      post("P2", 0x1000, fields("chat2", "secret2", ""));
      post("P2", 0x1006, fields("chat2", (byte)0, (byte)0));
      post("P2", 0x100B, fields(1L));
      post("P2", 0x1112, fields((short)16, (byte)0, -1L, "from chat2"));
      host.until("heartbeat line", () -> Chat.messages != null
            && "from chat2".equals(Chat.messages[0][Chat.messages[0].length - 1]), 25000);

      // the channel button steps from "all" to the world channel; a line there needs item 9,
      // which the player has not: the game opens its shortage choice (its own text) and sends
      // nothing; BACK closes the choice
      tapButton(1);
      assertEquals(1, ChatPanel.channel);
      type("hello");
      tapButton(0);
      host.until("item shortage", () -> ChatPanel.chatMode == 25, 3000);
      assertEquals(TextTable.lookup(174, "di_\u63d0\u793a\u6570\u91cf\u4e0d\u8db3", (String[][])null), TipPanel.getTipText());
      host.play("key BACK");
      host.until("shortage closed", () -> ChatPanel.panelState == 0, 3000);
      assertEquals(1, ChatArea.of(host.server).log.size());

      // the next step is the country channel: the line goes out, is kept and comes back
      tapButton(1);
      assertEquals(2, ChatPanel.channel);
      type("for my country");
      tapButton(0);
      host.until("country line echoed", () -> "for my country".equals(Chat.messages[0][Chat.messages[0].length - 1]), 5000);
      // the answer closes the input dialog: the row stays empty
      host.frames(300);
      assertEquals("", ChatPanel.inputText);
      // the panel's list, on the country channel, holds the second player's line and this one
      assertEquals(2, ListView.getCount("messageList"));
      ChatArea.Line line = ChatArea.of(host.server).log.get(1);
      assertEquals(16, line.flag);
      assertEquals("chat1", line.sender);
      long sentAt = System.currentTimeMillis();

      // with a horn (item 9) in the depot, which the game fetches as its depot page does, the
      // world tab (the tab bar's second row) sends, and the line uses the horn up
      EconomyArea.of(host.server).depot("chat1").items.put((short)9, new int[]{0, 1});
      DataLoader.requestDepot();
      host.until("horn in the depot", () -> DataLoader.getItemCount(9L) == 1, 5000);
      host.play("tap " + (ChatPanel.chatBounds[0] + 25 + 40) + " " + (ChatPanel.chatBounds[1] + UiLayout.titleHeight + 5 + 39 + 15));
      assertEquals(1, ChatPanel.channel);
      host.frames(Math.max(0, sentAt + 5200 - System.currentTimeMillis()));
      // Send with the row empty sends nothing (not the last line again)
      tapButton(0);
      host.frames(500);
      assertEquals(2, ChatArea.of(host.server).log.size());
      type("for the world");
      tapButton(0);
      host.until("world line echoed", () -> "for the world".equals(Chat.messages[0][Chat.messages[0].length - 1]), 5000);
      assertEquals(2, ChatArea.of(host.server).log.get(2).flag);
      assertEquals(1, ListView.getCount("messageList"));
      assertEquals(0, DataLoader.getItemCount(9L));

      // the country tab (third row), the last tab and RIGHT past it; there the second player's
      // whisper comes in, and a line sent goes out on the country channel, whose answer shows
      // that channel's three lines
      sentAt = System.currentTimeMillis();
      int tabX = ChatPanel.chatBounds[0] + 25 + 40;
      int tabY = ChatPanel.chatBounds[1] + UiLayout.titleHeight + 5 + 15;
      host.play("tap " + tabX + " " + (tabY + 39 * 2) + "; tap " + tabX + " " + (tabY + 39 * 8) + "; key RIGHT");
      assertEquals(9, ChatPanel.selectedChannel);
      post("P2", 0x1112, fields((short)8, (byte)1, "chat1", "psst"));
      host.frames(Math.max(0, sentAt + 5200 - System.currentTimeMillis()));
      type("once more");
      tapButton(0);
      host.until("country line again", () -> "once more".equals(Chat.messages[0][Chat.messages[0].length - 1]), 5000);
      host.frames(300);
      assertEquals(2, ChatPanel.selectedChannel);
      assertEquals(3, ListView.getCount("messageList"));
   }
}

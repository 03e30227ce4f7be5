/*
 * Robolectric tests of DataReader's keyed byte streams, record stores and request slots. Data
 * written under one key is copied out and read back in the same order under another key; strings
 * keep non-ASCII characters both through the stream and through ScreenInfo.decodeString; a record
 * store keeps the last write of a record across reopening; and an HTTP request slot reports done
 * exactly once, then gives up its response once.
 */
package scriptAPI.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import engineBase.io.Rms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataReaderTest {

   @Test
   public void payloadWrittenIsReadBackInOrder() {
      DataReader.beginWrite("data");
      // Only the low byte of 300 is kept: 300 & 0xFF = 44, which is what readByte returns below.
      DataReader.writeByte("data", 300);
      DataReader.writeShort("data", 1);
      DataReader.writeInt("data", -7);
      DataReader.writeLong("data", 1L << 40);
      DataReader.writeBoolean("data", true);
      DataReader.writeString("data", "abc");
      DataReader.writeBytes("data", new byte[]{5, 6});
      // The payload is copied out before the writer key is released.
      byte[] p = DataReader.toBytes("data");
      DataReader.release("data");
      // big-endian: the short 1 is 0, 1 after the byte
      assertEquals(0, p[1]);
      assertEquals(1, p[2]);

      // Reads use a different key, so the writer and reader are separate entries.
      DataReader.openReader(p, "pack");
      assertEquals(44, DataReader.readByte("pack"));
      assertEquals(1, DataReader.readShort("pack"));
      assertEquals(-7, DataReader.readInt("pack"));
      assertEquals(1L << 40, DataReader.readLong("pack"));
      assertTrue(DataReader.readBoolean("pack"));
      assertEquals("abc", DataReader.readString("pack"));
      assertArrayEquals(new byte[]{5, 6}, DataReader.readBytes("pack"));
      // Ends exactly after the two bytes, so nothing beyond the written fields was emitted.
      assertTrue(DataReader.isAtEnd("pack"));
      DataReader.close("pack");
   }

   @Test
   public void nonAsciiTextKeepsItsCharacters() {
      String s = "攻城略地 ü";
      DataReader.create("t");
      DataReader.writeString("t", s);
      DataReader.openReader(DataReader.toBytes("t"), "t");
      assertEquals(s, DataReader.readString("t"));
      DataReader.release("t");
      // Decodes UTF-8 bytes built directly, independent of DataReader's own string framing.
      assertEquals(s, ScreenInfo.decodeString(s.getBytes(StandardCharsets.UTF_8)));
   }

   @Test
   public void recordStoreSurvivesReopening() {
      // Rms is given the application context before any store is opened.
      Rms.setContent(RuntimeEnvironment.getApplication());
      assertFalse(DataReader.storeExists("king_Info1.35"));
      DataReader.openStore("king_Info1.35");
      assertNull(DataReader.readRecord("king_Info1.35", 3));
      DataReader.writeRecord("king_Info1.35", 3, new byte[]{1, 2});
      // A second write to record 3 replaces the first, so {9} is read back later, not {1, 2}.
      DataReader.writeRecord("king_Info1.35", 3, new byte[]{9});
      DataReader.closeStore("king_Info1.35");

      Rms.setContent(RuntimeEnvironment.getApplication());
      // Reopening after setting the context again shows the record outlives the close.
      DataReader.openStore("king_Info1.35");
      assertTrue(DataReader.hasRecord("king_Info1.35", 3));
      assertArrayEquals(new byte[]{9}, DataReader.readRecord("king_Info1.35", 3));
      // Record 2 was never written, so hasRecord is false for it.
      assertFalse(DataReader.hasRecord("king_Info1.35", 2));
      DataReader.closeStore("king_Info1.35");
   }

   @Test
   public void requestSlotReportsDoneOnceThenFrees() throws Exception {
      // Port 0 lets the system choose a free port, read back when building the URL.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      // The handler answers every path with the same fixed body and status 200.
      server.createContext("/", ex -> {
         byte[] body = "0`ok".getBytes(StandardCharsets.UTF_8);
         ex.sendResponseHeaders(200, body.length);
         ex.getResponseBody().write(body);
         ex.close();
      });
      server.start();
      try {
         String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/system/user/validate.action?a=1";
         DataReader.sendRequest("passport1", url, null, null);
         long t = System.currentTimeMillis();
         boolean done = false;
         // Polls isDone every 10 ms, giving up after 10 s so a lost reply fails the test instead
         // of hanging.
         while (!done && System.currentTimeMillis() - t < 10000) {
            done = DataReader.isDone("passport1");
            Thread.sleep(10);
         }
         assertTrue(done);
         // Done is reported once; the next call is already false.
         assertFalse(DataReader.isDone("passport1"));
         assertEquals("0`ok", ScreenInfo.decodeString(DataReader.getResponse("passport1")));
         // The response can be taken once; afterwards the slot is empty and not done.
         assertNull(DataReader.getResponse("passport1"));
         assertFalse(DataReader.isDone("passport1"));
      } finally {
         // Stopped in finally so the server closes even when an assertion fails.
         server.stop(0);
      }
   }
}

/*
 * Callers address everything by string key. A writer is filled by beginWrite and the write calls,
 * then read back with toBytes. A reader is filled by openReader or openResource and drained by the
 * read calls, and release drops both. Reads past the end or on an unknown key return 0, false, ""
 * or an empty array instead of throwing, so running out of data is not signalled by the reads
 * themselves. HTTP slots run on worker threads and are polled: sendRequest, then isDone each
 * frame, then getResponse; record store calls pass straight to Rms, which keeps each record in its
 * own file.
 */
package scriptAPI.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import engineBase.io.Rms;
import engineBase.io.storage.AssetStore;

/**
 * Named byte streams (big-endian, as DataOutputStream/DataInputStream, strings as writeUTF),
 * record stores over engineBase.io.Rms, packaged asset readers and HTTP request slots. Streams,
 * stores and requests are three separate key spaces.
 */
public class DataReader {
   /**
    * Key to the bytes written so far; out wraps the same buffer on each call, so writes to one key
    * append in order.
    */
   static HashMap<String, ByteArrayOutputStream> writers = new HashMap<String, ByteArrayOutputStream>();
   /**
    * Key to the stream positioned at the next unread byte; each read advances it.
    */
   static HashMap<String, DataInputStream> readers = new HashMap<String, DataInputStream>();
   // Readers over packaged assets: readBytes takes everything left instead of a length block.
   static HashSet<String> assetReaders = new HashSet<String>();
   /**
    * Slot name to its latest request; only the request still held here can be reported or
    * collected.
    */
   static ConcurrentHashMap<String, Request> requests = new ConcurrentHashMap<String, Request>();

   // ---- writers

   public static void beginWrite(String key) {
      // Replaces any buffer under key, so bytes written earlier under that key are dropped.
      writers.put(key, new ByteArrayOutputStream());
   }

   static DataOutputStream out(String key) {
      // Writing to a key never begun creates its buffer, so a first packet works without
      // beginWrite.
      ByteArrayOutputStream bos = writers.get(key);
      if (bos == null) {
         bos = new ByteArrayOutputStream();
         writers.put(key, bos);
      }
      // DataOutputStream keeps no buffer of its own, so each wrapper writes straight into bos and
      // can be thrown away after one call.
      return new DataOutputStream(bos);
   }

   public static void writeByte(String key, int v) {
      // Errors are swallowed here and in the other writers; the caller cannot tell that a value
      // went unwritten.
      try {
         out(key).writeByte(v);
      } catch (IOException e) {
      }
   }

   public static void writeShort(String key, int v) {
      try {
         out(key).writeShort(v);
      } catch (IOException e) {
      }
   }

   public static void writeInt(String key, int v) {
      try {
         out(key).writeInt(v);
      } catch (IOException e) {
      }
   }

   public static void writeInt(String key, long v) {
      // Keeps only the low 32 bits: 0x100000001L is written as 1.
      writeInt(key, (int)v);
   }

   public static void writeLong(String key, long v) {
      try {
         out(key).writeLong(v);
      } catch (IOException e) {
      }
   }

   public static void writeBoolean(String key, boolean v) {
      try {
         out(key).writeBoolean(v);
      } catch (IOException e) {
      }
   }

   public static void writeString(String key, String s) {
      // writeUTF puts a 2-byte length before the modified UTF-8 bytes: "ab" becomes 00 02 61 62,
      // and null is written as the empty string, 00 00.
      try {
         out(key).writeUTF(s == null ? "" : s);
      } catch (IOException e) {
      }
   }

   public static void writeBytes(String key, byte[] b) {
      try {
         DataOutputStream dos = out(key);
         // An int length comes before the bytes, matching readBytes on a non-asset reader: {7, 8}
         // becomes 00 00 00 02 07 08.
         dos.writeInt(b.length);
         dos.write(b);
      } catch (IOException e) {
      }
   }

   /**
    * The write overloads take their width from the argument's static type: write(k, (byte)1) emits
    * one byte, write(k, 1) four.
    */
   public static void write(String key, byte v) {
      writeByte(key, v);
   }

   public static void write(String key, short v) {
      writeShort(key, v);
   }

   public static void write(String key, int v) {
      writeInt(key, v);
   }

   public static void write(String key, long v) {
      writeLong(key, v);
   }

   public static void write(String key, boolean v) {
      writeBoolean(key, v);
   }

   public static void write(String key, String v) {
      writeString(key, v);
   }

   /**
    * A copy of the bytes written so far; the stream stays open until release.
    */
   public static byte[] toBytes(String key) {
      // An unknown key gives an empty array; the buffer is not reset, so a later call also returns
      // these bytes.
      ByteArrayOutputStream bos = writers.get(key);
      return bos == null ? new byte[0] : bos.toByteArray();
   }

   // ---- readers

   public static void openReader(byte[] data, String key) {
      // Null data opens an empty reader; a reader already under key is replaced and its position
      // lost.
      readers.put(key, new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
      // The key is now a plain reader even if it last held an asset, so readBytes expects a length
      // prefix again.
      assetReaders.remove(key);
   }

   /**
    * Reader over a packaged asset such as "/script/x.sc".
    */
   public static void openResource(String path, String key) {
      // A missing asset reads as null, which openReader turns into an empty reader; the asset flag
      // must be set after openReader, because openReader clears it.
      openReader(readAll(AssetStore.open(path)), key);
      assetReaders.add(key);
   }

   public static boolean resourceExists(String path) {
      return AssetStore.exists(path);
   }

   /**
    * Opens url with the engine's 30 s timeouts; a non-null post is sent as the POST body.
    */
   public static HttpURLConnection connect(String url, byte[] post) throws IOException {
      // For GET nothing is sent yet; the request goes out when the caller opens the input stream.
      HttpURLConnection c = (HttpURLConnection)new URL(url).openConnection();
      c.setConnectTimeout(30000);
      c.setReadTimeout(30000);
      if (post != null) {
         c.setDoOutput(true);
         // The method has to be set before getOutputStream, which connects; the body is written
         // and closed before connect returns.
         c.setRequestMethod("POST");
         OutputStream os = c.getOutputStream();
         os.write(post);
         os.close();
      }
      return c;
   }

   public static byte[] readAll(InputStream in) {
      // Null in gives null, so a missing asset passes through openResource and readText as null.
      if (in == null) {
         return null;
      }
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         byte[] buf = new byte[4096];
         int n;
         // Stops when read returns -1 at the end of the stream; the stream is closed only after a
         // full read.
         while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
         }
         in.close();
         return bos.toByteArray();
      } catch (IOException e) {
         // A read error drops any bytes already collected.
         return null;
      }
   }

   static DataInputStream in(String key) {
      DataInputStream dis = readers.get(key);
      // An unknown key reads from a fresh empty stream, so every read on it hits the end and
      // returns its default.
      return dis != null ? dis : new DataInputStream(new ByteArrayInputStream(new byte[0]));
   }

   public static byte readByte(String key) {
      try {
         // At the end of the data readByte throws EOFException, returned as 0; the other reads do
         // the same with 0, false or "", so a short packet reads as zeros.
         return in(key).readByte();
      } catch (IOException e) {
         return 0;
      }
   }

   public static short readShort(String key) {
      try {
         return in(key).readShort();
      } catch (IOException e) {
         return 0;
      }
   }

   public static int readInt(String key) {
      try {
         return in(key).readInt();
      } catch (IOException e) {
         return 0;
      }
   }

   public static long readLong(String key) {
      try {
         return in(key).readLong();
      } catch (IOException e) {
         return 0L;
      }
   }

   public static boolean readBoolean(String key) {
      try {
         return in(key).readBoolean();
      } catch (IOException e) {
         return false;
      }
   }

   public static String readString(String key) {
      try {
         // Reads the 2-byte length and then that many bytes; when too few are left it returns "".
         return in(key).readUTF();
      } catch (IOException e) {
         return "";
      }
   }

   /**
    * An int-length block, or on an asset reader all bytes left.
    */
   public static byte[] readBytes(String key) {
      DataInputStream dis = in(key);
      try {
         // An asset reader takes available(), which is everything left in the byte array; a plain
         // reader reads a 4-byte length first, so 00 00 00 02 07 08 yields {7, 8}. With fewer than
         // four bytes left for the length, the result is an empty array.
         byte[] b = new byte[assetReaders.contains(key) ? dis.available() : dis.readInt()];
         dis.readFully(b);
         return b;
      } catch (IOException e) {
         return new byte[0];
      }
   }

   public static boolean isAtEnd(String key) {
      try {
         // available() on a byte-array stream is the exact count of unread bytes, so 0 means the
         // end.
         return in(key).available() <= 0;
      } catch (IOException e) {
         return true;
      }
   }

   public static void skipField(String key) {
      // Reads and discards one writeUTF string; fields of other types need their own read.
      readString(key);
   }

   /**
    * Drops the stream under key and any HTTP request of that name.
    */
   public static void release(String key) {
      // Streams and a request sharing the key are all dropped; record stores of that name are
      // untouched.
      writers.remove(key);
      readers.remove(key);
      assetReaders.remove(key);
      cancel(key);
   }

   // ---- record stores

   public static boolean storeExists(String name) {
      // A store exists when its folder exists under the Rms root.
      return Rms.exists(name);
   }

   public static void openStore(String name) {
      // Creates the store's folder if it is missing; Rms.setRecord creates it too, so writes do
      // not need an open first.
      Rms.create(name);
   }

   /**
    * Nothing to do: each record is written to its own file as soon as writeRecord runs.
    */
   public static void closeStore(String name) {
   }

   public static void deleteStore(String name) {
      Rms.delete(name);
   }

   public static boolean hasRecord(String name, int id) {
      // Reads the whole record to test it; a file that fails to read counts as missing.
      return Rms.getRecord(name, id) != null;
   }

   public static byte[] readRecord(String name, int id) {
      return Rms.getRecord(name, id);
   }

   public static void writeRecord(String name, int id, byte[] data) {
      // Replaces the record's file entirely; null data leaves an empty record, which hasRecord
      // still reports as present.
      Rms.setRecord(name, id, data);
   }

   // ---- HTTP requests

   static class Request implements Runnable {
      String url;
      byte[] post;
      /**
       * body is written before done and both are volatile, so a polling thread that sees done also
       * sees body.
       */
      volatile byte[] body;
      volatile boolean done;
      /**
       * Touched only by isDone on the polling thread.
       */
      boolean reported;
      /**
       * Set once connect returns, so cancel can disconnect from another thread; before that it is
       * null.
       */
      volatile HttpURLConnection conn;

      public void run() {
         try {
            // connect has already sent any POST body; getInputStream then waits for the reply
            // within the 30 s read timeout.
            HttpURLConnection c = connect(url, post);
            conn = c;
            byte[] b = readAll(c.getInputStream());
            // readAll returns null on a read error, which leaves done false.
            if (b != null) {
               body = b;
               done = true;
            }
         } catch (Exception e) {
            // A failed request never reports done, so the caller's timeout handles it.
            ScreenInfo.log("request failed: " + url + " " + e);
         }
      }
   }

   /**
    * Starts the request on its own thread; post null means GET. netConfig (proxy setting of the
    * phone networks) does not apply on Android.
    */
   public static void sendRequest(String slot, String url, byte[] post, String netConfig) {
      // A request already in the slot is detached first, so its result can never be collected.
      cancel(slot);
      Request r = new Request();
      r.url = url;
      r.post = post;
      // The entry is stored before the thread starts, so isDone finds the slot at once.
      requests.put(slot, r);
      new Thread(r, "request-" + slot).start();
   }

   /**
    * True once per finished request.
    */
   public static boolean isDone(String slot) {
      Request r = requests.get(slot);
      // An unknown slot, a request still running, or one already reported all give false.
      if (r == null || !r.done || r.reported) {
         return false;
      }
      // A second call for the same finished request returns false; the body stays until
      // getResponse.
      r.reported = true;
      return true;
   }

   /**
    * The response body; frees the slot.
    */
   public static byte[] getResponse(String slot) {
      // Called before done, it may return null, and the slot is gone, so the later result is out
      // of reach.
      Request r = requests.remove(slot);
      return r == null ? null : r.body;
   }

   public static void cancel(String slot) {
      Request r = requests.remove(slot);
      // The connection exists only once connect has returned; before that the entry is just
      // removed and the thread runs on.
      if (r != null && r.conn != null) {
         r.conn.disconnect();
      }
   }

   // ---- connection

   /**
    * Android has one (direct) connection, so the J2ME CMWAP/CMNET choice never needs asking.
    */
   public static int getConnectMode() {
      // 1 is the direct connection mode.
      return 1;
   }

   /**
    * The mode cannot change, so the argument is ignored.
    */
   public static void setConnectMode(byte mode) {
   }

   /**
    * -1 failed, 0 proxy, other direct.
    */
   public static int detectConnection(String config) {
      // Always reports a direct connection; config is not looked at.
      return 1;
   }

   /**
    * The code field of a "code`message..." reply.
    */
   public static byte readResultCode(String text) {
      // The code is the text before the first backtick, or the whole text when there is none:
      // "3`done" passes "3" to ScreenInfo.parseInt, and the int is cast to byte, keeping its low 8
      // bits.
      int i = text.indexOf('`');
      return (byte)ScreenInfo.parseInt(i < 0 ? text : text.substring(0, i));
   }

   // ---- other names used by callers

   public static void begin(String key) { beginWrite(key); }
   /**
    * Each alias below only forwards to the method it calls; go by that target, not by the name.
    */
   public static void beginBuffer(String key) { beginWrite(key); }
   public static void beginPacket(String key) { beginWrite(key); }
   public static void beginRequest(String key) { beginWrite(key); }
   public static void create(String key) { beginWrite(key); }
   public static void createBuffer(String key) { beginWrite(key); }
   public static void open(String key) { beginWrite(key); }
   public static void openOutput(String key) { beginWrite(key); }
   public static void openWrite(String key) { beginWrite(key); }
   public static void openWriter(String key) { beginWrite(key); }
   public static void startWrite(String key) { beginWrite(key); }
   public static void prepare(String key) { beginWrite(key); }
   public static void putByte(String key, int v) { writeByte(key, v); }
   public static void putShort(String key, int v) { writeShort(key, v); }
   public static void putInt(String key, int v) { writeInt(key, v); }
   public static void putLong(String key, long v) { writeLong(key, v); }
   public static void putBool(String key, boolean v) { writeBoolean(key, v); }
   public static void put(String key, String s) { writeString(key, s); }
   public static byte[] toByteArray(String key) { return toBytes(key); }
   public static byte[] getWrittenBytes(String key) { return toBytes(key); }
   public static byte[] getBytes(String key) { return toBytes(key); }
   public static byte[] endPacket(String key) { return toBytes(key); }
   public static byte[] finish(String key) { return toBytes(key); }
   /**
    * Returns the bytes written under key; nothing is read.
    */
   public static byte[] read(String key) { return toBytes(key); }
   public static void open(byte[] data, String key) { openReader(data, key); }
   public static void load(byte[] data, String key) { openReader(data, key); }
   public static void beginRead(byte[] data, String key) { openReader(data, key); }
   public static void loadBlock(byte[] data, String key) { openReader(data, key); }
   public static void openInput(byte[] data, String key) { openReader(data, key); }
   /**
    * A String first argument is an asset path and a byte[] one is data, so openReader(path, key)
    * opens the asset.
    */
   public static void openReader(String path, String key) { openResource(path, key); }
   public static void loadScript(String path, String key) { openResource(path, key); }
   public static void openResourceReader(String path, String key) { openResource(path, key); }
   public static void openFile(String path, String key) { openResource(path, key); }
   public static void loadScriptNoPending(String path, String key) { openResource(path, key); }
   /**
    * These take one value off a reader: readByteCount and readType read one byte, readCount four.
    */
   public static byte getStatus(String key) { return readByte(key); }
   public static byte readByteCount(String key) { return readByte(key); }
   public static byte readType(String key) { return readByte(key); }
   public static int readCount(String key) { return readInt(key); }
   public static long readValue(String key) { return readLong(key); }
   public static long readNumber(String key) { return readLong(key); }
   public static long getLong(String key) { return readLong(key); }
   public static boolean readBool(String key) { return readBoolean(key); }
   public static boolean readFlag(String key) { return readBoolean(key); }
   public static String getMessage(String key) { return readString(key); }
   public static String readText(String key) { return readString(key); }
   public static String handleMessage(String key) { return readString(key); }
   public static byte[] readObject(String key) { return readBytes(key); }
   public static byte[] readEntry(String key) { return readBytes(key); }
   public static boolean isFinished(String key) { return isAtEnd(key); }
   public static boolean hasRemaining(String key) { return !isAtEnd(key); }
   /**
    * All of these end and close names fully release the key, reader and writer alike.
    */
   public static void endWrite(String key) { release(key); }
   public static void closeWriter(String key) { release(key); }
   public static void end(String key) { release(key); }
   public static void releaseBuffer(String key) { release(key); }
   public static void remove(String key) { release(key); }
   public static void flushRecord(String key) { release(key); }
   public static void closePacket(String key) { release(key); }
   public static void removeBuffer(String key) { release(key); }
   public static void endBuffer(String key) { release(key); }
   public static void closeOutput(String key) { release(key); }
   public static void closeReader(String key) { release(key); }
   public static void releaseScript(String key) { release(key); }
   public static void endRead(String key) { release(key); }
   public static void releaseRecord(String key) { release(key); }
   public static void clearData(String key) { release(key); }
   public static void closeInput(String key) { release(key); }
   public static void close(String key) { release(key); }
   public static void unloadScriptNoFree(String key) { release(key); }
   public static boolean recordStoreExists(String name) { return storeExists(name); }
   /**
    * With one argument, hasRecord asks about the store; with a name and an id, about one record.
    */
   public static boolean hasRecord(String name) { return storeExists(name); }
   public static boolean hasValue(String name) { return storeExists(name); }
   public static void openRecordStore(String name) { openStore(name); }
   public static void openRecord(String name) { openStore(name); }
   public static void closeRecordStore(String name) { closeStore(name); }
   public static void closeRecord(String name) { closeStore(name); }
   public static boolean recordExists(String name, int id) { return hasRecord(name, id); }
   public static boolean hasBlock(String name, int id) { return hasRecord(name, id); }
   public static byte[] getRecord(String name, int id) { return readRecord(name, id); }
   public static byte[] readBlock(String name, int id) { return readRecord(name, id); }
   public static void setRecord(String name, int id, byte[] data) { writeRecord(name, id, data); }
   public static void writeBlock(String name, int id, byte[] data) { writeRecord(name, id, data); }
   public static void writeStore(String name, int id, byte[] data) { writeRecord(name, id, data); }
   /**
    * write with a name, an id and data writes a record, unlike the two-argument write overloads,
    * which append to a stream.
    */
   public static void write(String name, int id, byte[] data) { writeRecord(name, id, data); }
   public static void startLoad(String slot, String url, byte[] post, String netConfig) { sendRequest(slot, url, post, netConfig); }
   /**
    * Also true only once per finished request.
    */
   public static boolean hasResponse(String slot) { return isDone(slot); }
   public static boolean isLoaded(String slot) { return isDone(slot); }
   public static byte[] getData(String slot) { return getResponse(slot); }
   public static void removeRequest(String slot) { cancel(slot); }
   public static int getConnectionState() { return getConnectMode(); }
   public static int getLoginMode() { return getConnectMode(); }
   public static int mode() { return getConnectMode(); }
   public static void setOption(byte mode) { setConnectMode(mode); }
   public static int applyNetworkConfig(String config) { return detectConnection(config); }
   public static int getConnectionType(String config) { return detectConnection(config); }
}

/*
 * Sends the famous-general list, visit and equipment packets, and turns the general replies into a
 * page of parallel static arrays that the general manager panels read. readGeneralList replaces
 * every one of those arrays on each list reply, so index i of each array describes the same
 * general until the next reply. setSelectedKind must be called before a scene reply arrives,
 * because enterGeneralScene passes the stored kind to whichever manager view the HD state selects.
 * The one-line methods at the end only forward to the methods above.
 */
package valneRen.gameHD.request;

import scriptAPI.Renderer.DataReader;
import valneRen.data.Archive;
import valneRen.data.DataLoader;
import valneRen.data.GeneralData;
import valneRen.game.RoleManager;
import valneRen.game.TipPanel;
import valneRen.gameHD.GeneralManagerPage;
import valneRen.gameHD.GeneralManagerPanel;
import valneRen.gameHD.GeneralManagerScreen;
import valneRen.net.PacketBuffer;

public class GeneralRequest {
   /**
    * generalPage and generalPageCount come from the header of the last list reply.
    */
   public static short generalPage;
   public static short generalPageCount;
   public static long[] generalIds;
   public static String[] generalNames;
   public static byte[] generalLevels;
   public static byte[] generalStars;
   public static short[] generalTypes;
   public static String[] generalTitles;
   public static String[] generalIcons;
   public static byte[] generalQualities;
   public static String[] generalDescs;
   public static short[] generalCosts;
   public static byte[] generalSlots;
   public static long[] generalExps;
   public static long[] generalLimits;
   public static short[] generalAttack;
   public static short[] generalDefense;
   public static short[] generalSpeed;
   public static short[] generalIntellect;
   public static short[] generalLuck;
   public static short[] generalHp;
   public static short[] generalMp;
   public static short[] generalCrit;
   public static short[] generalDodge;
   public static short[] generalHit;
   /**
    * Kept between the selection and the scene reply; it defaults to 0.
    */
   private static int selectedKind;

   public static void setSelectedKind(int index) {
      selectedKind = index;
   }

   /**
    * Both ints are narrowed to shorts, so a value such as 40000 goes out as -25536; the field
    * order and widths fix the packet layout.
    */
   public static void requestFamousListByCountry(int countryIndex, int pageIndex) {
      DataReader.beginWrite("reqFamousList_Country");
      DataReader.writeShort("reqFamousList_Country", (short)countryIndex);
      DataReader.writeShort("reqFamousList_Country", (short)pageIndex);
      byte[] buf = DataReader.toBytes("reqFamousList_Country");
      DataReader.endWrite("reqFamousList_Country");
      PacketBuffer.addPacket((short)12913, buf);
   }

   /**
    * Packs an 8-byte id followed by two shorts; the named writer is started, read into bytes and
    * ended before the packet is queued.
    */
   public static void requestFamousVisit(long generalId, int visitKind, int visitIndex) {
      DataReader.beginWrite("reqFamousVisit");
      DataReader.writeLong("reqFamousVisit", generalId);
      DataReader.writeShort("reqFamousVisit", (short)visitKind);
      DataReader.writeShort("reqFamousVisit", (short)visitIndex);
      byte[] buf = DataReader.toBytes("reqFamousVisit");
      DataReader.endWrite("reqFamousVisit");
      PacketBuffer.addPacket((short)12915, buf);
   }

   public static void requestGeneralEquipCtrl(long generalId, long equipId, int action) {
      DataReader.beginWrite("reqHDGeneralEquipCtrl");
      DataReader.writeLong("reqHDGeneralEquipCtrl", generalId);
      DataReader.writeLong("reqHDGeneralEquipCtrl", equipId);
      // The action travels as one byte, so only -128..127 survive; 200 would be sent as -56.
      DataReader.writeByte("reqHDGeneralEquipCtrl", (byte)action);
      byte[] buf = DataReader.toBytes("reqHDGeneralEquipCtrl");
      DataReader.endWrite("reqHDGeneralEquipCtrl");
      PacketBuffer.addPacket((short)12882, buf);
   }

   public static void enterGeneralScene(String text) {
      // Fields are consumed in a fixed order: the repeat flag and tip, a mode byte, the generals
      // part, then the DataLoader and Archive sections.
      boolean repeat = DataReader.readBoolean(text);
      String tip = DataReader.readString(text);
      // Mode 0 reads slot troops and refreshes only entry 0; any other value reloads the generals
      // starting at index 0.
      if (DataReader.readByte(text) == 0) {
         GeneralData.readSlotTroops(text);
         GeneralData.refreshOne(0, text);
      } else {
         GeneralData.loadGeneralsFrom(0, text);
      }

      DataLoader.load(text);
      Archive.load(text);
      // HD state 1 routes the result to the screen view; every other state goes to the page view.
      if (RoleManager.getHDState() == 1) {
         GeneralManagerScreen.showCallbackMessage(selectedKind, repeat, tip);
      } else {
         GeneralManagerPage.showServerMessage(selectedKind, repeat, tip);
      }
   }

   /**
    * Fills every array except ids at the given index; the read order must match the reply layout
    * field by field, and readGeneralList must have sized the arrays first.
    */
   private static void readGeneralEntry(String text, int index) {
      generalNames[index] = DataReader.readString(text);
      generalLevels[index] = DataReader.readByte(text);
      generalStars[index] = DataReader.readByte(text);
      generalTypes[index] = DataReader.readShort(text);
      generalTitles[index] = DataReader.readString(text);
      generalIcons[index] = DataReader.readString(text);
      generalQualities[index] = DataReader.readByte(text);
      generalDescs[index] = DataReader.readString(text);
      generalCosts[index] = DataReader.readShort(text);
      generalSlots[index] = DataReader.readByte(text);
      generalExps[index] = DataReader.readLong(text);
      generalLimits[index] = DataReader.readLong(text);
      generalAttack[index] = DataReader.readShort(text);
      generalDefense[index] = DataReader.readShort(text);
      generalSpeed[index] = DataReader.readShort(text);
      generalIntellect[index] = DataReader.readShort(text);
      generalLuck[index] = DataReader.readShort(text);
      generalHp[index] = DataReader.readShort(text);
      generalMp[index] = DataReader.readShort(text);
      generalCrit[index] = DataReader.readShort(text);
      generalDodge[index] = DataReader.readShort(text);
      generalHit[index] = DataReader.readShort(text);
   }

   public static void handleGeneralResult(String text) {
      TipPanel.setOpen(false);
      byte code = DataReader.readByte(text);
      String desc = DataReader.readString(text);
      // On failure the server description is shown and no list follows; on success the list is
      // read and an empty description is passed.
      if (code != 0) {
         GeneralManagerPanel.handleHelpResult(code, desc);
      } else {
         readGeneralList(text);
         GeneralManagerPanel.handleHelpResult(code, "");
      }
   }

   public static void handleGeneralMessage(String text) {
      int code = DataReader.readInt(text);
      String msg = DataReader.readString(text);
      // The list is always read first; only code 1 reads an extra generals block after it.
      readGeneralList(text);
      if (code == 1) {
         GeneralData.loadGeneralsFrom(0, text);
      }

      GeneralManagerPanel.forwardMessage(code, msg);
   }

   private static void readGeneralList(String text) {
      generalPage = DataReader.readShort(text);
      generalPageCount = DataReader.readShort(text);
      // This is a signed byte count, so a negative value would make every allocation below throw
      // NegativeArraySizeException.
      byte size = DataReader.readByte(text);
      generalIds = new long[size];
      generalNames = new String[size];
      generalLevels = new byte[size];
      generalStars = new byte[size];
      generalTypes = new short[size];
      generalTitles = new String[size];
      generalIcons = new String[size];
      generalQualities = new byte[size];
      generalDescs = new String[size];
      generalCosts = new short[size];
      generalSlots = new byte[size];
      generalExps = new long[size];
      generalLimits = new long[size];
      generalAttack = new short[size];
      generalDefense = new short[size];
      generalSpeed = new short[size];
      generalIntellect = new short[size];
      generalLuck = new short[size];
      generalHp = new short[size];
      generalMp = new short[size];
      generalCrit = new short[size];
      generalDodge = new short[size];
      generalHit = new short[size];

      for (int i = 0; i < size; i++) {
         generalIds[i] = DataReader.readLong(text);
         // an id of -1 marks an empty slot
         if (generalIds[i] == -1L) {
            // Empty slots read no further fields, so their numbers stay 0 and their strings are
            // set to empty instead of null.
            generalNames[i] = "";
            generalTitles[i] = "";
            generalIcons[i] = "";
            generalDescs[i] = "";
         } else {
            readGeneralEntry(text, i);
         }
      }
   }

   // reply handlers under the names PacketDispatcher calls (12882 -> -23982, 12913 -> -23951,
   // 12915 -> -23949)
   public static void onSearchInfo(String text) { enterGeneralScene(text); }
   public static void onSlotCountChange(String text) { handleGeneralResult(text); }
   public static void onConvert(String text) { handleGeneralMessage(text); }

   // names the manager screens use: page and rows per page, then a visit of one general
   public static void requestPage(int page, int rows) { requestFamousListByCountry(page, rows); }
   /**
    * requestVisit and sendAction both map page to visitKind and rows to visitIndex of
    * requestFamousVisit.
    */
   public static void requestVisit(long generalId, short page, int rows) { requestFamousVisit(generalId, page, rows); }
   public static void sendAction(long generalId, int page, int rows) { requestFamousVisit(generalId, page, rows); }
}

/*
 * Sends item-use and role-status packets and loads the item reply into parallel static arrays. The
 * loader reorders the arrays so preferred kinds come first and turns remaining durations into
 * absolute expiry times. The same loadItemData path serves the item list, finish and resource
 * replies; the finish and resource replies first consume their own leading fields. currentMode,
 * pendingMode and flushMode are set by callers before a reply arrives and decide what follows the
 * load: handing the arrays to RoleManager, showing a hint and refreshing the depot, or flushing
 * the role state list.
 */
package valneRen.gameHD.request;

import scriptAPI.Renderer.BufferLib;
import scriptAPI.Renderer.DataReader;
import valneRen.Clock;
import valneRen.ServerSession;
import valneRen.data.DataLoader;
import valneRen.data.Role;
import valneRen.data.TextTable;
import valneRen.gameHD.DepotManager;
import valneRen.gameHD.RoleManager;
import valneRen.gameHD.TipPanel;
import valneRen.net.PacketBuffer;

public class ItemRequest {
   public static long[] itemIds;
   public static short[] itemKinds;
   public static short[] itemCounts;
   public static byte[] itemFlags;
   public static String[] itemNames;
   public static long[] itemExpireTimes;
   public static boolean[] itemSelected;
   public static String[] itemTitles;
   public static String[] itemDisplayTitles;
   public static String[] itemLabels;
   public static final int STATE_IDLE = 0;
   public static final int STATE_ACTIVE = 1;
   public static final int STATE_PAUSED = 2;
   public static final int STATE_DONE = 3;
   public static final int STATE_FAILED = 4;
   public static final int STATE_CLOSED = 5;
   public static final int STATE_UNKNOWN = -1;
   public static final int STATE_INVALID = -2;
   public static final int STATE_DEFAULT = 0;
   public static final int STATE_NOT_SET = -1;
   public static final int STATE_ERROR = -2;
   /**
    * Set through setPendingMode; restoreItemResources shows its hint and refreshes the depot only
    * for 2 or 3.
    */
   static int pendingMode;
   private static int currentMode;
   /**
    * Moves from 0 to 1 in requestItemStart and back to 0 on an item reply, both only while
    * currentMode is 0.
    */
   private static int initState;
   /**
    * -1 means no mode; a value of 1 stops onItemFinish from flushing the role state list, and that
    * handler resets it to -1.
    */
   public static int flushMode = -1;

   /**
    * Scans for the first live entry of the kind. With expiry 10000 and clock 9000 it returns 1000.
    * With clock 11000 it marks the entry empty (id -1, expiry 0) and returns 0. It also returns 0
    * when no live entry matches, and relies on loadItemData having filled the arrays.
    */
   public static long getRemainingTime(long itemKind) {
      for (int i = 0; i < itemKinds.length; i++) {
         if (itemKind == itemKinds[i] && itemIds[i] != -1L) {
            long remainingTime = itemExpireTimes[i] - Clock.currentTimeMillis();
            if (remainingTime < 0L) {
               itemIds[i] = -1L;
               itemExpireTimes[i] = 0L;
               remainingTime = 0L;
            }

            return remainingTime;
         }
      }

      return 0L;
   }

   /**
    * Drops ids, kinds, flags, names and expiry times; the counts, selection and title arrays keep
    * their values.
    */
   public static void clearItemData() {
      itemIds = null;
      itemKinds = null;
      itemFlags = null;
      itemNames = null;
      itemExpireTimes = null;
   }

   public static void setCurrentMode(int mode) {
      currentMode = mode;
   }

   public static void requestUseItem(int itemId, int count) {
      DataReader.beginWrite("reqUseItem");
      DataReader.writeShort("reqUseItem", (short)itemId);
      // The second field is written only when the client version is at least this threshold, so the
      // packet size depends on it.
      if (ServerSession.getClientVersion() >= 1430000) {
         DataReader.writeShort("reqUseItem", (short)count);
      }

      byte[] buf = DataReader.toBytes("reqUseItem");
      DataReader.endWrite("reqUseItem");
      PacketBuffer.addPacket((short)12612, buf);
   }

   public static void requestRoleStatusSet(int roleId, int statusId, int value, int mode) {
      // Remembered before sending so the matching finish reply can decide whether to flush.
      flushMode = mode;
      DataReader.beginWrite("reqRoleStatusSet");
      // The int role id is widened to a long, while value is cut to one byte.
      DataReader.writeLong("reqRoleStatusSet", (long)roleId);
      DataReader.writeShort("reqRoleStatusSet", (short)statusId);
      DataReader.writeByte("reqRoleStatusSet", (byte)value);
      byte[] buf = DataReader.toBytes("reqRoleStatusSet");
      DataReader.endWrite("reqRoleStatusSet");
      PacketBuffer.addPacket((short)12593, buf);
   }

   public static void onItemLoad(String text) {
      loadItemData(text);
      if (currentMode == 0) {
         initState = 0;
      } else if (currentMode == 1) {
         // Mode 1 hands all nine arrays to RoleManager once they are loaded and reordered.
         RoleManager.initDownLoadData(itemIds, itemKinds, itemFlags, itemNames, itemExpireTimes, itemSelected, itemTitles, itemDisplayTitles, itemLabels);
      }
   }

   public static void requestItemStart() {
      if (currentMode == 0 && initState == 0) {
         initState = 1;
      }

      // Sent with a single zero byte in every mode.
      PacketBuffer.addPacket((short)12592, new byte[]{0});
   }

   public static void setPendingMode(int mode) {
      pendingMode = mode;
   }

   public static void loadItemData(String text) {
      long currentTime = Clock.currentTimeMillis();
      byte count = DataReader.readByte(text);
      itemIds = new long[count];
      itemKinds = new short[count];
      itemCounts = new short[count];
      itemNames = new String[count];
      itemExpireTimes = new long[count];
      itemFlags = new byte[count];

      for (int i = 0; i < count; i++) {
         itemKinds[i] = DataReader.readShort(text);
         itemCounts[i] = DataReader.readShort(text);
         itemFlags[i] = DataReader.readByte(text);
         itemNames[i] = DataReader.readString(text);
         itemIds[i] = DataReader.readLong(text);
         if (itemIds[i] != -1L) {
            // The reply gives a remaining duration, so adding the clock value taken at read time
            // makes it absolute; entries with id -1 keep expiry 0.
            itemExpireTimes[i] = DataReader.readLong(text) + currentTime;
         }
      }

      // entries matching these values are moved to the front, in this order
      short[] priorityKinds = new short[]{21, 65, 67, 64, 66, 102, 90, 93, 92, 110, 108, 109, 107};
      // For kinds 90, 5, 21, 90 the first pass takes 21 and then the first 90, and the second pass
      // appends 5 and the second 90, giving 21, 90, 5, 90. The temporaries are sized to count, so
      // every entry lands exactly once.
      long[] tmpIds = new long[count];
      short[] tmpKinds = new short[count];
      short[] tmpCounts = new short[count];
      byte[] tmpFlags = new byte[count];
      String[] tmpNames = new String[count];
      long[] tmpExpireTimes = new long[count];
      int index = 0;
      boolean[] picked = new boolean[count];

      for (int i = 0; i < priorityKinds.length; i++) {
         // The match is against kinds, and only the first match per value is taken;
         // duplicates fall through to the second pass.
         int idx = BufferLib.indexOf(priorityKinds[i], itemKinds);
         if (idx >= 0) {
            picked[idx] = true;
            tmpIds[index] = itemIds[idx];
            tmpKinds[index] = itemKinds[idx];
            tmpCounts[index] = itemCounts[idx];
            tmpFlags[index] = itemFlags[idx];
            tmpNames[index] = itemNames[idx];
            tmpExpireTimes[index] = itemExpireTimes[idx];
            index++;
         }
      }

      for (int i = 0; i < count; i++) {
         if (!picked[i]) {
            tmpIds[index] = itemIds[i];
            tmpKinds[index] = itemKinds[i];
            tmpCounts[index] = itemCounts[i];
            tmpFlags[index] = itemFlags[i];
            tmpNames[index] = itemNames[i];
            tmpExpireTimes[index] = itemExpireTimes[i];
            index++;
         }
      }

      itemIds = tmpIds;
      itemKinds = tmpKinds;
      itemCounts = tmpCounts;
      itemFlags = tmpFlags;
      itemNames = tmpNames;
      itemExpireTimes = tmpExpireTimes;
      // A second count follows for the selection flags and titles, independent of the item count.
      count = DataReader.readByte(text);
      itemSelected = new boolean[count];
      itemTitles = new String[count];
      // Three texts from TextTable, used as labels by the position of a selected entry.
      String[] titles = new String[]{
         TextTable.getText(245, "di_\u65b0\u624b\u4fdd\u62a4", (String[][])null),
         TextTable.getText(1816, "di_\u6807\u9898\u738b\u8005\u4e4b\u5e08", (String[][])null),
         TextTable.getText(1807, "di_\u6807\u9898\u5e08\u5f92\u52a0\u6210", (String[][])null)
      };

      for (int i = 0; i < count; i++) {
         itemSelected[i] = DataReader.readBoolean(text);
         itemTitles[i] = DataReader.readString(text);
      }

      int activeCount = 0;

      for (int i = 0; i < itemSelected.length; i++) {
         if (itemSelected[i]) {
            activeCount++;
         }
      }

      itemDisplayTitles = new String[activeCount];
      itemLabels = new String[activeCount];
      int itemIndex = 0;

      // Keeps only selected entries, in order: flags true, false, true give display titles 0 and 2
      // with labels 0 and 2.
      for (int i = 0; i < itemSelected.length; i++) {
         if (itemSelected[i]) {
            itemDisplayTitles[itemIndex] = itemTitles[i];
            itemLabels[itemIndex] = titles[i];
            itemIndex++;
         }
      }
   }

   public static void onItemFinish(String text) {
      TipPanel.setTipActiveFlag(false);
      // The leading byte is read and discarded to reach the DataLoader section.
      DataReader.readByte(text);
      DataLoader.load(text);
      loadItemData(text);
      if (flushMode != 1) {
         RoleManager.flushStateList();
      }

      flushMode = -1;
   }

   public static void restoreItemResources(String text) {
      DataReader.readByte(text);
      String tip = DataReader.readString(text);
      DataLoader.load(text);
      // Coin and food come after the DataLoader section and before the item list.
      Role.setCoin(DataReader.readLong(text));
      Role.setFood(DataReader.readLong(text));
      loadItemData(text);
      if (pendingMode == 2 || pendingMode == 3) {
         TipPanel.showHintDialog(tip, 1);
         DepotManager.refreshPage();
      }
   }

   // reply handlers under the names PacketDispatcher calls (12592 -> -24272, 12593 -> -24271,
   // 12612 -> -24252)
   public static void onItemCount(String text) { onItemLoad(text); }
   public static void onEquipEnhance(String text) { onItemFinish(text); }
   public static void onExpItemUse(String text) { restoreItemResources(text); }

   // names DepotManager uses: the pending mode, then the use request
   public static void setMode(int mode) { setPendingMode(mode); }
   public static void useItem(int itemId, int count) { requestUseItem(itemId, count); }
   // CityCoordPage's item page sends its four values as a role status set
   public static void send(int roleId, int statusId, int value, int mode) { requestRoleStatusSet(roleId, statusId, value, mode); }
}

/*
 * Builds the activity requests sent to the server and unpacks the activity replies into
 * ActivityModule. requestActivity stores the requested type in a static field. applyActivityResult
 * later tags the row, command and recharge flag with that same type, so a result is filed under
 * whichever type was requested last.
 */
package valneRen.gameHD.request;

import scriptAPI.Renderer.DataReader;
import valneRen.gameHD.ActivityModule;
import valneRen.net.PacketBuffer;

public class ActivityRequest {
   /**
    * Written only by requestActivity and read by applyActivityResult; it stays 0 until the first
    * request.
    */
   static int activityType;

   public static void requestActivityReset() {
      PacketBuffer.addPacket((short)14656, new byte[0]);
   }

   public static void requestActivity(long activityId, int type) {
      activityType = type;
      DataReader.beginWrite("reqActivityHD");
      DataReader.writeLong("reqActivityHD", activityId);
      byte[] buf = DataReader.toBytes("reqActivityHD");
      DataReader.endWrite("reqActivityHD");
      PacketBuffer.addPacket((short)14657, buf);
   }

   /**
    * Reads two byte counts, then for each group that many id, name and description triples in
    * order; a negative count makes the array allocation throw NegativeArraySizeException.
    */
   public static void applyActivityGroups(String text) {
      byte type1 = DataReader.readByte(text);
      byte type2 = DataReader.readByte(text);
      int[] groupCounts = new int[]{type1, type2};
      long[][] ids = new long[2][];
      String[][] names = new String[2][];
      String[][] descriptions = new String[2][];
      boolean[] defaultChecks = new boolean[type1 + type2];

      for (int i = 0; i < groupCounts.length; i++) {
         ids[i] = new long[groupCounts[i]];
         names[i] = new String[groupCounts[i]];
         descriptions[i] = new String[groupCounts[i]];

         for (int j = 0; j < groupCounts[i]; j++) {
            ids[i][j] = DataReader.readLong(text);
            names[i][j] = DataReader.readString(text);
            descriptions[i][j] = DataReader.readString(text);
         }
      }

      // entries of the first group are checked by default
      for (int i = 0; i < type1 + type2; i++) {
         // For type1 = 2 and type2 = 3 this gives true, true, false, false, false.
         defaultChecks[i] = i < type1;
      }

      ActivityModule.setData(type1, type2, "", "", ids, names, descriptions, defaultChecks);
   }

   public static void applyActivityResult(String text) {
      // A nonzero leading byte skips the rest of the reply and leaves ActivityModule unchanged.
      if (DataReader.readByte(text) == 0) {
         String tip = DataReader.readString(text);
         String description = DataReader.readString(text);
         String itemIds1 = DataReader.readString(text);
         String itemIds2 = DataReader.readString(text);
         long group1 = DataReader.readLong(text);
         long group2 = DataReader.readLong(text);
         String action = "";
         String activityId = "";
         String groupId = DataReader.readString(text);
         byte state = DataReader.readByte(text);
         ActivityModule.setRow(tip, tip + "\n", description + "\n", itemIds1 + "\n", itemIds2, group1, group2, action, activityId, groupId, state, activityType);
         ActivityModule.setCommand(DataReader.readString(text), activityType);
         ActivityModule.setRechargeFlag(DataReader.readByte(text), activityType);
      }
   }
}

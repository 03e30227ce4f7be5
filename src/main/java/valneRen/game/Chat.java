package valneRen.game;

/**
 * Latest chat lines the HD HUD shows beside the chat button: messages[channel] holds the lines,
 * counts[channel][0] the plain and counts[channel][1] the marked ones; a pending mark asks the
 * HUD to switch the chat to channel 5.
 */
public class Chat {
   public static String[][] messages;
   static int[][] counts = new int[1][2];
   static boolean pending;
   static byte channel;

   public static boolean hasPending() {
      return pending;
   }

   public static void clearPending() {
      pending = false;
   }

   public static void setChannel(byte value) {
      channel = value;
   }

   public static int getMessageCount(int channelIndex, int marked) {
      if (channelIndex < 0 || channelIndex >= counts.length) {
         return 0;
      }
      return counts[channelIndex][marked];
   }
}

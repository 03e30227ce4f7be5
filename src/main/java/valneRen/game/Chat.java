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

   /** The two latest lines, oldest first, and which of them are whispers (the marked ones). */
   static String[] latest = new String[0];
   static boolean[] latestMarked = new boolean[0];

   /** A new line for the HUD's box: the two latest lines are kept, the marked ones shown first. */
   static void add(String text, boolean marked) {
      int keep = Math.min(latest.length, 1);
      String[] lines = new String[keep + 1];
      boolean[] marks = new boolean[keep + 1];
      System.arraycopy(latest, latest.length - keep, lines, 0, keep);
      System.arraycopy(latestMarked, latest.length - keep, marks, 0, keep);
      lines[keep] = text;
      marks[keep] = marked;
      latest = lines;
      latestMarked = marks;
      String[] shown = new String[lines.length];
      int n = 0;
      for (int pass = 0; pass < 2; pass++) {
         for (int i = 0; i < lines.length; i++) {
            if (marks[i] == (pass == 0)) {
               shown[n++] = lines[i];
            }
         }
         if (pass == 0) {
            counts[0][1] = n;
         }
      }
      counts[0][0] = n - counts[0][1];
      messages = new String[][] {shown};
   }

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

package valneRen.gameHD;

import valneRen.data.EntryTable;

/** Text and name colour of one equipment entry (EntryTable id), as the depot shows it. */
public class EquipInfo {
   // name colour per quality tier 0..3 (EntryTable.getQuality)
   static final int[] QUALITY_COLORS = { 0xFFFFFF, 0x00FF00, 0x00A0FF, 0xC000FF };

   public static String getName(long id) {
      return EntryTable.getName(id);
   }

   public static int getNameColor(long id) {
      int tier = EntryTable.getQuality(id);
      if (tier < 0) tier = 0;
      if (tier >= QUALITY_COLORS.length) tier = QUALITY_COLORS.length - 1;
      return QUALITY_COLORS[tier];
   }

   public static String getDescription(long id) {
      return EntryTable.getDescription(id);
   }

   // null when the entry has no refine level text
   public static String getRefineText(long id) {
      String text = EntryTable.getLevelText(id);
      return text == null || text.length() == 0 ? null : text;
   }

   public static boolean sameText(String a, String b) {
      return a == null ? b == null : a.equals(b);
   }
}

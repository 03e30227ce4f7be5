package valneRen.gameHD.treasure;

import valneRen.Clock;
import valneRen.gameHD.request.ItemRequest;

/**
 * Treasure buffs of the HD city page: per slot the buff id (-1 for an empty slot), the item that
 * gives it and the server time it ends. endTimes stays null until the list is loaded.
 */
public class TreasureBuffs {
   public static long[] buffIds;
   public static short[] itemIds;
   public static long[] endTimes;
   static int requestedKind = -1;

   // milliseconds left until endTime (server time)
   public static long getRemaining(long endTime) {
      long left = endTime - Clock.getServerTime();
      return left > 0L ? left : 0L;
   }

   public static void useItem(int buffId, short itemId, int param, int count) {
      ItemRequest.requestUseItem(itemId, param);
   }

   public static void request(int kind) {
      requestedKind = kind;
   }

   public static void load() {
   }
}

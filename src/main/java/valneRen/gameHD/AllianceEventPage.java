package valneRen.gameHD;

/** Alliance event notice of the HD city page (event kind 8): a notice flag and its dialog. */
public class AllianceEventPage {
   static boolean notice;
   static boolean showing;

   public static boolean hasNotice() {
      return notice;
   }

   public static void show(boolean value) {
      showing = value;
      notice = false;
   }
}

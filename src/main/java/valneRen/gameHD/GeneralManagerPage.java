package valneRen.gameHD;

import valneRen.Clock;
import valneRen.data.GeneralData;
import valneRen.game.RoleManager;

/**
 * HD general manager, team part (the general screen's HD state 3). Keeps the team-save flags
 * GeneralData reads, the three point values and the item the general screen uses.
 */
public class GeneralManagerPage {
   public static boolean saveInProgress;
   public static boolean teamSwitchOpen;
   public static int currentPlayerIndex;
   static boolean pageFlag;
   static boolean effectPending;
   static byte panelState;
   static byte mode;
   static int[] teamIndexes = new int[3];
   static int[] pointAllocation = new int[3];
   static int selectedItem;

   // the role's general panel (RoleManager equipMode 7) on the hero page 84, with the list asked afresh
   public static void openPanel() {
      Clock.setReturnPage(Clock.getPage());
      Clock.setPage(84);
      HeroPage.init();
      open();
      GeneralData.requestLoadGenerals(0);
   }

   public static void open() {
      RoleManager.setHDState(3);
      pageFlag = false;
      effectPending = false;
      teamSwitchOpen = false;
      saveInProgress = false;
   }

   public static void setPageFlag(boolean flag) {
      pageFlag = flag;
   }

   // the team list itself lives in GeneralData; a reload closes the team switch
   public static void loadTeamList() {
      teamSwitchOpen = false;
      resetTeamIndexes();
   }

   public static void resetTeamIndexes() {
      teamIndexes = new int[3];
   }

   public static int[] getTeamIndexes() {
      return teamIndexes;
   }

   // loadTeamList resets the indexes: any set index is a change not saved yet
   public static boolean isTeamChanged() {
      for (int i = 0; i < teamIndexes.length; i++) {
         if (teamIndexes[i] != 0) {
            return true;
         }
      }
      return false;
   }

   public static int[] getPointAllocation() {
      return pointAllocation;
   }

   public static int getSelectedItem() {
      return selectedItem;
   }

   // the put-on and take-off answer (applyRecruitUpdate) on the hero page: the general panel's own
   // tip, which page 84 draws and polls, in place of its waiting notice
   public static void finishTeamSave(boolean result, String text) {
      saveInProgress = false;
      valneRen.game.TipPanel.showType(text, 1);
   }

   public static void markEffectPending() {
      effectPending = true;
   }

   public static void showServerMessage(int kind, boolean repeat, String tip) {
      TipPanel.showHintDialog(tip, 1);
   }

   public static void setPanelState(byte state) {
      panelState = state;
   }

   public static void setMode(byte value) {
      mode = value;
   }

   // -32139 carries the team list reply GeneralData reads
   public static void onFormationResult(String pack) {
      GeneralData.onTeamSaved(pack);
   }
}

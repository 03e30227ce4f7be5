package valneRen.game;

/** Page 20 as the HD HUD opens it (ClanCityPage), with the tab its shortcut asked for. */
public class GeneralPage {
   public static boolean tabThreeRequested;
   public static boolean tabFourRequested;

   public static void init() {
      ClanCityPage.initPanels();
   }

   public static void setTab(int tab) {
      ClanCityPage.setTabState(tab);
   }
}

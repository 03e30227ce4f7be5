package valneRen.game;

/** Page 20 as the HD HUD opens it (ClanCityPage), with the tab its shortcut asked for. */
public class GeneralPage {
   public static boolean tabThreeRequested;
   public static boolean tabFourRequested;

   public static void init() {
      ClanCityPage.initPanels();
   }

   // the page's tab (0 friends, 3 master/disciple, 4 brothers, as the HUD's shortcuts ask)
   public static void setTab(int tab) {
      ClanCityPage.showMenu(tab);
   }
}

package valneRen.gameHD;

import valneRen.game.ClanCityPage;

/** The HUD's social button: page 20 (ClanCityPage) on its friends tab, as the root menu's social row opens it. */
public class SocialPage {
   public static void init() {
      valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
      valneRen.Clock.setPage(20);
      ClanCityPage.initPanels();
      ClanCityPage.showMenu(0);
   }
}

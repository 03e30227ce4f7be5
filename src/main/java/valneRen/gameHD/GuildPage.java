package valneRen.gameHD;

import valneRen.game.ClanCityPage;

/** The HUD's guild button: page 20 (ClanCityPage) on its master/disciple tab (the 师门). */
public class GuildPage {
   public static void init() {
      valneRen.Clock.setReturnPage(valneRen.Clock.getPage());
      valneRen.Clock.setPage(20);
      ClanCityPage.initPanels();
      ClanCityPage.showMenu(3);
   }
}

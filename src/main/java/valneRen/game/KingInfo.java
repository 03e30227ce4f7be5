package valneRen.game;

// Other name of ClanCityPage.
public class KingInfo extends ClanCityPage {
}

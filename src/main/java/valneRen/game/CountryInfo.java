package valneRen.game;

// Other name of CountryPage.
public class CountryInfo extends CountryPage {
}

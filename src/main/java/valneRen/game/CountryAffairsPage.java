package valneRen.game;

// Other name of CountryPanel.
public class CountryAffairsPage extends CountryPanel {
}

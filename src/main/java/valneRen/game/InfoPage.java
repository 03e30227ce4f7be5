package valneRen.game;

// Other name of CountryPanel.
public class InfoPage extends CountryPanel {
}

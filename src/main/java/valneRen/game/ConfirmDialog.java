package valneRen.game;

// The city totem's amount dialog (CityPanel, step two) is the country page's number input panel,
// which that step polls and draws (CountryPage.pollNumberInput/drawNumberInput).
public class ConfirmDialog {

    public static void show(long min, int max, String title, String caption) {
        CountryPage.openAdjustPanel(min, max, title, caption);
    }

}

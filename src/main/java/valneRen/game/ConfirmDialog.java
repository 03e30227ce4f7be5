package valneRen.game;

// The city totem's amount dialog (CityPanel, step two) is the country page's number input panel,
// which that step polls and draws (CountryPage.pollNumberInput/drawNumberInput).
public class ConfirmDialog {

    public static void show(long p0, int p1, String p2, String p3) {
        CountryPage.openAdjustPanel(p0, p1, p2, p3);
    }

}

package valneRen.data;

/** Other name of GameData. */
public class CountryStats extends GameData {
}

package valneRen.data;

/** Other name of GameData. */
public class CountryList extends GameData {
}

package valneRen.data;

/** Other name of CityData, with its own region name lookup. */
public class RegionNames extends CityData {
	/** A region's (country's) name, null when unknown: the marches then show their text 30. */
	public static String nameOf(int id) {
		String name = getCountryName(id);
		return name.length() == 0 ? null : name;
	}
}

package valneRen.data;

/** Other name of CityData. */
public class RegionNames extends CityData {
}

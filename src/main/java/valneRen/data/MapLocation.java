package valneRen.data;

/** Other name of CityData. */
public class MapLocation extends CityData {
}

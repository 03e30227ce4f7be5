package valneRen.data;

/** Other name of CityData. */
public class MapData extends CityData {
}

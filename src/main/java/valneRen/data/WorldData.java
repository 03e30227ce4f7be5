package valneRen.data;

/** Other name of CityData. */
public class WorldData extends CityData {
}

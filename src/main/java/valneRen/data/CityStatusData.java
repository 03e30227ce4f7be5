package valneRen.data;

/** Other name of CityData. */
public class CityStatusData extends CityData {
}

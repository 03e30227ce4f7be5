package valneRen.game;

// The city whose map is open (CityMap.currentCityId), as the world map reads it.
public class CurrentCity {
    public static long getId() {
        return CityMap.currentCityId;
    }

    public static void reset() {
        CityMap.currentCityId = -1;
    }
}

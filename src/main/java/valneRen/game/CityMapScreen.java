package valneRen.game;

// Other name of CityMap (the city map of page 9): getCurrentCityId, setMapOffset, setForceRedraw,
// BUILD_RECTS and toMapCoords are what callers reach here as getMapId, centerOn, setRedraw,
// build_bounds and toScreenPoint.
public class CityMapScreen extends CityMap {
}

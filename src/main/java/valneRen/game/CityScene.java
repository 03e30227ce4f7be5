package valneRen.game;

// Other name of DispatchHandler.
public class CityScene extends DispatchHandler {
}

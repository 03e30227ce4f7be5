package valneRen.game;

// Other name of DispatchHandler.
public class CityDetail extends DispatchHandler {
}

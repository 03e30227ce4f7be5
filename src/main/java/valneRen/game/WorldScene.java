package valneRen.game;

/** The world coordinate map (page 6) as the achievement pages return to it. */
public class WorldScene {
    public static void restore() {
        CityCoordPage.reload();
    }
}

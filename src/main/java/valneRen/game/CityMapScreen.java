package valneRen.game;

public class CityMapScreen {
    public static int[][] build_bounds;
    static boolean loaded;
    static int mode;
    static boolean redraw;
    static long mapId;
    public static int game_state;
    public static int map_id;
    public static int buildState;
    public static int state;
    public static int subState;
    public static int pending_action_type;
    public static int returnScreen;
    public static int returnMode;
    public static int battleStarted;
    public static int selected_build_index;

    public static long getMapId() {
        return mapId;
    }

    public static void handleAction(int p0) {
    }

    public static void draw() {
    }

    public static void reset() {
    }

    public static void open(int p0) {
    }

    public static void loadMap() {
    }

    public static void flushPending() {
    }

    public static void setRedraw(boolean p0) {
        redraw = p0;
    }

    public static void setMode(int p0) {
        mode = p0;
    }

    public static void centerOn(int p0, int p1) {
    }

    public static void getCurrentCity() {
    }

    public static void setLoaded(boolean p0) {
        loaded = p0;
    }

    public static void enterMap(long p0) {
    }

    public static void loadCity(int p0) {
    }

    public static void refresh() {
    }

    public static short[] toScreenPoint(int p0) {
        return null;
    }

    public static void refreshBuildings() {
    }

    public static void getCurrent() {
    }

}

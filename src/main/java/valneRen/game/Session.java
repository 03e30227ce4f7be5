package valneRen.game;

/** Clears the role data of the session on leaving. */
public class Session {
    public static void clear() {
        valneRen.data.Role.destroyAllData();
    }
}

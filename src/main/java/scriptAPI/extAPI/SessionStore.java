package scriptAPI.extAPI;

/**
 * Holds static session user and password fields; every method, including store, restore and
 * logout, has an empty body.
 */
public class SessionStore {
    static String sessionUser = null;
    static String sessionPassword = null;

    public static void clearSession(){
    }

    public static void storeSession(String key, String value){
    }

    public static void refreshSession(){
    }

    public static void logout(){
    }

    public static void restoreSession(){
    }
}

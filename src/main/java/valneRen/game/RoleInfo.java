package valneRen.game;

/** Other name of RoleInfoPage, plus the city of the role looked up. */
public class RoleInfo extends RoleInfoPage {
    public static String cityName = "";
    public static String cityOwnerName = "";
    public static long cityId;

    public static void request(long id, String name) {
        requestRoleInfo(id, name);
    }

    public static void setRoleCity(long id, long city) {
        roleId = id;
        cityId = city;
    }
}

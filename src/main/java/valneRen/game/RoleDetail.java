/*
 * Keeps a role id from setRoleId; open takes no action.
 */
package valneRen.game;

public class RoleDetail {
    static int state;
    static long roleId;

    public static void setRoleId(long p0) {
        roleId = p0;
    }

    public static void open(int p0) {
    }

}

package valneRen.data;

/**
 * Role status effects list.
 */
public class RoleStatusData {
}

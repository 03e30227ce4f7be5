package valneRen.data;

/** Other name of ShituData. */
public class RoleCache extends ShituData {
}

package valneRen.data;

/** Other name of Role. */
public class PlayerInfo extends Role {
}

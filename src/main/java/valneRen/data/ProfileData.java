package valneRen.data;

/** Other name of Role. */
public class ProfileData extends Role {
}

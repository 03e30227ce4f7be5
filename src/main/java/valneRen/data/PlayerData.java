package valneRen.data;

/**
 * Info on other players, as the last reply gave it.
 */
public class PlayerData {
}

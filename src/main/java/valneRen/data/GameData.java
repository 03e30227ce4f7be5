package valneRen.data;

/**
 * The player's country: id, name, duties, treasury, legion, notices; the server list.
 */
public class GameData {
}

package valneRen.data;

/** Other name of GameData. */
public class GuildData extends GameData {
}

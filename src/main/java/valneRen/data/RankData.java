package valneRen.data;

/** Other name of GameData. */
public class RankData extends GameData {
}

package valneRen;

/** Other name of Clock. */
public class GameCore extends Clock {
}

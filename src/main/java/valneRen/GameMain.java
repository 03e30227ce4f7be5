package valneRen;

/** Other name of Clock. */
public class GameMain extends Clock {
}

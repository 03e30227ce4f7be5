package valneRen;

/** Other name of Clock. */
public class ScreenManager extends Clock {
}

package valneRen;

/** Other name of Clock. */
public class Engine extends Clock {
}

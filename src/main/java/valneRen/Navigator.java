package valneRen;

/** Other name of Clock. */
public class Navigator extends Clock {
}

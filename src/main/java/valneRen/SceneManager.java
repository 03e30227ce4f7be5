package valneRen;

/** Other name of Clock. */
public class SceneManager extends Clock {
}

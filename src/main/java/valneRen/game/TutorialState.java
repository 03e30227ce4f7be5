/*
 * Keeps a public tutorial stage and a package-visible state value.
 */
package valneRen.game;

public class TutorialState {
    public static int stage;
    static int state;

}

package valneRen.data;

/**
 * Copy (instance, FB) definitions (scriptFB.sc, scriptFBEvent.sc).
 */
public class ItemData {
}

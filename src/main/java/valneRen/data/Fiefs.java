package valneRen.data;

/** Other name of ScriptPageCache. */
public class Fiefs extends ScriptPageCache {
}

package valneRen.data;

/** Other name of ScriptPageCache. */
public class FiefData extends ScriptPageCache {
}

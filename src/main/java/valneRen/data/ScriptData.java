package valneRen.data;

/** Other name of ScriptPageCache. */
public class ScriptData extends ScriptPageCache {
}

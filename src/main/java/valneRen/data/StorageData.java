package valneRen.data;

/** Other name of ScriptPageCache. */
public class StorageData extends ScriptPageCache {
}

package valneRen.data;

/**
 * Research and build queue tables of ScriptPageCache.
 */
public class QueueDataTable {
}

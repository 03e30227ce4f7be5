package valneRen.data;

/**
 * Per-unit timers of ScriptPageCache.
 */
public class TimedEventTable {
}

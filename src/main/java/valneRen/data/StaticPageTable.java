package valneRen.data;

/**
 * Building static table of ScriptPageCache (scriptBuilding.sc).
 */
public class StaticPageTable {
}

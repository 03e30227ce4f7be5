package valneRen.data;

/**
 * Two value blocks read by ScriptPageData.load.
 */
public class PageValues {
}

package valneRen.data;

/** Other name of ItemData. */
public class StoryData extends ItemData {
}

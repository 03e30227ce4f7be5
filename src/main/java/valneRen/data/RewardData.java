package valneRen.data;

/**
 * The reward block that follows a task claim: the items it gave, in DataLoader's change list.
 */
public class RewardData {

	public static void apply(String key) {
		DataLoader.update(key);
	}
}

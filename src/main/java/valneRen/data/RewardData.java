package valneRen.data;

/**
 * The reward block that follows a task claim.
 */
public class RewardData {
}

package valneRen.data;

/**
 * Team-invite filters kept in the record store.
 */
public class GroupSetting {
}

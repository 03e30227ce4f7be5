package valneRen.data;

/**
 * Saved login (account, password, remember flag) in the record store.
 */
public class LoginStore {
}

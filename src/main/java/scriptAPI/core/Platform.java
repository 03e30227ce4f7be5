package scriptAPI.core;

/**
 * Makes AppState's static routines callable through the name Platform.
 */
public class Platform extends AppState {
}

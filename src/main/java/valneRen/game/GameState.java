package valneRen.game;

// Callers reach CacheStore's storage/settings statics under this name.
public class GameState extends CacheStore {
}

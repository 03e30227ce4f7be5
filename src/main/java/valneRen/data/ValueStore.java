package valneRen.data;

/** Other name of DataLoader (its config values). */
public class ValueStore extends DataLoader {
}

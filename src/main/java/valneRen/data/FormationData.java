package valneRen.data;

/**
 * Saved formations.
 */
public class FormationData {
}

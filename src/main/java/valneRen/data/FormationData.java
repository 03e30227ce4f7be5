package valneRen.data;

/**
 * Saved formations.
 */
public class FormationData {
	/** A dismissed general leaves every saved team (GeneralData keeps the team members). */
	public static void removeGeneral(long id) {
		GeneralData.removePendingId(id);
	}
}

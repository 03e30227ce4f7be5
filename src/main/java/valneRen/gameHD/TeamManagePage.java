package valneRen.gameHD;

/**
 * The team page (page 78) as the HD tip layer asks about it: useHdMode is set while the page runs
 * with the HD team switch (GeneralManagerPage). The page's own screen is not in the tree.
 */
public class TeamManagePage {
   public static boolean useHdMode;
}

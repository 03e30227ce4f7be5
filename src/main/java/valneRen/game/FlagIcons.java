package valneRen.game;

/**
 * Country flag icons by country name, as TopListScreen asks for them (ArmyState keeps the table).
 */
public class FlagIcons {

    public static short getIconId(String countryName) {
        return ArmyState.getFlagIcon(countryName);
    }
}

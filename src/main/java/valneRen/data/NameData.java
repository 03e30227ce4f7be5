package valneRen.data;

/**
 * Random role names (scriptRoleName.sc).
 */
public class NameData {
}

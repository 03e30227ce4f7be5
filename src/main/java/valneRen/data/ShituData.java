package valneRen.data;

/**
 * Master/apprentice and other relations of the role, listed by relation type.
 */
public class ShituData {
}

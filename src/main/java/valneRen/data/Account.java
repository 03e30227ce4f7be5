package valneRen.data;

/** Other name of ShituData. */
public class Account extends ShituData {
}

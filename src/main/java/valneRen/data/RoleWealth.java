package valneRen.data;

/** Other name of Wallet. */
public class RoleWealth extends Wallet {
}

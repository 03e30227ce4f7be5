package scriptAPI.extAPI;

// The MM billing passages (4901-4905) under the names ChannelInfoBridge uses: the order serial
// and the pending order are PurchaseHelper's.
public class ChannelInfoApi extends PurchaseHelper {
	public static String getInfo() {
		return timestamp();
	}

	public static void sendInfo(int code, String order) {
		setPendingOrder(code, order);
	}
}

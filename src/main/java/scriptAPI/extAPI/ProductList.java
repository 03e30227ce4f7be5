package scriptAPI.extAPI;

// The in-app store's product list (charge passage 4100), filled from the ruby charge list.
public class ProductList {
	public static String[] productIds;
	public static String[] productNames;
	public static String[] productDescs;
	public static String[] productPrices;
	public static String[] productExtras;
	// No in-app store can be reached here, so it never becomes ready.
	public static boolean storeReady = false;

	public static void connectStore() {
	}
}

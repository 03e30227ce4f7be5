/*
 * Builds and opens a signed payment gateway URL for the current recharge order. submitOrder calls
 * buildPayUrl, which joins gatewayUrl, a query of fixed fields plus order, charge value, check URL
 * and channel value from Recharge, and an hmac parameter computed by signWithKey over
 * buildSignSource with hmacKey. The check URL carries a second signature from computeSign.
 */
package scriptAPI.extAPI;

import scriptAPI.core.ScreenInfo;
import valneRen.ServerSession;
import valneRen.game.Recharge;

public class YeepayRequest {
	public static String payUrl = "";
	public static String[] channelValues = {"", "", "", ""};
	public static String cmdType = "Buy", merchantId = "", extraField = "", defaultAmount = "0.01", currency = "", productName = "productname", productCategory = "", productDesc = "productdesc",
	 callbackUrl = "http://localhost:8080/yeepaydemo/yeepayCommon/JAVA/callback.jsp", frpId = "0", userId = "userId or other", spareField = "", needResponse = "1", extraData = "";
	public static String hmacKey = "", gatewayUrl = "https://www.yeepay.com/app-merchant-proxy/node?";
	public static String lastUrl = "";
	public static String appKey = "YOUR_CHECK_KEY";
	private static String charset = "UTF-8";

	/**
	 * Channels 2713, 2714 and 2715 pick slots 0 to 2; any other number gets slot 3.
	 */
	static String channelAt(int channel) {
		if (channel==2713)
			return channelValues[0];
		if (channel==2714)
			return channelValues[1];
		if (channel==2715)
			return channelValues[2];
		return channelValues[3];
	}

	/**
	 * Keys must be at most 64 bytes: a longer key gives fillRange a fromIndex above 64, which
	 * throws IllegalArgumentException. If UTF-8 encoding fails, the platform default charset is
	 * used.
	 */
	public static String signWithKey(String data, String key) {
		byte[] innerPad = new byte[64];
		byte[] outerPad = new byte[64];
		byte[] keyBytes, dataBytes;
		try {
			keyBytes = key.getBytes(charset);
			dataBytes = data.getBytes(charset);
		} catch (Exception e) {
			keyBytes = key.getBytes();
			dataBytes = data.getBytes();
		}
		// Bytes after the key take the bare pad values 54 (0x36) and 92 (0x5C), as a zero byte
		// XORed with each pad would; the loop below fills the key positions.
		fillRange(innerPad, keyBytes.length, 64, (byte)54);
		fillRange(outerPad, keyBytes.length, 64, (byte)92);
		for (int i = 0; i < keyBytes.length; i++) {
			innerPad[i] = (byte)(keyBytes[i] ^ 0x36);
			outerPad[i] = (byte)(keyBytes[i] ^ 0x5C);
		}
		return toHex(hmacCore(innerPad, outerPad, dataBytes));
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null)
			return null;
		StringBuffer buffer = new StringBuffer(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// Masking makes negative bytes unsigned, and values below 16 get a leading zero, so -1
			// becomes "ff" and 5 becomes "05"; output is lowercase, two characters per byte.
			int value = bytes[i] & 0xFF;
			if (value < 16)
				buffer.append("0");
			buffer.append(Integer.toString(value, 16));
		}
		return buffer.toString();
	}

	public static String signParts(String[] parts, String key) {
		// Parts are joined in order with no separator before signing; null or empty input returns
		// null.
		if ((parts == null) || (parts.length == 0))
			return null;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			buffer.append(parts[i]);
		return signWithKey(buffer.toString(), key);
	}

	public static void reset() {
	}

	private static void checkRange(int length, int fromIndex, int toIndex) {
		if (fromIndex > toIndex)
			throw new IllegalArgumentException("fromIndex(" + fromIndex + ") > toIndex(" + toIndex + ")");
		if (fromIndex < 0)
			throw new ArrayIndexOutOfBoundsException(fromIndex);
		if (toIndex > length)
			throw new ArrayIndexOutOfBoundsException(toIndex);
	}

	public static void fillRange(byte[] array, int fromIndex, int toIndex, byte value) {
		checkRange(array.length, fromIndex, toIndex);
		for (int i = fromIndex; i < toIndex; i++)
			array[i] = value;
	}

	// inner hash over (innerPad + data), then outer hash over (outerPad + inner result)
	private static byte[] hmacCore(byte[] innerPad, byte[] outerPad, byte[] data) {
		Digest digest = new Digest();
		data = digest.digest(innerPad, innerPad.length, data, data.length);
		data = digest.digest(outerPad, outerPad.length, data, data.length);
		return data;
	}

	public static String computeSign() {
		// Signs the order id and charge value with appKey through Digest; buildCheckUrl puts the
		// result into checkInfo.
		return new Digest().sign(getOrder(), getChargeValue(), appKey);
	}

	public static void submitOrder() {
		String url = buildPayUrl();
		ScreenInfo.openUrl(url);
	}

    static String getOrder() {
        return Recharge.order;
    }

    static String buildCheckUrl() {
        // Overwrites lastUrl on each call; buildQuery and buildSignSource both call it, so one
        // buildPayUrl computes it twice.
        lastUrl = ServerSession.serverUrl + "asset/charge/yeepay.action?checkInfo=" + computeSign();
        return lastUrl;
    }

    static String getChargeValue() {
        return Recharge.chargeValue;
    }

    /**
     * Joins the same fields as the query, in the same order, with no names or separators.
     */
    static String buildSignSource() {
        return cmdType + merchantId + getOrder() + getChargeValue() + currency + productName + productCategory + productDesc
         + buildCheckUrl() + frpId + userId + channelAt(Recharge.channelPassage[Recharge.ChargeList_Sel]) + needResponse;
    }

    static String buildQuery() {
        return "p0_Cmd=" + cmdType + "" + merchantId + "&p2_Order=" + getOrder() + "" + getChargeValue() + "&p4_Cur=" + currency + "&p5_Pid="
         + productName + "&p6_Pcat=" + productCategory + "&p7_Pdesc=" + productDesc + "&p8_Url=" + buildCheckUrl() + ""
         + frpId + "" + userId + "" + channelAt(Recharge.channelPassage[Recharge.ChargeList_Sel]) + "&pr_NeedResponse=" + needResponse;
    }

    static String buildPayUrl() {
        payUrl = gatewayUrl + buildQuery() + "&hmac=" + signWithKey(buildSignSource(), hmacKey);
        return payUrl;
    }
    
}

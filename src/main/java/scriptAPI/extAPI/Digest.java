package scriptAPI.extAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// MD5 for YeepayRequest's HMAC; the check sign is that HMAC keyed with the check key.
public class Digest {
	public byte[] digest(byte[] head, int headLength, byte[] data, int dataLength) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		md5.update(head, 0, headLength);
		md5.update(data, 0, dataLength);
		return md5.digest();
	}

	public String sign(String order, String value, String key) {
		return YeepayRequest.signWithKey(order + value, key);
	}
}

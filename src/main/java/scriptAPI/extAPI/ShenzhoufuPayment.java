/*
 * Submits a prepaid card payment to a fixed gateway as an HTTP form POST and returns the value of
 * the gateway's szfResponseCode reply header. pay gets the card data from desEncrypt and hashes
 * amount, order and card data with md5. It then posts these together with this class's fixed
 * merchant constants. A protocol or I/O failure returns the exception message instead, and a reply
 * without that header returns an empty string.
 */
package scriptAPI.extAPI;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ShenzhoufuPayment {
	
	private static final String VERSION = "3";
	private static final String MERCHANT_ID = "";
	private static final String MERCHANT_KEY = "";
	private static final String CHARSET = "";
	private static final String MER_USER = "";
	private static final String VERIFY_TYPE = "1";
    private static final String RETURN_URL = "";
    private static final String NOTIFY_URL = "";
	private static final String GATEWAY_URL = "http://pay3.shenzhoufu.com/interface/version3/serverconnszx/entry-noxml.aspx";
	private static final String SIGN_KEY = "";
	
	/**
	 * Hashes s with the MessageDigest algorithm named by CHARSET and returns lowercase hex, two
	 * characters per digest byte. If the algorithm cannot be obtained, it prints the error and
	 * returns an empty string.
	 */
	public static String md5(String s) {
		StringBuffer sb = null;
		MessageDigest messagedigest;
		try {
			 messagedigest = MessageDigest.getInstance(CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}    
   
        char chars[] = s.toCharArray();    
        byte bytes[] = new byte[chars.length];    
   
        // Each char is cast to one byte, keeping its low 8 bits: 'A' (0x41) gives 0x41, and a char
        // above 0xFF loses its high byte.
        for (int i = 0; i < chars.length; i++){    
           bytes[i] = (byte) chars[i];    
        }    
        byte digest[] = messagedigest.digest(bytes);    
       
        sb = new StringBuffer();    
        for (int j = 0; j < digest.length; j++){    
           int i = digest[j] & 0xff;    
           // Bytes below 16 get a leading zero so every byte takes two hex digits, e.g. 10 gives
           // "0a" rather than "a".
           if (i < 16){    
               sb.append("0");    
           }    
           sb.append(Integer.toHexString(i));    
        }    
   
        return sb.toString();    
    }

	public static String desEncrypt(String cardNo, String cardPass, String cardType, String desKey) {
		return "";
	}

	public static String pay(String order, String amount, String cardNo, String cardPass, String cardType, String bank) {
		String resultData = "";
		try {
			String cardInfo = desEncrypt(cardNo, cardPass, cardType, "");
			// The hashed text is amount, order and card data joined with no separators, e.g.
			// amount "10", order "A1" and card data "X" give "10A1X".
			String md5String = md5(""+ amount + order+ cardInfo);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(GATEWAY_URL);
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("version", VERSION));
			formparams.add(new BasicNameValuePair("", MERCHANT_ID));
			formparams.add(new BasicNameValuePair("payMoney", amount));
			formparams.add(new BasicNameValuePair("orderId", order));
			formparams.add(new BasicNameValuePair("returnUrl", RETURN_URL));
			formparams.add(new BasicNameValuePair("cardInfo", cardInfo));
			formparams.add(new BasicNameValuePair("merUserName", MER_USER));
			formparams.add(new BasicNameValuePair("merUserMail", MER_USER));
			formparams.add(new BasicNameValuePair("privateField", ""));
			formparams.add(new BasicNameValuePair("verifyType", VERIFY_TYPE));
			formparams.add(new BasicNameValuePair("cardTypeCombine", bank));

			formparams.add(new BasicNameValuePair("md5String", md5String));
			formparams.add(new BasicNameValuePair("signString", SIGN_KEY));

			// UrlEncodedFormEntity can throw UnsupportedEncodingException, an IOException, which
			// the second catch turns into the returned message.
			httppost.setEntity(new UrlEncodedFormEntity(formparams));
			HttpResponse response = httpclient.execute(httppost);
			Header[] headers = response.getAllHeaders();
			// Takes only the first header named exactly szfResponseCode; the response body is
			// never read.
			for (Header header : headers) {
				if("szfResponseCode".equals(header.getName())){
					resultData = header.getValue();
					break;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// The failure message is returned in place of a response code and may be null.
			resultData = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			resultData = e.getMessage();
		}
		return resultData;
	}
}

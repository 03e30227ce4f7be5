/*
 * Builds a payment code and a message text and hands them to the SMS payment library. In sendSms,
 * buildCode assembles the code from appPrefix, the game code, a channel suffix, two runs of zeros
 * and a trailing parameter. joinParts assembles the text, and SmsPay.pay receives both with an
 * SmsCallback for the result. initSms passes the MainMIDlet to SmsPay.init. generateToken
 * separately builds a random base-36 token of at least 16 characters.
 */
package scriptAPI.extAPI;

import cnsdk.gamebox.SMS.SmsPay;

import java.security.SecureRandom;

import main.MainMIDlet;

import valneRen.game.ClientInfo;

public class SmsSender
{
    public static final String CHANNEL_ID = "";
    public static final String GAME_ID = "";
    public static final String ZERO_PAD_12 = "000000000000";
    public static final String ZERO_PAD_6 = "000000";
    public static final String EMPTY_KEY = "";
    public static String appPrefix = "";
    public static String channelSuffix = "";

    public SmsSender()
    {
    }

    public static String generateToken(String keyHex)
    {
        int length = 0;
    	
        // Joins the current time in base 36 with the first eight characters of keyHex read as a
        // hexadecimal long, also written in base 36. For example, a key starting "000000ff" adds
        // "73", because 255 is 7*36+3. Fewer than eight characters, or non-hex digits among them,
        // makes substring or parseLong throw.
        String s = Long.toString(System.currentTimeMillis(), 36)+Long.toString(Long.parseLong(keyHex.replaceAll("", "").substring(0, 8), 16),36);
        SecureRandom random = new SecureRandom();
        do
        {
            // Prepends random base-36 digits until the token has at least 16 characters; a start
            // that is already longer is returned uncut.
            if(s.length() >= 16)
                break;
            s = Integer.toString(random.nextInt(36), 36) + s;
            length++;
        } while(true);
        return s;
    }

    public static String buildCode(String gameCode, String param2) {
        if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else if(ClientInfo.getChannelName().equals("")) {
            channelSuffix = "";
        } else {
            channelSuffix = "";
        }
            // channelSuffix is a shared static field, so the value picked above stays in it after
            // the method returns.
            java.lang.String s = (new StringBuilder()).append(appPrefix).append("").append(gameCode).append(channelSuffix).toString();
        // The 12-zero run and then the 6-zero run sit between the channel suffix and param2.
        s = (new StringBuilder()).append(s).append("000000000000").toString();
        s = (new StringBuilder()).append(s).append("000000").toString();
        s = (new StringBuilder()).append(s).append(param2).toString();;
        return s;
    }

    public static String joinParts(String str1, String str2, String str3)
    {
    	// str2 is not used; the result is built from str1 and str3 only.
    	return ""+str1+""+str3+"";
    }

    public static void sendSms(String param1, String param2, String param3, String param4, String param5) {
    	// Of the five parameters, param1 and param5 build the code, and param2 to param4 build the
    	// text.
    	String code = buildCode(param1,param5);
    	String str = joinParts(param2,param3,param4);
		System.out.println(""+code);
		System.out.println("");		
		SmsPay.pay("",str,
				 code,  "", new SmsCallback());
    }

    public static void initSms(MainMIDlet midlet) {
    	SmsPay.init(midlet);
    }
}

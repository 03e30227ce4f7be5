/*
 * Reads launch parameters that the hosting platform packs into one cookie string and turns them
 * into login and server settings for the client. Both entry methods split the cookie on "Y,Y" into
 * key=value pairs, log what they found with the session masked, and pass the values to checkParams
 * before applying them. enterGameFromParams only configures the passport host and channel.
 * enterGameWithResources also registers the game server and resource paths with LoginFlow, saves
 * login info and shows a notice. Both write the shared static chargeUrl, which getChargeUrl later
 * returns.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.ServerConfig;
import scriptAPI.extAPI.TextLayout;
import scriptAPI.core.ScreenInfo;
import valneRen.ServerSession;
import valneRen.data.TextTable;
import valneRen.game.LoginFlow;
import valneRen.game.PlatformInfo;
import valneRen.game.TipPanel;
import valneRen.net.RequestQueue;

public class ChannelLauncher {

	/**
	 * Stays empty until a cookie containing a gbChargeUrl pair has been parsed by either entry
	 * method.
	 */
	public static String chargeUrl = "";
	public static String opaqueToken = "X0pexu203BG";
	
	/**
	 * Returns whatever the last parse stored, or the empty string if no parse has run yet.
	 */
	public static String getChargeUrl()
	{
		return chargeUrl;
	}
	/**
	 * In the shown code every argument is ignored and the result is always true, so callers never
	 * take their early return.
	 */
	public static boolean checkParams(String sessionValue, String userIdValue,String gbServerIdValue,
            String gbServerNameValue,String gbServerUrlValue,String gbResUrlValue,String gbServerVerValue,
            String gbLowestVerValue,String gbServerStatusValue,String channelValue,String passportUrlVal,String chargeUrlVal,String signVal)
	{
		// 渠道参数不做验证，始终通过
		return true;
	}
    /**
     * Does nothing when the platform supplies no cookie, or an empty one.
     */
    public static void enterGameFromParams()
    {
		String tk = ServerConfig.buildCookie();

		if (tk == null || tk.equals("")){
            
              return;
        }
        String session = "";
        String userId = "";
        String serverId = "";
        String serverName = "";
        String serverUrl = "";
        String resUrl = "";
        String serverVer = "";
        String lowestVer = "";
        String serverStatus = "";
        String channel = "";
        String passportUrl = "";
        String sign = "";

        // 参数以 "Y,Y" 分隔，每项为 key=value
        String[] pairs = TextLayout.split(tk,"Y,Y");
        // Each pair is split at its first "=", so a value may itself contain "=", e.g.
        // "gbSign=a=b" gives sign "a=b". Pairs without "=" are skipped, unknown keys are ignored,
        // and a repeated key keeps its last value.
        for(String pair :pairs){
            int n = pair.indexOf("=");
            if(n < 0)
                continue;
            
            String key = pair.substring(0,n);
            String value = pair.substring(n + 1);
            if(key.equals("gbSession"))
                session = value;
            else if(key.equals("gbUserId"))
                userId = value;
            else if(key.equals("gbServerId"))
                serverId = value;
            else if(key.equals("gbServerName"))
                serverName = value;
            else if(key.equals("gbServerUrl"))
                serverUrl = value;
            else if(key.equals("gbResUrl"))
                resUrl = value;
            else if(key.equals("gbServerVer"))
                serverVer = value;
            else if(key.equals("gbLowestVer"))
                lowestVer = value;
            else if(key.equals("gbServerStatus"))
                serverStatus = value;
            else if(key.equals("gbChannel"))
            	channel = value;
            else if(key.equals("gbPassportUrl"))
            	passportUrl = value;
            else if(key.equals("gbChargeUrl"))
            	chargeUrl = value;
            else if( key.equals("gbSign"))
            	sign = value;
        }
        ScreenInfo.log("flash get param=====>");
        ScreenInfo.log("channel="+channel);
        // Only the fact that a session is present is logged, as "***", never its value.
        ScreenInfo.log("session="+(session.equals("") ? "" : "***"));
        ScreenInfo.log("userId="+userId);
        ScreenInfo.log("serverId="+serverId);
        ScreenInfo.log("serverName="+serverName);
        ScreenInfo.log("serverUrl="+serverUrl);
        ScreenInfo.log("resUrl="+resUrl);
        ScreenInfo.log("serverVer="+serverVer);
        ScreenInfo.log("lowestVer="+lowestVer);
        ScreenInfo.log("serverStatus="+serverStatus);
        ScreenInfo.log("passsport="+passportUrl);
        
        // chargeUrl here is the static field, already overwritten during parsing, and not a local
        // copy.
        if(!checkParams(session, userId, serverId, serverName, serverUrl,resUrl,serverVer,lowestVer,serverStatus,channel,passportUrl,chargeUrl,sign))
        	return;
        
        if(!passportUrl.endsWith("/"))
        {
        	passportUrl = passportUrl+"/";
        }
        
        ServerSession.setServerHosts(new String[] { passportUrl });
        PlatformInfo.setPassportUrl(passportUrl);
        
        PlatformInfo.setChannel(channel);
    }
    /**
     * Unlike enterGameFromParams, this method goes on to register the game server and its
     * resources and to start the login step.
     */
    public static void enterGameWithResources()
    {

        String session = "";
        String userId = "";
        String serverId = "";
        String serverName = "";
        String serverUrl = "";
        String resUrl = "";
        String serverVer = "";
        String lowestVer = "";
        String serverStatus = "";
        String channel = "";
        String passportUrl = "";
        String sign = "";
        String tk = ServerConfig.buildCookie();
        String[] pairs = TextLayout.split(tk,"Y,Y");
        for(String pair :pairs){
            int n = pair.indexOf("=");
            if(n < 0)
                continue;
            
            String key = pair.substring(0,n);
            String value = pair.substring(n + 1);
            if(key.equals("gbSession"))
                session = value;
            else if(key.equals("gbUserId"))
                userId = value;
            else if(key.equals("gbServerId"))
                serverId = value;
            else if(key.equals("gbServerName"))
                serverName = value;
            else if(key.equals("gbServerUrl"))
                serverUrl = value;
            else if(key.equals("gbResUrl"))
                resUrl = value;
            else if(key.equals("gbServerVer"))
                serverVer = value;
            else if(key.equals("gbLowestVer"))
                lowestVer = value;
            else if(key.equals("gbServerStatus"))
                serverStatus = value;
            else if(key.equals("gbChannel"))
            	channel = value;
            else if(key.equals("gbPassportUrl"))
            	passportUrl = value;
            else if(key.equals("gbChargeUrl"))
            	chargeUrl = value;
            else if( key.equals("gbSign"))
            	sign = value;
        }
        ScreenInfo.log("flash get param=====>");
        ScreenInfo.log("channel="+channel);
        ScreenInfo.log("session="+(session.equals("") ? "" : "***"));
        ScreenInfo.log("userId="+userId);
        ScreenInfo.log("serverId="+serverId);
        ScreenInfo.log("serverName="+serverName);
        ScreenInfo.log("serverUrl="+serverUrl);
        ScreenInfo.log("resUrl="+resUrl);
        ScreenInfo.log("serverVer="+serverVer);
        ScreenInfo.log("lowestVer="+lowestVer);
        ScreenInfo.log("serverStatus="+serverStatus);
        ScreenInfo.log("passsport="+passportUrl);
        
        if(!checkParams(session, userId, serverId, serverName, serverUrl,resUrl,serverVer,lowestVer,serverStatus,channel,passportUrl,chargeUrl,sign))
        	return;
        
        ServerSession.setServerHosts(new String[] { passportUrl });
        PlatformInfo.setChannel(channel);
        
        // 第一项为静态资源地址，其余为资源路径
        String strRes[]			= TextLayout.split(resUrl,"Y");
		String strStaticUrl 	= strRes[0];
		// The default paths use the channel id from ServerSession, not the gbChannel value parsed
		// above.
		String channelCode 	= ServerSession.getChannelId();
		String urls[] 			= null;

		// With no extra segments, two default paths under /game/<channelId>/ are used, one ending
		// res/ and one ending other/.
		if(strRes.length>1)
		{
			urls = new String[strRes.length-1];
			for(int i=0;i<strRes.length-1;i++)
				urls[i] = strRes[i+1];
		}	
		else
		{
			urls 		= new String[2];
			urls[0]	= "/game/"+channelCode+"/res/";
			urls[1]	= "/game/"+channelCode+"/other/";
		}
        // The server id fills both id arguments. A non-numeric version falls back to 0 and a
        // non-numeric status falls back to 4.
        LoginFlow.setServerInfo(serverId,serverId, serverName, 0, 0, 0, ScreenInfo.isNumber(serverVer)?ScreenInfo.parseInt(serverVer):0, 0, serverUrl, strStaticUrl, urls, ScreenInfo.isNumber(serverStatus)?ScreenInfo.parseInt(serverStatus):4,null);
        LoginFlow.enabled = false;
        LoginFlow.setMode((byte) 0);
        // Disables LoginFlow and sets mode 0 before saving the login info from the queue's two
        // URLs and the account name.
        LoginFlow.saveLoginInfo(RequestQueue.getSecondaryUrl(), RequestQueue.getPrimaryUrl(), PlatformInfo.getAccountName());
        TipPanel.showNotice(TextTable.getText(1468, "di_联网角色信息", (String[][]) null));

    }
}

/*
 * Passes the ad gateway URL, made of the server URL plus a fixed path, to AdRegistrar.checkAd.
 */
package valneRen.game.channel;

import scriptAPI.extAPI.AdRegistrar;

import valneRen.ServerSession;

public class RubyAdAccess {
    private static String accessPath = "system/gateway/access-url.action?identity=com.gbc.ruby.ad";
    public static void openAccessUrl() {
        AdRegistrar.checkAd(ServerSession.getServerUrl()+accessPath);
    }
}

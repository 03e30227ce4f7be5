package scriptAPI;

import java.nio.charset.StandardCharsets;

import scriptAPI.core.DataReader;

import valneRen.Clock;
import valneRen.game.TipPanel;
import valneRen.game.channel.MolRecharge;
import valneRen.game.channel.RubyRecharge;

/**
 * HTTP requests to absolute URLs (recharge gateways). send runs on its own thread and hands the
 * reply text, or null when the request failed, to the handler of its code.
 */
public class NetworkRequest {

   /**
    * post null means GET. waitText, if not empty, is shown until the handler closes it.
    */
   public static void send(final String url, final byte[] post, final byte code, String method, String waitText) {
      if (waitText != null && !waitText.equals("")) {
         TipPanel.showPlain(waitText);
      }
      new Thread(new Runnable() {
         public void run() {
            handle(code, load(url, post));
         }
      }, "request-" + code).start();
   }

   public static void request(String url, byte[] post, byte code, String method, String waitText) {
      send(url, post, code, method, waitText);
   }

   /**
    * Blocking; "" when the request failed.
    */
   public static String fetch(String url, byte[] post) {
      String s = load(url, post);
      return s == null ? "" : s;
   }

   static String load(String url, byte[] post) {
      try {
         byte[] b = DataReader.readAll(DataReader.connect(url, post).getInputStream());
         return b == null ? null : new String(b, StandardCharsets.UTF_8);
      } catch (Exception e) {
         System.out.println("request failed: " + url + " " + e);
         return null;
      }
   }

   /**
    * Codes as the callers send them: 10 MOL purchase page, 11 ruby gateway address, 12 ruby
    * charge list, 13 ruby charge check, 15 mobile-market charge result (as RequestQueue's 15).
    */
   static void handle(byte code, String result) {
      if (code == 10) {
         MolRecharge.handlePurchaseResult(result);
      } else if (code == 11) {
         RubyRecharge.onRubyAddressResult(result);
      } else if (code == 12) {
         RubyRecharge.onProductListResult(result);
      } else if (code == 13) {
         RubyRecharge.onChargeResult(result);
      } else if (code == 15) {
         Clock.handleResponse15(result);
      }
   }
}

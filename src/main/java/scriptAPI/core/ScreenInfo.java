/*
 * Collects small static helpers for scripts. They cover the logical screen size from
 * engineBase.core.ScreenInfo, wall-clock time and Calendar fields, console logging, and lenient
 * number parsing and pattern checks. They also cover rectangle relations, point hits, URL opening
 * and encoding, UTF-8 decoding, and quitting through the canvas RenderMode selects. The class
 * keeps no fields, so the helpers can be called in any order; the trailing group forwards to them
 * under other names.
 */
package scriptAPI.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import android.content.Intent;
import android.net.Uri;

import engineBase.graphics.RenderMode;

import main.CanvasNM;
import main.MainMIDlet;

/**
 * Logical screen size, time, log, number and text helpers, rectangle tests and quit.
 */
public class ScreenInfo {

   public static int getWidth() {
      // The full name is needed because this class shares its simple name with
      // engineBase.core.ScreenInfo, whose width it returns.
      return engineBase.core.ScreenInfo.width;
   }

   public static int getHeight() {
      return engineBase.core.ScreenInfo.height;
   }

   public static long currentTimeMillis() {
      return System.currentTimeMillis();
   }

   /**
    * A java.util.Calendar field of time t; the month counts from 1, as the dates are shown.
    */
   public static int dateField(long t, int field) {
      // Calendar.getInstance uses the device's default time zone and locale, so the same t can
      // give different fields on devices set to other zones.
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(t);
      // Only MONTH is shifted: a t in March gives Calendar.MONTH 2, returned as 3. DAY_OF_MONTH,
      // YEAR and the other fields come back as Calendar gives them.
      return field == Calendar.MONTH ? c.get(field) + 1 : c.get(field);
   }

   public static void log(String s) {
      System.out.println(s);
   }

   /**
    * 0 when s is not a number.
    */
   public static int parseInt(String s) {
      // Any exception gives 0. A null s fails at trim, and "abc" or out-of-range text such as
      // "3000000000" fails in parseInt. Blanks are trimmed first, so " 42 " gives 42. A real "0"
      // also gives 0, so 0 alone can't signal an error.
      try {
         return Integer.parseInt(s.trim());
      } catch (Exception e) {
         return 0;
      }
   }

   public static long parseLong(String s) {
      // Same rules as parseInt, over the long range.
      try {
         return Long.parseLong(s.trim());
      } catch (Exception e) {
         return 0L;
      }
   }

   /**
    * Digits with an optional leading "-".
    */
   public static boolean isNumber(String s) {
      // A null s gives false, and "-", "+5", " 5" and "" all fail the pattern while "-007" passes.
      // No range check is made, so text that passes may still make parseInt return 0.
      return s != null && s.matches("-?[0-9]+");
   }

   /**
    * Account and password text: letters and digits only.
    */
   public static boolean isValidAccount(String s) {
      // matches needs the whole text to fit and + needs at least one character, so "" and "a_b"
      // give false.
      return s != null && s.matches("[A-Za-z0-9]+");
   }

   public static int indexOf(String s, String[] a) {
      // A null array gives -1 at once. Null entries are skipped, the first equal entry wins, and a
      // null s matches nothing.
      for (int i = 0; a != null && i < a.length; i++) {
         if (a[i] != null && a[i].equals(s)) {
            return i;
         }
      }
      return -1;
   }

   /**
    * 1 = the rects are apart, 2 = rect 1 lies wholly inside rect 2, 3 = they overlap.
    */
   public static int rectRelation(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      // Edges that only touch count as apart: x1 0 and w1 10 against x2 10 make x1 + w1 <= x2
      // true, giving 1.
      if (x1 >= x2 + w2 || x1 + w1 <= x2 || y1 >= y2 + h2 || y1 + h1 <= y2) {
         return 1;
      }
      // Reached only when the rects share some area. (2,2,4,4) inside (0,0,10,10) gives 2, and
      // equal rects also give 2. When rect 2 lies inside a larger rect 1, the result is 3.
      if (x1 >= x2 && y1 >= y2 && x1 + w1 <= x2 + w2 && y1 + h1 <= y2 + h2) {
         return 2;
      }
      return 3;
   }

   public static boolean pointInRect(int px, int py, int x, int y, int w, int h) {
      // Edges are inclusive on every side, so (10,5) lies in (0,0,10,10). rectRelation, by
      // contrast, treats a rect that starts at x 10 as apart from that one.
      return px >= x && px <= x + w && py >= y && py <= y + h;
   }

   public static void openUrl(String url) {
      // Hands the URL to whatever app handles ACTION_VIEW; exceptions from startActivity are not
      // caught here.
      MainMIDlet.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
   }

   public static String urlEncode(String s) {
      try {
         // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26". If
         // encoding throws, the text comes back unencoded.
         return URLEncoder.encode(s, "UTF-8");
      } catch (Exception e) {
         return s;
      }
   }

   /**
    * UTF-8 text of a response body.
    */
   public static String decodeString(byte[] b) {
      // A null array gives "" rather than an exception.
      return b == null ? "" : new String(b, StandardCharsets.UTF_8);
   }

   /**
    * Replaces the one character at idx (the "#" placeholder) with v.
    */
   public static String replaceAt(String s, int idx, String v) {
      // Exactly one character is dropped: replaceAt("a#c", 1, "b") gives "abc". idx must lie from
      // 0 to s.length() - 1, or substring throws.
      return s.substring(0, idx) + v + s.substring(idx + 1);
   }

   public static int parseColor(String hex) {
      // Unlike parseInt, there is no try here. "FF0000" gives 16711680, but a leading "#" throws
      // NumberFormatException to the caller.
      return Integer.parseInt(hex, 16);
   }

   public static String getSignatureSuffix() {
      return "";
   }

   public static void quit() {
      // Mode 0 exits through CanvasNM; any other mode finishes the activity.
      if (RenderMode.get() == 0) {
         CanvasNM.exitApp();
      } else {
         MainMIDlet.instance.finish();
      }
   }

   /**
    * Has no body, so there is nothing buffered here to write out.
    */
   public static void flush() {
   }

   /**
    * Returns v unchanged: scale(5) gives 5.
    */
   public static int scale(int v) {
      return v;
   }

   // ---- other names used by callers

   public static int width() { return getWidth(); }
   public static int screenWidth() { return getWidth(); }
   public static int getScreenWidth() { return getWidth(); }
   public static int height() { return getHeight(); }
   public static int screenHeight() { return getHeight(); }
   public static int getScreenHeight() { return getHeight(); }
   /**
    * These names return currentTimeMillis, the milliseconds since the epoch.
    */
   public static long currentTime() { return currentTimeMillis(); }
   public static long getTime() { return currentTimeMillis(); }
   public static long now() { return currentTimeMillis(); }
   public static long getTimeMillis() { return currentTimeMillis(); }
   public static long getTickMillis() { return currentTimeMillis(); }
   /**
    * These four apply the same MONTH shift as dateField.
    */
   public static int getTimeField(long t, int field) { return dateField(t, field); }
   public static int getDateField(long t, int field) { return dateField(t, field); }
   public static int getField(long t, int field) { return dateField(t, field); }
   public static int getCalendarField(long t, int field) { return dateField(t, field); }
   /**
    * Each of these ten passes s to log, which only writes it to System.out.
    */
   public static void printError(String s) { log(s); }
   public static void showInfo(String s) { log(s); }
   public static void debugPrint(String s) { log(s); }
   public static void showMessage(String s) { log(s); }
   public static void print(String s) { log(s); }
   public static void show(String s) { log(s); }
   public static void printMessage(String s) { log(s); }
   public static void showError(String s) { log(s); }
   public static void showTip(String s) { log(s); }
   public static void showText(String s) { log(s); }
   /**
    * All four give 0 for non-numeric or null text, as parseInt does.
    */
   public static int toInt(String s) { return parseInt(s); }
   public static int parseNumber(String s) { return parseInt(s); }
   public static int parseResultCode(String s) { return parseInt(s); }
   public static int getPageIndex(String s) { return parseInt(s); }
   public static boolean isNumeric(String s) { return isNumber(s); }
   public static boolean hasPage(String s) { return isNumber(s); }
   public static boolean isResponseValid(String s) { return isNumber(s); }
   public static boolean isValidInput(String s) { return isValidAccount(s); }
   public static boolean isValidPassword(String s) { return isValidAccount(s); }
   public static boolean isValidName(String s) { return isValidAccount(s); }
   public static int indexOfString(String s, String[] a) { return indexOf(s, a); }
   public static int compareRects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return rectRelation(x1, y1, w1, h1, x2, y2, w2, h2); }
   public static int inView(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return rectRelation(x1, y1, w1, h1, x2, y2, w2, h2); }
   public static int rectCollide(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return rectRelation(x1, y1, w1, h1, x2, y2, w2, h2); }
   public static int clip(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return rectRelation(x1, y1, w1, h1, x2, y2, w2, h2); }
   public static int getRectRelation(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) { return rectRelation(x1, y1, w1, h1, x2, y2, w2, h2); }
   public static boolean hitTestRect(int px, int py, int x, int y, int w, int h) { return pointInRect(px, py, x, y, w, h); }
   public static boolean isPointIn(int px, int py, int x, int y, int w, int h) { return pointInRect(px, py, x, y, w, h); }
   public static void openPayUrl(String url) { openUrl(url); }
   public static String encodeText(String s) { return urlEncode(s); }
   public static String decodeText(byte[] b) { return decodeString(b); }
   public static String toText(byte[] b) { return decodeString(b); }
   public static String replacePlaceholder(String s, int idx, String v) { return replaceAt(s, idx, v); }
   public static String replaceMarker(String s, int idx, String v) { return replaceAt(s, idx, v); }
   public static void finish() { quit(); }
   public static void exitApp() { quit(); }
   public static void exit() { quit(); }
   /**
    * getType and platform return AppState's platform number, while SystemInfo.getPlatform gives
    * its name.
    */
   public static int getType() { return AppState.getPlatform(); }
   public static int platform() { return AppState.getPlatform(); }
}

/*
 * Static helpers reached under several names: absolute values, min and max, linear searches that
 * give the first matching index or -1, random numbers from one shared Random, and integer powers.
 * String search and scaling are handed on to ScreenInfo.
 */
package scriptAPI.core;

import java.util.Random;

/**
 * Small math and array helpers.
 */
public class BufferLib {
   static Random random = new Random();

   public static int abs(int v) {
      // Math.abs of Integer.MIN_VALUE stays negative.
      return Math.abs(v);
   }

   public static long abs(long v) {
      return Math.abs(v);
   }

   public static int max(int a, int b) {
      return Math.max(a, b);
   }

   public static int min(int a, int b) {
      return Math.min(a, b);
   }

   public static int indexOf(long v, byte[] a) {
      for (int i = 0; i < a.length; i++) {
         // Each element is widened to long before comparing, so indexOf(255, new byte[]{-1}) gives
         // -1, since the byte is -1, not 255, while indexOf(-1, new byte[]{-1}) gives 0.
         if (a[i] == v) {
            return i;
         }
      }
      return -1;
   }

   public static int indexOf(long v, short[] a) {
      for (int i = 0; i < a.length; i++) {
         if (a[i] == v) {
            return i;
         }
      }
      return -1;
   }

   public static int indexOf(long v, int[] a) {
      for (int i = 0; i < a.length; i++) {
         if (a[i] == v) {
            return i;
         }
      }
      return -1;
   }

   public static int indexOf(long v, long[] a) {
      for (int i = 0; i < a.length; i++) {
         if (a[i] == v) {
            return i;
         }
      }
      return -1;
   }

   public static int indexOf(String v, String[] a) {
      return ScreenInfo.indexOf(v, a);
   }

   /**
    * 0 .. n-1.
    */
   public static int random(int n) {
      // Throws IllegalArgumentException when n is 0 or less.
      return random.nextInt(n);
   }

   public static long pow(int base, int exp) {
      // Repeated multiplication: pow(3, 4) goes 1, 3, 9, 27, 81. An exp of 0 or below gives 1, and
      // results past the long range wrap around.
      long r = 1;
      for (int i = 0; i < exp; i++) {
         r *= base;
      }
      return r;
   }

   public static String toText(int v) {
      return String.valueOf(v);
   }

   public static int toInt(int v) {
      return v;
   }

   // ---- other names used by callers

   public static int nextInt(int n) { return random(n); }
   /**
    * Aliases only; register is the int-array search and adjust is ScreenInfo.scale.
    */
   public static int randomInt(int n) { return random(n); }
   public static int randomIndex(int n) { return random(n); }
   public static long getValue(int base, int exp) { return pow(base, exp); }
   public static String formatNumber(int v) { return toText(v); }
   public static int register(long v, int[] a) { return indexOf(v, a); }
   public static int adjust(int v) { return ScreenInfo.scale(v); }
}

/*
 * Opens packaged assets through the AssetManager stored by init, which must run before open or
 * exists; an asset that cannot be opened gives null from open and false from exists.
 */
package engineBase.io.storage;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Packaged assets; paths may start with "/", which is removed.
 */
public class AssetStore {
   static AssetManager assets;

   public static void init(Context context) {
      assets = context.getAssets();
   }

   static String path(String path) {
      return path.startsWith("/") ? path.substring(1) : path;
   }

   /**
    * Returns null if the asset cannot be opened.
    */
   public static InputStream open(String path) {
      try {
         return assets.open(path(path));
      } catch (IOException e) {
         return null;
      }
   }

   public static boolean exists(String path) {
      // Opens the asset just to test it, then closes it at once; an error while closing still
      // counts as existing.
      InputStream in = open(path);
      if (in == null) {
         return false;
      }
      try {
         in.close();
      } catch (IOException e) {
      }
      return true;
   }
}

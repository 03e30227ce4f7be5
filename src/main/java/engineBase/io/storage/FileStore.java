package engineBase.io.storage;

import java.io.File;

import android.content.Context;

/**
 * The app's private files dir.
 */
public class FileStore {
   static File dir;

   public static void init(Context context) {
      dir = context.getFilesDir();
   }
}

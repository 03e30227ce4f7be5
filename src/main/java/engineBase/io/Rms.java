package engineBase.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import android.content.Context;

/**
 * Record stores kept in the app's files dir: one folder per store, one file per record id.
 */
public class Rms {
   static File root;

   public static void setContent(Context context) {
      root = new File(context.getFilesDir(), "rms");
      root.mkdirs();
   }

   static File store(String name) {
      return new File(root, name);
   }

   public static boolean exists(String name) {
      return store(name).isDirectory();
   }

   public static void create(String name) {
      store(name).mkdirs();
   }

   public static void delete(String name) {
      File dir = store(name);
      File[] files = dir.listFiles();
      if (files != null) {
         for (File f : files) {
            f.delete();
         }
      }
      dir.delete();
   }

   /**
    * Returns null when the record is missing.
    */
   public static byte[] getRecord(String name, int id) {
      File f = new File(store(name), String.valueOf(id));
      if (!f.isFile()) {
         return null;
      }
      try {
         RandomAccessFile raf = new RandomAccessFile(f, "r");
         byte[] data = new byte[(int)raf.length()];
         raf.readFully(data);
         raf.close();
         return data;
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Sets or adds record id, creating the store if needed.
    */
   public static void setRecord(String name, int id, byte[] data) {
      create(name);
      try {
         FileOutputStream out = new FileOutputStream(new File(store(name), String.valueOf(id)));
         out.write(data == null ? new byte[0] : data);
         out.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}

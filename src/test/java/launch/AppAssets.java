package launch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric 4.18 reads an app's assets only from a resource APK that the Android Gradle plugin
 * names in com/android/tools/test_config.properties (android_resource_apk). This Maven build has
 * none, so src/main/assets is zipped the way an APK holds it and added to the application's
 * AssetManager, which the activities share. Call install() before building an activity.
 */
public class AppAssets {
   private static File zip;

   public static void install() throws IOException {
      if (zip == null) {
         zip = File.createTempFile("app-assets", ".zip");
         zip.deleteOnExit();
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
         add(out, new File("src/main/assets"), "assets/");
         out.close();
      }
      RuntimeEnvironment.getApplication().getAssets().addAssetPath(zip.getPath());
   }

   private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
      File[] files = dir.listFiles();
      if (files == null) {
         return;
      }
      byte[] buf = new byte[65536];
      for (File f : files) {
         if (f.isDirectory()) {
            add(out, f, prefix + f.getName() + "/");
         } else {
            out.putNextEntry(new ZipEntry(prefix + f.getName()));
            InputStream in = new FileInputStream(f);
            for (int n; (n = in.read(buf)) > 0; ) {
               out.write(buf, 0, n);
            }
            in.close();
            out.closeEntry();
         }
      }
   }
}

/*
 * Prepares and starts a share through VenusSDK. setShareParams stores the asset name, title and
 * link, marks the share ready and queues Clock.SHARE_TASK. share acts only in that ready state.
 * When an asset name is given, share copies that asset image to a fixed PNG path on external
 * storage. It then hands link, title and picture path to VenusSDK with a VenusShareCallback. init
 * calls configure, which sets the SDK up with the main activity.
 */
package scriptAPI.extAPI;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.xmxu.venus.core.VenusSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import main.MainMIDlet;

import valneRen.Clock;

public class VenusShareHelper {
	private static byte STATE_READY=0;
	/**
	 * Starts at -1 and becomes STATE_READY (0) once setShareParams runs; nothing here sets it
	 * back, so later share calls reuse the last parameters.
	 */
	private static byte shareState=-1;
	
	static String shareAssetName;
	static String shareTitle;
	static String shareUrl;
	
	private static String sharePicturePath;
	
	public static void cancelShare(){
	}
	
	public static void configure(){
		VenusSDK.cfgSDK(MainMIDlet.instance);
	}

	public static void init(){
		configure();
	}
	
	// copies the share image from the assets to the given file
	public static void saveAssetBitmap(File file){
		 if (file == null) {
			   return;
		  }
		  
		  // Creates the share directory on first use so the output stream can open.
		  if(!file.getParentFile().exists()){
			   file.getParentFile().mkdirs();
		  }
		  
		  FileOutputStream localFileOutputStream = null;		
		  try{
			   try {  
		     	localFileOutputStream = new FileOutputStream(file); 		     	
		  
		     	if (localFileOutputStream == null) {
		     		   return;
		     	}
		     	
		     	AssetManager assetManager = MainMIDlet.instance.getAssets();
		     	Bitmap localBitmap=null;
		     	try {
					InputStream is = assetManager.open(shareAssetName);
					localBitmap = BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}     	
		     	// a missing share image leaves no picture behind
		     	if (localBitmap == null) {
		     		file.delete();
		     		return;
		     	}
		     	// PNG is lossless, so Bitmap.compress ignores the quality value of 1.
		     	localBitmap.compress(Bitmap.CompressFormat.PNG, 1, localFileOutputStream);
				return;
			  }catch (FileNotFoundException localFileNotFoundException){
				   localFileNotFoundException.printStackTrace();  
				   return;
			  }  
		   }finally{  
		    // Runs on every return path above, so the stream is flushed and closed even when the
		    // bitmap is missing.
		    try{  
		     if (localFileOutputStream != null){  
		      localFileOutputStream.flush();  
		      localFileOutputStream.close();  
		     }  
		    }catch (IOException e){  
		     e.printStackTrace();  
		    }  
		   }  
	}
	
	public static void setShareParams(String assetName,String title,String link){
		shareAssetName=assetName;
		shareTitle=title;
		shareUrl=link;
		
		shareState=STATE_READY;
		
		Clock.setPendingTask(Clock.SHARE_TASK);
	}
	
	public static void share(){		
		if(shareState==STATE_READY){
			// An empty asset name shares with an empty picture path and writes no file.
			if("".equals(shareAssetName)){
				sharePicturePath="";
			}else{				
				sharePicturePath = Environment.getExternalStorageDirectory()+"/DCIM/Share/share.png";
				saveAssetBitmap(new File(sharePicturePath));
			}			
			
			VenusSDK.share(shareUrl,shareTitle, sharePicturePath,new VenusShareCallback());
		}
	}
	
	public static int getShareState(){
		return 0;
	}
}

/*
 * Provides the shared base for book-reader pages that the framework drives through `WkPage`
 * callbacks. `onCreate` stores the framework, activity and app service, records the screen's short
 * and long sides, and creates a single static bitmap loader, so it must run before the helper
 * methods. Asset helpers read from an asset folder named by the page key, copying files out to
 * disk only when the target is absent. `openPage` decodes an item's encoded text reference, reads
 * its JSON, may extract a local player file, and hands a URL to the framework's player page. Most
 * lifecycle and input callbacks are no-ops that return false or null.
 */
package com.tordevio.dll.bookreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.base.FileHelper;
import com.base.cache.MemoryCache;
import com.base.util.DisplayUtils;
import com.tordevio.wkbase.WkAppService;
import com.tordevio.wkbase.WkConf;
import com.tordevio.wkbase.WkFramework;
import com.tordevio.wkbase.WkObjectEnv;
import com.tordevio.wkbase.WkPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BasePage implements PageCallback ,
		WkObjectEnv ,WkPage {
    
	/**
	 * Holds framework-supplied values set through `setWkProperty`; `getZipFile` reads
	 * "dll.zipFile" during `onCreate`, so that key should be set before `onCreate` runs.
	 */
	protected HashMap properties = new HashMap() ;
	protected WkFramework wkFramework ;
	protected WkAppService appService ;
	protected Activity activity ;
	protected boolean coverMode = false ;
	protected boolean ready = false ;
	protected FileHelper fileHelper  ;
	protected ZipLoader zipLoader ;
	/**
	 * Static, so every page shares one loader; it is built by the first `onCreate` with that
	 * page's activity and then reused by later pages.
	 */
	public static BitmapLoader  bitmapLoader ;
	/**
	 * Short and long sides of the default display as read in `onCreate`; they are not refreshed
	 * when the configuration changes, because `onConfigurationChanged` does nothing.
	 */
	public int screenMinSize  ;
	public int screenMaxSize ;
	public String title ;
	/**
	 * Together with `itemId`, forms the page key that names the asset folder and the tmp and
	 * download directories.
	 */
	int groupId ; 
	int itemId ; 
	int pageNumber ; 
	/**
	 * Relies on `activity`, so it only works after `onCreate`.
	 */
	public int dpToPx(float dp){
		return DisplayUtils.dpToPx(activity, dp) ;
	}
	
	
	
	// option 0: as is, 1: cropped to the screen's aspect ratio, 2: scaled to a fifth of the screen and tiled
	public BitmapDrawable getThemeDrawable(String fileName , int option){
		// Stays null for any option other than 0, 1 or 2, and then null is returned.
		BitmapDrawable bd = null ;
		Bitmap bmp  = bitmapLoader.load("theme/"+fileName) ;
		if(bmp == null)return null ; 
		if(option == 0){
			bd =  new BitmapDrawable(bmp) ;
		}else if(option == 1 ){
			int w =  bmp.getWidth() ;
			int h =  bmp.getHeight() ;
			   // `nh` is the height a full-width crop needs to match the screen's long/short
			   // ratio. Example: on a 480x800 screen with a 600x1200 image, nh=800*600/480=1000,
			   // so rows 100 to 1099 are kept.
			   int nh = (screenMaxSize*w/screenMinSize) ;
		        if (nh < h) {
		          
		            bmp = Bitmap.createBitmap(bmp, 0, (h - nh) / 2, w, nh);
		            bd = new BitmapDrawable(bmp);
		        }else  if (nh == h) {
		            bd = new BitmapDrawable(bmp);
		        }else{
		        	// The image is too short, so the width is cropped instead. Example: on a
		        	// 480x800 screen with a 600x800 image, nh becomes 480*800/800=480, and columns
		        	// 60 to 539 are kept.
		        	nh = (screenMinSize*h/screenMaxSize) ;
		            bmp = Bitmap.createBitmap(bmp,   (w - nh) / 2, 0, nh,h);
		            bd = new BitmapDrawable(bmp);
		        } 
		}
		else if(option == 2){
			 // Tile width is a fifth of the short side, and the height keeps the image's aspect
			 // ratio. Example: on a 480-wide screen, n=96, so a 200x100 image becomes 96x48 and
			 // repeats in both directions.
			 int n = Math.min(screenMinSize, screenMaxSize)/5 ;
			 int h = bmp.getHeight()*n/bmp.getWidth();
			 bmp = Bitmap.createScaledBitmap(bmp, n, h,true);
			 bd = new BitmapDrawable(bmp) ;
			 bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	            bd.setDither(true);
		}
		
		return bd ;
	}
	public String getPageKey(){
		
		// Example: groupId 3 and itemId 7 give "3-7".
		return groupId+"-"+itemId ; 
	}
	/**
	 * Builds a dialog with an install button and a cancel button, each wired to its own listener.
	 * Outside taps do not close it, and a cancel such as the back key goes to
	 * `DialogCancelListener`.
	 */
	public void showFlashDialog(Activity act) {
		AlertDialog.Builder ab = new AlertDialog.Builder(act);
		ab.setTitle("温馨提示");
		ab.setMessage("该应用需要flash Player插件！");
	    ab.setPositiveButton("去市场安装", new InstallFlashListener(this,act));
	    ab.setNegativeButton("取消", new CancelButtonListener(this));
		
		AlertDialog ad = ab.create();
		ad.setOnCancelListener(new DialogCancelListener(this)) ;
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}
	 /**
	  * Does nothing when the encoded text reference is empty. Any failure inside the try block is
	  * swallowed, for example a missing asset, an absent "wtext" array or a bad index, and its
	  * stack is logged only when system property "z" is set.
	  */
	 public  void openPage(ItemConf itemConf) {    	
	    
	    	String conf = itemConf.conf ;
	    	String wtextCipher = itemConf.encodedWtext ;
	    	if(wtextCipher.length() > 0){
	    		String plainText = BookUtils.decode(wtextCipher) ;
	    		try {
	    			// The decoded text names a JSON asset inside this page's asset folder, and
	    			// only the first element of its "wtext" array is used.
	    			JSONObject root = JsonUtils.parse(readAsset(plainText), groupId, itemId)	;
					JSONArray ja = root.optJSONArray("wtext") ;
					JSONObject wtextJson = (JSONObject) ja.get(0) ;
					if(System.getProperty("z") != null)
	    			Log.i("WKAPP", "openFlashOrHtml5:"+wtextJson.toString());
					String mode = wtextJson.optString("type") ;
					String url = wtextJson.optString("url");
					// True for every type containing "flash", including "flashapp".
					boolean  isFlash = mode.contains("flash") ;
					if(mode.contains("flashapp")){
						String encodedWfile = wtextJson.optString("wfile");
						if(encodedWfile.length() > 1){
							String wfile = BookUtils.decode(encodedWfile);
							// Only the part before the first dot is kept. For example,
							// "game.v2.swf" becomes `<filesDir>/game.swf`.
							String[] nameParts = wfile.split("\\.") ;
								String dst = activity.getFilesDir() +"/"+ nameParts[0]+".swf" ;
								// Skipped when the destination already exists, so an earlier
								// extracted copy is reused.
								copyAssetToFile(wfile, dst) ;

							// Replaces any "url" from the JSON with the local file.
							url="file://" +dst ; 
							if(System.getProperty("z") != null)
							Log.i("WKAPP", "openFlashOrHtml5:url="+url);
						}
					
					}
					// No player is opened when the type is not "flashapp" and the JSON gives no
					// url.
					if(!url.equals(""))	openPlayer(url, isFlash,  conf) ;
				} catch (Exception e) {
					if(System.getProperty("z") != null)
					Log.e("WKAPP",e.toString());
					StackTraceElement[] sta = e.getStackTrace() ;
					for(StackTraceElement st:sta){
						if(System.getProperty("z") != null)
						Log.e("WKAPP", st.toString());
					}
				}
	    	}
	    	
	 }	
	 /**
	  * Copies nothing if the destination exists. Otherwise it streams the asset in 1 KB chunks,
	  * and both streams are closed even when open, read or write throws; that `IOException` still
	  * reaches the caller.
	  */
	 public void copyAssetToFile(String srcName,String dstName) throws IOException{
		 File dst = new File(dstName) ;
		 if(!dst.exists()){
	         InputStream is = null ;
	         OutputStream os = null ;
	         try{
	         is = activity.getAssets().open("data/"+ getPageKey()+"/"+ srcName) ;
	    	 os = new FileOutputStream(dst) ;
	         byte[] buffer = new byte[1024];
	             int len;
	             while ((len = is.read(buffer)) != -1) {
	                 os.write(buffer, 0, len);
	             }
	             os.flush(); 
	         }finally{
	             BookUtils.closeQuietly(is) ;
	             BookUtils.closeQuietly(os) ;
	         }
		 }
	 }
	 /**
	  * Packs the URL, the flash flag and the item configuration under the extras keys "URI",
	  * "IS_FLASH" and "CONF", then asks the framework to start the "MyPlayer" page of the
	  * "bookreader" module with 0 and this intent.
	  */
	 public void  openPlayer(String uri,boolean isFlash, String conf ){
		 Intent it = new Intent() ;
		 it.putExtra("URI", uri) ;
		 it.putExtra("IS_FLASH", isFlash) ;
		 it.putExtra("CONF", conf) ;
		 wkFramework.startWkPage(activity, "bookreader", "MyPlayer", 0, it);
	 }
	 public byte[] readAsset(String name) throws IOException {
			InputStream is = activity.getAssets().open("data/"+getPageKey()+"/"+name);
			try{
			// The buffer size comes from `available()` and is filled by a single `read` call; the
			// stream is closed in the finally block.
			int len = is.available();
	        byte[] buffer = new byte[len];
	        is.read(buffer);
	        return buffer ;
			}finally{
	        is.close();
			}
			
	    }
	 /**
	  * Extracts to `<dataHome>/tmp/<pageKey>/<name>` and returns the same `File` on later calls
	  * without copying again. Parent directories are created first, so the name may contain
	  * subfolders.
	  */
	 public File getTmpAssetFile(String name) throws IOException {
		 File f = new File(getTmpDir(),name) ;
		 f.getParentFile().mkdirs() ;
		 if(!f.exists()){
			 // Opened before the try block, so an open failure throws with no output stream
			 // created.
			 InputStream is = activity.getAssets().open("data/"+getPageKey()+"/"+name);
			 OutputStream os = null ;
			 try{
			 os = new FileOutputStream(f);
		     byte[] buffer = new byte[1024];
		     int len;
		     while ((len = is.read(buffer)) != -1) {
		                 os.write(buffer, 0, len);
		      }
		     os.flush(); 
			 }finally{
		     BookUtils.closeQuietly(is) ;
		     BookUtils.closeQuietly(os) ;
			 }
		 }
	     
	     return f ;
		
	    } 
	public  boolean isCoverMode() {
		return coverMode;
	}

	public  Bitmap loadBitmap(String name) {
		return bitmapLoader.load(name) ;

	}

	public  boolean isReady() {
		return ready;
	}
  /**
   * Returns null when the key is unset.
   */
  String getZipFile(){
	  return (String)this.properties.get("dll.zipFile") ;
  }
 
	/**
	 * Input dispatch and the lifecycle hooks below return false or null, or do nothing; this
	 * leaves handling to the host unless a subclass overrides them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		
		return false;
	}

	

	public  WkConf getWkConf() {
		
		return wkFramework.getWkConf();
	}

	

	

	public  String getDownloadDir(){
		// Only builds the path; nothing here creates the directory. Example: key "3-7" gives
		// `<dataHome>/downloaded/3-7`.
		return  appService.getWkDataHome()+"/downloaded/"+getPageKey() ; 
	}
	
	public  String getTmpDir(){
		return  appService.getWkDataHome()+"/tmp/"+getPageKey() ; 
	}
	
	@Override
	public Activity getActivity() {
		
		return activity;
	}

	

	@Override
	public int getDllVer() {
		
		// Stays -1 when "dll.dll_ver" is missing, or when it is not an `Integer` and the cast
		// throws into the empty catch.
		int rv = -1 ;
		try {
			
			Object obj = properties.get("dll.dll_ver") ;
			if(obj != null)
			rv  = (Integer)obj ;
			
		} catch (Throwable e) {
		
		}
		
		return rv;
	}

	

	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		

	}

	@Override
	public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		

	}

	@Override
	public void onAttachedToWindow() {
		

	}

	@Override
	public boolean onBackPressed() {
		
		return false;
	}

	@Override
	public void onChildTitleChanged(Activity childActivity,
			CharSequence title) {
		

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		

	}

	@Override
	public void onContentChanged() {
		

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		return false;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		

	}

	@Override
	public void onCreate(WkFramework wk, Activity act) {
		this.wkFramework = wk ;
		// The framework object must also implement `WkAppService`, or this cast throws.
		appService = (WkAppService)wk ;
		this.activity = act ;
		this.coverMode = appService.isCoverMode();
		
		// `BookUtils` is initialised before the loaders are built, using the app service's data
		// home.
		BookUtils.init(activity, appService.getWkDataHome());
		fileHelper =new FileHelper(activity) ;
		// The zip path comes from the properties map, so it is whatever was set before this call,
		// or null.
		zipLoader = new ZipLoader(act, this.getZipFile(),this) ;
		Display d = act.getWindowManager().getDefaultDisplay(); 
	 	int w = d.getWidth();
	 	int h = d.getHeight();
		// Taking the min and max makes the two sizes independent of orientation at creation time.
		screenMinSize =  w < h ? w:h;
		screenMaxSize =  w >= h ? w:h;
		
		if(bitmapLoader == null)bitmapLoader = new BitmapLoader(this.activity) ;
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		

	}

	@Override
	public CharSequence onCreateDescription() {
		
		return null;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return false;
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		
		return false;
	}

	@Override
	public View onCreatePanelView(int featureId) {
		
		return null;
	}

	@Override
	public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
		
		return false;
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		
		return null;
	}

	@Override
	public void onDestroy() {
		
		
	}

	@Override
	public void onDetachedFromWindow() {
		

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return false;
	}

	@Override
	public void onLowMemory() {
		// Releases the shared memory cache used beyond this page.
		MemoryCache.release();

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		return false;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		

	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		

	}

	@Override
	public void onPause() {
		

	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		

	}

	@Override
	public void onPostResume() {
		

	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return false;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		
		return false;
	}

	@Override
	public void onRestart() {
		

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		

	}

	@Override
	public void onResume() {
		

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		
		return null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		

	}

	@Override
	public boolean onSearchRequested() {
		
		return false;
	}

	@Override
	public void onStart() {
		

	}

	@Override
	public void onStop() {
	

	}

	@Override
	public void onTitleChanged(CharSequence title, int color) {
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		return false;
	}

	@Override
	public void onUserInteraction() {
		

	}

	@Override
	public void onUserLeaveHint() {
	

	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
	}

	

	@Override
	public void setWkProperty(String key, Object value) {
		// Any key is accepted, and a repeated key overwrites the previous value.
		properties.put(key, value);
	}

	@Override
	public void onWkBroadcastReceive(Intent intent) {
		
	}

	@Override
	public Object getWkProperty(String key) {
		// Returns null for a key that was never set.
		return properties.get(key);
	}
	/**
	 * Reads the shared "theme/theme.conf" asset rather than a page-specific one. The buffer is
	 * sized by `available()`, and any failure in reading or parsing returns null.
	 */
	public JSONObject loadThemeConfig(){
		JSONObject jo = null ;
		try{
			 InputStream is = activity.getAssets().open("theme/theme.conf")  ;
	           try{
	           int len = is.available();
	            byte[] buffer = new byte[len];
	            is.read(buffer);
	            jo = JsonUtils.parse(buffer) ;
	           }finally{
	            is.close();  
	           }
		   }catch(Exception ex){
		   }
		return jo ;
	 }
    /**
     * Returns true at the first installed package whose name matches exactly; otherwise it walks
     * the whole list and returns false.
     */
    public boolean isFlashInstalled(){
    	PackageManager packageManager = activity.getPackageManager();  
    	// The check is done by package name only.
    	List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_SERVICES);  
    	for(PackageInfo pi:packages){
    		if("com.adobe.flashplayer".equals(pi.packageName))return true ;
    	}
    	
    	 return false;
    }
}

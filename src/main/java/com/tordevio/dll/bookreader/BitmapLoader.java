package com.tordevio.dll.bookreader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.cache.MemoryCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * This decodes bitmaps from the activity's assets. A decoded bitmap is kept in MemoryCache, so a
 * second load of the same name decodes nothing until MemoryCache.release().
 */
public class BitmapLoader {
	Activity activity ;
	public BitmapLoader(Activity activity){
		this.activity = activity ;
	}
	/**
	 * This returns null when there is no asset of that name.
	 */
	public Bitmap load(String name){
		Bitmap bmp = MemoryCache.get(name) ;
		// A cached bitmap is returned as it is, so every caller shares one instance until
		// MemoryCache.release() empties the cache.
		if(bmp != null)return bmp ;
		InputStream is = null ;
		try {
			is = activity.getAssets().open(name) ;
			bmp = BitmapFactory.decodeStream(is) ;
		} catch (IOException e) {
			// A failed open leaves the stream null, so the finally block passes null to
			// closeQuietly and nothing is cached.
			return null ;
		} finally {
			BookUtils.closeQuietly(is) ;
		}
		// decodeStream gives null for bytes that are not an image, and a null is never cached, so
		// the next load tries again.
		if(bmp != null)MemoryCache.put(name, bmp) ;
		return bmp ;
	}
}

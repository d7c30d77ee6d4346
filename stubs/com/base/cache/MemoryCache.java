// Stand-in for the com.base helper library's memory cache: the bitmaps that BitmapLoader keeps.
package com.base.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

public class MemoryCache {
	private static final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>() ;

	public static Bitmap get(String key) {
		return bitmaps.get(key) ;
	}

	public static void put(String key, Bitmap bitmap) {
		bitmaps.put(key, bitmap) ;
	}

	public static void release() {
		bitmaps.clear() ;
	}
}

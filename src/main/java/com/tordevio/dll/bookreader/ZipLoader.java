package com.tordevio.dll.bookreader;

import android.app.Activity;

/**
 * This keeps the page's zip file, its activity and its callback for the page's subclasses.
 */
public class ZipLoader {
	/**
	 * All fields are public and set only by the constructor; none is checked for null.
	 */
	public Activity activity ;
	public String zipFile ;
	public PageCallback callback ;
	public ZipLoader(Activity activity, String zipFile, PageCallback callback){
		this.activity = activity ;
		this.zipFile = zipFile ;
		this.callback = callback ;
	}
}

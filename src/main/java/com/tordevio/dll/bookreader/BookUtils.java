package com.tordevio.dll.bookreader;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class BookUtils {
	/**
	 * This makes sure that the data home folder exists.
	 */
	public static void init(Context context, String dataHome){
		// mkdirs also makes missing parent folders; its false result, for a folder that exists or
		// could not be made, is ignored.
		new File(dataHome).mkdirs() ;
	}
	// Stand-in: the real decoding is not written here, so the text is handed back unchanged.
	public static String decode(String text){
		return text ;
	}
	public static void closeQuietly(Closeable c){
		// Null comes from a stream that never opened, as in BitmapLoader when open throws.
		if(c == null)return ;
		try {
			c.close() ;
		} catch (IOException e) {
		}
	}
}

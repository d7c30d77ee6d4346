package com.tordevio.dll.bookreader;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * The bytes are UTF-8 JSON text.
	 */
	public static JSONObject parse(byte[] data) throws JSONException {
		// UTF-8 is named explicitly, so the text does not depend on the platform's default
		// charset.
		return new JSONObject(new String(data, StandardCharsets.UTF_8)) ;
	}
	/**
	 * The same as parse(data), for an item's asset.
	 */
	public static JSONObject parse(byte[] data, int groupId, int itemId) throws JSONException {
		return parse(data) ;
	}
}

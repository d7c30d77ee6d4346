package com.tordevio.dll.bookreader;

/**
 * An item's configuration: conf is handed to the player, encodedWtext names the item's asset.
 */
public class ItemConf {
	public String conf ;
	/**
	 * An empty name, or one whose asset gives no URL, makes openPage start nothing.
	 */
	public String encodedWtext ;
}

package com.tordevio.dll.bookreader;

/**
 * The page that a ZipLoader works for. BasePage implements it.
 */
public interface PageCallback {
}

// Stand-in for the wkbase host's app service: only what BasePage calls.
package com.tordevio.wkbase;

public interface WkAppService {
	boolean isCoverMode() ;
	String getWkDataHome() ;
}

// Stand-in for the wkbase host framework: only what BasePage calls.
package com.tordevio.wkbase;

import android.app.Activity;
import android.content.Intent;

public interface WkFramework {
	WkConf getWkConf() ;
	void startWkPage(Activity act, String dll, String page, int requestCode, Intent intent) ;
}

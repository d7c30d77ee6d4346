// Stand-in for the wkbase host framework's object environment: only what BasePage overrides.
package com.tordevio.wkbase;

import android.app.Activity;

public interface WkObjectEnv {
	Activity getActivity() ;
	int getDllVer() ;
	void setWkProperty(String key, Object value) ;
	Object getWkProperty(String key) ;
}

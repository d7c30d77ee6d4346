// Stand-in for the wkbase host program: it loads no page, it only records and logs what it is
// asked to start.
package com.tordevio.wkbase;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class StubHost implements WkFramework, WkAppService {
	private final String dataHome ;
	private final boolean coverMode ;
	private final WkConf conf = new WkConf() ;
	public String startedDll ;
	public String startedPage ;
	public int startedRequestCode ;
	public Intent startedIntent ;

	public StubHost(String dataHome, boolean coverMode) {
		this.dataHome = dataHome ;
		this.coverMode = coverMode ;
	}

	@Override
	public WkConf getWkConf() {
		return conf ;
	}

	@Override
	public void startWkPage(Activity act, String dll, String page, int requestCode, Intent intent) {
		startedDll = dll ;
		startedPage = page ;
		startedRequestCode = requestCode ;
		startedIntent = intent ;
		Log.i("WKAPP", "startWkPage " + dll + "/" + page + " " + requestCode + " " + intent.getExtras());
	}

	@Override
	public boolean isCoverMode() {
		return coverMode ;
	}

	@Override
	public String getWkDataHome() {
		return dataHome ;
	}
}

package com.tordevio.dll.bookreader;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The flash dialog's install button: opens the market's page of the Flash Player.
 */
public class InstallFlashListener implements DialogInterface.OnClickListener {
	Activity activity ;
	public InstallFlashListener(BasePage page, Activity activity){
		this.activity = activity ;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike cancel, this leaves the page's activity running, as the dialog test checks.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.flashplayer"))) ;
	}
}

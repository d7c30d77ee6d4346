package com.tordevio.dll.bookreader;

import android.content.DialogInterface;

/**
 * The back key on the flash dialog: like its cancel button, it closes the page's activity.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
	BasePage page ;
	public DialogCancelListener(BasePage page){
		this.page = page ;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		// The activity is read from the page at cancel time, not when the listener is made.
		page.getActivity().finish() ;
	}
}

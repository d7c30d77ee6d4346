package com.tordevio.dll.bookreader;

import android.content.DialogInterface;

/**
 * The flash dialog's cancel button: without the plugin the page cannot show its item, so its
 * activity is closed.
 */
public class CancelButtonListener implements DialogInterface.OnClickListener {
	/**
	 * The page is kept instead of its activity, so the activity is looked up only when the button
	 * is clicked.
	 */
	BasePage page ;
	public CancelButtonListener(BasePage page){
		this.page = page ;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.getActivity().finish() ;
	}
}

// Stand-in for the com.base helper library: BasePage only constructs it.
package com.base;

import android.content.Context;

public class FileHelper {
	public FileHelper(Context context) {
	}
}

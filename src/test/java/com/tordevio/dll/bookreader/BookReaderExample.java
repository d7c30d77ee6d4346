/*
 * Runs one page from onCreate to openPage against a StubHost that is not in cover mode. It prints
 * the page's key, screen size, version and folders, then what the host was asked to start. The
 * group, item and item asset name come from system properties, with defaults 1, 2 and html5.json.
 */
package com.tordevio.dll.bookreader;

import android.app.Activity;

import com.tordevio.wkbase.StubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part in one run: mvn test -Dtest=BookReaderExample [-Dgroup=1 -Ditem=2 -Dwtext=html5.json]
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderExample {
	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get() ;
		StubHost host = new StubHost(activity.getFilesDir() + "/wkdata", false) ;
		BasePage page = new BasePage() {} ;
		// A non-numeric group or item property makes parseInt throw, which fails the run before
		// the page is created.
		page.groupId = Integer.parseInt(System.getProperty("group", "1")) ;
		page.itemId = Integer.parseInt(System.getProperty("item", "2")) ;
		page.setWkProperty("dll.zipFile", "book.zip") ;
		page.setWkProperty("dll.dll_ver", 1) ;
		page.onCreate(host, activity) ;
		System.out.println("page key: " + page.getPageKey()) ;
		System.out.println("screen: " + page.screenMinSize + " x " + page.screenMaxSize) ;
		System.out.println("dll ver: " + page.getDllVer()) ;
		System.out.println("download dir: " + page.getDownloadDir()) ;
		System.out.println("tmp dir: " + page.getTmpDir()) ;
		ItemConf item = new ItemConf() ;
		item.conf = "{}" ;
		item.encodedWtext = System.getProperty("wtext", "html5.json") ;
		page.openPage(item) ;
		// Prints "nothing" when openPage started no page, as happens for an asset without a URL.
		System.out.println("host asked to start: " + (host.startedIntent == null ? "nothing"
				: host.startedDll + "/" + host.startedPage + " " + host.startedRequestCode + " " + host.startedIntent.getExtras())) ;
	}
}

/*
 * Runs BasePage under Robolectric against a StubHost, which records the page it is asked to start
 * rather than starting one. setUp builds a fresh activity and host before each test, and start()
 * gives an empty BasePage subclass its ids and properties before onCreate. The tests then call the
 * page's folder, asset, theme, bitmap and flash methods. They check results on the host's recorded
 * fields, on files under the activity's files dir and on the dialogs shown. start() is called
 * again where a test needs the page on a different activity.
 */
package com.tordevio.dll.bookreader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.tordevio.wkbase.StubHost;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BasePageTest {
	/**
	 * Replaced before every test by setUp, so no test sees another's page or recorded start.
	 */
	Activity activity ;
	StubHost host ;
	BasePage page ;

	/** An activity whose assets are the system's, so a book's files are missing. */
	public static class NoBookActivity extends Activity {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets() ;
		}
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get() ;
		// coverMode true is what page.isCoverMode() reports back; the data home lies under the
		// files dir, and the page creates it during onCreate.
		host = new StubHost(activity.getFilesDir() + "/wkdata", true) ;
		page = start(activity) ;
	}

	BasePage start(Activity act) {
		BasePage p = new BasePage() {} ;
		p.groupId = 1 ;
		p.itemId = 2 ;
		// Set before onCreate: the test expects zipLoader.zipFile to equal this property once
		// onCreate has run.
		p.setWkProperty("dll.zipFile", "/books/b.zip") ;
		p.setWkProperty("dll.dll_ver", 7) ;
		p.onCreate(host, act) ;
		return p ;
	}

	ItemConf item(String wtext) {
		ItemConf ic = new ItemConf() ;
		// A fixed JSON string that openPage must hand on unchanged as the CONF extra.
		ic.conf = "{\"page\":3}" ;
		ic.encodedWtext = wtext ;
		return ic ;
	}

	@Test
	public void pageStartsOnTheHost() {
		String home = activity.getFilesDir() + "/wkdata" ;
		assertTrue(new File(home).isDirectory()) ;
		assertTrue(page.isCoverMode()) ;
		assertEquals("/books/b.zip", page.getWkProperty("dll.zipFile")) ;
		assertEquals("/books/b.zip", page.zipLoader.zipFile) ;
		assertEquals(7, page.getDllVer()) ;
		// The key joins groupId and itemId as "1-2", and both the download and tmp folders add it
		// under the data home.
		assertEquals("1-2", page.getPageKey()) ;
		assertEquals(home + "/downloaded/1-2", page.getDownloadDir()) ;
		assertEquals(home + "/tmp/1-2", page.getTmpDir()) ;
		// Robolectric's default display; its density of 1 is why 15 dp comes back as 15 px.
		assertEquals(320, page.screenMinSize) ;
		assertEquals(470, page.screenMaxSize) ;
		assertEquals(15, page.dpToPx(15)) ;
		assertSame(host.getWkConf(), page.getWkConf()) ;
	}

	@Test
	public void dllVerIsMinusOneWhenAbsentOrNotAnInteger() {
		// Only an Integer counts: the String "7" and a null value both give -1.
		page.setWkProperty("dll.dll_ver", "7") ;
		assertEquals(-1, page.getDllVer()) ;
		page.setWkProperty("dll.dll_ver", null) ;
		assertEquals(-1, page.getDllVer()) ;
	}

	@Test
	public void openPageStartsThePlayer() {
		// The default of true passed to getBooleanExtra makes a missing IS_FLASH extra fail the
		// check, not pass it.
		page.openPage(item("html5.json")) ;
		assertEquals("bookreader", host.startedDll) ;
		assertEquals("MyPlayer", host.startedPage) ;
		assertEquals(0, host.startedRequestCode) ;
		assertEquals("book/index.html", host.startedIntent.getStringExtra("URI")) ;
		assertFalse(host.startedIntent.getBooleanExtra("IS_FLASH", true)) ;
		assertEquals("{\"page\":3}", host.startedIntent.getStringExtra("CONF")) ;

		page.openPage(item("flashapp.json")) ;
		File swf = new File(activity.getFilesDir(), "game.swf") ;
		assertEquals("file://" + swf.getPath(), host.startedIntent.getStringExtra("URI")) ;
		assertTrue(host.startedIntent.getBooleanExtra("IS_FLASH", false)) ;
		assertTrue(swf.isFile()) ;
	}

	@Test
	public void openPageStartsNothingWithoutAUrl() {
		// An empty name, an asset without a URL, a missing asset and a non-JSON asset all start
		// nothing, so the fresh host's startedIntent stays null.
		for (String wtext : new String[] {"", "nourl.json", "missing.json", "game.v1.swf"}) {
			page.openPage(item(wtext)) ;
		}
		assertNull(host.startedIntent) ;
	}

	@Test
	public void assetFilesAreCopiedOnce() throws Exception {
		assertEquals("FWS test movie\n", new String(page.readAsset("game.v1.swf"), "UTF-8")) ;
		File dst = new File(activity.getFilesDir(), "kept.swf") ;
		// The target is written first, so the unchanged "old" content shows that copyAssetToFile
		// leaves an existing file alone.
		Files.write(dst.toPath(), "old".getBytes()) ;
		page.copyAssetToFile("game.v1.swf", dst.getPath()) ;
		assertEquals("old", new String(Files.readAllBytes(dst.toPath()))) ;

		File tmp = page.getTmpAssetFile("game.v1.swf") ;
		assertEquals(new File(page.getTmpDir(), "game.v1.swf"), tmp) ;
		assertEquals(15, tmp.length()) ;
		// The tmp copy is cut to one byte; the second call still returns that one-byte file, so it
		// is not copied again.
		try (FileOutputStream os = new FileOutputStream(tmp)) {
			os.write('x') ;
		}
		assertEquals(1, page.getTmpAssetFile("game.v1.swf").length()) ;
	}

	void assertSize(int w, int h, BitmapDrawable bd) {
		assertEquals(w + "x" + h, bd.getBitmap().getWidth() + "x" + bd.getBitmap().getHeight()) ;
	}

	@Test
	public void themeDrawableOptions() {
		// Option 0 keeps the image's size, option 1 gives the scaled sizes shown, and option 2
		// gives a 64x80 bitmap that repeats on both axes.
		assertSize(32, 50, page.getThemeDrawable("tall.png", 0)) ;
		assertSize(32, 47, page.getThemeDrawable("tall.png", 1)) ;
		assertSize(27, 40, page.getThemeDrawable("short.png", 1)) ;
		assertSize(32, 47, page.getThemeDrawable("fit.png", 1)) ;
		BitmapDrawable tiled = page.getThemeDrawable("short.png", 2) ;
		assertSize(64, 80, tiled) ;
		assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeX()) ;
		assertEquals(Shader.TileMode.REPEAT, tiled.getTileModeY()) ;
	}

	@Test
	public void themeDrawableIsNullForAMissingImageOrAnUnknownOption() {
		assertNull(page.getThemeDrawable("none.png", 0)) ;
		// Any option other than 0, 1 or 2 gives null, as does a missing image.
		assertNull(page.getThemeDrawable("tall.png", 3)) ;
	}

	@Test
	public void themeConfigIsReadOrNullWhenMissing() {
		assertEquals("tall.png", page.loadThemeConfig().optString("background")) ;
		BasePage noBook = start(Robolectric.buildActivity(NoBookActivity.class).setup().get()) ;
		assertNull(noBook.loadThemeConfig()) ;
	}

	@Test
	public void lowMemoryMakesTheNextLoadDecodeAgain() {
		// Loads come from the cache until onLowMemory, and after it a new bitmap is decoded with
		// the same height of 50.
		Bitmap first = page.loadBitmap("theme/tall.png") ;
		assertSame(first, page.loadBitmap("theme/tall.png")) ;
		page.onLowMemory() ;
		Bitmap again = page.loadBitmap("theme/tall.png") ;
		assertNotSame(first, again) ;
		assertEquals(50, again.getHeight()) ;
	}

	@Test
	public void flashIsInstalledOnlyWithItsPackage() {
		assertFalse(page.isFlashInstalled()) ;
		PackageInfo pi = new PackageInfo() ;
		pi.packageName = "com.adobe.flashplayer" ;
		// Adding a package of this name to the shadow package manager is all it takes for
		// isFlashInstalled to turn true.
		shadowOf(activity.getPackageManager()).installPackage(pi) ;
		assertTrue(page.isFlashInstalled()) ;
	}

	@Test
	public void flashDialogInstallsOrClosesThePage() {
		page.showFlashDialog(activity) ;
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog() ;
		assertTrue(ad.isShowing()) ;
		assertEquals("温馨提示", shadowOf(ad).getTitle().toString()) ;
		assertEquals("该应用需要flash Player插件！", shadowOf(ad).getMessage().toString()) ;
		assertFalse(shadowOf(ad).isCancelableOnTouchOutside()) ;
		assertEquals("去市场安装", ad.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString()) ;
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick() ;
		// The click is handled on the main looper, so it is idled before the started intent or the
		// finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle() ;
		Intent market = shadowOf(activity).getNextStartedActivity() ;
		assertEquals(Intent.ACTION_VIEW, market.getAction()) ;
		assertEquals("market://details?id=com.adobe.flashplayer", market.getDataString()) ;
		assertFalse(activity.isFinishing()) ;

		page.showFlashDialog(activity) ;
		ShadowAlertDialog.getLatestAlertDialog().cancel() ;
		shadowOf(Looper.getMainLooper()).idle() ;
		assertTrue(activity.isFinishing()) ;

		// The first activity is already finishing after the cancel, so the negative button is
		// tried on a new activity with its own page.
		Activity other = Robolectric.buildActivity(Activity.class).setup().get() ;
		start(other).showFlashDialog(other) ;
		ad = ShadowAlertDialog.getLatestAlertDialog() ;
		assertEquals("取消", ad.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString()) ;
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).performClick() ;
		shadowOf(Looper.getMainLooper()).idle() ;
		assertTrue(other.isFinishing()) ;
	}
}

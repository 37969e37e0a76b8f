/*
 * Checks the non-ad modules through LuaHost, comparing Lua results and the Android log lines of
 * each SDK layer. Robolectric's shadows supply the installed packages, the secure settings and the
 * screen density that the modules read.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.LuaHost;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class TPNModulesTest extends LuaHost {

	/**
	 * Registers the package with Robolectric's package manager so that lookups by package name
	 * find it.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(CoronaEnvironment.getApplicationContext().getPackageManager()).installPackage(info);
	}

	@Test
	public void appTrackerInitReportsTheLaunchWithTheKey() throws Exception {
		lua("TPNAppTracker.init('dev-key')");
		assertTrue(logs("AppsFlyer").contains("launch of br.com.draderex.tpnlibrary reported with key dev-key"));
	}

	@Test
	public void logPurchaseSendsAnInappEvent() throws Exception {
		lua("TPNAppTracker.logPurchase('coins', 2, 'USD')");
		// A purchase becomes the event inapp:<name>. The Lua number 2 reaches the SDK as the text
		// 2.0, and the currency arrives as given.
		assertEquals(List.of("event inapp:coins value 2.0 currency USD reported"), logs("AppsFlyer"));
	}

	@Test
	public void clearCachedDataDeletesNestedFolders() throws Exception {
		// An empty chunk only starts the host, so the application context and its cache folder
		// exist before the files are made.
		lua("");
		File nested = new File(CoronaEnvironment.getApplicationContext().getCacheDir(), "a/b");
		assertTrue(nested.mkdirs() && new File(nested, "c.txt").createNewFile());
		// clearCachedData returns true and removes the whole tree under the cache folder, not only
		// files at its top.
		assertEquals("true", lua("return TPNFunctions.clearCachedData()"));
		assertFalse(new File(CoronaEnvironment.getApplicationContext().getCacheDir(), "a").exists());
	}

	@Test
	public void plusOneButtonIsShownRefreshedOnResumeAndRemoved() throws Exception {
		lua("TPNGooglePlus.init('br.app') TPNGooglePlus.createPlusOneButton(10, 20, 1, 0)");
		assertEquals(1, CoronaEnvironment.getCoronaActivity().getOverlayView().getChildCount());
		activity.pause().resume();
		// After a pause and a resume, PlusOneButton log entries 2 and 3 both report initialization
		// with the store URL built from the package 'br.app'.
		assertEquals(Collections.nCopies(2, "initialized for https://play.google.com/store/apps/details?id=br.app"),
				logs("PlusOneButton").subList(2, 4));
		lua("TPNGooglePlus.removePlusOneButton()");
		assertEquals(0, CoronaEnvironment.getCoronaActivity().getOverlayView().getChildCount());
	}

	@Test
	public void userAgentIsTheHttpAgent() throws Exception {
		// getUserAgent returns the http.agent system property set just before.
		System.setProperty("http.agent", "TestAgent/1.0");
		assertEquals("TestAgent/1.0", lua("return TPNNativeInfo.getUserAgent()"));
	}

	@Test
	public void advertisingIdFollowsTheLimitAdTrackingSetting() throws Exception {
		lua("");
		String id = lua("return TPNNativeInfo.getAdvertisingId()");
		// While limit ad tracking is off, the id has 36 characters and a second call returns the
		// same id.
		assertEquals(36, id.length());
		assertEquals("false " + id, lua("return TPNNativeInfo.isLimitAdTrackingEnabled(), TPNNativeInfo.getAdvertisingId()"));
		// Setting the secure setting limit_ad_tracking to 1 turns the flag on and makes
		// getAdvertisingId return nil.
		Settings.Secure.putInt(CoronaEnvironment.getApplicationContext().getContentResolver(), "limit_ad_tracking", 1);
		assertEquals("true nil", lua("return TPNNativeInfo.isLimitAdTrackingEnabled(), TPNNativeInfo.getAdvertisingId()"));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void coronaPointIsConvertedToPixels() throws Exception {
		// At xhdpi the density is 2, so (100, 50) becomes (200, 100) pixels.
		assertEquals("200 100", lua("return TPNNativeInfo.convertCoronaPointToNative(100, 50)"));
	}

	@Test
	public void hasAppInstalledAndIsRootedLookForPackages() throws Exception {
		// Both checks start false. After a game package and eu.chainfire.supersu are installed,
		// both give true.
		assertEquals("false false", lua("return TPNNativeInfo.hasAppInstalled('com.example.game'), TPNRootCheck.isRooted()"));
		install("com.example.game");
		install("eu.chainfire.supersu");
		assertEquals("true true", lua("return TPNNativeInfo.hasAppInstalled('com.example.game'), TPNRootCheck.isRooted()"));
	}

	@Test
	public void tagsManagerReadsTheDefaultContainer() throws Exception {
		// With an id, init returns true and the getters read the default container. getTable on a
		// string key returns that same string.
		assertEquals("true Hello from the default container 3 true Hello from the default container",
				lua("return TPNTagsManager.init('GTM-1'), TPNTagsManager.getString('welcome_message'),"
						+ " TPNTagsManager.getNumber('max_lives'), TPNTagsManager.getBoolean('show_ads'),"
						+ " TPNTagsManager.getTable('welcome_message')"));
	}

	@Test
	public void tagsManagerInitWithoutAnIdGivesDefaults() throws Exception {
		// 5 > 1 passes the boolean true rather than an id string, so init returns false and the
		// getters give nil, nil and false.
		assertEquals("false nil nil false", lua("return TPNTagsManager.init(5 > 1), TPNTagsManager.getString('welcome_message'),"
				+ " TPNTagsManager.getNumber('max_lives'), TPNTagsManager.getBoolean('show_ads')"));
	}

	@Test
	public void pushValueReachesTheDataLayer() throws Exception {
		lua("TPNTagsManager.pushValue('screen', 'menu') TPNTagsManager.pushValue('level', 2)"
				+ " TPNTagsManager.pushValue('player', {lives = 3})");
		// Values reach the data layer converted: the number 2 logs as 2.0, and the table logs as
		// the map {lives=3.0}.
		assertEquals(List.of("push screen = menu", "push level = 2.0", "push player = {lives=3.0}"), logs("DataLayer"));
	}
}

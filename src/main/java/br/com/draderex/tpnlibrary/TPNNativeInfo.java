/*
 * Gives Lua a table of device-information functions: user agent, advertising id, the
 * limit-ad-tracking flag, conversion of a Corona point to an Android point, and whether a package
 * is installed. registerModule builds the functions, registers them under the given name, and pops
 * the table that register leaves on the stack. The two advertising functions share
 * getAdvertisingIdClientInfo, which returns null on any of the failures it catches.
 */
package br.com.draderex.tpnlibrary;

import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;

public class TPNNativeInfo implements TPNLuaModule {

	/**
	 * Pushes the JVM http.agent property, or an empty string when it is unset, so Lua always
	 * receives a string.
	 */
	private class getUserAgentFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState L) {
			String ua;

			if ((ua = System.getProperty("http.agent")) != null) {
				L.pushString(ua);
			} else {
				L.pushString("");
			}

			return 1;
		}

		@Override
		public String getName() {
			return "getUserAgent";
		}

	}

	private class getAdvertisingIdFunction implements NamedJavaFunction {

		/**
		 * Returns no value when the info is unavailable, nil when the user limits ad tracking, and
		 * the id string otherwise. In an assignment, Lua sees both of the first two cases as nil.
		 */
		@Override
		public int invoke(LuaState L) {
			Info advertisingInfo = getAdvertisingIdClientInfo();
			int returns = 0;

			if(advertisingInfo != null) {
				if (advertisingInfo.isLimitAdTrackingEnabled()) {
					L.pushNil();
				} else {
					L.pushString(advertisingInfo.getId());
				}

				returns = 1;
			}

			return returns;
		}

		@Override
		public String getName() {
			return "getAdvertisingId";
		}

	}

	private class isLimitAdTrackingEnabledFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState L) {
			Info advertisingInfo = getAdvertisingIdClientInfo();


			if(advertisingInfo != null) {
				// Pushes the SDK flag as given: true means the user limits ad tracking. Pushes nil
				// when the info is unavailable.
				L.pushBoolean(advertisingInfo.isLimitAdTrackingEnabled());
			} else {
				L.pushNil();
			}

			return 1;
		}

		@Override
		public String getName() {
			return "isLimitAdTrackingEnabled";
		}

	}

	private class convertCoronaPointToNativeFunction implements NamedJavaFunction {

		@SuppressWarnings("deprecation")
		@Override
		public int invoke(LuaState L) {
			// Takes Corona content coordinates and returns the Android x and y as two values.
			int x = L.checkInteger(1);
			int y = L.checkInteger(2);

			Point realPoint = CoronaEnvironment.getCoronaActivity().convertCoronaPointToAndroidPoint(x, y);

			L.pushInteger(realPoint.x);
			L.pushInteger(realPoint.y);

			return 2;
		}

		@Override
		public String getName() {
			return "convertCoronaPointToNative";
		}

	}

	private class hasAppInstalledFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState L) {
	    	// getPackageInfo throws NameNotFoundException for a package that is not installed, and
	    	// that becomes false. Any other exception propagates to the caller.
	    	try {
	    	  String appId = L.checkString(1);
	        PackageManager manager = CoronaEnvironment.getCoronaActivity().getPackageManager();
	        manager.getPackageInfo(appId, PackageManager.GET_ACTIVITIES);
	        L.pushBoolean(true);
	    	} catch (NameNotFoundException e) {
				L.pushBoolean(false);
			}

	        return 1;
		}

		@Override
		public String getName() {
			return "hasAppInstalled";
		}

	}


	// Returns null when the advertising info cannot be obtained.
	private Info getAdvertisingIdClientInfo() {
		Info advertisingInfo = null;

		try {
			// Every caught exception leaves advertisingInfo null. IllegalStateException is what
			// the library throws when it is called on the main thread.
			advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(CoronaEnvironment.getApplicationContext());
		} catch (IllegalStateException e) {
		} catch (GooglePlayServicesRepairableException e) {
		} catch (IOException e) {
		} catch (GooglePlayServicesNotAvailableException e) {
		}

		return advertisingInfo;
	}

	@Override
	public void registerModule(String name, LuaState L) {
		NamedJavaFunction[] jFuncs = {new getUserAgentFunction(), new getAdvertisingIdFunction(),
				new isLimitAdTrackingEnabledFunction(), new convertCoronaPointToNativeFunction(),
				new hasAppInstalledFunction()};

		// register leaves the module table on the stack, and pop removes it so the stack stays
		// balanced.
		L.register(name, jFuncs);
		L.pop(1);
	}

	@Override
	public String getModuleName() {
		return "TPNNativeInfo";
	}

}

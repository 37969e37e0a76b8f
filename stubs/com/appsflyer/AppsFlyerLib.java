// Stand-in for the AppsFlyer SDK (an analytics service, not served here): logs what it is asked to report.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static String devKey;
	private static String currencyCode;

	public static void setAppsFlyerKey(String key) {
		devKey = key;
	}

	/** Reports the launch with the key, or logs an error and reports nothing when no key is set. */
	public static void sendTracking(Context context) {
		if (devKey == null) {
			Log.e(TAG, "no dev key set, launch not reported");
		} else {
			Log.i(TAG, "launch of " + context.getPackageName() + " reported with key " + devKey);
		}
	}

	public static void setCurrencyCode(String code) {
		currencyCode = code;
	}

	/**
	 * Ignores context and only logs, where the SDK sends the event to its service.
	 */
	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "event " + eventName + " value " + eventValue + " currency " + currencyCode + " reported");
	}
}

// Stand-in for the Leadbolt SDK's AppTracker (an ad service, not served here): logs what it is asked and answers
// through the module listener. Within a started session a cache request answers onModuleCached, a load
// onModuleLoaded, and destroyModule onModuleClosed for the module shown; outside a session a module request
// answers onModuleFailed.
package com.apptracker.android.track;

import android.content.Context;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;

public class AppTracker {
	private static final String TAG = "AppTracker";
	private static AppModuleListener listener;
	private static boolean inSession;
	private static String shownLocation;

	public static void startSession(Context context, String appId) {
		inSession = true;
		Log.i(TAG, "session started for " + appId);
	}

	public static void setModuleListener(AppModuleListener moduleListener) {
		listener = moduleListener;
	}

	public static void pause(Context context) {
		Log.i(TAG, "session paused");
	}

	public static void resume(Context context) {
		Log.i(TAG, "session resumed");
	}

	public static void closeSession(Context context, boolean closeAll) {
		inSession = false;
		Log.i(TAG, "session closed");
	}

	private static boolean answersInSession(String location) {
		if (!inSession && listener != null) {
			listener.onModuleFailed(location, "no session", false);
		}
		return inSession && listener != null;
	}

	public static void loadModuleToCache(Context context, String location) {
		Log.i(TAG, "cache module " + location);
		if (answersInSession(location)) {
			listener.onModuleCached(location);
		}
	}

	public static void loadModule(Context context, String location) {
		Log.i(TAG, "load module " + location);
		if (answersInSession(location)) {
			shownLocation = location;
			listener.onModuleLoaded(location);
		}
	}

	public static void destroyModule() {
		Log.i(TAG, "destroy module " + shownLocation);
		if (shownLocation != null && listener != null) {
			listener.onModuleClosed(shownLocation);
		}
		shownLocation = null;
	}

	public static void event(Context context, String name, float value, String ref) {
		Log.i(TAG, "event " + name + " value " + value + " ref " + ref);
	}

	public static void transaction(Context context, String name, float value, String currency, String ref) {
		Log.i(TAG, "transaction " + name + " value " + value + " " + currency + " ref " + ref);
	}
}

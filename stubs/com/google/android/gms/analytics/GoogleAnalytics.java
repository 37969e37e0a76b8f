// Stand-in for Google Analytics (an analytics service, not served here): one instance per app, holding the
// local queue of hits. dispatchLocalHits sends (logs) and empties the queue, and in dry-run mode sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GoogleAnalytics {
	static final String TAG = "GoogleAnalytics";
	private static final Map<Context, GoogleAnalytics> instances = new WeakHashMap<Context, GoogleAnalytics>();
	final List<Map<String, String>> localHits = new ArrayList<Map<String, String>>();
	boolean appOptOut;
	private boolean dryRun;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (!instances.containsKey(app)) {
			instances.put(app, new GoogleAnalytics());
		}
		return instances.get(app);
	}

	public Tracker newTracker(String trackingId) {
		Log.i(TAG, "new tracker " + trackingId);
		return new Tracker(this, trackingId);
	}

	public void setAppOptOut(boolean optOut) {
		appOptOut = optOut;
		Log.i(TAG, "app opt out " + optOut);
	}

	/**
	 * Only logs: hits wait here until dispatchLocalHits is called, whereas Google Analytics
	 * dispatches them on this period.
	 */
	public void setLocalDispatchPeriod(int seconds) {
		Log.i(TAG, "local dispatch period " + seconds);
	}

	public void setDryRun(boolean enabled) {
		dryRun = enabled;
		Log.i(TAG, "dry run " + enabled);
	}

	public boolean isDryRunEnabled() {
		return dryRun;
	}

	public void dispatchLocalHits() {
		for (Map<String, String> hit : localHits) {
			Log.i(TAG, dryRun ? "dry run, not sent: " + hit : "sent: " + hit);
		}
		localHits.clear();
	}
}

// Stand-in for Google Analytics' Tracker (an analytics service, not served here): a sent hit carries the
// tracker's id and screen name and waits in the local queue, unless the app opted out.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		if (analytics.appOptOut) {
			Log.i(GoogleAnalytics.TAG, "opted out, hit dropped");
			return;
		}
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("trackingId", trackingId);
		if (screenName != null) {
			hit.put("screenName", screenName);
		}
		analytics.localHits.add(hit);
		Log.i(GoogleAnalytics.TAG, "queued: " + hit);
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	/**
	 * Only logs: every hit is kept here, whereas Google Analytics drops the hits outside the
	 * sample rate.
	 */
	public void setSampleRate(double rate) {
		Log.i(GoogleAnalytics.TAG, "sample rate " + rate);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		Log.i(GoogleAnalytics.TAG, "advertising id collection " + enabled);
	}
}

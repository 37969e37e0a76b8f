// Stand-in for the Millennial Media SDK's interstitial (an ad service, not served here). A fetch with an ad id
// completes, and the ad is then available until it is displayed; one without an id fails.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMInterstitial implements MMAd {
	private static final String TAG = "MMInterstitial";
	private String apid;
	private boolean adAvailable;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void fetch(Object request, RequestListener listener) {
		if (apid == null || apid.isEmpty()) {
			Log.e(TAG, "interstitial request without an ad id");
			listener.requestFailed(this, new MMException("no ad id"));
		} else {
			Log.i(TAG, "interstitial " + apid + " fetched");
			adAvailable = true;
			listener.requestCompleted(this);
		}
	}

	public boolean isAdAvailable() {
		return adAvailable;
	}

	public void display() {
		Log.i(TAG, "interstitial " + apid + " displayed");
		adAvailable = false;
	}
}

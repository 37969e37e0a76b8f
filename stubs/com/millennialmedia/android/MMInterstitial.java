// Stand-in for the Millennial Media SDK's interstitial (an ad service, not served here). A fetch with an ad id
// completes, and the ad is then available until it is displayed; one without an id fails. A displayed ad's
// overlay opens and is closed at once, both told to the fetch's listener.
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public class MMInterstitial implements MMAd {
	private static final String TAG = "MMInterstitial";
	private String apid;
	private boolean adAvailable;
	private RequestListener listener;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void fetch(Object request, RequestListener listener) {
		this.listener = listener;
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

	/**
	 * Shows nothing: the overlay's launch and close are reported at once, whereas the real ad
	 * stays up until the user closes it.
	 */
	public void display() {
		Log.i(TAG, "interstitial " + apid + " displayed");
		adAvailable = false;
		listener.MMAdOverlayLaunched(this);
		listener.MMAdOverlayClosed(this);
	}
}

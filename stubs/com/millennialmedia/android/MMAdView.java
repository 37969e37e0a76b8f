// Stand-in for the Millennial Media SDK's banner view (an ad service, not served here): a plain grey box. A
// request with an ad id completes; one without an id fails.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class MMAdView extends View implements MMAd {
	private String apid;
	private int width;
	private int height;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
		setBackgroundColor(Color.GRAY);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers at once on the caller's thread without any network request, unlike the real SDK,
	 * which loads the ad over the network.
	 */
	public void getAd() {
		if (apid == null || apid.isEmpty()) {
			Log.e("MMAdView", "banner request without an ad id");
			listener.requestFailed(this, new MMException("no ad id"));
		} else {
			Log.i("MMAdView", "banner " + apid + " " + width + "x" + height + " loaded");
			listener.requestCompleted(this);
		}
	}
}

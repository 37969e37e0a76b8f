// Stand-in for Google Tag Manager's DataLayer (an analytics service, not served here): logs the values pushed.
package com.google.android.gms.tagmanager;

import android.util.Log;

public class DataLayer {

	/**
	 * Only logs; nothing is stored, unlike Google's data layer.
	 */
	public void push(String key, Object value) {
		Log.i("DataLayer", "push " + key + " = " + value);
	}
}

// Stand-in for Google+'s +1 button (a sign-in service, not rebuilt): a plain "+1" button that logs its set-up.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

public class PlusOneButton extends Button {
	private static final String TAG = "PlusOneButton";

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
	}

	public void setSize(int size) {
		Log.i(TAG, "size " + size);
	}

	public void setAnnotation(int annotation) {
		Log.i(TAG, "annotation " + annotation);
	}

	/**
	 * Only logs here; Google's button sets itself up for the URL.
	 */
	public void initialize(String url, int activityRequestCode) {
		Log.i(TAG, "initialized for " + url);
	}
}

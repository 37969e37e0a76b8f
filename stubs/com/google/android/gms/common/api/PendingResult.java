// Stand-in for Google Play services' PendingResult (not served here): a result that is already at hand.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	/**
	 * Returns at once and ignores the timeout, unlike Google's, which blocks.
	 */
	public R await(long time, TimeUnit unit) {
		return result;
	}
}

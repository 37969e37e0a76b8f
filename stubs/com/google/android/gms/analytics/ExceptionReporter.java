// Stand-in for Google Analytics' ExceptionReporter (an analytics service, not served here): sends an exception
// hit for an uncaught exception, then hands on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler previous;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
		this.tracker = tracker;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable error) {
		// The description here is just error.toString(), unlike Google Analytics, which builds it
		// with an exception parser.
		tracker.send(new HitBuilders.ExceptionBuilder().setDescription(error.toString()).setFatal(true).build());
		if (previous != null) {
			previous.uncaughtException(thread, error);
		}
	}
}

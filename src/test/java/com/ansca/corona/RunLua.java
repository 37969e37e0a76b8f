/*
 * Entry point run as a test. setup creates the activity, which runs the script; idling the main
 * looper then delivers queued events, and the activity is paused, stopped and destroyed.
 */
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the Lua script that -Dscript names (default examples/main.lua) on the stand-in Corona host,
 * lets the posted work and events run, then ends the activity. A Lua error in the script fails the run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunLua {

	@Test
	public void run() {
		// Streams every Android log line to standard output.
		ShadowLog.stream = System.out;
		ActivityController<CoronaActivity> activity = Robolectric.buildActivity(CoronaActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		activity.pause().stop().destroy();
	}
}

/*
 * Base class for the Lua tests. The first lua call writes SCRIPT to a temporary file, points the
 * script property at it and builds a CoronaActivity, whose creation runs the script; later calls
 * reuse that host. JUnit makes a new instance for each test, so each test starts its own host, and
 * endHost tears it down.
 */
package com.ansca.corona;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.luaj.vm2.Varargs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs Lua snippets on the stand-in Corona host, whose script requires both plugins as the example does and
 * defines listener, which adds each event to the global string events as "name type phase[ failed]; ".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaHost {
	private static final String SCRIPT = "leadbolt = require 'plugin.leadbolt'\n"
			+ "require 'br.com.draderex.tpnlibrary'\n"
			+ "events = ''\n"
			+ "function listener(e)\n"
			+ "  events = events .. e.name .. ' ' .. e.type .. ' ' .. e.phase .. (e.isError and ' failed' or '') .. '; '\n"
			+ "end\n";
	protected ActivityController<CoronaActivity> activity;

	/** Runs chunk, then the posted work and events, and gives the values chunk returns, joined by spaces. */
	protected String lua(String chunk) throws IOException {
		// Only the first call builds the host, so even lua("") starts it.
		if (activity == null) {
			File script = File.createTempFile("host", ".lua");
			script.deleteOnExit();
			Files.writeString(script.toPath(), SCRIPT);
			System.setProperty("script", script.getPath());
			activity = Robolectric.buildActivity(CoronaActivity.class).setup();
		}
		// The chunk runs in the host's global table, so it sees leadbolt, listener and events.
		Varargs results = CoronaEnvironment.runtime.getLuaState().globals.load(chunk).invoke();
		// Idling the main looper runs the queued runtime tasks, such as ad events, before this
		// returns. A following call can then read events.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> values = new ArrayList<String>();
		for (int i = 1; i <= results.narg(); i++) {
			// tojstring gives "nil" for nil and "true" or "false" for booleans. A chunk that
			// returns nothing yields the empty string.
			values.add(results.arg(i).tojstring());
		}
		return String.join(" ", values);
	}

	protected static List<String> logs(String tag) {
		// Copies the messages into a new list, so callers may filter it freely.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@After
	public void endHost() {
		if (activity != null) {
			// Destroying tells the listeners onExiting and clears the global runtime, so tasks
			// still queued for it are dropped.
			activity.pause().stop().destroy();
		}
	}
}

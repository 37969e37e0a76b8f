// Stand-in for Corona's CoronaEnvironment (the host engine is not rebuilt): the running activity, the
// application context and the runtime listeners.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
	static CoronaActivity activity;
	static Context applicationContext;
	static CoronaRuntime runtime;

	private CoronaEnvironment() {
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static void removeRuntimeListener(CoronaRuntimeListener listener) {
		listeners.remove(listener);
	}
}

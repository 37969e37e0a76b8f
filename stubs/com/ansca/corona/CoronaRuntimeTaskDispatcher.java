// Stand-in for Corona's CoronaRuntimeTaskDispatcher (the host engine is not rebuilt): runs a task later on the
// runtime's thread (the main looper here) with the runtime that owns the Lua state, and drops it when none does.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final LuaState luaState;

	public CoronaRuntimeTaskDispatcher(LuaState luaState) {
		this.luaState = luaState;
	}

	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				CoronaRuntime runtime = CoronaEnvironment.runtime;
				if (runtime != null && runtime.getLuaState() == luaState) {
					task.executeUsing(runtime);
				}
			}
		});
	}
}

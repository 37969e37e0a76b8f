// Stand-in for Corona's CoronaActivity (the host engine is not rebuilt): an activity whose content is the
// overlay view. When created it makes the runtime, tells the listeners onLoaded, runs the Lua script that the
// system property "script" names (default examples/main.lua), then tells them onStarted; pause, resume and
// destroy tell onSuspended, onResumed and onExiting. require(name) loads the Java class name..".LuaLoader",
// one instance for the process, and calls its invoke with the name as argument 1.
package com.ansca.corona;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

public class CoronaActivity extends Activity {
	private static final Map<String, JavaFunction> loaders = new HashMap<String, JavaFunction>();
	private FrameLayout overlayView;
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		CoronaEnvironment.activity = this;
		CoronaEnvironment.applicationContext = getApplicationContext();

		final LuaState L = new LuaState();
		LuaValue searchers = L.globals.get("package").get("searchers");
		searchers.set(searchers.length() + 1, new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				JavaFunction loader = loader(args.checkjstring(1));
				return loader == null ? LuaValue.valueOf("\n\tno class '" + args.tojstring(1) + ".LuaLoader'") : L.wrap(loader);
			}
		});
		runtime = new CoronaRuntime(L);
		CoronaEnvironment.runtime = runtime;
		tell(listener -> listener.onLoaded(runtime));
		L.globals.loadfile(System.getProperty("script", "examples/main.lua")).call();
		tell(listener -> listener.onStarted(runtime));
	}

	private static JavaFunction loader(String name) {
		if (!loaders.containsKey(name)) {
			try {
				loaders.put(name, (JavaFunction) Class.forName(name + ".LuaLoader").getConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return loaders.get(name);
	}

	private void tell(Consumer<CoronaRuntimeListener> event) {
		for (CoronaRuntimeListener listener : new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.listeners)) {
			event.accept(listener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		tell(listener -> listener.onSuspended(runtime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		tell(listener -> listener.onResumed(runtime));
	}

	@Override
	protected void onDestroy() {
		tell(listener -> listener.onExiting(runtime));
		CoronaEnvironment.runtime = null;
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}

	public FrameLayout getOverlayView() {
		return overlayView;
	}

	/** Content points are density-independent here: the point in pixels. */
	public Point convertCoronaPointToAndroidPoint(int x, int y) {
		float density = getResources().getDisplayMetrics().density;
		return new Point(Math.round(x * density), Math.round(y * density));
	}
}

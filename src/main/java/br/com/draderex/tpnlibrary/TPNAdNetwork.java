/*
 * Base for ad networks. registerModule puts one init function and the functions of every Wrapper
 * that the subclass's addWrappers places in wrappers into one global Lua table. Lua must call init
 * first: it keeps the calling LuaState and a reference to the listener passed last, then runs the
 * subclass's own init. Wrappers later report results through sendEvent, which queues the event for
 * the runtime and calls that listener with it there.
 */
package br.com.draderex.tpnlibrary;

import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ad network module. Lua gets an init function, whose last argument is the listener for the ad events,
 * and the functions of each wrapper that addWrappers adds.
 */
public abstract class TPNAdNetwork implements TPNLuaModule {

	/**
	 * Gives Lua the functions of one kind of ad, and sends its events through the module.
	 */
	abstract static class Wrapper {
		protected final TPNAdNetwork module;

		Wrapper(TPNAdNetwork module) {
			this.module = module;
		}

		abstract NamedJavaFunction[] getFunctions();
	}

	/**
	 * A Lua function of a wrapper, named as Lua sees it.
	 */
	abstract static class Function implements NamedJavaFunction {
		private final String name;

		Function(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	/**
	 * Filled by addWrappers during registerModule; the wrappers' functions join the module table
	 * in this list's order, after init.
	 */
	protected final List<Wrapper> wrappers = new ArrayList<Wrapper>();
	// Estado Lua e referencia do listener dados ao init()
	private LuaState luaState;
	/**
	 * -1 means no listener. It stays -1 if init got none, and a later init without a listener
	 * keeps an earlier reference.
	 */
	private int listenerRef = -1;

	protected abstract void init(LuaState L);

	protected abstract void addWrappers();

	@Override
	public void registerModule(String name, LuaState L) {
		// Wrappers must exist before their functions are collected below, so addWrappers runs
		// first.
		addWrappers();
		List<NamedJavaFunction> luaFunctions = new ArrayList<NamedJavaFunction>();
		luaFunctions.add(new InitFunction());
		for (Wrapper wrapper : wrappers) {
			luaFunctions.addAll(Arrays.asList(wrapper.getFunctions()));
		}
		L.register(name, luaFunctions.toArray(new NamedJavaFunction[0]));
		// register leaves the module table on the Lua stack, and popping it leaves the stack as
		// the loader found it.
		L.pop(1);
	}

	/**
	 * Sends the init listener {name=module, type=ad, phase=phase, isError=isError} on the Corona runtime
	 * thread. Nothing is sent when init was given no listener.
	 */
	void sendEvent(final String ad, final String phase, final boolean isError) {
		// luaState is null until init has run. The listenerRef check sits inside the task, so it
		// is read when the task runs, not when it is queued.
		new CoronaRuntimeTaskDispatcher(luaState).send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				if (listenerRef != -1) {
					LuaState L = runtime.getLuaState();
					CoronaLua.newEvent(L, getModuleName());
					L.pushString(ad);
					L.setField(-2, "type");
					L.pushString(phase);
					L.setField(-2, "phase");
					L.pushBoolean(isError);
					L.setField(-2, "isError");
					CoronaLua.dispatchEvent(L, listenerRef, 0);
				}
			}
		});
	}

	// Funcao init( ..., listener )
	private class InitFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			luaState = L;
			// Index -1 is the last argument, so the listener must come last, as in init('banner',
			// 'inter', listener).
			if (CoronaLua.isListener(L, -1, getModuleName())) {
				listenerRef = CoronaLua.newRef(L, -1);
			}
			init(L);
			return 0;
		}
	}
}

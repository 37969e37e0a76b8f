// Stand-in for Corona's CoronaLua (the host engine is not rebuilt): events, listener references and their dispatch.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

public final class CoronaLua {
	private static final Map<LuaState, List<LuaValue>> refs = new WeakHashMap<LuaState, List<LuaValue>>();

	private CoronaLua() {
	}

	/** Pushes the event table {name=name}. */
	public static void newEvent(LuaState L, String name) {
		LuaTable event = new LuaTable();
		event.set("name", name);
		L.push(event);
	}

	/** True for a function, or for a table with a function under eventName. */
	public static boolean isListener(LuaState L, int index, String eventName) {
		LuaValue value = L.get(index);
		return value.isfunction() || (value.istable() && value.get(eventName).isfunction());
	}

	/** Keeps the value at index and returns its reference, from 1 up. */
	public static int newRef(LuaState L, int index) {
		List<LuaValue> kept = refs.get(L);
		if (kept == null) {
			kept = new ArrayList<LuaValue>();
			refs.put(L, kept);
		}
		kept.add(L.get(index));
		return kept.size();
	}

	/** Pops the event on the top and calls the referenced listener with it, pushing nresults results. */
	public static int dispatchEvent(LuaState L, int ref, int nresults) {
		LuaValue event = L.get(-1);
		L.pop(1);
		List<LuaValue> kept = refs.get(L);
		LuaValue listener = kept != null && ref >= 1 && ref <= kept.size() ? kept.get(ref - 1) : LuaValue.NIL;
		Varargs results = LuaValue.NONE;
		if (listener.isfunction()) {
			results = listener.invoke(event);
		} else if (listener.istable()) {
			results = listener.get(event.get("name")).invoke(listener, event);
		}
		for (int i = 1; i <= nresults; i++) {
			L.push(results.arg(i));
		}
		return 0;
	}
}

// Replacement for JNLua's LuaState (no registry serves JNLua): the members this project calls, handing the
// Lua work to LuaJ. Each Java function call gets its own stack frame holding its arguments (index 1..n);
// negative indexes count from the top.
package com.naef.jnlua;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	/** The LuaJ globals this state runs on. */
	public final Globals globals = JsePlatform.standardGlobals();
	private final Deque<List<LuaValue>> frames = new ArrayDeque<List<LuaValue>>();

	public LuaState() {
		frames.push(new ArrayList<LuaValue>());
	}

	private List<LuaValue> frame() {
		return frames.peek();
	}

	/** The value at a stack index, nil when the index is outside the stack. */
	public LuaValue get(int index) {
		List<LuaValue> frame = frame();
		int i = index > 0 ? index - 1 : frame.size() + index;
		return i >= 0 && i < frame.size() ? frame.get(i) : LuaValue.NONE;
	}

	public void push(LuaValue value) {
		frame().add(value);
	}

	/** A Lua function that calls f in a frame of its own and returns the count of values f gives. */
	public LuaValue wrap(final JavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> frame = new ArrayList<LuaValue>();
				for (int i = 1; i <= args.narg(); i++) {
					frame.add(args.arg(i));
				}
				frames.push(frame);
				try {
					int n = f.invoke(LuaState.this);
					return LuaValue.varargsOf(frame.subList(frame.size() - n, frame.size()).toArray(new LuaValue[n]));
				} finally {
					frames.pop();
				}
			}
		};
	}

	/** Creates or reuses the table name (dotted names nest), fills it and leaves it on the stack. */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaValue table = globals;
		for (String part : name.split("\\.")) {
			LuaValue next = table.get(part);
			if (!next.istable()) {
				next = new LuaTable();
				table.set(part, next);
			}
			table = next;
		}
		for (NamedJavaFunction f : functions) {
			table.set(f.getName(), wrap(f));
		}
		globals.get("package").get("loaded").set(name, table);
		push(table);
	}

	public void pop(int count) {
		List<LuaValue> frame = frame();
		frame.subList(frame.size() - count, frame.size()).clear();
	}

	public boolean isString(int index) {
		return get(index).isstring();
	}

	public boolean isNumber(int index) {
		return get(index).isnumber();
	}

	public boolean isTable(int index) {
		return get(index).istable();
	}

	private LuaValue check(int index, boolean ok, String expected) {
		if (!ok) {
			throw new LuaError("bad argument #" + index + " (" + expected + " expected, got " + typeName(index) + ")");
		}
		return get(index);
	}

	public String checkString(int index) {
		return check(index, isString(index), "string").tojstring();
	}

	public double checkNumber(int index) {
		return check(index, isNumber(index), "number").todouble();
	}

	public int checkInteger(int index) {
		return check(index, isNumber(index), "number").toint();
	}

	public boolean checkBoolean(int index) {
		return check(index, get(index).isboolean(), "boolean").toboolean();
	}

	public String toString(int index) {
		return isString(index) ? get(index).tojstring() : null;
	}

	public double toNumber(int index) {
		return get(index).todouble();
	}

	/** The value as a Java object of the type: String, Double, Boolean, null, or a Map for a table. */
	public <T> T toJavaObject(int index, Class<T> type) {
		// Only casts: a Lua number always comes back as a Double here, so asking for Integer
		// throws ClassCastException, unlike JNLua, whose converter turns a number into the numeric
		// type asked for.
		return type.cast(toJava(get(index)));
	}

	private static Object toJava(LuaValue value) {
		switch (value.type()) {
		case LuaValue.TSTRING:
			return value.tojstring();
		case LuaValue.TNUMBER:
			return value.todouble();
		case LuaValue.TBOOLEAN:
			return value.toboolean();
		case LuaValue.TTABLE:
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Varargs entry = value.next(LuaValue.NIL); !entry.arg1().isnil(); entry = value.next(entry.arg1())) {
				map.put(toJava(entry.arg1()), toJava(entry.arg(2)));
			}
			return map;
		default:
			return value.touserdata();
		}
	}

	public String typeName(int index) {
		return get(index).typename();
	}

	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	public void setField(int index, String key) {
		LuaValue table = get(index);
		LuaValue value = get(-1);
		pop(1);
		table.set(key, value);
	}

	public void pushString(String value) {
		push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
	}

	public void pushNumber(double value) {
		push(LuaValue.valueOf(value));
	}

	public void pushInteger(int value) {
		push(LuaValue.valueOf(value));
	}

	public void pushBoolean(boolean value) {
		push(LuaValue.valueOf(value));
	}

	public void pushNil() {
		push(LuaValue.NIL);
	}
}

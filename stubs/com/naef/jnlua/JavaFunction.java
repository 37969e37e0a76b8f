// Replacement for JNLua's JavaFunction (no registry serves JNLua): a Java function that Lua calls.
package com.naef.jnlua;

public interface JavaFunction {
	/** Reads the arguments from L, pushes the results and returns their count. */
	int invoke(LuaState L);
}

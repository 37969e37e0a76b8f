// Replacement for JNLua's NamedJavaFunction (no registry serves JNLua): a Java function with its Lua name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}

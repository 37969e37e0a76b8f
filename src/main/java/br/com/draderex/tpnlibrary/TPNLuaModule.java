/*
 * LuaLoader passes each module its own getModuleName as the name of its global Lua table.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/**
 * A Lua module of the TPN library: it registers its functions as a global Lua table.
 */
public interface TPNLuaModule {
	// Registra o modulo para o Lua com o nome dado
	void registerModule(String name, LuaState L);

	String getModuleName();
}

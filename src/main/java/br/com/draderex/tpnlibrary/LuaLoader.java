/*
 * Builds one fresh instance of each listed module and has each register a global table under its
 * own getModuleName. Returning 0 gives require no value, so scripts reach the modules through
 * those globals.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

/**
 * Called by require "br.com.draderex.tpnlibrary": registers each TPN module as a global Lua table under its
 * module name.
 */
public class LuaLoader implements JavaFunction {

	@Override
	public int invoke(LuaState L) {
		TPNLuaModule[] modules = new TPNLuaModule[] {
			new TPNAppsFlyer(),
			new TPNFunctions(),
			new TPNGoogleAnalytics(),
			new TPNGooglePlus(),
			new TPNMMedia(),
			new TPNNativeInfo(),
			new TPNRootCheck(),
			new TPNTagsManager()
		};
		for (TPNLuaModule module : modules) {
			module.registerModule(module.getModuleName(), L);
		}
		return 0;
	}
}

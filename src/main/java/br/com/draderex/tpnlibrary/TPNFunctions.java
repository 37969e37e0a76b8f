/*
 * Registers one Lua function, clearCachedData, which deletes the app's cache directory recursively
 * and returns to Lua whether the last delete succeeded.
 */
package br.com.draderex.tpnlibrary;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;

// Plugin com funcoes de apoio
public class TPNFunctions implements TPNLuaModule {
	/**
	 * Deletes depth first, each child before its parent, because a directory can only be removed
	 * once it is empty. Child results are ignored, so only the top delete decides the return
	 * value; null gives false.
	 */
	static public boolean deleteDir(File dir) {
	    if (dir == null) {
	        return false;
	    }
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            deleteDir(new File(dir, children[i]));
	        }
	    }

	    // The directory is now empty so delete it
	    return dir.delete();
	} 
	@Override
	// Registra o plugin para o Lua
	public void registerModule(String name, LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new ClearCachedDataFunction(),
		};
		L.register(name, luaFunctions);
		L.pop(1);
	}
	@Override
	public String getModuleName() {
		return "TPNFunctions";
	}
	
	private class ClearCachedDataFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "clearCachedData";
		}

		@Override
		public int invoke(LuaState L) {
			// The cache directory itself is deleted too, not only its contents; true means that
			// directory is gone.
			boolean deletedAll = deleteDir(CoronaEnvironment.getApplicationContext().getCacheDir());
			L.pushBoolean(deletedAll);
			// One boolean was pushed, so one result is returned.
			return 1;
		}
	}
}

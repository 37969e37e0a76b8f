/*
 * Wraps Google Tag Manager for Lua: init loads a container, the getters read values from it, and
 * pushValue writes to the data layer. The constructor obtains the TagManager and its DataLayer
 * once. holder is set only by init and is shared by all the getters. Until init sets holder, the
 * getters return fallbacks: false for getBoolean and nil for the others.
 */
package br.com.draderex.tpnlibrary;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.concurrent.TimeUnit;

public class TPNTagsManager implements TPNLuaModule {

	private TagManager tagManager;
	private DataLayer dataLayer;
	/**
	 * Replaced on every init call, including calls where loading did not succeed. Each getter
	 * checks both this and its container for null.
	 */
	private ContainerHolder holder;

	public TPNTagsManager() {
		tagManager = TagManager.getInstance(CoronaEnvironment.getCoronaActivity());
		dataLayer = tagManager.getDataLayer();
	}

	@Override
	public void registerModule(String name, LuaState L) {
		NamedJavaFunction[] jFuncs = {
			new initFunction(),
			new getTableFunction(),
			new getStringFunction(),
			new getNumberFunction(),
			new getBooleanFunction(),
			new pushValueFunction()
		};

		L.register(name, jFuncs);
		L.pop(1);
	}

	private class pushValueFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "pushValue";
		}

		@Override
		public int invoke(LuaState L) {
			String key = L.checkString(1);
			// The Lua value is converted into a Java object, a table into a map.
			Object value = L.toJavaObject(2, Object.class);

			// Writes only to the data layer and needs no loaded container, so it also works before
			// init.
			dataLayer.push(key, value);

			return 0;
		}

	}

	private class getBooleanFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getBoolean";
		}

		@Override
		public int invoke(LuaState L) {
			String key = L.checkString(1);

			// The fallback false is the same value a stored false gives, so Lua cannot tell an
			// unloaded container from a false setting.
			if (holder != null && holder.getContainer() != null) {
				L.pushBoolean(holder.getContainer().getBoolean(key));
			} else {
				L.pushBoolean(false);
			}

			return 1;
		}

	}

	private class getNumberFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getNumber";
		}

		@Override
		public int invoke(LuaState L) {
			String key = L.checkString(1);

			// Unlike getBoolean, a missing container gives nil here, so Lua can tell it apart from
			// a stored zero.
			if (holder != null && holder.getContainer() != null) {
				L.pushNumber(holder.getContainer().getDouble(key));
			} else {
				L.pushNil();
			}

			return 1;
		}

	}

	private class getStringFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "getString";
		}

		@Override
		public int invoke(LuaState L) {
			String key = L.checkString(1);

			if (holder != null && holder.getContainer() != null) {
				L.pushString(holder.getContainer().getString(key));
			} else {
				L.pushNil();
			}

			return 1;
		}

	}

	private class getTableFunction implements NamedJavaFunction {

		@Override
		public int invoke(LuaState L) {
			String key = L.checkString(1);

			if (holder != null && holder.getContainer() != null) {
				L.pushString(holder.getContainer().getString(key));
			} else {
				L.pushNil();
			}

			return 1;
		}

		@Override
		public String getName() {
			return "getTable";
		}

	}

	private class initFunction implements NamedJavaFunction {

		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// A non-string first argument makes init return false without loading anything.
			if (L.isString(1)) {
				String containerID = L.checkString(1);

				String packageName = CoronaEnvironment.getApplicationContext().getPackageName();
				// Looks up a raw resource named default_container to use as the fallback
				// container. getIdentifier returns 0 when no such resource exists.
				int resourceId = CoronaEnvironment.getApplicationContext().getResources().getIdentifier("default_container", "raw", packageName);

				PendingResult<ContainerHolder> pending = tagManager.loadContainerPreferFresh(containerID, resourceId);
				// Blocks the calling thread for at most two seconds while the container loads.
				// Success is read from the status code, so a timeout or a failure pushes false.
				holder = pending.await(2, TimeUnit.SECONDS);
				if (holder.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
					L.pushBoolean(true);
				} else {
					L.pushBoolean(false);
				}
			} else {
				L.pushBoolean(false);
			}

			return 1;
		}

	}

	@Override
	public String getModuleName() {
		return "TPNTagsManager";
	}

}

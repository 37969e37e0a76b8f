/*
 * Forwards ad-module callbacks from the AppTracker SDK to a Lua listener in the Corona runtime.
 * Each callback on the static listener builds a LuaCallBackListenerTask whose phase is the
 * callback's name and whose type is "appFireWorks". dispatchEvent posts that task to the UI
 * thread, which sends it through a dispatcher built from the saved Lua state. On the runtime
 * thread, the task pushes an event table and calls the registered listener.
 */
package plugin.leadbolt;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.apptracker.android.listener.AppModuleListener;
import com.naef.jnlua.LuaState;

public class LeadboltCoronaClass {

	public static String logTag = "Corona";
	
	/**
	 * Registry reference of the Lua listener; -1 means none is registered, and executeUsing then
	 * sends nothing.
	 */
	public static int listenerRef = -1;
	
	/**
	 * Saved Lua state, so that dispatchEvent can build a dispatcher outside any Lua call.
	 */
	public static LuaState lState = null;
	
	//listener for all Leadbolt module events
	public static AppModuleListener leadboltEventHandler = new AppModuleListener() {
		public void onModuleLoaded(String location) {
			Log.i(logTag, "EVENT - MODULE LOADED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onModuleLoaded", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}		
		public void onModuleClosed(String location) {
			Log.i(logTag, "EVENT - MODULE CLOSED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onModuleClosed", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}
		// Only the phase reaches Lua; location, reason and fatal are logged nowhere and dropped.
		public void onModuleFailed(String location, String reason,
				boolean fatal) {
			Log.i(logTag, "EVENT - MODULE FAILED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onModuleFailed", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}
		public void onModuleCached(String location) {
			Log.i(logTag, "EVENT - MODULE CACHED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onModuleCached", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}
		public void onModuleClicked(String location) {
			Log.i(logTag, "EVENT - MODULE CLICKED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onModuleClicked", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}
		public void onMediaFinished(boolean completedView) {
			Log.i(logTag, "EVENT - MEDIA FINISHED");
			
			LuaCallBackListenerTask callbackTask = new LuaCallBackListenerTask(
					LeadboltCoronaClass.listenerRef,
					"onMediaFinished", "appFireWorks");
			LeadboltCoronaClass.dispatchEvent(callbackTask);
		}
	};
	
	@SuppressWarnings("deprecation")
	private static void dispatchEvent(final LuaCallBackListenerTask task) {
		CoronaActivity coronaActivity = null;		
		// With no current activity, coronaActivity stays null and the event is dropped without a
		// log.
		if (CoronaEnvironment.getCoronaActivity() != null) {
			coronaActivity = CoronaEnvironment.getCoronaActivity();
		}
		
		// A new dispatcher is made per event from lState, so events only flow once lState has been
		// set.
		final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(LeadboltCoronaClass.lState);
		
		final Runnable runnableActivity = new Runnable() {			
			@Override
			public void run() {
				if (task != null) {
					dispatcher.send(task);
				}
			}
		};
		
		if (coronaActivity != null) {
			coronaActivity.runOnUiThread(runnableActivity);
		}
	}
	
	// CoronaRuntimeTask that triggers the registered Lua listener callback
	public static class LuaCallBackListenerTask implements CoronaRuntimeTask {
		
		private int fLuaListenerRegistryId;
		private String fPhase = null;
		private String fType = null;
		
		public LuaCallBackListenerTask (int luaListenerRegistryId,
				String phase, String type) {
			
			fLuaListenerRegistryId = luaListenerRegistryId;
			fType = type;
			fPhase = phase;
		}
		
		// This function will get executed on the Corona runtime thread
		// making it safe to make calls to LuaState functions.
		public void executeUsing (CoronaRuntime runtime) {			
			try {
				LuaState L = runtime.getLuaState();
				
				// Without a registered listener, no event table is built and nothing is pushed.
				if (-1 != fLuaListenerRegistryId) {
					// setField(-2) stores each pushed string into the event table just below it.
					// For a click, the listener receives type "appFireWorks" and phase
					// "onModuleClicked".
					CoronaLua.newEvent(L, "leadboltPlugin");
					
					L.pushString(fType);
					L.setField(-2, "type");
					
					L.pushString(fPhase);
					L.setField(-2, "phase");
					
					// Calls the referenced listener with the event table on top of the stack.
					CoronaLua.dispatchEvent(L, fLuaListenerRegistryId, 0);
				}
			}
			
			catch (Exception ex) {
				// Lua errors are printed here rather than thrown onto the runtime thread.
				ex.printStackTrace();
			}
		}
	}
}

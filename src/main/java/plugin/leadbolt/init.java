package plugin.leadbolt;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.init( options ) function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class init implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "init";
	}

	/**
	 * This method is called when the Lua function is called.
	 * <p>
	 * Warning! This method is not called on the main UI thread.
	 * @param L Reference to the Lua state.
	 *          Needed to retrieve the Lua function's parameters and to return values back to Lua.
	 * @return Returns the number of values to be returned by the Lua function.
	 *         Must be 0 for this implementation.
	 */
	@Override
	public int invoke(LuaState L) {
		
		try {
			Log.i(LeadboltCoronaClass.logTag, "INIT CALLED");
			
			//get a reference to the Corona activity
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			//only fire-off this code, if we have an activity to play with (though, we should...)
			if (coronaActivity != null) {		
				
				//the options table is expected on top of the stack
				if (L.isTable(-1) ) {
					L.getField(-1, "listener");
					if ( CoronaLua.isListener( L, -1, "leadbolt" ) ) {
						// If listener fails the check, listenerRef keeps its previous value, which
						// is -1 on first use.
						LeadboltCoronaClass.listenerRef = CoronaLua.newRef( L, -1 );
					} 
					// Saved even without a valid listener, so module events can still be
					// scheduled.
					LeadboltCoronaClass.lState = L;
					// Pops only the listener field; the options table stays on the stack.
					L.pop(1);
				} else {
					Log.i(LeadboltCoronaClass.logTag, "leadbolt.init( options ) options table expected, got " + L.typeName(-1));
				}
				final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
				
				final Runnable runnableActivity = new Runnable() {
					
					@Override
					public void run() {

						// Sent whether or not a listener was found, because the task itself skips
						// dispatch when listenerRef is -1. listenerRef is read when the runnable
						// runs, not when init() returns.
						LeadboltCoronaClass.LuaCallBackListenerTask callbackTask = new LeadboltCoronaClass.LuaCallBackListenerTask(
								LeadboltCoronaClass.listenerRef,
								"success", "init");
						dispatcher.send(callbackTask);

					}
				};			
				coronaActivity.runOnUiThread(runnableActivity);		
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
				
		return 0;
	}
	
}

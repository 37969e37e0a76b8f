package plugin.leadbolt;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.destroyModule() function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class destroyModule implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "destroyModule";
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
			Log.i(LeadboltCoronaClass.logTag, "DESTROY MODULE CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			
			// Takes no arguments, so the Lua stack is not read.
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// This runs later on the UI thread, so this catch sees its exceptions, not
						// the outer one.
						AppTracker.destroyModule();
					}
					
					catch (Exception ex) {
						Log.i(LeadboltCoronaClass.logTag, "GOT EXCEPTION, SEE BELOW");
						Log.i(LeadboltCoronaClass.logTag, ex.toString());
						ex.printStackTrace();
					}
					Log.i(LeadboltCoronaClass.logTag, "PAST ADDING LEADBOLT EVENT LISTENERS");
				}			
			};			
			
			// With no Corona activity the call is skipped silently.
			if (coronaActivity != null) {
				coronaActivity.runOnUiThread(runnableActivity);
			}
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
		}
				
		// Lua always receives zero values, whether or not the module was destroyed.
		return 0;
	}
	
}

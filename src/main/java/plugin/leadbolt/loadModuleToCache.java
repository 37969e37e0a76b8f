package plugin.leadbolt;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.loadModuleToCache( location ) function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class loadModuleToCache implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "loadModuleToCache";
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
			Log.i(LeadboltCoronaClass.logTag, "LOAD MODULE TO CACHE CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			
			String locationCode = null;
			
			// A non-string location is only logged. Caching is still requested with a null
			// location.
			if (L.isString(1)) {
				locationCode = L.toString(1);
			} else {
				Log.i(LeadboltCoronaClass.logTag, "leadbolt.loadModuleToCache( location ) location expected, got " + L.typeName(1));
			}
			
			final String theLocationCode = locationCode;
			// theActivity is dereferenced only inside the runnable, which is posted only when
			// coronaActivity is non-null.
			final CoronaActivity theActivity = coronaActivity;
			
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// This runs later on the UI thread, after invoke() has returned, so its
						// failures are logged here instead of by the outer catch.
						AppTracker.loadModuleToCache(theActivity.getApplicationContext(), theLocationCode);
					}
					
					catch (Exception ex) {
						Log.i(LeadboltCoronaClass.logTag, "GOT EXCEPTION, SEE BELOW");
						Log.i(LeadboltCoronaClass.logTag, ex.toString());
						ex.printStackTrace();
					}
				}			
			};			
			
			if (coronaActivity != null) {
				coronaActivity.runOnUiThread(runnableActivity);
			}
			
		}
		
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return 0;
	}
	
}

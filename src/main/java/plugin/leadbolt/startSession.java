package plugin.leadbolt;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.startSession( appFireworksId ) function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class startSession implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "startSession";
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
			Log.i(LeadboltCoronaClass.logTag, "START SESSION CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}

			String passId = null;			
			// Argument 1 must be a string. Otherwise only a log line is written, and the runnable
			// does nothing.
			if (L.isString(1)) {
				passId = L.toString(1);
			} else {
				Log.i(LeadboltCoronaClass.logTag, "leadbolt.startSession( appFireworksId ) appFireworks Id expected, got " + L.typeName(1));
			}
			
			final String theAppFireworksId = passId;
			
			final CoronaActivity theActivity = coronaActivity;
			
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// Without an id, neither the session nor the module listener is set up, so
						// no module events reach Lua.
						if (theAppFireworksId != null)
						{
							AppTracker.startSession(theActivity.getApplicationContext(), theAppFireworksId);
							// Set after the session starts. This listener routes module callbacks
							// into LeadboltCoronaClass.dispatchEvent().
							AppTracker.setModuleListener(LeadboltCoronaClass.leadboltEventHandler);
						}
					}
					
					catch (Exception ex) {
						Log.i(LeadboltCoronaClass.logTag, "GOT EXCEPTION, SEE BELOW");
						Log.i(LeadboltCoronaClass.logTag, ex.toString());
						ex.printStackTrace();
					}
				}			
			};			
			
			// Nothing runs without a Corona activity.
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

package plugin.leadbolt;

import android.content.Context;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.closeSession() function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class closeSession implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "closeSession";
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
			Log.i(LeadboltCoronaClass.logTag, "CLOSE SESSION CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			
			// The application context is captured here on the calling thread. The activity is only
			// needed to reach the UI thread.
			final Context coronaApplicationContext = CoronaEnvironment.getApplicationContext();
			
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// This runs on the UI thread, where exceptions cannot reach the outer
						// catch, so they are logged in place.
						AppTracker.closeSession(coronaApplicationContext, true);
					}
					
					catch (Exception ex) {
						Log.i(LeadboltCoronaClass.logTag, "GOT EXCEPTION, SEE BELOW");
						Log.i(LeadboltCoronaClass.logTag, ex.toString());
						ex.printStackTrace();
					}
				}			
			};			
			
			// Without a Corona activity the session is not closed, and nothing is reported back to
			// Lua.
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

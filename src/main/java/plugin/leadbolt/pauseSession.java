package plugin.leadbolt;

import android.content.Context;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.pauseSession() function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class pauseSession implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "pauseSession";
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
			Log.i(LeadboltCoronaClass.logTag, "ON PAUSE CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			
			// The application context, not the activity, is handed to AppTracker. The activity
			// only provides the UI thread.
			final Context coronaApplicationContext = CoronaEnvironment.getApplicationContext();
			
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// This runs later on the UI thread. By then the outer catch has already
						// returned, so failures are logged here.
						AppTracker.pause(coronaApplicationContext);
					}
					
					catch (Exception ex) {
						Log.i(LeadboltCoronaClass.logTag, "GOT EXCEPTION, SEE BELOW");
						Log.i(LeadboltCoronaClass.logTag, ex.toString());
						ex.printStackTrace();
					}
				}			
			};			
			
			// With no Corona activity the pause is skipped without any notice to Lua.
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

package plugin.leadbolt;

import android.content.Context;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.apptracker.android.track.AppTracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
* Implements the library.trackEvent( options ) function in Lua.
* @see LuaLoader
*/
@SuppressWarnings("deprecation")
public class trackEvent implements NamedJavaFunction {
	
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "trackEvent";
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
			Log.i(LeadboltCoronaClass.logTag, "TRACK EVENT CALLED");
			
			CoronaActivity coronaActivity = null;		
			if (CoronaEnvironment.getCoronaActivity() != null) {
				coronaActivity = CoronaEnvironment.getCoronaActivity();
			}
			
			final Context coronaApplicationContext = CoronaEnvironment.getApplicationContext();
			
			String eventName = null;
			String currencyCode = null;
			String ref = null;
			float value = 0.0f;
			
			boolean isTransaction = false;
			boolean hasSetValue = false;
			
			// The options table must be on top of the stack. Each getField below is matched by a
			// pop, so the table stays at -1 for the next lookup.
			if (L.isTable(-1)) {
				
				L.getField(-1, "eventName");
				if (L.isString(-1)) {
					eventName = L.toString(-1);
				} else {
					Log.i(LeadboltCoronaClass.logTag, "leadbolt.trackEvent( options ) eventName key/value pair expected, got " + L.typeName(-1));
				}
				L.pop(1);
				
				L.getField(-1, "value");
				if (L.isNumber(-1)) {
					// Lua numbers are doubles, and this cast drops precision; for example, 19.99
					// becomes about 19.98999977.
					value = (float) L.toNumber(-1);
					hasSetValue = true;
				}
				L.pop(1);
				
				L.getField(-1, "currencyCode");
				if (L.isString(-1)) {
					currencyCode = L.toString(-1);
					// A currencyCode alone makes the call a transaction, even without a value, in
					// which case 0.0 is sent.
					isTransaction = true;
				} else {
					Log.i(LeadboltCoronaClass.logTag, "leadbolt.trackEvent( options ) - Warning, if you intend on sending a transaction you must pass a currencyCode key/value pair");
				}
				L.pop(1);
				
				L.getField(-1, "ref");
				if (L.isString(-1)) {
					ref = L.toString(-1);
				} else {
					Log.i(LeadboltCoronaClass.logTag, "leadbolt.trackEvent( options ) ref key/value pair expected, got " + L.typeName(-1));
				}
				L.pop(1);
				
				// Removes the options table itself, unlike init(), which leaves it on the stack.
				L.pop(1);
			}
			
			final String theEventName = eventName;
			final String theCurrencyCode = currencyCode;
			final String theRef = ref;
			final float theValue = value;
			
			final boolean fIsTransaction = isTransaction;
			final boolean fHasSetValue = hasSetValue;
			
			final Runnable runnableActivity = new Runnable() {			
				@Override
				public void run() {
					try {
						// {eventName="buy", value=2, currencyCode="USD"} sends a transaction of
						// 2.0. {eventName="level", value=3} sends an event. {eventName="open"}
						// sends nothing.
						if (fIsTransaction) {
							AppTracker.transaction(coronaApplicationContext, theEventName, theValue, theCurrencyCode, theRef);
						} else {
							if (fHasSetValue) { // if there is no value set, don't send an event
							AppTracker.event(coronaApplicationContext, theEventName, theValue, theRef);
							}
						}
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

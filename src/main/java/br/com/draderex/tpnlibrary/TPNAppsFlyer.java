/*
 * Exposes two Lua functions, init and logPurchase, under the name passed to registerModule, and
 * forwards them to static AppsFlyerLib calls. init sets the developer key and sends tracking
 * through startSession; logPurchase sets the currency and sends an in-app event. Every argument is
 * type-tested first, so a bad argument makes the call do nothing instead of raising a Lua error.
 */
package br.com.draderex.tpnlibrary;

import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

// Plugin para o appsflyer
public class TPNAppsFlyer implements TPNLuaModule {
	/**
	 * The key is set before tracking is sent, so the tracking call goes out under that key; only
	 * init calls this.
	 */
	private void startSession(String devKey){
		AppsFlyerLib.setAppsFlyerKey(devKey);
		AppsFlyerLib.sendTracking(CoronaEnvironment.getApplicationContext());
	}
	@Override
	// Registra o plugin para o Lua
	public void registerModule(String name, LuaState L) {
		// Both functions go into one table named by name; pop(1) then drops the table that
		// register leaves on top of the stack.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitFunction(),
			new LogPurchaseFunction(),
		};
		L.register(name, luaFunctions);
		L.pop(1);
	}

	@Override
	public String getModuleName() {
		return "TPNAppTracker";
	}
	
	
	// Funcao init()
	private class InitFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// Recupera o parametro enviado
			if(L.isString(1)){
				String key = L.checkString(1);
				startSession(key);
			}
			return 0;
		}
	}
	// Funcao logPurchase()
	private class LogPurchaseFunction implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logPurchase";
		}

		@Override
		public int invoke(LuaState L) {
			// Recupera os parametros enviados
			String id = null;
			String currency = null;
			String price = null;
			
			// Price is a Lua number turned into text through a double, e.g. 1.99 gives "1.99" and
			// 5 gives "5.0".
			if (L.isString(1)){
				id = L.checkString(1);
			}
			if (L.isNumber(2)){
				price = String.valueOf(L.checkNumber(2));
			}
			if (L.isString(3)) {
				currency = L.checkString(3);
			}
		
			// The event is sent only when all three arguments had the right type; otherwise the
			// call does nothing.
			if ((id != null)&&(currency != null)&&(price != null)){
				Log.i("TPNAppsflyer","Logging purchse hit");
				Log.i("TPNAppsflyer","id: "+id);
				Log.i("TPNAppsflyer","price: "+price);
				Log.i("TPNAppsflyer","Currency: "+currency);
				
				// The currency is set before the event so the event carries it; the event name is
				// "inapp:" plus the id, e.g. id coins100 gives "inapp:coins100", with the price
				// text as its value.
				AppsFlyerLib.setCurrencyCode(currency);
				AppsFlyerLib.sendTrackingWithEvent(CoronaEnvironment.getApplicationContext(),"inapp:"+id,price);
			}
			return 0;
		}
	}
}

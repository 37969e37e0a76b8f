/*
 * Bridges Google Analytics to Lua: registerModule exposes fourteen functions that share one
 * GoogleAnalytics instance, fetched in the constructor, and one Tracker field. newTracker has to
 * run first because it creates that tracker; until then every hit and every tracker setting is
 * skipped by a null check. The functions that use only the GoogleAnalytics instance (opt out,
 * dispatch period, dry run, dispatch) work at once. The hit functions read positional Lua
 * arguments, set each builder field only when its argument has the right type, and return nothing
 * to Lua.
 */
package br.com.draderex.tpnlibrary;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

//Plugin para o googleAnalytics
public class TPNGoogleAnalytics implements TPNLuaModule {
	
	/**
	 * Sends two hits for one purchase: a transaction with the total, then one item line with
	 * quantity 1 whose SKU is the same id. The arguments are id, price and currency.
	 */
	private class sendPurchaseHitFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
			// Recupera os parametros
						String id = null;
						String currency = null;
						// A missing or non-number price stays 0 and the hits are still sent with
						// revenue 0; only id, currency and the tracker are required.
						double price = 0;
						
							
						if (L.isString(1)){
							id = L.checkString(1);
						}
						if (L.isNumber(2)){
							price = L.checkNumber(2);
						}
						if (L.isString(3)) {
							currency = L.checkString(3);
						}
						
						if ((tracker != null)
								&&(id != null)
								&&(currency != null)){
							// The affiliation is always the fixed text Google IAP.
							tracker.send(new HitBuilders.TransactionBuilder()
								.setAffiliation("Google IAP")
								.setTransactionId(id)
								.setRevenue(price)
								.setCurrencyCode(currency)
								.build());
							
							// The item price equals the revenue because the quantity is 1, e.g.
							// price 2.5 gives revenue 2.5 and one item at 2.5.
							tracker.send(new HitBuilders.ItemBuilder()
								.setTransactionId(id)
								.setCurrencyCode(currency)
								.setSku(id)
								.setPrice(price)
								.setQuantity(1)
								.build());
							}
			return 0;
		}

		@Override
		public String getName() {
			return "sendPurchaseHit";
		}
	}
	
	private class sendEventHitFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
			// Recupera os parametros
						HitBuilders.EventBuilder eventHitBuilder = new HitBuilders.EventBuilder();
						// The arguments are category, action, label and value; a field whose
						// argument has the wrong type is left out of the hit.
						if (L.isString(1)){
							String category = L.checkString(1);
							eventHitBuilder.setCategory(category);
						}
						if (L.isString(2)){
							String action = L.checkString(2);
							eventHitBuilder.setAction(action);
						}
						if (L.isString(3)){
							String label = L.checkString(3);
							eventHitBuilder.setLabel(label);
						}
						if (L.isNumber(4)){
							// The cast truncates toward zero, e.g. 3.9 becomes 3 and -3.9 becomes
							// -3.
							long value = (long)L.checkNumber(4);
							eventHitBuilder.setValue(value);
						}
						// The hit is built even without a tracker; it is just not sent.
						if (tracker != null){
							tracker.send(eventHitBuilder.build());
						}
			return 0;
		}

		@Override
		public String getName() {
			return "sendEventHit";
		}
	}
	
	
	private class sendErrorHitFunction implements NamedJavaFunction{

		@Override
		public String getName() {
			return "sendErrorHit";
		}

		@Override
		public int invoke(LuaState L) {
			// Argument 1 is the description; a non-string leaves it unset.
			HitBuilders.ExceptionBuilder errorHitBuilder = new HitBuilders.ExceptionBuilder();
			if (L.isString(1)){
				String description = L.checkString(1);
				errorHitBuilder.setDescription(description);
			}
			// Every error hit is marked fatal, and the caller cannot change this.
			errorHitBuilder.setFatal(true);
			if (tracker != null){
				tracker.send(errorHitBuilder.build());
			}
			return 0;
		}

	}
	private class sendTimingHitFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
		   // The arguments are category, time value, variable name and label; note that the value
		   // comes second here. It is truncated to a whole number the same way as in sendEventHit.
		   HitBuilders.TimingBuilder timingHitBuilder = new HitBuilders.TimingBuilder();
		   if (L.isString(1)){
			   String category = L.checkString(1);
			   timingHitBuilder.setCategory(category);
		   }
		   if (L.isNumber(2)){
			   long value = (long)L.checkNumber(2);
			   timingHitBuilder.setValue(value);
		   }
		   if (L.isString(3)){
			   String name = L.checkString(3);
			   timingHitBuilder.setVariable(name);
		   }
		   if (L.isString(4)){
			   String label = L.checkString(4);
			   timingHitBuilder.setLabel(label);
		   }
		   if (tracker !=null){
			   tracker.send(timingHitBuilder.build());
		   }
			return 0;
		}

		@Override
		public String getName() {
			return "sendTimingHit";
		}
	
	}
	
	// Plugin gerenciador do acesso social
		private class sendSocialHitFunction implements NamedJavaFunction{

			@Override
			public int invoke(LuaState L) {
				// The arguments are network, action and target, each set only when it is a string.
				HitBuilders.SocialBuilder socialHitBuilder = new HitBuilders.SocialBuilder();
				if (L.isString(1)){
					String network = L.checkString(1);
					socialHitBuilder.setNetwork(network);
				}
				if (L.isString(2)){
					String action = L.checkString(2);
					socialHitBuilder.setAction(action);
				}
				if (L.isString(3)){
					String target = L.checkString(3);
					socialHitBuilder.setTarget(target);
				}
				if (tracker !=null){
					tracker.send(socialHitBuilder.build());
				}
				return 0;
			}

			@Override
			public String getName() {
				return "sendSocialHit";
			}
		
		}
	// Plugin gerenciador do sample rate
	private class setSampleRateFunction implements NamedJavaFunction{
		@Override
		public int invoke(LuaState L) {
			// Unlike the hit functions, checkNumber raises a Lua error when argument 1 is not a
			// number. The rate goes to the tracker current at the time of the call.
			double rate = L.checkNumber(1);
			if (tracker!=null){
				tracker.setSampleRate(rate);
			}			
			return 0;
		}
		@Override
		public String getName() {
			return "setSampleRate";
		}		
	}
	
	// Plugin gerenciador do opt out
		private class setAppOptOutFunction implements NamedJavaFunction{
			@Override
			public int invoke(LuaState L) {
				// Like the dispatch and dry-run functions below, this goes to the shared
				// GoogleAnalytics instance, so it needs no tracker and works before newTracker.
				boolean optOut = L.checkBoolean(1);
				ga.setAppOptOut(optOut);
				return 0;
			}
			@Override
			public String getName() {
				return "setAppOptOut";
			}		
		}
		
	// Plugin gerenciador do dispachTime
			private class setLocalDispatchPeriodFunction implements NamedJavaFunction{
				@Override
				public int invoke(LuaState L) {
					// checkInteger raises a Lua error when argument 1 is missing or not a number.
					int dispatchPeriod = L.checkInteger(1);
					ga.setLocalDispatchPeriod(dispatchPeriod);
					return 0;
				}
				@Override
				public String getName() {
					return "setLocalDispatchPeriod";
				}		
			}
	
	// Plugin gerenciador do dryRun mode
			private class setDryRunFunction implements NamedJavaFunction{
				@Override
				public int invoke(LuaState L) {
					boolean enabled = L.checkBoolean(1);
					ga.setDryRun(enabled);
					return 0;
				}
				@Override
				public String getName() {
					return "setDryRun";
				}		
			}
	// Plugin gerenciador do dryRun mode
			private class isDryRunEnabledFunction implements NamedJavaFunction{
				@Override
				public int invoke(LuaState L) {
					// One boolean is pushed, so one result is returned.
					boolean enabled = ga.isDryRunEnabled();
					L.pushBoolean(enabled);
					return 1;
				}
				@Override
				public String getName() {
					return "isDryRunEnabled";
				}		
			}
		
	// Plugin gerenciador do dispatchLocalHits
			private class dispatchLocalHitsFunction implements NamedJavaFunction{
				@Override
				public int invoke(LuaState L) {
					ga.dispatchLocalHits();
					return 0;
				}
				@Override
				public String getName() {
					return "dispatchLocalHits";
				}		
			}
			
	// Plugin para definir um screen name
	private class setScreenNameFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
			// Stores the name on the tracker without sending a hit; sendViewHit then sends a
			// screen view.
			String screenName = L.checkString(1);
			if (tracker!=null){
				tracker.setScreenName(screenName);
			}
			return 0;
		}

		@Override
		public String getName() {
			
			return "setScreenName";
		}
		
	}
	
	// Plugin para envia um hit de view
	private class sendViewHitFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
			if (tracker != null)
				tracker.send(new HitBuilders.AppViewBuilder().build());
			return 0;
		}

		@Override
		public String getName() {
			
			return "sendViewHit";
		}
		
	}
	
	// Plugin para iniciar o tracker
	private class newTrackerFunction implements NamedJavaFunction{

		@Override
		public int invoke(LuaState L) {
			// Recupera os parametros
			String propertyId = L.checkString(1);
			
			// Prepara o tracker
			ga.setLocalDispatchPeriod(10);
			// Each call replaces the tracker that all other functions use. The local dispatch
			// period is forced to 10 seconds just before, which overrides any earlier
			// setLocalDispatchPeriod.
			tracker = ga.newTracker(propertyId);
			// A reporter that wraps the previous default handler is installed next, so uncaught
			// exceptions are reported on this tracker and then passed on. Calling newTracker again
			// wraps the handler once more.
			tracker.enableAdvertisingIdCollection(true);
			
			//Configura o Exception handler
			Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
					tracker,                       
					Thread.getDefaultUncaughtExceptionHandler(),
					CoronaEnvironment.getCoronaActivity());

					// Make myHandler the new default uncaught exception handler.
					Thread.setDefaultUncaughtExceptionHandler(myHandler);
			
			return 0;
		}

		@Override
		public String getName() {
			return "newTracker";
		}
		
	}
	// A instancea do GoogleAnalytics
	private GoogleAnalytics ga;
	// Este sera o tracker a ser usado
	private Tracker tracker;
	
	/**
	 * Only ga is set here; tracker stays null until newTracker runs.
	 */
	public TPNGoogleAnalytics(){
		 ga = GoogleAnalytics.getInstance(CoronaEnvironment.getCoronaActivity());
	}
	
	@Override
	public void registerModule(String name, LuaState L) {
		// Registra os plugins
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new newTrackerFunction(),
			new setScreenNameFunction(),
			new sendViewHitFunction(),
			new dispatchLocalHitsFunction(),
			new isDryRunEnabledFunction(),
			new setDryRunFunction(),
			new setLocalDispatchPeriodFunction(),
			new setAppOptOutFunction(),
			new setSampleRateFunction(),
			new sendSocialHitFunction(),
			new sendTimingHitFunction(),
			new sendEventHitFunction(),
			new sendPurchaseHitFunction(),
			new sendErrorHitFunction()
		};
		// All fourteen functions go into one table; pop(1) drops the table that register leaves on
		// the stack.
		L.register(name, luaFunctions);
		L.pop(1);
	}

	@Override
	public String getModuleName() {
		
		return "TPNGoogleAnalytics";
	}

}

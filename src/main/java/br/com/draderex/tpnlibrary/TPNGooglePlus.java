/*
 * Shows a Google +1 button over the Corona view and lets Lua create and remove it through
 * registered functions. init stores the app bundle used in the Play Store URL and adds a runtime
 * listener once. createPlusOneButton and removePlusOneButton post their view work to the UI
 * thread. The button, its wrapping layout and the activity are fields shared by the Lua functions,
 * the UI runnables and the listener, which initializes a live button again on resume. The URL uses
 * whatever appBundle holds when the button is built, so calling init first gives the button its
 * bundle id.
 */
package br.com.draderex.tpnlibrary;

import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.plus.PlusOneButton;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class TPNGooglePlus implements TPNLuaModule  {
	/**
	 * Request code passed to initialize along with the URL.
	 */
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	private static final String MARKET_PREFIX = "https://play.google.com/store/apps/details?id=";
	private PlusOneButton oneButton;
	private RelativeLayout buttonLayout;
	private String appBundle;
	private CoronaActivity coronaActivity;
	private CoronaRuntimeEventHandler coronaRuntimeEventHandler;
	
	/**
	 * Runs on the UI thread, because only posted runnables call it. Both fields are nulled, so a
	 * second call does nothing. coronaActivity is always set whenever oneButton is non-null, since
	 * createPlusOneButton stores it before posting the creation.
	 */
	public void removeButton(){
		if (oneButton != null
			&& buttonLayout != null){
			buttonLayout.removeView(oneButton);
			coronaActivity.getOverlayView().removeView(buttonLayout);
			oneButton = null;
			buttonLayout = null;
		}
	}
	
	@Override
	public void registerModule(String name, LuaState L) {
		// Registra o modulo e seus plugins
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new createPlusOneButtonFunction(),
			new removePlusOneButtonFunction(),
			new initFunction()
			};
		L.register(name, luaFunctions);
		L.pop(1);
	}
	

	@Override
	public String getModuleName() {
		return "TPNGooglePlus";
	}
	
	private class removePlusOneButtonFunction implements NamedJavaFunction{
		@Override
		public String getName() {
			return "removePlusOneButton";
		}

		@Override
		public int invoke(LuaState L) {
			// The removal is posted, not done, so the button may still exist when this returns.
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
					removeButton();
					
				}
				
			});
			return 0;
		}
		
	}
	
	/**
	 * Holds the Lua arguments read on the Lua thread so that run can build the view later on the
	 * UI thread.
	 */
	private class CreateButtonPoster implements Runnable{
		private int x, y, size, annotationLocation;
		public CreateButtonPoster(int x, int y, int size, int annotationLocation){
			this.x = x;
			this.y = y;
			this.size = size;
			this.annotationLocation = annotationLocation;
		}
		/**
		 * Any earlier button is removed first, so at most one is shown.
		 */
		@Override
		public void run() {
			// remove existing buttons
			removeButton();
			// create a new button
			oneButton = new PlusOneButton(coronaActivity);
			oneButton.setSize(size);
			oneButton.setAnnotation(annotationLocation);
			// create layout params on the relative layout
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Margins are pixel offsets from the top-left of the overlay, e.g. x 20 and y 40 put
			// the button 20 right and 40 down.
			params.leftMargin = x;
			params.topMargin = y;
			// Create a relative layout and add button after
			buttonLayout = new RelativeLayout(coronaActivity);
			// The button is initialized last, once it is in the overlay, with the store URL prefix
			// plus appBundle.
			buttonLayout.addView(oneButton, params);
			
			// Add the layout to the corona overlay.
			coronaActivity.getOverlayView().addView(buttonLayout);
			
			// Initialize the button.
			oneButton.initialize(MARKET_PREFIX + appBundle, PLUS_ONE_REQUEST_CODE);
		}
		
	}
	
	private class createPlusOneButtonFunction implements NamedJavaFunction{
		@Override
		public String getName() {
			return "createPlusOneButton";
		}

		@Override
		public int invoke(LuaState L) {
			// All four arguments are required; checkInteger raises a Lua error before any UI work
			// is posted. size and annotationLocation go straight to the PlusOneButton setters.
			int x = L.checkInteger(1);
			int y = L.checkInteger(2);
			int size = L.checkInteger(3);
			int annotationLocation = L.checkInteger(4);
			// The activity is stored here for removeButton and the resume listener, which read it
			// from this field.
			coronaActivity = CoronaEnvironment.getCoronaActivity();
			// Make sure the UI stuff is run on the UI thread
			coronaActivity.runOnUiThread(new CreateButtonPoster(x, y, size, annotationLocation));
			return 0;
		}
		
	}
	
	private class initFunction implements NamedJavaFunction{
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			// A non-string bundle keeps the earlier value. The listener is added only once,
			// however many times init runs.
			if (L.isString(1)){
				appBundle = L.checkString(1);
			}
			if (coronaRuntimeEventHandler == null){
				coronaRuntimeEventHandler = new CoronaRuntimeEventHandler();
				CoronaEnvironment.addRuntimeListener(coronaRuntimeEventHandler);
			}
			return 0;
		}
		
	}
	
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener{
		@Override
		public void onLoaded(CoronaRuntime runtime) {
		}
		@Override
		public void onStarted(CoronaRuntime runtime) {
	
		}
		@Override
		public void onResumed(CoronaRuntime runtime) {
			// On resume a live button is initialized again on the UI thread with the same URL.
			if (oneButton != null){
				coronaActivity.runOnUiThread(new Runnable(){
					
					@Override
					public void run() {
						oneButton.initialize(MARKET_PREFIX + appBundle, PLUS_ONE_REQUEST_CODE);
					}
					
				});
			}
		}
		@Override
		public void onSuspended(CoronaRuntime runtime) {
	
		}
		@Override
		public void onExiting(CoronaRuntime runtime) {
			
			// On exit the listener removes itself and clears the field, so a later init adds a
			// fresh one.
			CoronaEnvironment.removeRuntimeListener(this);
			coronaRuntimeEventHandler = null;
		}
	}

}

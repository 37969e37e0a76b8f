// Stand-in for the Leadbolt SDK's AppModuleListener (an ad service, not served here): the ad module callbacks.
package com.apptracker.android.listener;

public interface AppModuleListener {
	void onModuleLoaded(String location);

	void onModuleClosed(String location);

	void onModuleFailed(String location, String reason, boolean fatal);

	void onModuleCached(String location);

	void onModuleClicked(String location);

	void onMediaFinished(boolean completedView);
}

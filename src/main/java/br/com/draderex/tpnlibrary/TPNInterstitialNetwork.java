/*
 * Calls an interstitial network must answer; only hasInterstitialReady's boolean becomes a Lua
 * return value.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/**
 * An ad network that shows interstitials, called through InterstitialWrapper.
 */
public interface TPNInterstitialNetwork {
	void showInterstitial(LuaState L);

	void cacheInterstitial(LuaState L);

	boolean hasInterstitialReady(LuaState L);
}

/*
 * Lets Lua drive an interstitial network through three functions and turns its results into
 * interstitial events. The generic constructor takes one object that is both the TPNAdNetwork that
 * sends events and the TPNInterstitialNetwork that answers the calls. TPNAdNetwork.registerModule
 * collects getFunctions into the module's Lua table.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Gives Lua showInterstitial(), cacheInterstitial() and hasInterstitialReady() of an interstitial network,
 * and sends its load and close events.
 */
public class InterstitialWrapper extends TPNAdNetwork.Wrapper {
	private final TPNInterstitialNetwork network;

	public <N extends TPNAdNetwork & TPNInterstitialNetwork> InterstitialWrapper(N network) {
		super(network);
		this.network = network;
	}

	public void notifyInterstitialLoaded(boolean loaded) {
		// isError is the negation of loaded, so a failed load sends phase loaded with isError
		// true.
		module.sendEvent("interstitial", "loaded", !loaded);
	}

	public void notifyInterstitialClosed() {
		// A close is never sent as an error.
		module.sendEvent("interstitial", "closed", false);
	}

	@Override
	NamedJavaFunction[] getFunctions() {
		return new NamedJavaFunction[] {
			new TPNAdNetwork.Function("showInterstitial") {
				@Override
				public int invoke(LuaState L) {
					network.showInterstitial(L);
					return 0;
				}
			},
			new TPNAdNetwork.Function("cacheInterstitial") {
				@Override
				public int invoke(LuaState L) {
					network.cacheInterstitial(L);
					return 0;
				}
			},
			new TPNAdNetwork.Function("hasInterstitialReady") {
				@Override
				public int invoke(LuaState L) {
					// This is the only wrapper function that returns a value: one boolean pushed
					// on the stack, hence 1.
					L.pushBoolean(network.hasInterstitialReady(L));
					return 1;
				}
			}
		};
	}
}

package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Gives Lua showInterstitial(), cacheInterstitial() and hasInterstitialReady() of an interstitial network,
 * and sends its load and close events.
 */
public class InterstitialWrapper implements TPNAdNetwork.Wrapper {
	private final TPNAdNetwork module;
	private final TPNInterstitialNetwork network;

	public <N extends TPNAdNetwork & TPNInterstitialNetwork> InterstitialWrapper(N network) {
		this.module = network;
		this.network = network;
	}

	public void notifyInterstitialLoaded(boolean loaded) {
		module.sendEvent("interstitial", "loaded", !loaded);
	}

	public void notifyInterstitialClosed() {
		module.sendEvent("interstitial", "closed", false);
	}

	@Override
	public NamedJavaFunction[] getFunctions() {
		return new NamedJavaFunction[] {
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "showInterstitial";
				}

				@Override
				public int invoke(LuaState L) {
					network.showInterstitial(L);
					return 0;
				}
			},
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "cacheInterstitial";
				}

				@Override
				public int invoke(LuaState L) {
					network.cacheInterstitial(L);
					return 0;
				}
			},
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "hasInterstitialReady";
				}

				@Override
				public int invoke(LuaState L) {
					L.pushBoolean(network.hasInterstitialReady(L));
					return 1;
				}
			}
		};
	}
}

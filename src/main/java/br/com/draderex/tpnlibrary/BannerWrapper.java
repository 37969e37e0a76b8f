/*
 * Lets Lua drive a banner network through three functions that hand straight to it and return
 * nothing, and turns the network's load results into banner events. The generic constructor takes
 * one object that is both a TPNAdNetwork, kept in Wrapper as the module that sends events, and a
 * TPNBannerNetwork, kept here for the calls. TPNAdNetwork.registerModule collects getFunctions
 * into the module's Lua table.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Gives Lua showBanner(x, y, onPhone, size), hideBanner() and setAutorefresh(enabled) of a banner network,
 * and sends its load events.
 */
public class BannerWrapper extends TPNAdNetwork.Wrapper {
	private final TPNBannerNetwork network;

	public <N extends TPNAdNetwork & TPNBannerNetwork> BannerWrapper(N network) {
		super(network);
		this.network = network;
	}

	public void notifyBannerLoaded(boolean loaded) {
		// isError is the negation of loaded: true sends phase loaded with isError false, and false
		// sends it with isError true.
		module.sendEvent("banner", "loaded", !loaded);
	}

	@Override
	NamedJavaFunction[] getFunctions() {
		return new NamedJavaFunction[] {
			new TPNAdNetwork.Function("showBanner") {
				@Override
				public int invoke(LuaState L) {
					// The network gets the whole LuaState and reads x, y, onPhone and size from
					// the call's arguments itself.
					network.showBanner(L);
					return 0;
				}
			},
			new TPNAdNetwork.Function("hideBanner") {
				@Override
				public int invoke(LuaState L) {
					network.hideBanner();
					return 0;
				}
			},
			new TPNAdNetwork.Function("setAutorefresh") {
				@Override
				public int invoke(LuaState L) {
					// checkBoolean reads argument 1 as a boolean and raises a Lua argument error
					// otherwise.
					network.setAutorefresh(L.checkBoolean(1));
					return 0;
				}
			}
		};
	}
}

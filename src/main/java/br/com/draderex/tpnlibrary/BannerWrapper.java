package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Gives Lua showBanner(x, y, onPhone, size), hideBanner() and setAutorefresh(enabled) of a banner network,
 * and sends its load events.
 */
public class BannerWrapper implements TPNAdNetwork.Wrapper {
	private final TPNAdNetwork module;
	private final TPNBannerNetwork network;

	public <N extends TPNAdNetwork & TPNBannerNetwork> BannerWrapper(N network) {
		this.module = network;
		this.network = network;
	}

	public void notifyBannerLoaded(boolean loaded) {
		module.sendEvent("banner", "loaded", !loaded);
	}

	@Override
	public NamedJavaFunction[] getFunctions() {
		return new NamedJavaFunction[] {
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "showBanner";
				}

				@Override
				public int invoke(LuaState L) {
					network.showBanner(L);
					return 0;
				}
			},
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "hideBanner";
				}

				@Override
				public int invoke(LuaState L) {
					network.hideBanner();
					return 0;
				}
			},
			new NamedJavaFunction() {
				@Override
				public String getName() {
					return "setAutorefresh";
				}

				@Override
				public int invoke(LuaState L) {
					network.setAutorefresh(L.checkBoolean(1));
					return 0;
				}
			}
		};
	}
}

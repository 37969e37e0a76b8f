/*
 * Calls a banner network must answer; showBanner reads its own Lua arguments from L.
 */
package br.com.draderex.tpnlibrary;

import com.naef.jnlua.LuaState;

/**
 * An ad network that shows banners, called through BannerWrapper.
 */
public interface TPNBannerNetwork {
	void showBanner(LuaState L);

	void hideBanner();

	void setAutorefresh(boolean enabled);
}

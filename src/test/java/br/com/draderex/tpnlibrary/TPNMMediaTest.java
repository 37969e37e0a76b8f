/*
 * Checks TPNMMedia's banner and interstitial functions through LuaHost. It reads the overlay
 * view's children, the MMAdView log and the events string, which the host's listener builds from
 * the module's events.
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.LuaHost;

import java.util.Arrays;

import org.junit.Test;

public class TPNMMediaTest extends LuaHost {

	@Test
	public void bannerShowsInTheOverlayAndReportsItsLoad() throws Exception {
		// init takes the banner id, the interstitial id and, last, the listener.
		lua("TPNMMedia.init('banner', 'inter', listener) TPNMMedia.setAutorefresh(true) TPNMMedia.showBanner(5, 6, true, 'banner')");
		assertEquals(1, CoronaEnvironment.getCoronaActivity().getOverlayView().getChildCount());
		// No " failed" suffix means the load was sent with isError false.
		assertEquals("TPNMMedia banner loaded; ", lua("return events"));
		lua("TPNMMedia.hideBanner()");
		assertEquals(0, CoronaEnvironment.getCoronaActivity().getOverlayView().getChildCount());
	}

	@Test
	public void bannerSizeDependsOnPhoneAndSizeName() throws Exception {
		lua("TPNMMedia.init('banner', 'inter', listener) TPNMMedia.showBanner(0, 0, true, 'largeBanner')"
				+ " TPNMMedia.showBanner(0, 0, false, 'LargeBanner') TPNMMedia.showBanner(0, 0, false, 'banner')");
		// On a phone 'largeBanner' gives 320x50. Off a phone 'LargeBanner' gives 728x90 and
		// 'banner' gives 480x60.
		assertEquals(Arrays.asList("banner banner 320x50 loaded", "banner banner 728x90 loaded", "banner banner 480x60 loaded"),
				logs("MMAdView"));
		// Three shows still leave a single view in the overlay.
		assertEquals(1, CoronaEnvironment.getCoronaActivity().getOverlayView().getChildCount());
	}

	@Test
	public void bannerWithoutAnIdReportsAFailedLoad() throws Exception {
		lua("TPNMMedia.init(nil, 'inter', listener) TPNMMedia.showBanner(0, 0, true, 'banner')");
		// A nil banner id still sends the loaded phase, but with isError true.
		assertEquals("TPNMMedia banner loaded failed; ", lua("return events"));
	}

	@Test
	public void interstitialIsCachedShownAndClosed() throws Exception {
		lua("TPNMMedia.init('banner', 'inter', listener)");
		assertEquals("true", lua("TPNMMedia.cacheInterstitial() return TPNMMedia.hasInterstitialReady()"));
		// Showing uses up the cached ad, so the next check gives false.
		assertEquals("false", lua("TPNMMedia.showInterstitial() return TPNMMedia.hasInterstitialReady()"));
		lua("TPNMMedia.showInterstitial()");
		// Showing with nothing cached still sends a close, hence two closed events after one
		// loaded.
		assertEquals("TPNMMedia interstitial loaded; TPNMMedia interstitial closed; TPNMMedia interstitial closed; ",
				lua("return events"));
	}

	@Test
	public void interstitialWithoutAnIdIsNeverReady() throws Exception {
		lua("TPNMMedia.init('banner', nil, listener)");
		// With no interstitial id nothing ever becomes ready.
		assertEquals("false", lua("TPNMMedia.cacheInterstitial() TPNMMedia.showInterstitial() return TPNMMedia.hasInterstitialReady()"));
		// The cache attempt reports a failed load, and the show still reports a close.
		assertEquals("TPNMMedia interstitial loaded failed; TPNMMedia interstitial closed; ", lua("return events"));
	}
}

/*
 * Checks the TPNGoogleAnalytics Lua functions by running Lua through LuaHost and reading the
 * analytics log under the tag GoogleAnalytics. Each hit line starts with what happened to the hit:
 * "queued: ", "sent: " or "dry run, not sent: ".
 */
package br.com.draderex.tpnlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.LuaHost;

import java.util.List;

import org.junit.Test;

public class TPNGoogleAnalyticsTest extends LuaHost {

	private List<String> hits(String prefix) {
		List<String> hits = logs("GoogleAnalytics");
		// logs builds a fresh list, so filtering it in place leaves the log itself untouched.
		hits.removeIf(message -> !message.startsWith(prefix));
		return hits;
	}

	@Test
	public void viewHitCarriesTheTrackerAndScreenName() throws Exception {
		lua("TPNGoogleAnalytics.newTracker('UA-1') TPNGoogleAnalytics.setScreenName('menu')"
				+ " TPNGoogleAnalytics.sendViewHit() TPNGoogleAnalytics.dispatchLocalHits()");
		// After dispatchLocalHits the single view hit appears as sent, with the tracker id and
		// screen name set earlier.
		List<String> sent = hits("sent: ");
		assertEquals(1, sent.size());
		assertTrue(sent.get(0), sent.get(0).matches(".*hitType=screenview.*") && sent.get(0).contains("trackingId=UA-1")
				&& sent.get(0).contains("screenName=menu"));
	}

	@Test
	public void hitsCarryTheirFields() throws Exception {
		lua("TPNGoogleAnalytics.newTracker('UA-1') TPNGoogleAnalytics.sendEventHit('ui', 'click', 'play', 3.9)"
				+ " TPNGoogleAnalytics.sendTimingHit('load', 120.7, 'boot', 'cold')"
				+ " TPNGoogleAnalytics.sendSocialHit('net', 'like', 'page') TPNGoogleAnalytics.sendErrorHit('oops')");
		List<String> queued = hits("queued: ");
		assertEquals(4, queued.size());
		// Values are cut to whole numbers: 3.9 gives 3 and 120.7 gives 120. The trailing comma in
		// the match ensures that no fraction follows.
		assertTrue(queued.get(0), queued.get(0).contains("hitType=event") && queued.get(0).contains("value=3,"));
		assertTrue(queued.get(1), queued.get(1).contains("hitType=timing") && queued.get(1).contains("value=120,"));
		assertTrue(queued.get(2), queued.get(2).contains("hitType=social") && queued.get(2).contains("target=page"));
		// An error hit is logged as an exception hit marked fatal.
		assertTrue(queued.get(3), queued.get(3).contains("hitType=exception") && queued.get(3).contains("fatal=true"));
	}

	@Test
	public void purchaseHitSendsATransactionAndItsItemOnlyWithACurrency() throws Exception {
		lua("TPNGoogleAnalytics.newTracker('UA-1') TPNGoogleAnalytics.sendPurchaseHit('sku1', 1.5)");
		// Without a currency code the purchase queues nothing.
		assertEquals(0, hits("queued: ").size());
		lua("TPNGoogleAnalytics.sendPurchaseHit('sku1', 1.5, 'USD')");
		List<String> queued = hits("queued: ");
		// With a currency the purchase queues two hits: the transaction with revenue 1.5, then an
		// item for the SKU with quantity 1.
		assertEquals(2, queued.size());
		assertTrue(queued.get(0), queued.get(0).contains("hitType=transaction") && queued.get(0).contains("revenue=1.5"));
		assertTrue(queued.get(1), queued.get(1).contains("hitType=item") && queued.get(1).contains("sku=sku1")
				&& queued.get(1).contains("quantity=1"));
	}

	@Test
	public void settingsReachAnalytics() throws Exception {
		assertEquals("true", lua("TPNGoogleAnalytics.newTracker('UA-1') TPNGoogleAnalytics.setSampleRate(50)"
				+ " TPNGoogleAnalytics.setLocalDispatchPeriod(30) TPNGoogleAnalytics.setDryRun(true)"
				+ " TPNGoogleAnalytics.sendViewHit() TPNGoogleAnalytics.dispatchLocalHits()"
				+ " return TPNGoogleAnalytics.isDryRunEnabled()"));
		// After opting out, the second view hit is dropped. Only the first one is logged as a dry
		// run, and none is logged as sent.
		lua("TPNGoogleAnalytics.setAppOptOut(true) TPNGoogleAnalytics.sendViewHit()");
		assertTrue(logs("GoogleAnalytics").containsAll(List.of("sample rate 50.0", "local dispatch period 30",
				"opted out, hit dropped")));
		assertEquals(1, hits("dry run, not sent: ").size());
		assertEquals(0, hits("sent: ").size());
	}

	@Test
	public void sampleRateMustBeANumber() throws Exception {
		// pcall gives false and the argument error message, and lua joins both with a space.
		assertEquals("false bad argument #1 (number expected, got string)",
				lua("return pcall(TPNGoogleAnalytics.setSampleRate, 'half')"));
	}
}

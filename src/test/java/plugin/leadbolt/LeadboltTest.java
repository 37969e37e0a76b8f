/*
 * Checks the leadbolt plugin's Lua functions through LuaHost. Its events reach the host script's
 * listener under the name leadboltPlugin, and its tracker calls appear as AppTracker log lines.
 */
package plugin.leadbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ansca.corona.LuaHost;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class LeadboltTest extends LuaHost {

	@Test
	public void initSendsTheListenerTheSuccessEvent() throws Exception {
		lua("leadbolt.init{ listener = listener }");
		// The event has type init and phase success, without an error.
		assertEquals("leadboltPlugin init success; ", lua("return events"));
	}

	@Test
	public void sessionCallsReachTheTracker() throws Exception {
		lua("leadbolt.startSession('app') leadbolt.pauseSession() leadbolt.resumeSession() leadbolt.closeSession()");
		// Each session call gives one AppTracker line, in call order.
		assertEquals(Arrays.asList("session started for app", "session paused", "session resumed", "session closed"),
				logs("AppTracker"));
	}

	@Test
	public void moduleEventsReachTheInitListener() throws Exception {
		lua("leadbolt.init{ listener = listener } leadbolt.startSession('app')"
				+ " leadbolt.loadModuleToCache('menu') leadbolt.loadModule('menu') leadbolt.destroyModule()");
		// Module events use the type appFireWorks and reach the listener given to init in the
		// order cached, loaded, closed.
		assertEquals("leadboltPlugin init success; leadboltPlugin appFireWorks onModuleCached; "
				+ "leadboltPlugin appFireWorks onModuleLoaded; leadboltPlugin appFireWorks onModuleClosed; ",
				lua("return events"));
	}

	@Test
	public void moduleRequestOutsideASessionFails() throws Exception {
		lua("leadbolt.init{ listener = listener } leadbolt.startSession('app') leadbolt.closeSession()"
				+ " leadbolt.loadModule('menu')");
		// After closeSession, a module load reports onModuleFailed.
		assertEquals("leadboltPlugin init success; leadboltPlugin appFireWorks onModuleFailed; ", lua("return events"));
	}

	@Test
	public void initWithoutAListenerStillSetsUpModuleEvents() throws Exception {
		lua("leadbolt.init{} leadbolt.startSession('app') leadbolt.loadModule('menu')");
		// With no listener no event reaches Lua, yet the module-loaded event is still logged under
		// the tag Corona.
		assertEquals("", lua("return events"));
		assertTrue(logs("Corona").contains("EVENT - MODULE LOADED"));
	}

	@Test
	public void trackEventSendsATransactionAnEventOrNothing() throws Exception {
		lua("leadbolt.trackEvent{ eventName = 'buy', value = 2, currencyCode = 'USD', ref = 'r1' }"
				+ " leadbolt.trackEvent{ eventName = 'level', value = 3 }"
				+ " leadbolt.trackEvent{ eventName = 'open' }");
		// A currency code makes a transaction, a value alone makes an event with ref null, and a
		// bare name makes nothing.
		assertEquals(Arrays.asList("transaction buy value 2.0 USD ref r1", "event level value 3.0 ref null"),
				logs("AppTracker"));
	}

	@Test
	public void startSessionWithAWrongTypeIsLoggedAndIgnored() throws Exception {
		lua("leadbolt.startSession(true)");
		// A non-string id is logged as an error under Corona and never reaches the tracker.
		assertTrue(logs("Corona").contains("leadbolt.startSession( appFireworksId ) appFireworks Id expected, got boolean"));
		assertEquals(Collections.emptyList(), logs("AppTracker"));
	}
}

-- Runs both plugins on the stand-in Corona host: see README.md.
local leadbolt = require "plugin.leadbolt"
require "br.com.draderex.tpnlibrary"

local function listener(event)
	local fields = {}
	for key, value in pairs(event) do
		fields[#fields + 1] = key .. "=" .. tostring(value)
	end
	table.sort(fields)
	print("event: " .. table.concat(fields, ", "))
end

-- Leadbolt: the session and its ad modules; their events reach the listener after the script ends.
leadbolt.init{ listener = listener }
leadbolt.startSession("example-app-id")
leadbolt.loadModuleToCache("inapp")
leadbolt.loadModule("inapp")
leadbolt.destroyModule()
leadbolt.trackEvent{ eventName = "level", value = 3 }

-- TPN modules.
TPNAppTracker.init("example-dev-key")
TPNAppTracker.logPurchase("coins", 1.99, "USD")

TPNGoogleAnalytics.newTracker("UA-0000-1")
TPNGoogleAnalytics.setScreenName("menu")
TPNGoogleAnalytics.sendViewHit()
TPNGoogleAnalytics.sendEventHit("ui", "click", "play", 1)
TPNGoogleAnalytics.dispatchLocalHits()

TPNMMedia.init("banner-id", "interstitial-id", listener)
TPNMMedia.showBanner(0, 0, true, "banner")
TPNMMedia.cacheInterstitial()
print("interstitial ready:", TPNMMedia.hasInterstitialReady())

TPNGooglePlus.init("br.com.draderex.example")
TPNGooglePlus.createPlusOneButton(10, 10, 1, 0)

print("user agent:", TPNNativeInfo.getUserAgent())
print("advertising id:", TPNNativeInfo.getAdvertisingId())
print("limit ad tracking:", TPNNativeInfo.isLimitAdTrackingEnabled())
print("native point:", TPNNativeInfo.convertCoronaPointToNative(100, 50))
print("has app installed:", TPNNativeInfo.hasAppInstalled("com.example.missing"))
print("rooted:", TPNRootCheck.isRooted())

print("tags init:", TPNTagsManager.init("GTM-EXAMPLE"))
print("welcome_message:", TPNTagsManager.getString("welcome_message"))
print("max_lives:", TPNTagsManager.getNumber("max_lives"))
print("show_ads:", TPNTagsManager.getBoolean("show_ads"))
TPNTagsManager.pushValue("screen", "menu")

print("cache cleared:", TPNFunctions.clearCachedData())

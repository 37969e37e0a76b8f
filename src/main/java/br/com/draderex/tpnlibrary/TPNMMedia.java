/*
 * Connects Lua calls to the Millennial Media SDK: it shows one banner in the Corona overlay view,
 * and it caches and shows an interstitial. Each Lua-facing method reads its arguments from the
 * LuaState and posts the SDK work to the UI thread with runOnUiThread. Load and close events go
 * back to Lua through the two wrappers that addWrappers creates, so addWrappers has to run before
 * any show or cache call reaches a notify call. init supplies the ids for both ad kinds.
 * bannerLayout holds the single banner on screen, and each new banner replaces it.
 */
package br.com.draderex.tpnlibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaEnvironment;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.naef.jnlua.LuaState;

public class TPNMMedia extends TPNAdNetwork implements TPNBannerNetwork, TPNInterstitialNetwork {

    /**
     * Phone banner size in dp. showBanner picks this pair whenever its third argument is true,
     * whatever the size string says.
     */
    private static final int BANNER_AD_WIDTH = 320;
    private static final int	BANNER_AD_HEIGHT = 50;

    /**
     * Tablet size used when the size string is anything other than largeBanner, compared without
     * regard to case.
     */
    private static final int MED_TABLET_BANNER_WIDTH = 480;
    private static final int	MED_TABLET_BANNER_HEIGHT = 60;

    /**
     * Tablet size chosen by the size string largeBanner. As dp, 728x90 becomes 1456x180 pixels at
     * a display density of 2.
     */
    private static final int LARGE_TABLET_BANNER_WIDTH = 728;
    private static final int LARGE_TABLET_BANNER_HEIGHT = 90;

    /**
     * Set by addWrappers. Every banner load event and every interstitial load or close event is
     * reported through one of these two.
     */
    private BannerWrapper bannerWrapper;
    private InterstitialWrapper interstitialWrapper;

    private String interstitialId;
    private String bannerId;

    /**
     * Created once by init and reused for every fetch and display. It is null when no interstitial
     * id was given.
     */
    private MMInterstitial interstitial;
    private MMAdView bannerView;
    /**
     * The container added to the overlay view. It is null while no banner is shown, and
     * HideBannerPoster uses that to skip a second removal.
     */
    private RelativeLayout bannerLayout;
    /**
     * While true, hideBanner only logs and leaves the banner on screen.
     */
    private boolean delayHideBanner = false;

    /**
     * Lua argument 1 is the banner id and argument 2 the interstitial id. If argument 2 is not a
     * non-empty string, interstitial stays null, and the interstitial methods below report no ad.
     */
    protected void init(LuaState L) {
        // An empty or non-string first argument leaves bannerId as it was.
        if (L.isString(1)) {
            String bId = L.checkString(1);
            if (!bId.equals("")) {
                bannerId = bId;
            }
        }

        if (L.isString(2)) {
            String iId = L.checkString(2);
            if (!iId.equals("")) {
                interstitialId = iId;
                // Built on the application context rather than the activity, and given its id once
                // here; cacheInterstitial and showInterstitial reuse this object.
                interstitial = new MMInterstitial(CoronaEnvironment.getApplicationContext());
                interstitial.setApid(interstitialId);
            }
        }
    }

    /**
     * A displayed ad reports its close when its overlay closes. When no ad is ready, a close is
     * reported at once, so Lua gets a close event on either path.
     */
    public void showInterstitial(LuaState L) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (interstitial != null && interstitial.isAdAvailable()) {
                    interstitial.display();
                } else {
                    interstitialWrapper.notifyInterstitialClosed();
                }
            }
        });
    }

    /**
     * An ad that is already cached is reported as loaded without fetching again. Otherwise the
     * fetch result arrives through the listener, on the SDK's callback. Without an interstitial the
     * load fails at once.
     */
    public void cacheInterstitial(LuaState L) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (interstitial == null) {
                    interstitialWrapper.notifyInterstitialLoaded(false);
                } else if (interstitial.isAdAvailable()) {
                    interstitialWrapper.notifyInterstitialLoaded(true);
                } else {
                    // Besides the load result, this listener's MMAdOverlayClosed reports the close
                    // of an ad that showInterstitial displays later, because showInterstitial sets
                    // no listener of its own.
                    interstitial.fetch(null, new RequestListener() {

                        @Override
                        public void requestFailed(MMAd arg0, MMException exception) {
                            interstitialWrapper.notifyInterstitialLoaded(false);
                        }

                        @Override
                        public void requestCompleted(MMAd arg0) {
                            interstitialWrapper.notifyInterstitialLoaded(true);
                        }

                        @Override
                        public void onSingleTap(MMAd arg0) {/* Not used */}

                        @Override
                        public void MMAdRequestIsCaching(MMAd arg0) {/* Not used */}

                        @Override
                        public void MMAdOverlayLaunched(MMAd arg0) {/* Not used */}

                        @Override
                        public void MMAdOverlayClosed(MMAd arg0) {
                            interstitialWrapper.notifyInterstitialClosed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on the calling thread, unlike the posted cache and show calls. Returns false when init
     * created no interstitial.
     */
    public boolean hasInterstitialReady(LuaState L) {
        return interstitial != null && interstitial.isAdAvailable();
    }

    /**
     * Lua arguments are x and y in overlay pixels, a phone flag and a size string. The size is
     * chosen here on the calling thread, and the view work is posted to the UI thread. For
     * example, onPhone false with "LargeBanner" matches without regard to case and gives 728x90.
     */
    public void showBanner(LuaState L) {
        int x = L.checkInteger(1);
        int y = L.checkInteger(2);
        boolean onPhone = L.checkBoolean(3);
        String bannerSize = L.checkString(4);

        Activity coronaActivity = CoronaEnvironment.getCoronaActivity();

        if (onPhone) {
            coronaActivity.runOnUiThread(new ShowBannerPoster(x, y, BANNER_AD_WIDTH, BANNER_AD_HEIGHT));
        } else if (bannerSize.equalsIgnoreCase("largeBanner")) {
            coronaActivity.runOnUiThread(new ShowBannerPoster(x, y, LARGE_TABLET_BANNER_WIDTH, LARGE_TABLET_BANNER_HEIGHT));
        } else {
            coronaActivity.runOnUiThread(new ShowBannerPoster(x, y, MED_TABLET_BANNER_WIDTH, MED_TABLET_BANNER_HEIGHT));
        }
    }

    /**
     * Posts the removal to the UI thread unless delayHideBanner is set. When no banner is shown,
     * the posted task does nothing.
     */
    public void hideBanner() {
        if (!delayHideBanner) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new HideBannerPoster());
        } else {
            Log.i("TPNMMedia", "Overlay open, wont hide");
        }
    }

    public void setAutorefresh(boolean enabled) {
        // Autorefresh is not handled for this network.
    }

    /**
     * Adds both wrappers to the inherited list and keeps its own references for the notify calls.
     * The banner wrapper goes in first.
     */
    protected void addWrappers() {
        wrappers.add(bannerWrapper = new BannerWrapper(this));
        wrappers.add(interstitialWrapper = new InterstitialWrapper(this));
    }

    @Override
    public String getModuleName() {
        return "TPNMMedia";
    }

    /**
     * Must run on the UI thread because it changes the overlay view. Setting bannerLayout to null
     * makes a second run do nothing.
     */
    private class HideBannerPoster implements Runnable {

        @Override
        public void run() {
            if (bannerLayout != null) {
                FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();

                coronaView.removeView(bannerLayout);
                bannerLayout = null;
            }
        }
    }

    /**
     * Carries the position in pixels and the size in dp, both chosen by showBanner, to the UI
     * thread.
     */
    private class ShowBannerPoster implements Runnable {

        private int x;
        private int y;
        private int height;
        private int width;

        public ShowBannerPoster(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.height = height;
            this.width = width;
        }

        @Override
        public void run() {
            // A banner already shown is removed first.
            new HideBannerPoster().run();
            Context appContext = CoronaEnvironment.getApplicationContext();

            // A new ad view is built on every show. The SDK gets the size in dp, while the layout
            // below gets it in pixels.
            bannerView = new MMAdView(appContext);
            bannerView.setApid(bannerId);
            bannerView.setId(MMSDK.getDefaultAdId());
            bannerView.setWidth(width);
            bannerView.setHeight(height);

            // Converts dp to pixels for the layout. For example, 320 dp at density 1.5 gives 480
            // pixels. The int cast drops any fraction.
            int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, appContext.getResources().getDisplayMetrics());
            int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, appContext.getResources().getDisplayMetrics());

            bannerLayout = new RelativeLayout(appContext);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);

            // The margins place the banner at x and y inside bannerLayout, which fills the overlay
            // view.
            params.leftMargin = x;
            params.topMargin = y;

            bannerLayout.addView(bannerView, params);

            // For banners, only load success or failure is reported; taps and overlay events are
            // ignored.
            bannerView.setListener(new RequestListener() {

                @Override
                public void requestFailed(MMAd arg0, MMException exception) {
                    bannerWrapper.notifyBannerLoaded(false);
                }

                @Override
                public void requestCompleted(MMAd arg0) {
                    bannerWrapper.notifyBannerLoaded(true);
                }

                @Override
                public void onSingleTap(MMAd arg0) {/* Not used */}

                @Override
                public void MMAdRequestIsCaching(MMAd arg0) {/* Not used */}

                @Override
                public void MMAdOverlayLaunched(MMAd arg0) {/* Not used */}

                @Override
                public void MMAdOverlayClosed(MMAd arg0) {/* Not used */}
            });

            FrameLayout coronaView = CoronaEnvironment.getCoronaActivity().getOverlayView();
            coronaView.addView(bannerLayout);

            // The request starts only after the view is in the overlay, and its result arrives
            // through the listener above.
            bannerView.getAd();
        }
    }
}

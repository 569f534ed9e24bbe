// Stand-in helper shared by MaxInterstitialAd and MaxAppOpenAd: local load, one-shot show.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

abstract class FullscreenAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /** Posts onAdLoaded and becomes ready, or posts onAdLoadFailed when AppLovinSdk.failLoads. */
    public void loadAd() {
        final boolean fail = AppLovinSdk.failLoads;
        post(() -> {
            ready = !fail;
            MaxAdListener l = listener;
            if (l == null) {
                return;
            }
            if (fail) {
                l.onAdLoadFailed(adUnitId, new MaxError("No fill (stand-in)"));
            } else {
                l.onAdLoaded(new MaxAd());
            }
        });
    }

    /**
     * Shows nothing and uses up the ad: posts onAdDisplayed, then onAdHidden. Posts
     * onAdDisplayFailed instead when not ready or when AppLovinSdk.failDisplays.
     */
    public void showAd() {
        final boolean fail = !ready || AppLovinSdk.failDisplays;
        ready = false;
        final MaxAdListener l = listener;
        if (l == null) {
            return;
        }
        final MaxAd ad = new MaxAd();
        if (fail) {
            post(() -> l.onAdDisplayFailed(ad, new MaxError("Display failed (stand-in)")));
            return;
        }
        post(() -> {
            l.onAdDisplayed(ad);
            post(() -> l.onAdHidden(ad));
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

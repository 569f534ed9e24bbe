// Stand-in for Google Mobile Ads' AppOpenAd: loads fill locally; showing reports shown then dismissed.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
    private FullScreenContentCallback contentCallback;

    private AppOpenAd() {
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /** Posts onAdLoaded with a new ad, or onAdFailedToLoad when MobileAds.failLoads. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        final boolean fail = MobileAds.failLoads;
        post(() -> {
            if (fail) {
                callback.onAdFailedToLoad(new LoadAdError("No fill (stand-in)"));
            } else {
                callback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    /**
     * Shows nothing. Posts onAdShowedFullScreenContent, then onAdDismissedFullScreenContent;
     * with MobileAds.failDisplays, posts onAdFailedToShowFullScreenContent instead.
     */
    public void show(Activity activity) {
        // With no callback set, this returns before posting anything; the real ad is still
        // displayed and simply reports to no one.
        final FullScreenContentCallback cb = contentCallback;
        if (cb == null) {
            return;
        }
        if (MobileAds.failDisplays) {
            post(() -> cb.onAdFailedToShowFullScreenContent(new AdError("Display failed (stand-in)")));
            return;
        }
        // Dismissal is posted right after showing; the real ad is dismissed only when the user
        // closes it.
        post(() -> {
            cb.onAdShowedFullScreenContent();
            post(cb::onAdDismissedFullScreenContent);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

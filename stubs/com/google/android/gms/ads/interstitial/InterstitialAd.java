// Stand-in for Google Mobile Ads' InterstitialAd: loads fill locally; showing displays nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private InterstitialAd() {
    }

    /** Posts onAdLoaded with a new ad, or onAdFailedToLoad when MobileAds.failLoads. */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // The ad unit id and request are ignored; the real SDK fetches an ad over the network.
        final boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                callback.onAdFailedToLoad(new LoadAdError("No fill (stand-in)"));
            } else {
                callback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    /** Shows nothing; the app sets no content callback on interstitials, so nothing is reported. */
    public void show(Activity activity) {
    }
}

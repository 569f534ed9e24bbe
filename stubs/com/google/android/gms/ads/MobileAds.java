// Stand-in for Google Mobile Ads' MobileAds: no network; holds the switches tests use to make AdMob fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** When true, every AdMob load reports onAdFailedToLoad instead of filling. */
    public static volatile boolean failLoads = false;
    /** When true, showing an app-open ad reports onAdFailedToShowFullScreenContent. */
    public static volatile boolean failDisplays = false;

    private MobileAds() {
    }

    public static String getVersion() {
        return "0.0.0-standin";
    }

    /**
     * Does no setup and only posts completion with an empty status; the real SDK starts its
     * adapters and reports the state of each.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) {
            post(() -> listener.onInitializationComplete(new InitializationStatus()));
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

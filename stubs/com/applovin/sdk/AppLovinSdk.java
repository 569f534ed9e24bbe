// Stand-in for AppLovin's AppLovinSdk: one process-wide instance; initializing succeeds locally.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    /** When true, every MAX load reports onAdLoadFailed instead of filling. */
    public static volatile boolean failLoads = false;
    /** When true, showing a MAX interstitial or app-open ad reports onAdDisplayFailed. */
    public static volatile boolean failDisplays = false;

    private static AppLovinSdk instance;
    private volatile boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /** Marks the SDK initialized and posts onSdkInitialized on the main looper. */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        // The configuration, SDK key included, is not used here, and initialization always
        // completes.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }
}

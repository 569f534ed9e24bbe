/*
 * Application subclass that keeps the reader's navigation state and runs app-open ads. On create
 * it starts the Google Mobile Ads SDK on a background thread, registers for activity and process
 * lifecycle events, and builds the AdMob manager. It also starts the AppLovin SDK, whose listener
 * later installs the AppLovin manager, and reloads the last-read page id and saved scroll
 * positions from the MyPrefs preferences. Each time the process comes to the foreground, onStart
 * asks the AdMob manager to show an ad on the last recorded activity, while the AppLovin manager
 * watches the same event on its own. showAppOpenAd tries AdMob first, then AppLovin, and otherwise
 * calls back at once.
 */
package com.dorroza.serag7abib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GlobalVar extends Application implements 
        Application.ActivityLifecycleCallbacks, 
                                                      DefaultLifecycleObserver {
    /**
     * Kept only in memory, so it starts as "index" on every process start.
     */
    private String currentSection = "index";
    private String lastReadPageId;
    private String subTitle;
    private String mainTitle;
    private String title;
    /**
     * Raw map from page id to saved vertical scroll offset. It is filled from preferences in
     * onCreate and updated by savePagePosition, and it only ever receives Integer values.
     */
    private Map pagePositions = new HashMap<>();
    /**
     * The last activity started while no AdMob ad was showing. onStart uses it as the host for the
     * ad.
     */
    private Activity currentActivity;
    private AdMobAppOpenManager admobOpenManager;
    /**
     * Package-private so the init listener can set it. It stays null until the AppLovin SDK
     * finishes initializing, which is why showAppOpenAd checks it.
     */
    ApplovinAppOpenManager appLovinOpenManager;
    public interface DismissCallback {
        void onFinished();
    }

    public interface UnavailableCallback {
        void onUnavailable();
    }

    /**
     * Passed as the Mobile Ads initialization listener and ignores the reported status.
     */
    private static void onInitializationStatus(InitializationStatus initializationStatus) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //register lifecycle callback
        registerActivityLifecycleCallbacks(this);

        // Log the Mobile Ads SDK version.
        Log.d("home_main", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        // Runs on a separate thread so onCreate does not wait for ad SDK startup.
        new Thread(
                () -> {
                    // Initialize the Google Mobile Ads SDK on a background thread.
                    MobileAds.initialize(this, GlobalVar::onInitializationStatus);
                })
                .start();

        //initialize lifecycle observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        //initialize app open ad manager
        admobOpenManager = new AdMobAppOpenManager();

        // Create the initialization configuration
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY", this)
                        .setMediationProvider("max")
                        .build();
        // Initialize the AppLovin SDK
        AppLovinSdk.getInstance(this).initialize(initConfig, new AppLovinInitListener(this));
        // One preferences file holds three kinds of key: lastReadPageId, lastTitle, and one
        // pagePosition_<id> int per page.
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        lastReadPageId = prefs.getString("lastReadPageId", "0");
        // Load Page Positions from SharedPreferences
        Map<String, ?> allPageIdsPos = prefs.getAll();
        for (String key : allPageIdsPos.keySet()) {
            if (key.startsWith("pagePosition_")) {
                // 13 is the length of "pagePosition_", so the key "pagePosition_42" yields page id
                // "42".
                String currentPageId = key.substring(13);
                // Read with getInt, so a key with this prefix that holds a non-int value throws
                // ClassCastException out of onCreate.
                int scrollPos = prefs.getInt(key, 0);
                pagePositions.put(currentPageId, scrollPos);
            }
        }
    }
    /**
     * Chains the two networks. AdMob goes first; when AdMob reports unavailable, AppLovin is tried
     * if its manager exists; when neither can show, the caller's callback runs directly. If an
     * AdMob or AppLovin ad is already on screen, that manager returns without calling either
     * callback, so the caller's callback is not run.
     */
    public void showAppOpenAd(Activity activity, DismissCallback callback) {
        admobOpenManager.showAdWithCallbacks(activity, new DismissCallback() {
            @Override
            public void onFinished() {
                Log.d("AdManager", "AdMob ad shown successfully");
                // Reached when the AdMob ad is dismissed.
                callback.onFinished();
            }
        }, new UnavailableCallback() {
            @Override
            public void onUnavailable() {
                Log.d("AdManager", "AdMob not available, trying AppLovin");
                if (appLovinOpenManager != null) {
                    appLovinOpenManager.showAd(activity, new DismissCallback() {
                        @Override
                        public void onFinished() {
                            Log.d("AdManager", "AppLovin ad shown successfully");
                            callback.onFinished();
                        }
                    }, new UnavailableCallback() {
                        @Override
                        public void onUnavailable() {
                            // Reached when AppLovin has no ready ad or its display failed.
                            Log.d("AdManager", "Both ads not available, proceeding directly");
                            callback.onFinished();
                        }
                    });
                } else {
                    callback.onFinished();
                }
            }
        });
    }
    /**
     * ProcessLifecycleOwner sends this once per move of the whole process to the foreground, not
     * for each activity.
     */
    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Uses no-op callbacks. If no fresh ad is loaded, this only starts a load for a later
        // foreground.
        admobOpenManager.showAdIfAvailable(currentActivity);
    }
    /**
     * The cast holds because onCreate and savePagePosition store only Integer values in the map.
     */
    public int getPagePosition(String pageId) {
        // Pages never saved read as 0.
        return (int) pagePositions.getOrDefault(pageId, 0);
    }
    public String getLastReadPageId() {
        return lastReadPageId;
    }
    /**
     * Reads preferences rather than the title field, so it returns the title saved in an earlier
     * run, or "" if none was saved.
     */
    public String getLastTitle() {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return prefs.getString("lastTitle", "");
    }
    public String getCurrentSection() {
        return currentSection;
    }
    public String getSubTitle() {
        return subTitle;
    }
    public String getMainTitle() {
        return mainTitle;
    }
    public String getTitle() {
        return title;
    }
    /**
     * apply writes the preference in the background, and the map is updated at once, so
     * getPagePosition sees the new value immediately and onCreate reloads it on the next start.
     */
    public void savePagePosition(String pageId, int scrollY) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pagePosition_" + pageId, scrollY);
        editor.apply();
        pagePositions.put(pageId, scrollY);
    }
    /**
     * Persisted asynchronously and restored by onCreate, which falls back to "0".
     */
    public void setLastReadPageId(String pageId) {
        this.lastReadPageId = pageId;
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastReadPageId", pageId);
        editor.apply();
    }
    public void setCurrentSection(String section) {
        currentSection = section;
    }
    /**
     * Held only in memory and lost when the process ends, like mainTitle.
     */
    public void setSubTitle(String value) {
        subTitle = value;
    }
    public void setMainTitle(String value) {
        mainTitle = value;
    }
    /**
     * Also saved as lastTitle, which getLastTitle reads back in a later run.
     */
    public void setTitle(String title) {
        this.title = title;
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastTitle", title);
        editor.apply();
    }
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Activities that start while an AdMob ad is showing are not recorded, so currentActivity
        // keeps the one that was current before the ad.
        if (!admobOpenManager.isShowing){
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    /**
     * Holds at most one loaded AdMob app-open ad, starts a reload after each show or show failure,
     * and treats an ad older than four hours as unavailable. Its state fields are declared at the
     * end of the class.
     */
    private class AdMobAppOpenManager {

        public AdMobAppOpenManager() {
        }

        private boolean isAdAvailable() {
            return appOpenAd != null && isLoadedWithin(4);
        }

        private void loadAd(Context context) {
            // Prevents overlapping requests, and a reload while a fresh ad is already held.
            if (isLoading || isAdAvailable()) {
                return;
            }
            isLoading = true;

            AdRequest request = new AdRequest.Builder().build();

            // On failure nothing retries by itself; the next load happens only on the next show
            // attempt.
            AppOpenAd.load(context, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoading = false;
                    // Start time for the four-hour freshness check.
                    loadTimeMillis = (new Date()).getTime();
                    Log.d("AppOpenAdManager", "onAdLoaded.");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    isLoading = false;
                    Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                }
            });
        }

        private void showAdIfAvailable(Activity currentActivity) {
            showAdWithCallbacks(currentActivity, new DismissCallback() {
                @Override
                public void onFinished() {
                }
            }, new UnavailableCallback() {
                @Override
                public void onUnavailable() {
                }
            });
        }

        /**
         * If an ad is already showing, it returns and calls neither callback. If no fresh ad is
         * held, it calls onFailed at once and starts a load. Otherwise it shows the ad and later
         * calls onShown on dismissal or onFailed if showing fails, each followed by a reload.
         */
        private void showAdWithCallbacks(Activity currentActivity, DismissCallback onShown, UnavailableCallback onFailed) {
            if (isShowing) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                onFailed.onUnavailable();
                loadAd(currentActivity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show AdMob ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad first makes isAdAvailable false, so the loadAd call below
                    // actually sends a new request.
                    appOpenAd = null;
                    isShowing = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    onShown.onFinished();
                    loadAd(currentActivity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    appOpenAd = null;
                    isShowing = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    onFailed.onUnavailable();
                    loadAd(currentActivity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            // Set before show so that a second call made during display is ignored.
            isShowing = true;
            appOpenAd.show(currentActivity);
        }

        /**
         * Example: an ad loaded 3 hours ago gives 10,800,000 ms, which is below 4 × 3,600,000 =
         * 14,400,000, so the result is true; at exactly four hours it is false. While
         * loadTimeMillis is still 0, the difference is the whole epoch time, so the result is
         * false.
         */
        private boolean isLoadedWithin(long hours) {
            long dateDifference = (new Date()).getTime() - loadTimeMillis;
            long millisecondsPerHour = 3600 * 1000;
            return dateDifference < hours * millisecondsPerHour;
        }

        private boolean isShowing = false;
        /**
         * Runs when the manager is constructed in onCreate, after the Application context is ready
         * for getString.
         */
        private final String adUnitId = getString(StringIds.admob_app_open_id);
        private AppOpenAd appOpenAd = null;
        private boolean isLoading = false;
        private long loadTimeMillis = 0;
    }
    /**
     * Wraps one MaxAppOpenAd that is created and loaded on construction, and reloaded after each
     * hide or display failure. It shows ads by two routes: its own foreground hook, which shows
     * any ready ad without callbacks, and showAd, which stores the caller's callbacks for the
     * listener methods to fire later.
     */
    public class ApplovinAppOpenManager implements LifecycleObserver, MaxAdListener {
        private final MaxAppOpenAd appOpenAd;
        private final Context context;
        private boolean isShowing = false;
        /**
         * Callbacks of the current showAd request. The listener clears them after the ad is hidden
         * or fails to display.
         */
        private DismissCallback onShownCallback;
        private UnavailableCallback onFailedCallback;
        public ApplovinAppOpenManager(Context context) {
            // Registers this object for process lifecycle events, so onStart runs each time the
            // app comes to the foreground.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            this.context = context;

            String adUnitId = getString(StringIds.max_app_open_id);
            appOpenAd = new MaxAppOpenAd(adUnitId); // AppLovin Ad Unit ID
            appOpenAd.setListener(this);
            appOpenAd.loadAd();
        }

        private boolean isAdReady() {
            return appOpenAd != null && appOpenAd.isReady();
        }

        private void loadAd() {
            if (appOpenAd != null) {
                appOpenAd.loadAd();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            showIfInitialized();
        }

        private void showIfInitialized() {
            if (appOpenAd != null && AppLovinSdk.getInstance(context).isInitialized()) {
                // Shown without setting isShowing or storing callbacks, so hiding it still
                // triggers a reload but runs no caller callback.
                if (appOpenAd.isReady()) {
                    appOpenAd.showAd();
                } else {
                    appOpenAd.loadAd();
                }
            }
        }

        /**
         * Follows the same rules as the AdMob path. If an ad is already showing, it returns with
         * no callback. If none is ready, it calls onFailed at once and starts a load. Otherwise
         * the outcome arrives later through onAdHidden or onAdDisplayFailed.
         */
        public void showAd(Activity activity, DismissCallback onShown, UnavailableCallback onFailed) {
            if (isShowing) {
                Log.d("AppLovinAppOpen", "The app open ad is already showing.");
                return;
            }

            if (!isAdReady()) {
                Log.d("AppLovinAppOpen", "The app open ad is not ready yet.");
                onFailed.onUnavailable();
                loadAd();
                return;
            }

            Log.d("AppLovinAppOpen", "Will show AppLovin ad.");
            isShowing = true;
            // The callbacks are stored before showAd because the SDK reports the result later,
            // through the listener methods below.
            onShownCallback = onShown;
            onFailedCallback = onFailed;
            appOpenAd.showAd();
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd ad) {
            Log.d("AppLovinAppOpen", "AppLovin ad loaded.");
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {
            Log.d("AppLovinAppOpen", "AppLovin ad displayed.");
        }

        /**
         * Completes a shown ad: runs and clears the shown callback, drops the failure callback so
         * it cannot fire as well, and loads the next ad.
         */
        @Override
        public void onAdHidden(@NonNull MaxAd ad) {
            Log.d("AppLovinAppOpen", "AppLovin ad hidden.");
            isShowing = false;
            if (onShownCallback != null) {
                onShownCallback.onFinished();
                onShownCallback = null;
            }
            onFailedCallback = null;
            appOpenAd.loadAd();
        }

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {
        }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
            Log.d("AppLovinAppOpen", "AppLovin ad load failed: " + error.getMessage());
        }

        /**
         * Prefers the failure callback so the caller's fallback runs, and uses the shown callback
         * only when no failure callback was stored. Both callbacks end up cleared before the
         * reload.
         */
        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
            Log.d("AppLovinAppOpen", "AppLovin ad display failed: " + error.getMessage());
            isShowing = false;
            if (onFailedCallback != null) {
                onFailedCallback.onUnavailable();
                onFailedCallback = null;
            } else if (onShownCallback != null) {
                onShownCallback.onFinished();
                onShownCallback = null;
            }
            onShownCallback = null;
            appOpenAd.loadAd();
        }
    }
}

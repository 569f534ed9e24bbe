/*
 * Checks GlobalVar's app-open ad handling by reading its private fields through reflection and
 * flipping the static load and display fail flags on MobileAds and AppLovinSdk. Activity_About,
 * moved through its lifecycle, gives the app a foreground to react to. The dismissal callback
 * bumps a counter, so a test can tell when and how often the caller was released. The flags are
 * reset after each test because they outlive it.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** GlobalVar's app-open ads: showAppOpenAd's branches, the foreground, the four-hour rule. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    private final GlobalVar app = (GlobalVar) RuntimeEnvironment.getApplication();
    private int finished;
    /**
     * JUnit builds a new instance per test, so the count starts at zero each time.
     */
    private final GlobalVar.DismissCallback callback = () -> finished++;

    @After
    public void resetAds() {
        MobileAds.failLoads = MobileAds.failDisplays = false;
        AppLovinSdk.failLoads = AppLovinSdk.failDisplays = false;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only the object's own runtime class is searched, so a superclass field raises
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private Object admob() throws Exception {
        return field(app, "admobOpenManager");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<Activity_About> foreground() {
        // After this, AdMob has an ad and appLovinOpenManager exists; creating the activity alone
        // leaves the manager null.
        ActivityController<Activity_About> about = Robolectric.buildActivity(Activity_About.class).setup();
        idle();
        return about;
    }

    private static void backgroundAndBack(ActivityController<Activity_About> about) {
        // Stopping and restarting passes through onStop and onStart, which the app's foreground
        // handling reacts to.
        about.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void admobAdShownThenDismissedGoesOn() throws Exception {
        Activity_About about = foreground().get();
        assertNotNull(field(admob(), "appOpenAd"));
        // isShowing turns true at once, but the caller is only released once idling runs the
        // dismissal.
        app.showAppOpenAd(about, callback);
        assertTrue((boolean) field(admob(), "isShowing"));
        assertEquals(0, finished);
        idle();
        assertEquals(1, finished);
        assertFalse((boolean) field(admob(), "isShowing"));
    }

    @Test
    public void withoutAdMobAdAppLovinOrNothingAndItGoesOn() throws Exception {
        MobileAds.failLoads = true;
        // AppLovin not yet initialised: at once.
        Activity_About early = Robolectric.buildActivity(Activity_About.class).create().get();
        // With AdMob failing and no AppLovin manager yet, the callback runs synchronously, before
        // the call returns.
        assertNull(app.appLovinOpenManager);
        app.showAppOpenAd(early, callback);
        assertEquals(1, finished);
        // AppLovin ready: after its ad is shown and hidden.
        Activity_About about = foreground().get();
        assertNotNull(app.appLovinOpenManager);
        // The MAX ad is taken, so it stops being ready, yet the caller waits until idling
        // dismisses it. Loads fail from then on, so neither side refills and the third call is
        // released at once.
        app.showAppOpenAd(about, callback);
        assertFalse(((MaxAppOpenAd) field(app.appLovinOpenManager, "appOpenAd")).isReady());
        assertEquals(1, finished);
        AppLovinSdk.failLoads = true;
        idle();
        assertEquals(2, finished);
        // Neither ready: at once.
        app.showAppOpenAd(about, callback);
        assertEquals(3, finished);
    }

    @Test
    public void foregroundShowsLoadedAdsElseLoadsThem() throws Exception {
        ActivityController<Activity_About> about = foreground();
        assertNotNull("AdMob loads when it has none", field(admob(), "appOpenAd"));
        MaxAppOpenAd max = (MaxAppOpenAd) field(app.appLovinOpenManager, "appOpenAd");
        assertTrue(max.isReady());
        // Loads fail from here, so each shown ad leaves its manager empty.
        MobileAds.failLoads = AppLovinSdk.failLoads = true;
        // A null AdMob ad and an unready MAX ad afterwards show each one was displayed on
        // returning.
        backgroundAndBack(about);
        assertNull("AdMob's ad was shown", field(admob(), "appOpenAd"));
        assertFalse("ApplovinAppOpenManager.onStart showed its ad", max.isReady());
    }

    /** A later ad shown by onStart does not call showAppOpenAd's caller again. */
    @Test
    public void appLovinReleasesEachCallerOnlyOnce() {
        // The first call is released by the failed display, and the cycle's later successful show
        // must not release it again, so the count stays 1. The second call is released once, and
        // the failing display on the next cycle adds nothing, leaving 2.
        MobileAds.failLoads = AppLovinSdk.failDisplays = true;
        ActivityController<Activity_About> about = foreground();
        app.showAppOpenAd(about.get(), callback);
        idle();
        AppLovinSdk.failDisplays = false;
        backgroundAndBack(about);
        assertEquals(1, finished);
        app.showAppOpenAd(about.get(), callback);
        idle();
        AppLovinSdk.failDisplays = true;
        backgroundAndBack(about);
        assertEquals(2, finished);
    }

    @Test
    public void admobAdIsUsableForFourHoursAfterLoading() throws Exception {
        foreground();
        Object admob = admob();
        Method available = admob.getClass().getDeclaredMethod("isAdAvailable");
        available.setAccessible(true);
        Field loadedAt = admob.getClass().getDeclaredField("loadTimeMillis");
        loadedAt.setAccessible(true);
        long fourHours = 4 * 3600 * 1000L;
        // Four hours is 14,400,000 ms; loaded one minute inside that window the ad is available,
        // and one second past it it is not.
        loadedAt.set(admob, System.currentTimeMillis() - fourHours + 60_000);
        assertTrue((boolean) available.invoke(admob));
        loadedAt.set(admob, System.currentTimeMillis() - fourHours - 1000);
        assertFalse((boolean) available.invoke(admob));
    }
}

/*
 * Robolectric tests of Activity_Home_main, reached through AppStartTest.startToHome, covering its
 * buttons, dialogs, ad layouts and cache clearing. Ad outcomes are steered by static flags on
 * MobileAds and AppLovinSdk. These flags persist across tests, so the @After hook clears all four.
 * Started activities are read from the shadow activity's queue, one per getNextStartedActivity
 * call, so each click is followed by exactly one read.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** The home screen's jobs, run from the splash as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The web store link, used as the expected share text and as the rate fallback.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dorroza.serag7abib";

    @After
    public void resetAds() {
        MobileAds.failLoads = MobileAds.failDisplays = false;
        AppLovinSdk.failLoads = AppLovinSdk.failDisplays = false;
    }

    private static Activity_Home_main home() {
        // Runs the app from the splash screen to the home screen on every call.
        return AppStartTest.startToHome(new ArrayList<>());
    }

    private static Intent click(Activity_Home_main home, int id) {
        home.findViewById(id).performClick();
        // Returns null when the click starts nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static int visibility(Activity_Home_main home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void bookButtonOpensTheBook() {
        Intent next = click(home(), ViewIds.book_button);
        assertEquals(Activity_MainBook.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oneSignalIsInitialisedAndAsksForPermission() {
        home();
        String logs = ShadowLog.getLogsForTag("OneSignal").toString();
        // Initialisation and the permission request are checked through their log lines under the
        // OneSignal tag.
        assertTrue(logs, logs.contains("initWithContext appId=YOUR_ONESIGNAL_APP_ID"));
        assertTrue(logs, logs.contains("requestPermission"));
    }

    @Test
    public void aboutShowsNameAndVersionAndGoesBack() {
        Intent next = click(home(), ViewIds.about_button);
        Activity_About about = Robolectric.buildActivity(Activity_About.class, next).setup().get();
        String text = ((TextView) about.findViewById(R.id.about_text)).getText().toString();
        // Expected text: the app name, a newline, then version 1.0.
        assertEquals(about.getString(StringIds.app_name) + "\n1.0", text);
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareOffersNameAndStoreLink() {
        Activity_Home_main home = home();
        Intent chooser = click(home, ViewIds.share_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        String name = home.getString(StringIds.app_name);
        // The share text is "تطبيق" plus the name, with the web store link on its own line.
        assertEquals("تطبيق " + name + "\n" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(name, share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateOpensMarketElseTheWebLink() {
        Activity_Home_main home = home();
        assertEquals("market://details?id=com.dorroza.serag7abib",
                click(home, ViewIds.rate_button).getDataString());
        // Nothing takes market links; only the browser takes the web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that nothing resolves fails. The market
        // intent therefore fails, and only the browser's entry for the web link resolves.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        assertEquals(STORE, click(home, ViewIds.rate_button).getDataString());
    }

    @Test
    public void moreAppsDialogOpensTheCollectionOrCloses() {
        Activity_Home_main home = home();
        home.findViewById(ViewIds.more_apps_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirm opens the store collection page. Cancel then closes the dialog.
        dialog.findViewById(ViewIds.dialog_confirm_button).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/collection/cluster?"));
        dialog.findViewById(ViewIds.dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogFromButtonAndBackCancelsOrCloses() {
        Activity_Home_main home = home();
        home.findViewById(ViewIds.exit_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only closes the dialog. Back reopens it, and confirm then closes it and finishes
        // the activity.
        dialog.findViewById(ViewIds.dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ViewIds.dialog_confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
        // Banners destroyed: a failing load no longer reaches the screen.
        AppLovinSdk.failLoads = true;
        ((MaxAdView) home.findViewById(ViewIds.top_banner_ad)).loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(home, ViewIds.loading_layout));
    }

    @Test
    public void clearCacheEmptiesTheDataFolderButLibAndPostsTheRestart() throws Exception {
        Activity_Home_main home = home();
        // The cache dir's parent is the app's data folder. Three files are planted there: one
        // under lib, one nested in folders, and one at the top.
        File data = home.getCacheDir().getParentFile();
        File lib = new File(data, "lib/libmain.so"), deep = new File(data, "files/notes/n.txt"), top = new File(data, "top.txt");
        for (File f : new File[] {lib, deep, top}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        home.findViewById(ViewIds.exit_button).performClick();
        // Advancing 100 ms lets the exit dialog's posted work run before the clear-cache button is
        // pressed.
        main.idleFor(Duration.ofMillis(100));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(ViewIds.dialog_clear_cache_button).performClick();
        // Click time in uptime, the base from which the restart is expected 3000 ms later.
        long clickedAt = SystemClock.uptimeMillis();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertFalse(exit.isShowing());
        assertTrue(waiting.isShowing());
        assertFalse(shadowOf(waiting).isCancelable());
        // The worker posts the restart after deleting; not run here (System.exit).
        for (int i = 0; i < 200 && main.getLastScheduledTaskTime().toMillis() < clickedAt + 3000; i++) {
            Thread.sleep(50);
        }
        assertEquals(clickedAt + 3000, main.getLastScheduledTaskTime().toMillis());
        // Files are removed but folders stay: notes remains a directory, and the file under lib
        // survives.
        assertFalse(top.exists());
        assertFalse(deep.exists());
        assertTrue(deep.getParentFile().isDirectory());
        assertTrue(lib.exists());
    }

    @Test
    public void menuShowsOnMaxLoadAndLoadingOnMaxFailures() {
        // When every MAX load fails, the loading layout stays up and the menu stays hidden.
        AppLovinSdk.failLoads = true;
        Activity_Home_main failed = home();
        assertEquals(View.VISIBLE, visibility(failed, ViewIds.loading_layout));
        assertEquals(View.GONE, visibility(failed, ViewIds.menu_layout));

        // No AdMob interstitial: the MAX one comes up over the exit dialog, fails, loads again.
        AppLovinSdk.failLoads = false;
        MobileAds.failLoads = true;
        // Second run: AdMob loads fail and MAX displays fail, so back falls to the MAX
        // interstitial.
        AppLovinSdk.failDisplays = true;
        Activity_Home_main home = home();
        assertEquals(View.VISIBLE, visibility(home, ViewIds.menu_layout));
        home.onBackPressed();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps through up to 20 tasks until the loading layout appears while the ad is shown over
        // the exit dialog.
        for (int i = 0; i < 20 && visibility(home, ViewIds.loading_layout) == View.GONE; i++) {
            main.runOneTask();
        }
        assertEquals(View.VISIBLE, visibility(home, ViewIds.loading_layout));
        assertEquals(View.GONE, visibility(home, ViewIds.menu_layout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Draining the looper lets the failed display load again, after which the menu returns.
        main.idle();
        assertEquals(View.VISIBLE, visibility(home, ViewIds.menu_layout));
        assertEquals(View.GONE, visibility(home, ViewIds.loading_layout));
    }

    @Test
    public void deleteRecursiveKeepsFoldersAndGoesOnAfterAFailedChild() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "d");
        File a = new File(dir, "a.txt"), b = new File(dir, "sub/b.txt");
        b.getParentFile().mkdirs();
        assertTrue(a.createNewFile() && b.createNewFile());
        // A File whose list() names a missing child first, to check that deletion carries on past
        // a child it cannot delete.
        File listsAMissingChild = new File(dir.getPath()) {
            @Override
            public String[] list() {
                return new String[] {"missing", "a.txt", "sub"};
            }
        };
        // Returns false because one child failed, yet a.txt and sub/b.txt are both deleted and the
        // folders are kept.
        assertFalse(Activity_Home_main.deleteRecursive(listsAMissingChild));
        assertFalse(a.exists() || b.exists());
        assertTrue(dir.isDirectory() && b.getParentFile().isDirectory());
        // With every child present it returns true. null is treated as nothing to delete and also
        // returns true.
        assertTrue(Activity_Home_main.deleteRecursive(dir));
        assertTrue(Activity_Home_main.deleteRecursive(null));
    }
}

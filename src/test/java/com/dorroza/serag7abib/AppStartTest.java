/*
 * Runs the launch path end to end: the splash is created, the looper clock is advanced one second
 * at a time while the progress bar and its percent label are sampled, and the first activity the
 * splash starts is built as the home screen. startToHome and collectTexts are static so
 * BookIndexTest can reuse them to reach home.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its launcher would: splash, countdown, app-open ad step, home screen.
 * `mvn test -Dtest=AppStartTest` is the README's start command; it prints the home screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Launches the splash and follows the started activities until home is up. */
    static Activity_Home_main startToHome(List<Integer> progressSeen) {
        Activity_Splash splash = Robolectric.buildActivity(Activity_Splash.class).setup().get();
        ProgressBar bar = splash.findViewById(ViewIds.splash_progress_bar);
        TextView percent = splash.findViewById(ViewIds.splash_progress_text);
        Intent next = null;
        // Ends after ten simulated seconds or as soon as the splash starts something; a splash
        // that needs longer fails the null check below.
        for (int second = 0; second < 10 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            progressSeen.add(bar.getProgress());
            // The label must track the bar every second, so a bar at 40 must read 40%.
            assertEquals(bar.getProgress() + "%", percent.getText().toString());
            // Robolectric removes the intent from its queue when it is read, so each started
            // activity is seen once.
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("home was not opened", next);
        assertEquals(Activity_Home_main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Home is built from the captured intent, so it gets whatever extras the splash put there.
        Activity_Home_main home = Robolectric.buildActivity(Activity_Home_main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static void collectTexts(View view, List<String> out) {
        // Hidden or gone views are skipped along with all their children, so only visible text is
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    @Test
    public void startOpensHomeWithItsMenu() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalVar);
        List<Integer> progress = new ArrayList<>();
        Activity home = startToHome(progress);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // Together the two checks need at least two samples, since a single one cannot be both 100
        // and below 100.
        assertTrue("progress rises", progress.get(0) < 100);
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.menu_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(ViewIds.loading_layout).getVisibility());
        List<String> texts = new ArrayList<>();
        collectTexts(home.getWindow().getDecorView(), texts);
        System.out.println("Home screen shows: " + texts);
        assertTrue(texts.size() > 0);
    }
}

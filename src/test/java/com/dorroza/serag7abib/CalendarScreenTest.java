/*
 * Robolectric tests of Calendar_Activity launched with a correctionData extra, covering its Hijri
 * and Gregorian views, back handling and ad layouts. Expected Hijri dates come from ICU's Umm
 * al-Qura calendar, shifted by the correction in whole days. The selected grid day is found as the
 * first TextView with a GradientDrawable background. AppLovinSdk.failLoads is static and shared,
 * so it is reset after each test.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.IslamicCalendar;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Calendar_Activity as the book screen opens it: with the saved correction as the extra "correctionData". */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1. Sunday is 1, so index 0 is Sunday.
     */
    private static final String[] DAY_NAMES = {"الأحد", "الاثنين", "الثلاثاء", "الأربعاء", "الخميس", "الجمعة", "السبت"};

    @Before
    public void realClock() {
        // The screen reads today from java.time (real clock) and android.icu (Robolectric's clock).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void adsFill() {
        // The failLoads flag is static across tests. Clearing it keeps later tests filling their
        // ads.
        AppLovinSdk.failLoads = false;
    }

    /**
     * Builds the controller without running any lifecycle steps, so a test can call create() alone
     * and step the looper itself.
     */
    private static ActivityController<Calendar_Activity> controller(int correction) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Calendar_Activity.class);
        return Robolectric.buildActivity(Calendar_Activity.class, intent.putExtra("correctionData", correction));
    }

    private static Calendar_Activity open(int correction) {
        Calendar_Activity activity = controller(correction).setup().get();
        // Drains pending main-looper work, such as ad callbacks, before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Calendar_Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Day, month, year of today plus the given days in ICU's Umm al-Qura calendar. */
    private static int[] ummAlQura(int plusDays) {
        IslamicCalendar hijri = new IslamicCalendar();
        hijri.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_UMALQURA);
        // A day is 86,400,000 ms, so plusDays = 1 gives tomorrow's Hijri date. The long literal
        // keeps the multiplication from overflowing int.
        hijri.setTimeInMillis(System.currentTimeMillis() + plusDays * 86_400_000L);
        // ICU months count from 0, so 1 is added to get the 1-based month the screen shows.
        return new int[]{hijri.get(IslamicCalendar.DAY_OF_MONTH), hijri.get(IslamicCalendar.MONTH) + 1, hijri.get(IslamicCalendar.YEAR)};
    }

    /** The day number the Hijri grid marks as selected. */
    private static String marked(View view) {
        // A TextView with a GradientDrawable background counts as the marked day. In depth-first
        // order, the first one found wins.
        if (view instanceof TextView && view.getBackground() instanceof GradientDrawable) {
            return ((TextView) view).getText().toString();
        }
        String found = null;
        // The loop stops at the first non-null result from a child. A view that is not a ViewGroup
        // has no children and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && found == null; i++) {
            found = marked(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    private static void assertHijriShown(Calendar_Activity activity, int plusDays) {
        int[] expected = ummAlQura(plusDays);
        String date = text(activity, ViewIds.txt_hijri_date);
        // The header must begin with the day and end with the year plus a trailing space. The date
        // text serves as the failure message.
        assertTrue(date, date.startsWith(expected[0] + " ") && date.endsWith(" " + expected[2] + " "));
        View grid = activity.findViewById(ViewIds.hijri_calendar_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(String.valueOf(expected[0]), marked(grid));
        List<String> gridTexts = new ArrayList<>();
        AppStartTest.collectTexts(grid, gridTexts);
        // The grid text must contain the year followed by the month number in parentheses, e.g. "
        // 1446 (3)".
        assertTrue(gridTexts.toString().contains(" " + expected[2] + " (" + expected[1] + ")"));
        // The weekday is today's Gregorian weekday with an Arabic comma appended, so a correction
        // does not change it.
        assertEquals(DAY_NAMES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] + "،", text(activity, ViewIds.txt_day_name));
    }

    @Test
    public void hijriViewOpensOnTodaySelected() {
        assertHijriShown(open(0), 0);
    }

    @Test
    public void correctionMovesTheSelectedHijriDay() {
        // Correction 1 moves both the shown day and the selected day one day ahead.
        assertHijriShown(open(1), 1);
    }

    @Test
    public void switchMovesBetweenHijriAndGregorian() {
        Calendar_Activity activity = open(0);
        TextView toggle = activity.findViewById(ViewIds.calendar_switch);
        View hijri = activity.findViewById(ViewIds.hijri_layout);
        View gregorian = activity.findViewById(ViewIds.gregorian_layout);
        // Each click flips which layout is visible, and the label then names the other calendar.
        toggle.performClick();
        assertEquals(View.GONE, hijri.getVisibility());
        assertEquals(View.VISIBLE, gregorian.getVisibility());
        assertEquals("تبديل للتقويم الهجري", toggle.getText().toString());
        Calendar today = Calendar.getInstance();
        assertEquals(DAY_NAMES[today.get(Calendar.DAY_OF_WEEK) - 1] + "،", text(activity, ViewIds.txt_day_name_gregorian));
        String line = text(activity, ViewIds.txt_month_year);
        // The Gregorian line must start with the day, contain a " | " separator, and end with the
        // year plus a space.
        assertTrue(line, line.startsWith(today.get(Calendar.DAY_OF_MONTH) + " ") && line.contains(" | ")
                && line.endsWith(" " + today.get(Calendar.YEAR) + " "));
        toggle.performClick();
        assertEquals(View.VISIBLE, hijri.getVisibility());
        assertEquals(View.GONE, gregorian.getVisibility());
        assertEquals("تبديل للتقويم الميلادي", toggle.getText().toString());
    }

    @Test
    public void backButtonAndBackCloseTheScreen() {
        Calendar_Activity activity = open(0);
        // The on-screen back button finishes the activity. A second, fresh activity checks that
        // system back does the same.
        activity.findViewById(ViewIds.btn_back).performClick();
        assertTrue(activity.isFinishing());
        activity = open(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsShowTheLayoutOfTheLastLoad() {
        // AdMob's banner answers first, then the MAX loads, whose layout stays.
        Calendar_Activity activity = controller(0).create().get();
        View admob = activity.findViewById(ViewIds.admob_layout);
        View max = activity.findViewById(ViewIds.applovin_layout);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time and stops as soon as the AdMob banner shows, capturing the state
        // before the MAX load lands. The isIdle check ends the loop if the banner never shows.
        while (admob.getVisibility() != View.VISIBLE && !looper.isIdle()) {
            looper.runOneTask();
        }
        assertEquals(View.GONE, max.getVisibility());
        assertEquals(View.VISIBLE, admob.getVisibility());
        // Draining the rest lets the MAX load finish, which is expected to hide the AdMob layout
        // and show its own.
        looper.idle();
        assertEquals(View.GONE, admob.getVisibility());
        assertEquals(View.VISIBLE, max.getVisibility());
        // A MAX load failing shows the fallback.
        AppLovinSdk.failLoads = true;
        // A new activity is needed so the failing flag is already set when its loads start.
        activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.fallback_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.applovin_layout).getVisibility());
    }
}

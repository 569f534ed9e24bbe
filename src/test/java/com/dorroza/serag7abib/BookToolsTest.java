/*
 * Robolectric tests of Activity_MainBook's tools, plus the static helpers that BookToolsRulesTest
 * imports. The helpers find views from a window's decor view, fire clicks, and pick overflow menu
 * items by calling the popup's click listener. They also advance the paused main looper by a given
 * time so that timers and posted work run. Shared state lives in the application's
 * SharedPreferences files: tests seed them before open() and read them back afterwards. Dialogs
 * are reached as ShadowDialog's latest, so each helper expects the dialog it needs to be the one
 * most recently shown.
 */
package com.dorroza.serag7abib;

import static com.dorroza.serag7abib.ViewIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The book screen's tools, one test a job, through its buttons, overflow menu and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class BookToolsTest {

    /**
     * setup() runs create, start and resume. idle(0) then runs tasks that are already due without
     * moving the clock.
     */
    static Activity_MainBook open() {
        Activity_MainBook a = Robolectric.buildActivity(Activity_MainBook.class).setup().get();
        idle(0);
        return a;
    }

    /**
     * Converts seconds to whole milliseconds by truncation, e.g. 2.5 becomes 2500. It then
     * advances the paused main looper's clock by that amount, running every task that falls due in
     * that span.
     */
    static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Searching from the decor view covers the whole window rather than a single content layout.
     */
    static View r(Activity a) {
        return a.getWindow().getDecorView();
    }

    static View r(Dialog d) {
        return d.getWindow().getDecorView();
    }

    /**
     * Valid only while the wanted dialog is the one created most recently.
     */
    static View last() {
        return r(ShadowDialog.getLatestDialog());
    }

    /**
     * Looks an id up by resource name at run time, for the numbered ids the tests build in loops.
     * getIdentifier returns 0 when no such name exists.
     */
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * Clicks in the given order. A missing id throws NullPointerException, which fails the test.
     */
    static void click(View root, int... ids) {
        for (int id : ids) root.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the popup with the menu button, then calls its item listener directly, since no real
     * popup is drawn to tap. The item must exist in the menu, or findItem returns null.
     */
    static void menu(Activity_MainBook a, int item) {
        click(r(a), menu_button);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle(0);
    }

    /**
     * Builds a fresh view for position 0 from the adapter instead of reading one on screen, so it
     * reflects the adapter's current settings. At least one result must be present.
     */
    static TextView row(Activity_MainBook a) {
        ListView list = a.findViewById(result_list);
        return list.getAdapter().getView(0, null, list).findViewById(item_text);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never written.
     */
    static String pref(String key) {
        return prefs("user_preferences").getString(key, null);
    }

    /**
     * Expected header text: today plus the given days in java.time's Hijrah calendar, formatted
     * with Arabic month names. For example, days = 2 gives the Hijri date two days ahead.
     */
    static String hijri(int days) {
        return HijrahDate.from(LocalDate.now().plusDays(days)).format(DateTimeFormatter.ofPattern("d/M/yyyy MMMM", new Locale("ar", "SA")));
    }

    /**
     * The correction dialog's custom view is expected to be the EditText itself.
     */
    static EditText correction(Activity_MainBook a) {
        menu(a, menu_hijri_correction);
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /**
     * Types the value, confirms, then drains the looper so the header refresh has run before the
     * caller checks it.
     */
    static void correct(Activity_MainBook a, String value) {
        correction(a).setText(value);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void hijriHeaderWithSavedCorrectionAndCorrectionDialog() {
        // Correction 2 is seeded so that the header and the dialog's prefilled text can both be
        // checked against it.
        prefs("Activity_MainBook").edit().putInt("correctionValue", 2).commit();
        Activity_MainBook a = open();
        assertEquals(hijri(2), text(r(a), txt_hijri_date));
        // The month line is expected to start with the Gregorian date, with day and month not
        // zero-padded.
        assertTrue(text(r(a), txt_month).startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("d/M/yyyy "))));
        assertFalse(text(r(a), txt_day_name).isEmpty());
        assertEquals("2", correction(a).getText().toString());
        // A negative correction is accepted and moves the shown date one day back.
        correct(a, "-1");
        assertEquals(-1, prefs("Activity_MainBook").getInt("correctionValue", 0));
        assertEquals(hijri(-1), text(r(a), txt_hijri_date));
    }

    @Test
    public void tasbihButtonsAndCountsComeBack() {
        Activity_MainBook a = open();
        click(r(a), tasbih_button);
        Dialog d = ShadowDialog.getLatestDialog();
        // Three increments raise the stored total from 0 to 3.
        click(r(d), tasbih_increment_button, tasbih_increment_button, tasbih_increment_button);
        assertEquals(3, prefs("tasbih_prefs").getInt("tasbih_number_Total", 0));
        // After 2.5 s the timer reads 2 seconds, because it shows whole elapsed seconds only.
        idle(2.5);
        assertEquals("2 ثانية", text(r(d), tasbih_timer));
        // While paused, the display stays at 2 through 5.5 s. After resuming, it reads 3 with no
        // further time passing.
        click(r(d), timer_toggle_button);
        idle(5.5);
        assertEquals("2 ثانية", text(r(d), tasbih_timer));
        click(r(d), timer_toggle_button);
        idle(0);
        assertEquals("3 ثانية", text(r(d), tasbih_timer));
        // Timer reset leaves the tasbih count alone. Tasbih reset then clears the count but keeps
        // the total of 3.
        click(r(d), timer_reset_button);
        assertEquals("0 ثانية", text(r(d), tasbih_timer));
        assertEquals("3", text(r(d), tasbih_count));
        click(r(d), tasbih_reset_button);
        assertEquals("0 3", text(r(d), tasbih_count) + " " + text(r(d), tasbih_total));
        // In this dialog the colours button only opens an alert whose title says there are no
        // other colours.
        click(r(d), tasbih_colors_button);
        assertEquals("لا يوجد الوان اخرى", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(r(d), tasbih_close_button);
        assertFalse(d.isShowing());
        // After closing, 3 s more leave the timer at 0, so closing is expected to stop and clear
        // it.
        idle(3);
        assertEquals("0 ثانية", text(r(d), tasbih_timer));
        // Reopening the dialog reads back count 0 and total 3 from storage.
        click(r(a), tasbih_button);
        assertEquals("0 3", text(last(), tasbih_count) + " " + text(last(), tasbih_total));
    }

    @Test
    public void azkarPagesBackAndColoursDialog() {
        Activity_MainBook a = open();
        click(r(a), azkar_button);
        View d = last();
        WebView web = d.findViewById(azkar_web_view);
        // Sample page names, including a nested one. Each maps to a view id azkar_<page> and to an
        // asset file of the same name.
        for (String page : new String[] {"page_1", "page_4_2", "page_22"}) {
            click(d, id(a, "azkar_" + page));
            assertEquals("file:///android_asset/azkar/" + page + ".htm", shadowOf(web).getLastLoadedUrl());
            assertEquals(View.VISIBLE, web.getVisibility());
            // At a page, back hides the web view and shows the list again. At the list, back
            // closes the dialog.
            click(d, azkar_back);
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.VISIBLE, d.findViewById(azkar_scroll_view).getVisibility());
        }
        click(d, azkar_font_colors);
        Dialog colours = ShadowDialog.getLatestDialog();
        // The colour options start disabled until the enable checkbox is ticked.
        View option3 = r(colours).findViewById(color_option_3);
        assertFalse(option3.isEnabled());
        // Option 3 sets the day pair and option 4 sets the night pair. With night mode off, the
        // row takes the day font colour, which is white.
        click(r(colours), enable_colors_checkbox, color_option_3, color_option_4);
        assertEquals("#FFFFFF #000000", pref("font_color") + " " + pref("border_color"));
        assertEquals("#202124 #FFFFFF", pref("font_color_night") + " " + pref("border_color_night"));
        assertEquals(Color.WHITE, row(a).getCurrentTextColor());
        click(r(colours), close_colors_text);
        assertFalse(colours.isShowing());
        click(d, azkar_back);
        assertFalse(d.isShown());
    }

    @Test
    public void helpShowsHelpMain() throws Exception {
        Activity_MainBook a = open();
        click(r(a), help_button);
        // The message must equal the asset's HTML rendered to plain text. Both sides are trimmed
        // so leading and trailing whitespace is ignored.
        String html = new String(a.getAssets().open("help_main.txt").readAllBytes(), "UTF-8");
        assertEquals(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim(), text(last(), android.R.id.message).trim());
    }

    @Test
    public void fontSettingsFontsSizeColourPickerAndScroll() {
        Activity_MainBook a = open();
        menu(a, menu_font_settings);
        View d = last();
        // For each of the 22 fonts, the test checks the stored asset path, that a new Typeface
        // object was loaded, and that the result row uses it.
        for (int i = 1; i <= 22; i++) {
            Object before = a.typeface;
            click(d, id(a, "font_button_" + i));
            assertEquals("fontmain/font" + i + ".arc", pref("font_path"));
            assertNotSame(before, a.typeface);
            assertEquals(a.typeface, row(a).getTypeface());
        }
        // Size moves in steps of 1 from the default 24: up to 25, then down to 23 after two
        // decreases.
        click(d, font_size_increase);
        assertEquals(25f, prefs("user_preferences").getFloat("font_size", 0), 0);
        click(d, font_size_decrease, font_size_decrease);
        assertEquals(23f, prefs("user_preferences").getFloat("font_size", 0), 0);
        assertEquals(23f * a.getResources().getDisplayMetrics().scaledDensity, row(a).getTextSize(), 0.5f);
        // The border colour button opens a picker over the font dialog, and the test leaves that
        // picker open.
        click(d, border_color_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((ScrollView) d.findViewById(font_scroll_view)).scrollTo(0, 200);
        // Save closes the dialog. Reopening must restore the scroll offset of 200 that was set
        // before saving.
        click(d, font_dialog_save);
        assertFalse(d.isShown());
        menu(a, menu_font_settings);
        assertEquals(200, last().findViewById(font_scroll_view).getScrollY());
    }

    @Test
    public void linksStartIntentsGuardedOnesOnlyWithAHandler() throws Exception {
        Activity_MainBook a = open();
        // Links are listed in menu order. The first three are guarded and start only when some app
        // can handle them.
        int[] links = {menu_more_apps, menu_share_app, menu_contact_email, menu_rate_app, menu_facebook_profile, menu_facebook_page, menu_whatsapp_group, menu_telegram, menu_youtube};
        StringBuilder seen = new StringBuilder();
        for (int id : links) {
            menu(a, id);
            Intent started = shadowOf(a).getNextStartedActivity();
            // Records "-" when nothing started, otherwise scheme:host, building one string to
            // compare in a single assert.
            seen.append(started == null ? "-" : started.getScheme() + ":" + started.getData().getHost()).append(' ');
        }
        // With no handlers installed, the three guarded items start nothing. The rest start view
        // intents to market or https hosts.
        assertEquals("- - - market:details https:www.facebook.com https:www.facebook.com https:chat.whatsapp.com https:t.me https:www.youtube.com ", seen.toString());
        // Registers another app with an https VIEW filter and a SEND filter for text/plain and
        // message/rfc822, so that the guarded items find a handler.
        ComponentName other = new ComponentName("other.app", "other.app.Handler");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        send.addDataType("message/rfc822");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(other);
        for (IntentFilter f : new IntentFilter[] {view, send}) {
            // CATEGORY_DEFAULT is needed for implicit intents to match an activity during
            // resolution.
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(a.getPackageManager()).addIntentFilterForActivity(other, f);
        }
        menu(a, menu_more_apps);
        // With a handler present, more apps opens the store page on the web host.
        assertEquals("play.google.com", shadowOf(a).getNextStartedActivity().getData().getHost());
        // Items 1 and 2 (share and email) start a chooser that wraps a SEND intent: text/plain for
        // share, message/rfc822 for email.
        for (int i = 1; i < 3; i++) {
            menu(a, links[i]);
            Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(i == 1 ? "text/plain" : "message/rfc822", sent.getType());
        }
    }

    @Test
    public void calendarOpensWithCorrectionInArabicOrEnglishElseToast() {
        prefs("Activity_MainBook").edit().putInt("correctionValue", 3).commit();
        Activity_MainBook a = open();
        click(r(a), calendar_button);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Calendar_Activity.class.getName(), started.getComponent().getClassName());
        // The saved correction 3 is passed on as the correctionData extra.
        assertEquals(3, started.getIntExtra("correctionData", 0));
        Locale before = Locale.getDefault();
        // French stands in for any language other than Arabic or English. The finally block
        // restores the default locale so other tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            click(r(a), calendar_button);
        } finally {
            Locale.setDefault(before);
        }
        // Nothing is started, and a toast asks for an Arabic or English device language.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("يجب أن تكون لغة الجهاز عربي أو إنجليزي", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ageOpensCalcutAge() {
        Activity_MainBook a = open();
        click(r(a), age_button);
        assertEquals(calcut_age.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderAsksForNotificationsWhenOffElseOpensManager() {
        Activity_MainBook a = open();
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        // With notifications off, the reminder button first asks, and confirming opens the
        // notification settings.
        shadowOf(nm).setNotificationsEnabled(false);
        click(r(a), reminder_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(a.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Below API 26 the app's details screen is opened.
        click(r(a), reminder_button);
        // SDK_INT is lowered to 25 only around the confirm click and restored in finally, because
        // it is static state shared by every test.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
        shadowOf(nm).setNotificationsEnabled(true);
        click(r(a), reminder_button);
        // With notifications on, the reminder dialog and its list open directly.
        assertNotNull(last().findViewById(reminderList));
    }
}

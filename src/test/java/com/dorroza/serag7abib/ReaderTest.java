/*
 * Drives Activity_WebView under Robolectric as the book screen starts it, with an Intent carrying
 * a 1-based page id, and checks each reader feature through its views, PDFView and the stored
 * preferences. The static helpers are shared with ReaderRulesTest: open builds and sets up the
 * activity and then drains the main looper, menu fires a popup item through its listener, and
 * field and click reach into an AlertDialog. The tests also read what the reader writes to the
 * "MyPrefs" preferences, to BookmarkStore and to the application's last-read page.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.dorroza.serag7abib.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

/** The reader's jobs, started as Activity_MainBook starts it: an Intent with the page id. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    /**
     * Expected chapter titles: page id 9 falls in the CH1 range, and ids 13 and 15 fall in the CH2
     * range.
     */
    static final String CH1 = "الباب الأول: فضل العلم", CH2 = "البَابُ الثَّانِي: الأذكار";

    static GlobalVar app() {
        return (GlobalVar) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Tests seed this file before calling open, so the reader starts from those stored
        // settings.
        return app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    static ActivityController<Activity_WebView> open(String pageId) {
        // The page id travels as a string; the reader opens the 0-based page before it, so "9"
        // lands on page 8.
        Intent i = new Intent(app(), Activity_WebView.class).putExtra("page_id", pageId);
        // setup runs the activity through create, start, resume and visible; idle(0) then runs
        // whatever those callbacks posted before any assertion is made.
        ActivityController<Activity_WebView> c = Robolectric.buildActivity(Activity_WebView.class, i).setup();
        idle(0);
        return c;
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs every task due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Generic, so callers get the view type they assign to without a cast.
     */
    static <T extends View> T v(Activity_WebView a, int id) {
        return a.findViewById(id);
    }

    static PDFView pdf(Activity_WebView a) {
        return v(a, ViewIds.pdf_view);
    }

    static String title(Activity_WebView a) {
        return ((TextView) v(a, ViewIds.tv_title)).getText().toString();
    }

    static void menu(Activity_WebView a, int itemId) {
        // Opens the real options popup and then calls its item listener directly with the item
        // found by id, as a tap on that item would.
        v(a, ViewIds.btn_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    static EditText field(AlertDialog d) {
        // The dialogs under test use an EditText as their custom view, so the shadow's view is
        // that field.
        return (EditText) shadowOf(d).getView();
    }

    static void click(AlertDialog d, int which) {
        // Draining the looper after the click lets the work the button posts, such as the dialog's
        // dismissal, run before the caller asserts.
        d.getButton(which).performClick();
        idle(0);
    }

    @Test
    public void opensAtItsPageVerticallyOrHorizontally() {
        // Vertical mode is the default: id 9 opens at page 8 with the CH1 title, no dialog left
        // showing, and the banner card visible.
        Activity_WebView a = open("9").get();
        assertEquals(8, pdf(a).getCurrentPage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(CH1, title(a));
        assertEquals(View.VISIBLE, v(a, ViewIds.card_banner).getVisibility());

        // With horizontal scrolling stored, the next reader opens id 13 at page 12 and hides the
        // banner.
        prefs().edit().putBoolean("horiz_ver_scroll", true).commit();
        a = open("13").get();
        assertEquals(12, pdf(a).getCurrentPage());
        assertEquals(CH2, title(a));
        assertEquals(View.GONE, v(a, ViewIds.card_banner).getVisibility());
    }

    @Test
    public void pageChangeUpdatesTitleMarkAndLastRead() {
        new BookmarkStore(app()).insertMarker("", "علامتي", "14");
        Activity_WebView a = open("1").get();
        // With 30 pages, an offset of 13.5/30 lies halfway into page 13, the page of the marked id
        // 14, so the mark's title and indicator appear.
        pdf(a).setPositionOffset(13.5f / 30, true);
        assertEquals("علامتي", title(a));
        assertEquals(View.VISIBLE, v(a, ViewIds.img_bookmark_indicator).getVisibility());
        // Leaving the marked page restores the chapter title and hides the indicator; page 14 is
        // stored as last-read id "15" and under the key pagePosition_15.
        pdf(a).jumpTo(14);
        assertEquals(CH2, title(a));
        assertEquals(View.GONE, v(a, ViewIds.img_bookmark_indicator).getVisibility());
        assertEquals("15", app().getLastReadPageId());
        assertEquals(14, prefs().getInt("pagePosition_15", -1));
        // Reopening from the stored last-read id comes back to the same page.
        assertEquals(14, pdf(open(app().getLastReadPageId()).get()).getCurrentPage());
    }

    @Test
    public void bookmarkToggleAddsThroughDialogAndRemoves() {
        Activity_WebView a = open("9").get();
        v(a, ViewIds.btn_bookmark).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The default text joins the current title and the 1-based page number.
        assertEquals(CH1 + " | الصفحة: 9", field(d).getText().toString());
        // After the neutral button, OK sets an error on the field and the dialog stays open.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(field(d).getError());
        assertTrue(d.isShowing());
        field(d).setText("فائدة");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        // The entered text is stored as the page's subtitle and at once replaces the title.
        assertEquals("فائدة", new BookmarkStore(app()).getSubTitleByPageId("9"));
        assertEquals("فائدة", title(a));
        assertEquals(View.VISIBLE, v(a, ViewIds.img_bookmark_indicator).getVisibility());

        // A second press on a marked page removes the mark without a dialog and leaves the store
        // empty.
        v(a, ViewIds.btn_bookmark).performClick();
        assertEquals("تم إزالة العلامة من الصفحة", ShadowToast.getTextOfLatestToast());
        assertTrue(new BookmarkStore(app()).getAllPageIds().isEmpty());
        assertEquals(CH1, title(a));
        assertEquals(View.GONE, v(a, ViewIds.img_bookmark_indicator).getVisibility());
    }

    @Test
    public void optionsMenuNavigatesRotatesAndSwitchesModes() {
        Activity_WebView a = open("9").get();
        // First and last page are 0 and 29 of the 30 pages.
        menu(a, ViewIds.menu_first_page);
        assertEquals(0, pdf(a).getCurrentPage());
        menu(a, ViewIds.menu_last_page);
        assertEquals(29, pdf(a).getCurrentPage());
        menu(a, ViewIds.menu_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());

        // The item turns the stored mode flag from false to true, which selects the animator
        // binding; its default speed of 2500000 plus the secondary step of 140000 gives the
        // asserted value.
        menu(a, ViewIds.menu_auto_scroll);
        assertTrue(prefs().getBoolean("isAutoScrull_towEnabled", false));
        v(a, ViewIds.btn_scroll_secondary).performClick(); // animator binding: slower
        assertEquals(2500000 + 140000, prefs().getInt("primary_scroll_speed", 0));

        // Switching to horizontal shows a dialog that the next looper pass closes, stores the
        // flag, hides the banner and keeps page 29; the second switch reverses each of these.
        menu(a, ViewIds.menu_horizontal_scroll);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(prefs().getBoolean("horiz_ver_scroll", false));
        assertEquals(View.GONE, v(a, ViewIds.card_banner).getVisibility());
        assertEquals(29, pdf(a).getCurrentPage());
        menu(a, ViewIds.menu_horizontal_scroll);
        idle(0);
        assertFalse(prefs().getBoolean("horiz_ver_scroll", true));
        assertEquals(View.VISIBLE, v(a, ViewIds.card_banner).getVisibility());
        assertEquals(29, pdf(a).getCurrentPage());
    }

    @Test
    public void zoomStepsKeepThePage() {
        Activity_WebView a = open("9").get();
        // Each zoom-in adds 0.01 and each zoom-out takes 0.01 away: 1.00, then 1.01, 1.02, and
        // back to 1.01.
        v(a, ViewIds.btn_zoom_in).performClick();
        v(a, ViewIds.btn_zoom_in).performClick();
        assertEquals(1.02f, pdf(a).getZoom(), 1e-4f);
        v(a, ViewIds.btn_zoom_out).performClick();
        assertEquals(1.01f, pdf(a).getZoom(), 1e-4f);
        assertEquals(8, pdf(a).getCurrentPage());
    }

    @Test
    public void nightModeSwitchColoursAndIsStored() {
        Activity_WebView a = open("9").get();
        // The container's background shows the mode, black when on and white when off, and each
        // change is stored.
        View container = v(a, ViewIds.page_container);
        v(a, ViewIds.switch_night_mode).performClick();
        assertEquals(0xFF000000, ((ColorDrawable) container.getBackground()).getColor());
        assertTrue(prefs().getBoolean("isNightModeEnabled", false));
        v(a, ViewIds.switch_night_mode).performClick();
        assertEquals(0xFFFFFFFF, ((ColorDrawable) container.getBackground()).getColor());
        assertFalse(prefs().getBoolean("isNightModeEnabled", true));
    }

    @Test
    public void panelHelpAndBack() {
        Activity_WebView a = open("9").get();
        View panel = v(a, ViewIds.panel_layout);
        // Hiding completes only after looper time passes, hence the 500 ms idle; showing again
        // takes effect at once.
        v(a, ViewIds.tv_toggle_panel).performClick();
        idle(500);
        assertEquals(View.GONE, panel.getVisibility());
        v(a, ViewIds.tv_toggle_panel).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        v(a, ViewIds.tv_help).performClick();
        String help = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(help.startsWith("واجهة القراءة"));

        // Both the back text view and the system back finish the reader; the second check uses a
        // new instance because the first is already finishing.
        v(a, ViewIds.tv_back).performClick();
        assertTrue(a.isFinishing());
        Activity_WebView b = open("9").get();
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void animatorScrollStartsSpeedsAndStops() {
        // Storing the flag as true before opening selects animator mode.
        prefs().edit().putBoolean("isAutoScrull_towEnabled", true).commit();
        Activity_WebView a = open("9").get();
        PDFView p = pdf(a);
        float start = p.getPositionOffset();
        // After a second of looper time the offset must have grown; then the primary click takes
        // 200000 off 2500000 and the secondary adds 140000.
        v(a, ViewIds.btn_scroll_primary).performClick();
        idle(1000);
        assertTrue(p.getPositionOffset() > start);
        v(a, ViewIds.btn_scroll_primary).performClick();
        assertEquals(2300000, prefs().getInt("primary_scroll_speed", 0));
        v(a, ViewIds.btn_scroll_secondary).performClick();
        assertEquals(2440000, prefs().getInt("primary_scroll_speed", 0));
        // Stop hides the activation card and freezes the offset, compared exactly after another
        // second.
        v(a, ViewIds.btn_scroll_stop).performClick();
        assertEquals(View.GONE, v(a, ViewIds.card_activation_one).getVisibility());
        float stopped = p.getPositionOffset();
        idle(1000);
        assertEquals(stopped, p.getPositionOffset(), 0f);
    }

    @Test
    public void frameScrollPlaysSpeedsAndStopsOnPause() {
        // The flag is left unset, so the buttons drive frame mode, whose setting is
        // backup_scroll_interval.
        ActivityController<Activity_WebView> c = open("9");
        Activity_WebView a = c.get();
        PDFView p = pdf(a);
        float start = p.getPositionOffset();
        v(a, ViewIds.btn_scroll_primary).performClick();
        idle(2000);
        assertTrue(p.getPositionOffset() > start);
        // The second primary click stores 60, and the secondary takes 7 off it, giving 53.
        v(a, ViewIds.btn_scroll_primary).performClick();
        assertEquals(60, prefs().getInt("backup_scroll_interval", 0));
        v(a, ViewIds.btn_scroll_secondary).performClick();
        assertEquals(53, prefs().getInt("backup_scroll_interval", 0));
        // Pausing stops frame scrolling: the offset stays the same over two seconds and the
        // command card is visible again.
        c.pause();
        float paused = p.getPositionOffset();
        idle(2000);
        assertEquals(paused, p.getPositionOffset(), 0f);
        assertEquals(View.VISIBLE, v(a, ViewIds.card_command_one).getVisibility());
    }

    @Test
    public void rotationRecreatesAtTheSamePage() {
        ActivityController<Activity_WebView> c = open("9");
        // Page 20 is set before a change to landscape, which recreates the activity; the new
        // instance must open at page 20.
        pdf(c.get()).jumpTo(20);
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Activity_WebView old = c.get();
        c.configurationChange(land);
        idle(0);
        assertNotSame(old, c.get());
        assertEquals(20, pdf(c.get()).getCurrentPage());
    }
}

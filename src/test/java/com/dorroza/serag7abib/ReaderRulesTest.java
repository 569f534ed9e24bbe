/*
 * Checks the reader's boundary rules on its real screen: which chapter title each page range gets,
 * a bookmark title taking the place of the chapter, go-to-page accepting only 1 to the page count,
 * zoom held between 1 and 5, lower limits on both auto-scroll settings, and the page kept after a
 * trip to the background. Every test opens Activity_WebView through ReaderTest's static helpers,
 * so page ids are 1-based while PDFView pages are 0-based.
 */
package com.dorroza.serag7abib;

import static com.dorroza.serag7abib.ReaderTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The reader's rules: chapter ranges, bookmark title first, go-to-page and zoom bounds, speed floors. */
@RunWith(RobolectricTestRunner.class)
public class ReaderRulesTest {

    @Test
    public void chapterRangesEndBeforeTheNextStartAndTheLastAtThePageCount() {
        // Page id 6 opens PDFView page 5, still in the first range; jumping to page 6 brings the
        // CH1 title, so that range ends just before page 6.
        Activity_WebView a = open("6").get();
        assertEquals("المُقَدِّمَة", title(a));
        pdf(a).jumpTo(6);
        assertEquals(CH1, title(a));
        menu(a, ViewIds.menu_last_page);
        assertEquals("الخاتمة", title(a));
    }

    @Test
    public void bookmarkTitleComesBeforeTheChapter() {
        // Page id 7 lies in the CH1 range, so the stored subtitle must be shown in place of the
        // chapter name.
        new BookmarkStore(app()).insertMarker("", "عنوان", "7");
        assertEquals("عنوان", title(open("7").get()));
    }

    @Test
    public void goToPageTakesOnlyOneToPageCount() {
        Activity_WebView a = open("9").get();
        menu(a, ViewIds.menu_go_to_page);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText page = field(d);
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("الرجاء إدخال رقم الصفحة", page.getError().toString());
        // 0 is below and 31 above the 30-page book; each is refused with the range error and the
        // reader stays on page 8, the page of id 9.
        for (String bad : new String[]{"0", "31"}) {
            page.setText(bad);
            click(d, AlertDialog.BUTTON_POSITIVE);
            assertTrue(page.getError().toString().endsWith("بين 1 و 30"));
            assertEquals(8, pdf(a).getCurrentPage());
        }
        page.setText("30");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(29, pdf(a).getCurrentPage());
        assertFalse(d.isShowing());
    }

    @Test
    public void zoomStaysWithinOneToFive() {
        Activity_WebView a = open("9").get();
        a.findViewById(ViewIds.btn_zoom_out).performClick();
        assertEquals(1f, pdf(a).getZoom(), 0f);
        // 450 steps of 0.01 would reach 5.5; the zoom stops at 5, and the tolerance absorbs float
        // drift from the repeated additions.
        for (int i = 0; i < 450; i++) {
            a.findViewById(ViewIds.btn_zoom_in).performClick();
        }
        assertEquals(5f, pdf(a).getZoom(), 0.011f);
        assertEquals(8, pdf(a).getCurrentPage());
    }

    @Test
    public void scrollSpeedsHaveFloors() {
        prefs().edit().putInt("primary_scroll_speed", 100000).putInt("backup_scroll_interval", 3)
                .putBoolean("isAutoScrull_towEnabled", true).commit();
        Activity_WebView a = open("9").get();
        // The first click starts the animator; the second lowers the speed by its step of 200000,
        // and 100000 minus 200000 is below zero, so the speed is held at 5000.
        a.findViewById(ViewIds.btn_scroll_primary).performClick();
        idle(300);
        a.findViewById(ViewIds.btn_scroll_primary).performClick();
        assertEquals(5000, prefs().getInt("primary_scroll_speed", 0));

        menu(a, ViewIds.menu_auto_scroll); // frame mode
        // The first click starts frame scrolling; the secondary step of 7 would take the interval
        // from 3 to -4, so it is held at 1.
        a.findViewById(ViewIds.btn_scroll_primary).performClick();
        a.findViewById(ViewIds.btn_scroll_secondary).performClick();
        assertEquals(1, prefs().getInt("backup_scroll_interval", 0));
        a.findViewById(ViewIds.btn_scroll_primary).performClick();
        assertEquals(20, prefs().getInt("backup_scroll_interval", 0));
    }

    @Test
    public void backFromTheBackgroundTheReaderKeepsItsPage() {
        ActivityController<Activity_WebView> c = open("9");
        // Runs the whole background cycle with saved state; afterwards the zoom and bookmark
        // buttons must still act on page 8.
        c.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        Activity_WebView a = c.get();
        a.findViewById(ViewIds.btn_zoom_in).performClick();
        assertEquals(8, pdf(a).getCurrentPage());
        a.findViewById(ViewIds.btn_bookmark).performClick();
        assertTrue(field(ShadowAlertDialog.getLatestAlertDialog()).getText().toString().endsWith(" 9"));
    }
}

/*
 * Robolectric tests that drive Activity_MainBook through BookToolsTest's static helpers and check
 * both the stored preferences and the rendered first result row. Values seeded into
 * SharedPreferences before open() are read when the activity starts, so seeding must come first.
 * Colour choices go through pick, which walks from the font settings dialog into a colour picker
 * dialog. Each step relies on the dialog it needs being ShadowDialog's latest one.
 */
package com.dorroza.serag7abib;

import static com.dorroza.serag7abib.BookToolsTest.*;
import static com.dorroza.serag7abib.ViewIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

/** Rules of the book screen's tools: tasbih counts and timer text, picked colours, reset, correction input. */
@RunWith(RobolectricTestRunner.class)
public class BookToolsRulesTest {

    /** Font settings → colour button → the swatch of the given ARGB hex → apply. */
    static void pick(Activity_MainBook a, int button, String argb) {
        // Opens the font settings dialog first, so that last() returns it and the colour button
        // inside it can be found.
        menu(a, menu_font_settings);
        click(last(), button);
        // The colour button opens a second dialog, which is now the latest one. It is cast to
        // AlertDialog to reach its positive button.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> swatch = new ArrayList<>();
        // Swatches are matched by a content description equal to the ARGB hex, e.g. "FF0000FF" for
        // opaque blue. get(0) throws if no swatch carries that text.
        r(picker).findViewsWithText(swatch, argb, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatch.get(0).performClick();
        // Applying the pick and then draining the main looper lets posted UI updates reach the
        // list row before anything is asserted.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void tasbihCountsFromStoredValuesAndTimerTextTurnsToMinutes() {
        // Seeds count 5 and total 40 before open(), so the dialog has to show the stored values
        // rather than zeros.
        prefs("tasbih_prefs").edit().putInt("tasbih_number", 5).putInt("tasbih_number_Total", 40).commit();
        Activity_MainBook a = open();
        click(r(a), tasbih_button);
        View d = last();
        assertEquals("5 40", text(d, tasbih_count) + " " + text(d, tasbih_total));
        // Trace: increment takes the count from 5 to 6 and the total to 41. Reset sets the count
        // to 0 and keeps the total at 41. Increment then gives count 1 and total 42, so reset
        // never lowers the total.
        click(d, tasbih_increment_button, tasbih_reset_button, tasbih_increment_button);
        assertEquals("1 42", text(d, tasbih_count) + " " + text(d, tasbih_total));
        assertEquals(1, prefs("tasbih_prefs").getInt("tasbih_number", -1));
        assertEquals(42, prefs("tasbih_prefs").getInt("tasbih_number_Total", -1));
        // The timer shows whole seconds, so 59.5 s reads 59 s. One more second crosses into the
        // minute form, and 65 s more makes 125 s, which is 2 min 5 s.
        idle(59.5);
        assertEquals("59 ثانية", text(d, tasbih_timer));
        idle(1);
        assertEquals("1 دقيقة 0 ثانية", text(d, tasbih_timer));
        idle(65);
        assertEquals("2 دقيقة 5 ثانية", text(d, tasbih_timer));
    }

    @Test
    public void nightModeAndPickedColourAsRgbHexInTheActiveThemePair() {
        Activity_MainBook a = open();
        // In day mode the pick is stored as "#0000FF", with the alpha byte of FF0000FF dropped.
        pick(a, font_color_button, "FF0000FF");
        assertEquals("#0000FF", pref("font_color"));
        assertEquals(Color.BLUE, row(a).getCurrentTextColor());
        menu(a, menu_night_mode);
        assertTrue(prefs("user_preferences").getBoolean("isNightModeEnabledMain", false));
        // With night mode on, picks are stored under the _night keys, and font_color keeps the day
        // blue.
        pick(a, font_color_button, "FFFF0000");
        pick(a, border_color_button, "FF00FF00");
        assertEquals("#FF0000 #00FF00 #0000FF", pref("font_color_night") + " " + pref("border_color_night") + " " + pref("font_color"));
        assertEquals(Color.RED, row(a).getCurrentTextColor());
        // The border colour is expected to appear as the shadow colour of the row's text.
        assertEquals(Color.GREEN, row(a).getShadowColor());
        menu(a, menu_night_mode);
        assertFalse(prefs("user_preferences").getBoolean("isNightModeEnabledMain", true));
        // Turning night mode off brings back the day pair, so the stored day blue shows again.
        assertEquals(Color.BLUE, row(a).getCurrentTextColor());
    }

    @Test
    public void resetRestoresDefaults() {
        Activity_MainBook a = open();
        menu(a, menu_font_settings);
        // Font and size are changed first so that reset has non-default values to undo.
        click(last(), font_button_7, font_size_increase);
        pick(a, font_color_button, "FFFF0000");
        menu(a, menu_night_mode);
        menu(a, menu_reset_settings);
        // Expected defaults are font2 at size 24, black on white by day and white on black by
        // night.
        assertEquals("fontmain/font2.arc", pref("font_path"));
        assertEquals(24f, prefs("user_preferences").getFloat("font_size", 0), 0);
        assertEquals("#000000 #FFFFFF #FFFFFF #000000", pref("font_color") + " " + pref("font_color_night") + " " + pref("border_color") + " " + pref("border_color_night"));
        click(r(a), menu_button);
        // Reset is also expected to uncheck the night mode item, which is read from a freshly
        // opened popup.
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(menu_night_mode).isChecked());
        assertEquals(Color.WHITE, ((ColorDrawable) a.findViewById(root_layout).getBackground()).getColor());
        assertEquals(Color.BLACK, row(a).getCurrentTextColor());
        // Text size is set in sp but compared in pixels: 24 times scaledDensity, with half a pixel
        // of tolerance.
        assertEquals(24f * a.getResources().getDisplayMetrics().scaledDensity, row(a).getTextSize(), 0.5f);
    }

    @Test
    public void correctionThatDoesNotParseChangesNothing() {
        // A stored correction of 1 sets the baseline that the bad inputs must leave untouched.
        prefs("Activity_MainBook").edit().putInt("correctionValue", 1).commit();
        Activity_MainBook a = open();
        // An empty string and a lone minus sign both fail integer parsing. Each must leave the
        // stored value at 1 and the shown Hijri date one day ahead.
        for (String bad : new String[] {"", "-"}) {
            correct(a, bad);
            assertEquals(1, prefs("Activity_MainBook").getInt("correctionValue", 0));
            assertEquals(hijri(1), text(r(a), txt_hijri_date));
        }
    }
}

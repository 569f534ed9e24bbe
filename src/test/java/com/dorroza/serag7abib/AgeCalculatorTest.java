/*
 * Drives the calcut_age screen under Robolectric: each test opens it by intent, types year, month
 * and day into three fields, clicks calculate and reads four result texts back. Joda's clock is
 * pinned only where exact ages are compared and is restored after every test, so other tests run
 * against the real date. Some helpers find buttons by their visible label, so renaming a label
 * breaks those tests.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** calcut_age as the book screen opens it, a birth date typed as year, month and day. */
@RunWith(RobolectricTestRunner.class)
public class AgeCalculatorTest {
    /**
     * This order fixes each text's index in calculate's list: 0 and 1 hold the two dates, 2 the
     * Hijri age and 3 the Gregorian age, which the subList(2, 4) checks rely on.
     */
    private static final int[] RESULTS = {ViewIds.start_date_text, ViewIds.gregorian_date_text,
            ViewIds.islamic_age_text, ViewIds.gregorian_age_text};

    @After
    public void systemClock() {
        // Joda's clock is static for the whole JVM, so a fixed time left here would leak into
        // later tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static calcut_age open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), calcut_age.class);
        calcut_age activity = Robolectric.buildActivity(calcut_age.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Today, for the ages, is 15 June 2024 at noon: 8 Dhu al-Hijjah 1445 in Joda's tabular Islamic calendar. */
    private static calcut_age openOn15June2024() {
        // Only Joda's clock is fixed; java.util time stays real.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 6, 15, 12, 0).getMillis());
        return open();
    }

    private static EditText field(calcut_age activity, int id) {
        return activity.findViewById(id);
    }

    private static String error(calcut_age activity, int id) {
        // getError is null on a field with no error, so this throws unless an error was set first.
        return field(activity, id).getError().toString();
    }

    /** Types the date, presses calculate, returns the result texts. */
    private static List<String> calculate(calcut_age activity, String year, String month, String day) {
        field(activity, ViewIds.year_input).setText(year);
        field(activity, ViewIds.month_input).setText(month);
        field(activity, ViewIds.day_input).setText(day);
        // The texts are read straight after the click with no looper idle, so the calculation must
        // fill them inside the click handler.
        activity.findViewById(ViewIds.calculate_button).performClick();
        List<String> texts = new ArrayList<>();
        for (int id : RESULTS) {
            texts.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static void click(calcut_age activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Matching views contain the text; if none exists, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    // 1 January 2000 (a Saturday) is 24 Ramadan 1420.
    private static final List<String> BORN_1_JANUARY_2000 = Arrays.asList(
            "السبت، 24رمضان، (1420/9/24)", "السبت، 1كانون الثاني/يناير، (2000/1/1)",
            "25سنة، 2أشهر، 14يوم", "24سنة، 5أشهر، 14يوم");

    @Test
    public void gregorianBirthDateGivesHijriDateAndBothAges() {
        // Gregorian age: 1 January 2000 to 15 June 2024 gives 24 years, 5 months, 14 days. Hijri
        // age: 24 Ramadan 1420 to 8 Dhu al-Hijjah 1445 gives 25 years and 3 months less one
        // borrowed month, because day 8 is before day 24, so 25 years, 2 months, 14 days.
        assertEquals(BORN_1_JANUARY_2000, calculate(openOn15June2024(), "2000", "1", "1"));
    }

    @Test
    public void hijriBirthDateGivesGregorianDateAndBothAges() {
        calcut_age activity = openOn15June2024();
        // The Hijri option makes the same three fields be read as a Hijri date, and 24 Ramadan
        // 1420 must reproduce the four texts of the Gregorian input.
        activity.findViewById(ViewIds.hijri_option).performClick();
        assertEquals(BORN_1_JANUARY_2000, calculate(activity, "1420", "9", "24"));
        // The year numbered 1445 has no 29 February, yet 29 Safar 1445 is a date.
        assertEquals(Arrays.asList("الجمعة، 29صفر، (1445/2/29)", "الجمعة، 15أيلول/سبتمبر، (2023/9/15)"),
                calculate(activity, "1445", "2", "29").subList(0, 2));
    }

    @Test
    public void futureBirthDateIsBoundToToday() {
        // With the real clock, a birth date far ahead is clamped to today, so the Gregorian text
        // ends with today's date and both ages are zero.
        List<String> texts = calculate(open(), "2100", "1", "1");
        assertTrue(texts.get(1), texts.get(1).endsWith(new SimpleDateFormat("(y/M/d)").format(new Date())));
        assertEquals("0سنة، 0أشهر، 0يوم", texts.get(2));
        assertEquals("0سنة، 0أشهر، 0يوم", texts.get(3));
    }

    private static final List<String> ERRORS = Arrays.asList(
            "هناك خطأ ما، تأكد أن أماكن وقيمة الأرقام صحيحة", "أو ربما تم تجاوز حدود التاريخ");

    @Test
    public void datesOutsideTheCalendarsLeaveTheErrorTexts() {
        calcut_age activity = open();
        // Before 1 Muharram 1 (19 July 622) there is no Hijri date.
        List<String> texts = calculate(activity, "600", "1", "1");
        assertEquals("يبدأ التحويل بعام: 622/7/19 م", texts.get(0));
        assertEquals(ERRORS, texts.subList(2, 4));
        // Rabi' al-Thani has 29 days.
        activity.findViewById(ViewIds.hijri_option).performClick();
        // Day 30 passes the field's 1 to 31 check and fails only in conversion, so the first text
        // shows the Hijri lower limit instead.
        texts = calculate(activity, "1420", "4", "30");
        assertEquals("يبدأ التحويل بعام: 1/1/1 هـ", texts.get(0));
        assertEquals(ERRORS, texts.subList(2, 4));
    }

    @Test
    public void inputErrorsAreFlaggedAndNothingIsComputed() {
        calcut_age activity = open();
        // Empty input flags the year and leaves the age label in place; that list is the baseline
        // every later invalid input must leave unchanged.
        List<String> before = calculate(activity, "", "", "");
        assertEquals("الرجاء ادخال تاريخ", error(activity, ViewIds.year_input));
        assertEquals("العمر بالهجري", before.get(2));
        assertEquals(before, calculate(activity, "2000", "", "1"));
        assertEquals("الرجاء ادخال تاريخ", error(activity, ViewIds.month_input));
        assertEquals(before, calculate(activity, "2000", "1", ""));
        assertEquals("الرجاء ادخال تاريخ", error(activity, ViewIds.day_input));
        assertEquals(before, calculate(activity, "2000", "13", "1"));
        assertEquals("الرجاء إدخال رقم بين 1 و 12", error(activity, ViewIds.month_input));
        assertEquals(before, calculate(activity, "2000", "12", "32"));
        assertEquals("الرجاء إدخال رقم بين 1 و 31", error(activity, ViewIds.day_input));
    }

    @Test
    public void clearEmptiesTheThreeFields() {
        calcut_age activity = open();
        calculate(activity, "2000", "1", "1");
        activity.findViewById(ViewIds.clear_input).performClick();
        for (int id : new int[]{ViewIds.year_input, ViewIds.month_input, ViewIds.day_input}) {
            assertEquals("", field(activity, id).getText().toString());
        }
    }

    @Test
    public void yearButtonsMoveThePickerNeverPastToday() {
        calcut_age activity = open();
        DatePicker picker = activity.findViewById(ViewIds.date_picker);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(activity, "-20 سنة");
        assertEquals(year - 20, picker.getYear());
        click(activity, "+20 سنة");
        // One step back and two forward ends on the current year, not year + 20, showing the
        // forward button stops at today.
        click(activity, "+20 سنة");
        assertEquals(year, picker.getYear());
    }

    @Test
    public void noteButtonShowsItsDialog() {
        calcut_age activity = open();
        click(activity, "ملاحظة");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ملاحظة:", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void enterMovesYearMonthDayYear() {
        calcut_age activity = open();
        EditText year = field(activity, ViewIds.year_input);
        EditText month = field(activity, ViewIds.month_input);
        EditText day = field(activity, ViewIds.day_input);
        // Each pair is the field that must hold focus and the one Enter moves it to; the last pair
        // checks the wrap from day back to year.
        for (EditText[] step : new EditText[][]{{year, month}, {month, day}, {day, year}}) {
            assertTrue(step[0].isFocused());
            step[0].dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertTrue(step[1].isFocused());
        }
    }

    @Test
    public void backButtonAndBackCloseTheScreen() {
        calcut_age activity = open();
        activity.findViewById(ViewIds.back_button).performClick();
        assertTrue(activity.isFinishing());
        activity = open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

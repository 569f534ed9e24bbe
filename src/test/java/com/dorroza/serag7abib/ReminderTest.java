/*
 * Exercises reading reminders end to end: the manager dialog opened by Activity_MainBook's
 * reminder button, the time, date and message dialogs that add a daily or dated reminder, the list
 * rows and the JSON stored in RemindersPrefs, and the scheduled runs that play the raw sound and
 * post a notification. setUp fixes the clock and records every MediaPlayer the app creates, so the
 * size of players counts how many times reminders have run. Time moves only through the main
 * looper, with idleFor and idleTo. openManager sets the manager field that list, row, click and
 * emptyShown read, so it must be called before them.
 */
package com.dorroza.serag7abib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reading reminders, run from the book screen's reminder button as a user would. The service is
 * instrumented so that its System.currentTimeMillis reads the same (Robolectric) clock as its
 * Calendar and the main looper, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorroza.serag7abib.ReminderNotificationService")
public class ReminderTest {
    /**
     * The text a reminder gets when its message is left blank, and the toast shown when the picked
     * moment has already passed.
     */
    static final String DEFAULT_MESSAGE = "لقد حان موعد القراءة في الكتاب";
    static final String PAST = "الوقت المحدد قد مر، اختر وقتًا آخر.";

    Application app;
    NotificationManager notifications;
    /**
     * One entry per player the app creates, in creation order, added by the create listener in
     * setUp.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The dialog found by the most recent openManager call.
     */
    AlertDialog manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // The clock starts at 2030-01-15 09:00:00 local time.
        Calendar start = Calendar.getInstance();
        // clear also drops the current milliseconds, so the start is exactly 9:00:00.000.
        start.clear();
        start.set(2030, Calendar.JANUARY, 15, 9, 0, 0);
        SystemClock.setCurrentTimeMillis(start.getTimeInMillis());
        // As on a device, the raw reminder sound is a playable one-second clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + RawIds.reminderSoundId), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Granted for every test; the permission test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Runs the main looper's clock on to that day of January 2030 at that time (a reminder set for
     * 9:30 runs within the second after 9:30:00, as the service keeps the milliseconds of now). */
    static void idleTo(int day, int hour, int minute, int second) {
        // Built with the same cleared calendar as setUp, so the difference from the current clock
        // is the exact wait; the target must lie after the current clock.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2030, Calendar.JANUARY, day, hour, minute, second);
        idleFor(Duration.ofMillis(c.getTimeInMillis() - ShadowSystem.currentTimeMillis()));
    }

    /** Opens the book screen and presses its reminder button; returns the manager dialog. */
    AlertDialog openManager() {
        // A new book screen on each call; the first one-second idle runs its startup work before
        // the button is pressed, the second lets the manager finish showing before it is checked.
        Activity_MainBook book = Robolectric.buildActivity(Activity_MainBook.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        book.findViewById(ViewIds.reminder_button).performClick();
        manager = (AlertDialog) ShadowDialog.getLatestDialog();
        idleFor(Duration.ofSeconds(1));
        assertTrue(manager.isShowing());
        return manager;
    }

    ViewGroup list() {
        // Rows are the list's direct children, one per reminder, in list order.
        return manager.findViewById(ViewIds.reminderList);
    }

    String row(int i, int id) {
        return ((TextView) list().getChildAt(i).findViewById(id)).getText().toString();
    }

    void click(int id) {
        manager.findViewById(id).performClick();
        idleFor(Duration.ZERO);
    }

    /** Picks a time in the shown time picker and OKs it. */
    static void pickTime(int hour, int minute) {
        // The latest dialog must be the time picker that the previous step opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
    }

    /** Types the message in the message dialog and OKs it. */
    static void enterMessage(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title first makes a wrong dialog fail here rather than at a later
        // assertion.
        assertEquals("اكتب رسالة الإشعار:", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
    }

    void daily(int hour, int minute, String message) {
        click(ViewIds.dailyReminderButton);
        pickTime(hour, minute);
        enterMessage(message);
    }

    void dated(int year, int month, int day, int hour, int minute, String message) {
        click(ViewIds.specialReminderButton);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is 0-based, as in Calendar.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
        pickTime(hour, minute);
        enterMessage(message);
    }

    String stored() {
        // The raw JSON of the saved list, or null once the list has been cleared.
        return app.getSharedPreferences("RemindersPrefs", Context.MODE_PRIVATE).getString("reminders_list", null);
    }

    boolean emptyShown() {
        return manager.findViewById(ViewIds.emptyView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void managerShowsEmptyHelpClearAllAndClose() {
        openManager();
        assertTrue(emptyShown());
        assertEquals(0, list().getChildCount());
        click(ViewIds.helpButton);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        assertEquals("مساعدة:", shadowOf(help).getTitle().toString());
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
        assertFalse(help.isShowing());

        // A 10:00 reminder gives clear-all something to remove; confirming removes the row and the
        // stored key and shows a toast.
        daily(10, 0, "");
        assertEquals(1, list().getChildCount());
        click(ViewIds.clearButton);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("هل تريد حذف كل المواعيد الموجودة؟", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
        assertEquals(0, list().getChildCount());
        assertTrue(emptyShown());
        assertNull(stored());
        assertEquals("تم تنظيف قائمة المواعيد", ShadowToast.getTextOfLatestToast());
        // Nothing that was cleared runs.
        idleFor(Duration.ofDays(3));
        // Three days would cover a 10:00 run on each day, so no player means no work survived the
        // clear.
        assertEquals(0, players.size());

        click(ViewIds.closeButton);
        assertFalse(manager.isShowing());
    }

    @Test
    public void dailyReminderIsListedStoredAndRunsThenAgainEachDay() {
        openManager();
        // 12 o'clock shows as 12 with the evening word; a blank message gives the default one.
        daily(12, 30, " ");
        assertEquals(1, list().getChildCount());
        assertFalse(emptyShown());
        assertEquals("نوع التذكير: تذكير يومي", row(0, ViewIds.typeText));
        assertEquals("الوقت: 12:30 مساءً  (يعاد كل يوم بنفس التوقيت)", row(0, ViewIds.dateTimeText));
        assertEquals("رسالة التذكير: " + DEFAULT_MESSAGE, row(0, ViewIds.messageText));
        // The stored JSON keeps the 24-hour time.
        assertTrue(stored().contains("\"hour\":12,\"minute\":30"));

        // Enqueued with the delay to 12:30 today, then runs again every day at 12:30.
        idleTo(15, 12, 29, 59);
        // One second before 12:30 nothing has run; one second after, the first run has played the
        // sound and posted the default text.
        assertEquals(0, players.size());
        idleTo(15, 12, 30, 1);
        assertEquals(1, players.size());
        assertEquals(DEFAULT_MESSAGE, notifications.getActiveNotifications()[0].getNotification()
                .extras.getString(Notification.EXTRA_TEXT));
        // The next day runs again at 12:30, and by day 18 there have been runs on days 15, 16, 17
        // and 18, four in all.
        idleTo(16, 12, 29, 59);
        assertEquals(1, players.size());
        idleTo(16, 12, 30, 1);
        assertEquals(2, players.size());
        idleTo(18, 12, 30, 1);
        assertEquals(4, players.size());
    }

    @Test
    public void pastTimeTodayIsRefused() {
        openManager();
        // 8:59 is a minute before the starting clock of 9:00, so it is refused: a toast, nothing
        // stored and no row.
        daily(8, 59, "x");
        assertEquals(PAST, ShadowToast.getTextOfLatestToast());
        assertNull(stored());
        assertEquals(0, list().getChildCount());
        assertTrue(emptyShown());
        // The dated flow refuses a past date the same way.
        dated(2030, Calendar.JANUARY, 14, 10, 0, "x");
        assertEquals(PAST, ShadowToast.getTextOfLatestToast());
        assertNull(stored());
        // Two days of looper time show that no refused reminder was scheduled.
        idleFor(Duration.ofDays(2));
        assertEquals(0, players.size());
    }

    @Test
    public void datedReminderIsListedStoredAndRuns() {
        openManager();
        // Hour 0 shows as 12 with the morning word; the month is shown 1-based.
        dated(2030, Calendar.JANUARY, 16, 0, 5, "اقرأ الفصل الثاني");
        assertEquals("نوع التذكير: تذكير مخصص", row(0, ViewIds.typeText));
        assertEquals("التاريخ: 2030/1/16 الوقت: 12:05 صباحًا", row(0, ViewIds.dateTimeText));
        assertEquals("رسالة التذكير: اقرأ الفصل الثاني", row(0, ViewIds.messageText));
        // The stored fields keep the 0-based month and the 24-hour hour 0.
        assertTrue(stored().contains("\"year\":2030,\"month\":0,\"day\":16,\"hour\":0,\"minute\":5"));
        idleTo(16, 0, 4, 59);
        assertEquals(0, players.size());
        idleTo(16, 0, 5, 1);
        assertEquals(1, players.size());
    }

    @Test
    public void dueReminderPlaysTheSoundAndPostsTheNotification() {
        openManager();
        dated(2030, Calendar.JANUARY, 15, 9, 30, "حان وقت الورد");
        // Due at 9:30, half an hour after the start; one second later the sound is playing and the
        // notification is active.
        idleTo(15, 9, 30, 1);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Notification n = notifications.getActiveNotifications()[0].getNotification();
        // The notification uses the channel it names, and that channel is registered with the
        // manager.
        assertEquals("channel_id", n.getChannelId());
        assertNotNull(notifications.getNotificationChannel("channel_id"));
        assertEquals("تذكير القراءة", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("حان وقت الورد", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(DrawableIds.ic_reminder, n.getSmallIcon().getResId());
        // The notification's tap intent targets the book screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Activity_MainBook.class.getName(), tap.getComponent().getClassName());
        // The player is released once the one-second clip ends.
        idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void withoutPermissionTheSoundPlaysButNothingIsPosted() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openManager();
        dated(2030, Calendar.JANUARY, 15, 9, 30, "x");
        // By 9:31 the 9:30 run has happened: one player, but no active notification.
        idleTo(15, 9, 31, 0);
        assertEquals(1, players.size());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** Drags a finger on the list from one height to another, in the list's own coordinates. */
    void touch(float x, float... ys) {
        // All events share one down time, and each event comes 10 ms after the one before.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first point is the press, the last the release and any between are moves, so two
            // points at one spot make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, ys[i], 0));
        }
        idleFor(Duration.ZERO);
    }

    /** Where a view shows inside the list, as the list's coordinates of its visible part. */
    Rect shownInList(View view) {
        Rect shown = new Rect();
        int[] at = new int[2], listAt = new int[2];
        // Window positions of the view and of the list; their difference places the view in list
        // coordinates.
        view.getLocationInWindow(at);
        list().getLocationInWindow(listAt);
        shown.set(at[0] - listAt[0], at[1] - listAt[1], at[0] - listAt[0] + view.getWidth(), at[1] - listAt[1] + view.getHeight());
        // intersect clips shown to the list's bounds in place and returns false with no overlap;
        // in a 600-high list a row from 700 to 800 gives an empty Rect, and one from 550 to 650 is
        // clipped to a height of 50.
        return shown.intersect(0, 0, list().getWidth(), list().getHeight()) ? shown : new Rect();
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void manyRemindersScrollToTheLastOneAndClearAllStaysOnScreen() {
        openManager();
        // Hours 10 to 16 give seven rows, the last with the message r16.
        for (int hour = 10; hour <= 16; hour++) {
            daily(hour, 0, "r" + hour);
        }
        assertEquals(7, list().getChildCount());
        View last = list().getChildAt(6);
        assertTrue(shownInList(last).isEmpty());
        // Each drag goes from near the bottom to near the top, with a last move and the release
        // both at 5; at most six drags, stopping once the last row shows in full.
        for (int drag = 0; drag < 6 && shownInList(last).height() < last.getHeight(); drag++) {
            touch(list().getWidth() / 2f, list().getHeight() - 5, list().getHeight() / 2f, 5, 5);
        }
        // The height check rules out a zero-height row, which would count as fully shown.
        assertTrue(last.getHeight() > 0 && shownInList(last).height() == last.getHeight());
        Rect delete = shownInList(last.findViewById(ViewIds.deleteButton));
        // A tap at the centre of the delete button, sent through the list's touch handling,
        // removes the r16 row and its stored entry.
        touch(delete.centerX(), delete.centerY(), delete.centerY());
        assertEquals(6, list().getChildCount());
        assertFalse(stored().contains("r16"));

        View clear = manager.findViewById(ViewIds.clearButton);
        // With the list scrolled, the clear button must still be on screen with a real height, and
        // it still clears every row.
        assertTrue(clear.getGlobalVisibleRect(new Rect()) && clear.getHeight() > 0);
        click(ViewIds.clearButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ZERO);
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void deleteCancelsItsWorkAndRemovesIt() {
        openManager();
        // The dated 9:30 reminder becomes row 0 and the daily 11:00 one row 1.
        dated(2030, Calendar.JANUARY, 15, 9, 30, "x");
        daily(11, 0, "y");
        assertEquals(2, list().getChildCount());
        list().getChildAt(0).findViewById(ViewIds.deleteButton).performClick();
        idleFor(Duration.ZERO);
        assertEquals(1, list().getChildCount());
        assertEquals("رسالة التذكير: y", row(0, ViewIds.messageText));
        assertFalse(stored().contains("\"message\":\"x\""));
        // The deleted reminder's work, due at 9:30, never runs; the daily one does at 11:00.
        idleTo(15, 10, 59, 0);
        assertEquals(0, players.size());
        assertEquals(0, notifications.getActiveNotifications().length);
        // One second past 11:00 the daily reminder has run once.
        idleTo(15, 11, 0, 1);
        assertEquals(1, players.size());
        // Deleted after its first run, the daily one runs no more.
        list().getChildAt(0).findViewById(ViewIds.deleteButton).performClick();
        // Up to 12:00 on day 18 there would have been three more 11:00 runs, on days 16, 17 and
        // 18, yet the count stays at 1.
        idleTo(18, 12, 0, 0);
        assertEquals(1, players.size());
    }

    @Test
    public void storedRemindersSurviveARestartAndExpiredDatedOnesAreDropped() {
        openManager();
        // 9:10 is after the starting 9:00, so the daily reminder is accepted; the dated ones fall
        // at 9:30 today and on day 17.
        daily(9, 10, "daily");
        dated(2030, Calendar.JANUARY, 15, 9, 30, "soon");
        dated(2030, Calendar.JANUARY, 17, 9, 30, "later");
        // The next openManager builds a new book screen, so the rows must come back from what was
        // stored.
        manager.dismiss();
        // At 9:30:30 the 9:30 reminder has expired (its seconds count as zero), the daily one,
        // though its time has passed, is kept, as is the later dated one.
        idleTo(15, 9, 30, 29);
        // openManager idles one more second before pressing the button, so the list is built at
        // 9:30:30.
        openManager();
        // Two rows remain: the daily one first, then the dated one for day 17.
        assertEquals(2, list().getChildCount());
        assertEquals("رسالة التذكير: daily", row(0, ViewIds.messageText));
        assertEquals("رسالة التذكير: later", row(1, ViewIds.messageText));
    }
}

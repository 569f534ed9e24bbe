/*
 * Manages a list of reading reminders shown in a dialog. The list is stored in SharedPreferences
 * as Gson JSON, shown in a RecyclerView, and turned into WorkManager jobs that run ReminderWorker
 * with the message as input data. There are two kinds of reminder: a one-off reminder, picked with
 * a date dialog, then a time dialog, then a message dialog; and a daily reminder, picked with a
 * time dialog and then a message dialog. Each reminder is stored under the id of its first work
 * request, so delete and clear can cancel its work both by that id and by that tag. The reminders
 * list, adapter and emptyView are set up by showReminderManager, so the pick, delete and clear
 * paths expect it to have run first.
 */
package com.dorroza.serag7abib;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.icu.util.Calendar;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Implements MaxAdListener so the instance can be the listener of its own MAX interstitial (see
 * setListener(this) in loadInterstitialAds).
 */
public class ReminderNotificationService implements MaxAdListener {

    /**
     * Looked up again in the dialog each time showReminderManager runs, so they refer to the
     * latest dialog shown.
     */
    private TextView closeButton, helpButton, dailyReminderButton, specialReminderButton, hintView;
    ReminderAdapter adapter;
    private InterstitialAd interstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    private TextView emptyView;
    Calendar calendar;
    TimePickerDialog timePickerDialog;
    DatePickerDialog datePickerDialog;
    /**
     * Holds the message most recently used for scheduling; both message dialogs reset it to this
     * default text when the input is blank.
     */
    String reminderMessage = "لقد حان موعد القراءة في الكتاب";
    /**
     * Raw List of ReminderItem. The adapter receives this same list object, so adds and removes
     * here are what the RecyclerView shows. loadReminders replaces the reference, so the adapter
     * must be built after loading.
     */
    private List reminders = new ArrayList<>();

    /**
     * Depends on emptyView, which showReminderManager assigns; calling this before that throws a
     * NullPointerException.
     */
    final void updateEmptyState() {
        if (reminders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts two independent, asynchronous interstitial loads. The MAX ad reports readiness
     * through isReady, and the Google ad is stored by its callback; showInterstitialAd later picks
     * whichever is available.
     */
    private void loadInterstitialAds(Context context) {
        String maxAdUnitId = context.getResources().getString(StringIds.adUnitId);
        maxInterstitialAd = new MaxInterstitialAd(maxAdUnitId);
        maxInterstitialAd.setListener(this);
        maxInterstitialAd.loadAd();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback sets interstitialAd to the loaded ad or back to null. Until one of these
        // callbacks runs, the field keeps the value from any earlier load.
        InterstitialAd.load(context, context.getResources().getString(StringIds.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error
                        interstitialAd = null;

                    }
                });
    }

    // Loads the saved reminders and drops expired custom ones.
    public void loadReminders(Context context) {
        // The file name and key here are shared with saveReminders and clearAllReminders; renaming
        // one would lose the saved list.
        SharedPreferences prefs = context.getSharedPreferences("RemindersPrefs", Context.MODE_PRIVATE);
        String json = prefs.getString("reminders_list", null);
        // When nothing is stored, json is null and Gson returns null for it, which the next check
        // turns into an empty list.
        reminders = new Gson().fromJson(json, new TypeToken<ArrayList<ReminderItem>>() {}.getType());
        if (reminders == null) {
            reminders = new ArrayList<>();
        }
        // Expired one-off reminders are dropped only from memory here; the stored JSON changes on
        // the next saveReminders call.
        if (!reminders.isEmpty()) {
            removeExpired();
        }

    }

    /**
     * The id is the string form of a work request UUID, as stored by the scheduling methods.
     */
    private static boolean matchesId(String id, ReminderItem reminder) {
        return reminder.getId().equals(id);
    }

    /**
     * Builds a scrollable help dialog whose HTML text explains both reminder kinds and how
     * clearing and deleting work. The positive button has no action beyond closing the dialog.
     */
    public void showHelp(Context context) {
        // إظهار نافذة مساعدة عند الضغط على زر Help.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        TextView helpMessage = new TextView(context);
        // The same asset font is used by the manager dialog, the help text and each list row.
        Typeface typeFaceDescTextFont = Typeface.createFromAsset(context.getAssets(), "font_text_v.arc");
        helpMessage.setTypeface(typeFaceDescTextFont);
        helpMessage.setText(Html.fromHtml(
                "<font color=\"#E91E63\"><b>التذكير اليومي:</b></font> لإنشاء موعد تذكير بتوقيت محدد (الساعة والدقيقة)، وهذا التذكير يعاد كل يوم بشكل تلقائي بنفس التوقيت.<br><br>\n" +
                        "<font color=\"#E91E63\"><b> التذكير المخصص:</b></font> لإنشاء تذكير بتاريخ وتوقيت معين سواء لليوم الحالي او للأيام القادمة، هذا التذكير يظهر مرة واحدة فقط في التاريخ والوقت الذي  تم تعينه، ويمكن وضع العديد منه.<br><br>\n" +
                        "<font color=\"#E91E63\"><b>تنظيف القائمة:</b></font> يتم حذف كل المواعيد التي تم انشاؤها بشكل كامل.<br><br>\n" +
                        "<font color=\"#E91E63\"><b>حذف موعد محدد: </b></font> عبر الضغط على زر حذف بجانبه وسيتم ازالته، يتم حذف مواعيد التذكير المخصص المنتهية بشكل تلقائي، بينما اليومية يجب حذفها يدوياً لأنه لانهاية لها كونها تعاد كل يوم.<br><br>\n" +
                        "<font color=\"#E91E63\"><b> الطريقة: </b></font>اذا تم اختيار تذكير يومي تظهر نافذة اختيار الساعة والدقيقة يتم الضغط على رقم الساعة وثم تحريك عقرب الساعة للمكان المطلوب ونفس الشيء على الدقائق وأيضا الضغط على: ص أو م ، لتحديد صباحاً او مساءً، ثم يظهر مربع ادخال نص، وهو النص المراد أن يظهر في الإشعار، يمكن تركه فارغ وسيظهر نص افتراضي المهم الضغط على موافق، اذا تم الضغط على الغاء في أي من الخطوات ستلغى العملية؛<br>\n" +
                        "نفس الخطوات السابقة بالنسبة للتذكير المخصص ولكن بفارق أنه سيظهر التقويم لتحديد يوم معين منه.<br><br>\n",
                Html.FROM_HTML_MODE_LEGACY
        ));
        helpMessage.setTextSize(20);
        helpMessage.setPadding(60, 40, 60, 40);
        // Wrapping the TextView in a ScrollView lets the long help text scroll inside the dialog.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(helpMessage);
        builder.setTitle(Html.fromHtml("<font color=\"#CD0000\"><b>مساعدة:</b></font>", Html.FROM_HTML_MODE_LEGACY))
                .setView(scrollView)
                .setPositiveButton("رجوع", (dialog, id) -> {
                    // إغلاق النافذة
                })
                .show();
    }

    /**
     * Only the positive button clears; the negative button just dismisses, leaving the work and
     * the list untouched.
     */
    private void onClearClicked(Context context, View v) {
        new AlertDialog.Builder(context)
                .setTitle("تأكيد الحذف")
                .setMessage("هل تريد حذف كل المواعيد الموجودة؟")
                .setPositiveButton("نعم", (d, w) -> {
                    clearAllReminders(context);
                    adapter.notifyDataSetChanged();
                })
                .setNegativeButton("لا", (d, w) -> d.dismiss())
                .show();
    }

    private void onSpecialReminderClick(Context context, View v) {
        pickSpecialReminder(context);
    }

    private void onDailyReminderClick(Context context, View v) {
        pickDailyReminder(context);
    }

    private static void closeDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onHelpClick(Context context, View v) {
        showHelp(context);
    }

    /**
     * The order of steps matters: the dialog is shown before its views are looked up, reminders
     * are loaded before the adapter is created, and the adapter and emptyView exist before any
     * button can reach code that uses them.
     */
    public void showReminderManager(final Context context) {
        // إنشاء نافذة حوار مخصصة لإدارة التذكيرات.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(LayoutIds.reminderManagerLayout, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The transparent window background lets the inflated layout's own background and shape
        // show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be dismissed by an outside touch, so closing goes through the close
        // button.
        dialog.setCanceledOnTouchOutside(false);
        // These loads are asynchronous, while the show check runs 100 ms later. The ads requested
        // here may not be ready by then, in which case the check falls through to StartAppAd.
        loadInterstitialAds(context);
        showInterstitialAd(context);
        dialog.show();
        // تهيئة عناصر الواجهة داخل نافذة الحوار.
        RecyclerView recyclerView = dialogView.findViewById(ViewIds.reminderList);
        emptyView = dialogView.findViewById(ViewIds.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // جلب قائمة التذكيرات من SharedPreferences.
        loadReminders(context);
        // The adapter and its delete callback get the application context; the dialogs opened from
        // the buttons still use the original context.
        adapter = new ReminderAdapter(reminders, context.getApplicationContext(),
                new ReminderAdapter.OnDeleteListener() {
            @Override
            public void onDelete(String id) {
                deleteReminder(context.getApplicationContext(), id);
            }
        });
        recyclerView.setAdapter(adapter);
        // Update the empty state if the list becomes empty.
        updateEmptyState();

        // Looked up on the dialog after show(), when its content view exists. requireNonNull fails
        // fast with a NullPointerException if the layout lacks an id.
        Button clearButton = dialog.findViewById(ViewIds.clearButton);
        Objects.requireNonNull(clearButton).setOnClickListener(v -> onClearClicked(context, v));

        specialReminderButton = dialog.findViewById(ViewIds.specialReminderButton);
        Objects.requireNonNull(specialReminderButton).setOnClickListener(v -> onSpecialReminderClick(context, v));

        dailyReminderButton = dialog.findViewById(ViewIds.dailyReminderButton);
        Objects.requireNonNull(dailyReminderButton).setOnClickListener(v -> onDailyReminderClick(context, v));

        closeButton = dialog.findViewById(ViewIds.closeButton);
        Objects.requireNonNull(closeButton).setOnClickListener(v -> closeDialog(dialog, v));

        helpButton = dialog.findViewById(ViewIds.helpButton);
        Objects.requireNonNull(helpButton).setOnClickListener(v -> onHelpClick(context, v));

        // hintView gets no listener; it is only restyled with the shared font.
        hintView = dialog.findViewById(ViewIds.hintView);

        Typeface typeFaceDescTextFont = Typeface.createFromAsset(context.getAssets(), "font_text_v.arc");
        dailyReminderButton.setTypeface(typeFaceDescTextFont);
        specialReminderButton.setTypeface(typeFaceDescTextFont);
        dailyReminderButton.setTypeface(typeFaceDescTextFont);
        hintView.setTypeface(typeFaceDescTextFont);
        emptyView.setTypeface(typeFaceDescTextFont);
        clearButton.setTypeface(typeFaceDescTextFont);
    }

    // scheduleSpecificReminder: constructs a target Calendar from the given year, month, day, hour, and minute,
    // computes the delay, and schedules a one-time WorkManager job for that time.
    // Then creates a ReminderItem for the non-daily reminder and adds it to the reminders list.
    public void scheduleSpecificReminder(Context context, int year, int month, int dayOfMonth, int hourOfDay, int minute, String message) {
        // Build the target date/time in milliseconds.
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.YEAR, year);
        // The month is 0-based, as DatePicker supplies it and Calendar expects it; bindReminder
        // adds 1 for display.
        targetCal.set(Calendar.MONTH, month);
        targetCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        targetCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        targetCal.set(Calendar.MINUTE, minute);
        // Zeroing the seconds makes the run start at the top of the chosen minute.
        targetCal.set(Calendar.SECOND, 0);
        long scheduledTime = targetCal.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        // Example: choosing 18:30 today when the clock reads 18:00:00 gives 1,800,000 ms.
        long delay = scheduledTime - currentTime;
        // A time that has passed, or is exactly now, is refused with a toast; no work is enqueued
        // and the list is unchanged.
        if (delay <= 0) {
            Toast.makeText(context, "الوقت المحدد قد مر، اختر وقتًا آخر.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Create input data with the reminder message.
        Data inputData = new Data.Builder()
                .putString("reminderMessage", message)
                .build();
        // Create a one-time work request with the computed delay (non-repeating).
        WorkRequest request = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();
        // The work request's id becomes the reminder id, which lets deleteReminder and
        // clearAllReminders cancel it.
        WorkManager.getInstance(context).enqueue(request);
        // Retrieve the generated work ID.
        UUID workID = request.getId();
        // Create a ReminderItem for the non-daily reminder.
        ReminderItem newReminder = new ReminderItem(
                workID.toString(), year, month, dayOfMonth, hourOfDay, minute, message, "تذكير مخصص");
        // The new item is saved right away; the caller (TimeSetListener) then notifies the adapter
        // and refreshes the empty view.
        reminders.add(newReminder);
        saveReminders(context);
    }

    /**
     * The calendar field carries the chosen date from the date dialog to TimeSetListener, which
     * reads the year, month and day back from it. A new pick overwrites it.
     */
    public void pickSpecialReminder(Context context) {
        calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        // Opens in 12-hour mode (the false argument), starting at the current hour and minute; it
        // is shown only after a date is set.
        timePickerDialog = new TimePickerDialog(context,
                new ReminderNotificationService.TimeSetListener(context), currentHour, currentMinute, false);
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                timePickerDialog.show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    /**
     * The context must be an Activity, because each show call casts it. The 100 ms delay posts the
     * check to the main thread after the current work finishes.
     */
    public void showInterstitialAd(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the first ready interstitial, falling back to StartApp.
                if (interstitialAd != null) {
                    // Order of preference: the loaded Google ad, then a ready MAX ad, and
                    // otherwise StartAppAd.
                    interstitialAd.show((Activity) context);
                } else if (maxInterstitialAd != null &&
                        maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                } else {
                    StartAppAd.showAd((Activity) context);
                    Log.d("FadeMove", "The interstitial ad wasn't ready yet.");
                }

            }
        }, 100);
    }

    /**
     * Left empty because readiness is checked through isReady when an ad is needed.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Interstitial ad failed to load.

    }
    // MAX Ad Listener (called when an ad is displayed).
    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        // Starts loading the next MAX ad as soon as this one is displayed, so a later show may
        // find one ready.
        maxInterstitialAd.loadAd();
    }
    // MAX Ad Listener
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error)
    {

    }

    // MAX Ad Listener Called when a ad is hidden.
    @Override
    public void onAdHidden(MaxAd ad)
    {
        // Loads again after the ad is closed, so the next show has a fresh ad.
        maxInterstitialAd.loadAd();
    }
    // MAX Ad Listener Called when a ad is clicked.
    @Override
    public void onAdClicked(MaxAd ad)
    {

    }

    /**
     * Writes the whole list as one JSON string under the same key loadReminders reads. apply()
     * saves to disk asynchronously.
     */
    private void saveReminders(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("RemindersPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String json = new Gson().toJson(reminders);
        editor.putString("reminders_list", json);
        editor.apply();
    }

    /**
     * Only items labelled as one-off reminders can expire; daily items always return false.
     * Example: a one-off reminder for yesterday at 09:00 has a time below now and is expired.
     */
    private static boolean isExpired(long now, ReminderItem reminder) {
        if (!reminder.getType().equals("تذكير مخصص")) {
            return false;
        }
        Calendar reminderTime = Calendar.getInstance();
        // The month passed here is the stored 0-based value, matching how scheduleSpecificReminder
        // built the original time.
        reminderTime.set(
                reminder.getYear(), reminder.getMonth(), reminder.getDay(), reminder.getHour(), reminder.getMinute(), 0);
        return reminderTime.getTimeInMillis() < now;
    }


    /**
     * Enqueues the repeating part of a daily reminder. Its tag lets cancelAllWorkByTag find it
     * from the id kept in the list.
     */
    private void scheduleDailyWork(
            Context context, long delay, String message, String reminderId) {
        Data inputData = new Data.Builder()
                .putString("reminderMessage", message)
                .build();
        // Create a work request that runs 24 hours after the first one, then every 24 hours. It is
        // tagged with the first one's ID, which the list keeps, so deleting the reminder cancels it.
        PeriodicWorkRequest dailyRequest = new PeriodicWorkRequest.Builder(ReminderWorker.class, 1, TimeUnit.DAYS)
                .setInitialDelay(delay + TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(reminderId)
                .build();
        WorkManager.getInstance(context).enqueue(dailyRequest);
    }

    /**
     * Sets today's date to the chosen hour and minute. A time earlier than now is refused: at
     * 20:00, choosing 07:00 gives a negative delay and a toast, and nothing is scheduled.
     */
    public void scheduleDailyReminder(
            Context context, int hour, int minute, String message) {
        Calendar scheduled = Calendar.getInstance();
        scheduled.set(Calendar.HOUR_OF_DAY, hour);
        scheduled.set(Calendar.MINUTE, minute);
        scheduled.set(Calendar.SECOND, 0);
        long currentTime = System.currentTimeMillis();
        long scheduledTime = scheduled.getTimeInMillis();
        long delay = scheduledTime - currentTime;
        if (delay <= 0) {
            Toast.makeText(context, "الوقت المحدد قد مر، اختر وقتًا آخر.", Toast.LENGTH_SHORT).show();
            return;
        }
        Data inputData = new Data.Builder()
                .putString("reminderMessage", message)
                .build();
        // Create a one-time work request scheduled with the computed delay.
        WorkRequest request = new OneTimeWorkRequest.Builder(ReminderWorker.class)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(context).enqueue(request);
        // The one-time request's id is used both as the list item's id and as the periodic
        // request's tag.
        UUID workID = request.getId();

        // This constructor takes no date; the type label marks the item as daily, so isExpired
        // never removes it.
        ReminderItem newReminder = new ReminderItem(workID.toString(),hour, minute, message, "تذكير يومي");
        reminders.add(newReminder);
        saveReminders(context);
        // A second request with the same message is enqueued after the first one, tagged with the
        // first request's ID, which is stored in the list.
        scheduleDailyWork(context, delay, message, workID.toString());
    }

    /**
     * Treats blank or whitespace-only input as a request for the default message, schedules the
     * daily reminder, then refreshes the list and the empty view.
     */
    private void saveCustomMessage(EditText input, Context context, int hourOfDay, int minute, DialogInterface dialog, int which) {
        String userMessage = input.getText().toString();
        if (userMessage.trim().isEmpty()) {
            reminderMessage = "لقد حان موعد القراءة في الكتاب";
        } else {
            reminderMessage = userMessage;
        }

        scheduleDailyReminder(context, hourOfDay, minute, reminderMessage);
        // Uses the adapter created by showReminderManager, whose list is the one
        // scheduleDailyReminder just added to.
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    // pickDailyReminder: after picking time, shows a dialog to input a custom message.
    public void pickDailyReminder(final Context context) {
        // The calendar field is used here only for the time picker's starting time.
        calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        timePickerDialog = new TimePickerDialog(
                context, (view, hourOfDay, minute) -> showMessageDialog(context, view, hourOfDay, minute), currentHour, currentMinute,
                false);
        timePickerDialog.show();
    }

    /**
     * Asks for the message text after a daily time is picked; the positive button schedules, and
     * the negative button drops the picked time.
     */
    private void showMessageDialog(Context context, TimePicker view, int hourOfDay, int minute) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("اكتب رسالة الإشعار:");
        builder.setMessage("أدخل الرسالة التي ستظهر بالاشعار، او تركها فارغة لتظهر الرسالة الافتراضية");
        // Set up the input
        final EditText input = new EditText(context);
        // Specify the type of input expected; this, for example, sets the input as a single line of text.
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The EditText is the dialog's only view, so the positive button reads the text straight
        // from it.
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("موافق", (dialog, which) -> saveCustomMessage(input, context, hourOfDay, minute, dialog, which));
        // Cancelling here discards the hour and minute; nothing is scheduled.
        builder.setNegativeButton("إلغاء", (dialog, which) -> cancelDialog(dialog, which));

        builder.show();
    }

    // Clears all reminders from SharedPreferences and the in-memory list, and cancels their work.
    public void clearAllReminders(Context context) {
        // Clear reminders from SharedPreferences.
        SharedPreferences prefs = context.getSharedPreferences("RemindersPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes a later loadReminders read null and start with an empty list.
        editor.remove("reminders_list");
        editor.apply();
        // Cancel each reminder's work, as deleteReminder does.
        for (Object reminder : reminders) {
            // The id must be a UUID string, or UUID.fromString throws IllegalArgumentException and
            // the loop stops before clearing.
            String id = ((ReminderItem) reminder).getId();
            WorkManager.getInstance(context).cancelWorkById(UUID.fromString(id));
            // Cancelling by tag reaches a daily reminder's periodic request; for a one-off
            // reminder it matches nothing.
            WorkManager.getInstance(context).cancelAllWorkByTag(id);
        }
        // Clear the in-memory reminders list.
        reminders.clear();
        adapter.notifyDataSetChanged();
        updateEmptyState();
        Toast.makeText(context, "تم تنظيف قائمة المواعيد", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels the first work request by its UUID, removes the matching item, refreshes the views
     * and saves the shorter list.
     */
    public void deleteReminder(Context context, String id) {
        WorkManager.getInstance(context).cancelWorkById(UUID.fromString(id));
        // A daily reminder's later runs are tagged with its ID.
        WorkManager.getInstance(context).cancelAllWorkByTag(id);
        // The cast to Predicate<ReminderItem> is needed because reminders is a raw List.
        reminders.removeIf((Predicate<ReminderItem>) reminder -> matchesId(id, reminder));
        adapter.notifyDataSetChanged();
        updateEmptyState();
        // Saving last makes the stored list match the in-memory list after removal.
        saveReminders(context);
    }

    /**
     * Takes one timestamp so every item is compared against the same moment.
     */
    private void removeExpired() {
        long now = System.currentTimeMillis();
        reminders.removeIf((Predicate<ReminderItem>) reminder -> isExpired(now, reminder));
    }

    // Adapter for the RecyclerView displaying reminders.
    public static class ReminderAdapter extends RecyclerView.Adapter {
        /**
         * The same list object that the service holds, so changes made there show up here after a
         * notify call.
         */
        private final List items;
        private final OnDeleteListener listener;
        private final Context context;

        /**
         * Receives the id of the row whose delete button was pressed; the service implements it
         * with deleteReminder.
         */
        public interface OnDeleteListener {
            void onDelete(String id);
        }
        public ReminderAdapter(List items, Context context, OnDeleteListener listener) {
            this.items = items;
            this.context = context;
            this.listener = listener;
        }
        /**
         * Holds a row's views and sets them to the shared asset font once, when the holder is
         * created.
         */
        public static class ReminderViewHolder extends RecyclerView.ViewHolder {
            TextView typeText, dateTimeText, messageText;
            Button deleteButton;

            public ReminderViewHolder(View itemView, Context context) {
                super(itemView);
                typeText = itemView.findViewById(ViewIds.typeText);
                dateTimeText = itemView.findViewById(ViewIds.dateTimeText);
                messageText = itemView.findViewById(ViewIds.messageText);
                deleteButton = itemView.findViewById(ViewIds.deleteButton);
                // The font is loaded from assets each time a holder is created, not for each bind.
                Typeface typeFaceDescTextFont = Typeface.createFromAsset(context.getAssets(), "font_text_v.arc");
                typeText.setTypeface(typeFaceDescTextFont);
                dateTimeText.setTypeface(typeFaceDescTextFont);
                messageText.setTypeface(typeFaceDescTextFont);
                deleteButton.setTypeface(typeFaceDescTextFont);
            }
        }

        @Override
        public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.reminderItemLayout, parent, false);
            // Uses the context given to the adapter for the font, and the parent's context for
            // inflating.
            return new ReminderViewHolder(view, context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindReminder((ReminderViewHolder) holder, position);
        }
        /**
         * Fills a row from the item at position. The time is shown in 12-hour form, and the date
         * is added for one-off reminders only.
         */
        public void bindReminder(ReminderViewHolder holder, int position) {
            ReminderItem reminder = (ReminderItem) items.get(position);
            // Set the reminder type.
            holder.typeText.setText("نوع التذكير: " + reminder.getType());
            // Convert hour/minute to 12-hour format.
            int hour24 = reminder.getHour();
            int minute = reminder.getMinute();
            String ampm = (hour24 < 12) ? "صباحًا" : "مساءً";
            // Examples: 0 gives 12 with the morning label, 13 gives 1 with the evening label, and
            // 12 gives 12 with the evening label.
            int hour12 = (hour24 == 0 || hour24 == 12) ? 12 : hour24 % 12;
            // Format the time differently depending on reminder type.
            if (reminder.getType().equals("تذكير مخصص")) {
                int year = reminder.getYear();
                int month = reminder.getMonth() + 1; // Calendar month is 0-indexed.
                int day = reminder.getDay();
                holder.dateTimeText.setText("التاريخ: " + year + "/" + month + "/" + day + " الوقت: " +
                        hour12 + ":" + String.format(Locale.US, "%02d", minute) + " " + ampm);
            } else { // Daily reminder
                // Daily items have no stored date, so only the time and a note that it repeats
                // each day are shown.
                holder.dateTimeText.setText("الوقت: " + hour12 + ":" + String.format(Locale.US, "%02d", minute) + " " + ampm + "  (يعاد كل يوم بنفس التوقيت)");
            }
            // Display custom message.
            holder.messageText.setText("رسالة التذكير: " + reminder.getMessage());
            // Set the delete button click listener.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the button has no action.
                    if (listener != null) {
                        // Call the listener with the reminder's unique work ID.
                        listener.onDelete(((ReminderItem) items.get(position)).getId());
                        // Notify that the item at this position has been removed.
                        notifyItemRemoved(position);
                    }
                }
            });
        }
        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * An inner, non-static class, so it can reach the service's calendar, adapter, reminderMessage
     * and scheduleSpecificReminder.
     */
    class TimeSetListener implements TimePickerDialog.OnTimeSetListener  {
        final Context context;
        TimeSetListener(Context context) {
            this.context = context;
        }
        @Override
        public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
            // Show a dialog to allow the user to type a custom message.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("اكتب رسالة الإشعار:");
            builder.setMessage("أدخل الرسالة التي ستظهر بالاشعار، او تركها فارغة لتظهر الرسالة الافتراضية");
            // Set up the input
            final EditText input = new EditText(context);
            // Specify the type of input expected; this, for example, sets the input as a single line of text.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);
            // Set up the buttons
            builder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the same blank-input rule as saveCustomMessage. The date used below
                    // comes from the calendar field that onDateSet filled in before showing the
                    // time picker.
                    String userMessage = input.getText().toString();
                    if (userMessage.trim().isEmpty()) {
                        reminderMessage = "لقد حان موعد القراءة في الكتاب";
                    } else {
                        reminderMessage = userMessage;
                    }
                    // Now schedule the reminder with the chosen date, time, and message.
                    scheduleSpecificReminder(context, calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, reminderMessage);
                    // The adapter's list already holds the new item, because
                    // scheduleSpecificReminder added it to the shared reminders list; if the time
                    // had passed, the list is unchanged.
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }
            });
            builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling here discards both the picked date and the picked time.
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }
}

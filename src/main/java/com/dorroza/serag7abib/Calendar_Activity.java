/*
 * Shows today's date in Hijri and Gregorian forms and lets the user shift the Hijri date by a
 * stored number of days. It also fills banner and interstitial slots from several ad networks. The
 * static helpers act on the main screen's views: showHijriCorrectionDialog reads and saves the
 * "correctionValue" preference, and updateDates rereads it to refresh the day, month and Hijri
 * labels. The activity itself takes its offset from the "correctionData" intent extra, and all
 * three paths write the shared static _CorrectionDays. onCreate starts ad loading, schedules an
 * interstitial and registers back handling before filling both calendars. Ad callbacks then choose
 * which of three ad containers is visible.
 */
package com.dorroza.serag7abib;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorroza.serag7abib.calendarview.CalendarDay;
import com.dorroza.serag7abib.calendarview.MaterialHijriCalendarView;
import com.startapp.sdk.adsbase.StartAppAd;

import java.time.LocalDate;
import java.time.chrono.HijrahChronology;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Dates, hijri correction, Calendar android 8 and above and below
 */

public class Calendar_Activity extends AppCompatActivity implements MaxAdViewAdListener{
    /**
     * Day offset added to today before converting to Hijri, so 1 shows tomorrow's Hijri date and
     * -1 yesterday's. It is written by the dialog, updateDates and onCreate, so the last writer
     * wins.
     */
    public static int _CorrectionDays;

    /**
     * ضبط أيام تصحيح التاريخ
     * @param activity الشاشة الرئيسية
     */
    public static void showHijriCorrectionDialog(Activity_MainBook activity) {
        TextView txtHijriDate = activity.findViewById(ViewIds.txt_hijri_date); // تعيين كائن التاريخ الهجري
        AlertDialog.Builder builder = new AlertDialog.Builder(activity); // مربع حوار
        builder.setTitle("تصحيح التاريخ الهجري:");
        builder.setMessage("الزيادة للأيام: 0 الحالي، 1 يزيد يوم، -1 ينقص يوم");
// Set up the input
        final EditText input = new EditText(activity);
        // Signed numeric input so negative offsets such as -1 can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.setView(input);
        // The assignment loads the saved offset, 0 when none is stored, into _CorrectionDays and
        // also uses it as the starting text.
        input.setText(String.valueOf(_CorrectionDays=activity.getPreferences(Context.MODE_PRIVATE)
                .getInt("correctionValue", 0)));
// Set up the buttons
        builder.setPositiveButton("تأكيد", new DialogInterface.OnClickListener() { @Override
        public void onClick(DialogInterface dialog, int which) {
            // Empty text or a number outside int range throws NumberFormatException. The catch
            // below swallows it, so neither the label nor the saved value changes.
            try { int correctionValue = Integer.parseInt(input.getText().toString()); // نحول النص في الnumber
                // Below API 26 (O) this and the following values stay null, and the label ends up
                // set to null text.
                LocalDate localDate = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? LocalDate.now() : null; //تعريف معدل الحدث
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { localDate = localDate.plusDays(correctionValue); } // زيادة المعدل بعدد الأيام
                HijrahDate hijrahDate = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? HijrahDate.from(localDate) : null; // معدل التاريخ الهجري
                // The pattern gives day/month/year followed by the month name in the ar-SA locale;
                // e.g. an offset of 1 formats tomorrow's Hijri date.
                String date_string1 = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O ? hijrahDate.format(
                        DateTimeFormatter.ofPattern("d/M/yyyy MMMM", new Locale("ar","SA"))) : null;
                txtHijriDate.setText(date_string1);
                // حفظ قيمة التصحيح
                SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("correctionValue", correctionValue);
                // apply queues the write to disk and returns without waiting for it.
                editor.apply();
            }
            catch (NumberFormatException n) { }
        }
        });
        builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() { @Override
        public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
        });
        builder.show();
    }
    /**
     * تعديل التواريخ
     * @param activity الشاشة الرئيسية
     */
    static void updateDates(Activity_MainBook activity) {
        TextView txtHijriDate = activity.findViewById(ViewIds.txt_hijri_date); // تعريف كائن التاريخ الهجري
        TextView textday = activity.findViewById(ViewIds.txt_day_name); // تعريف كائن اليوم
        TextView textmonth = activity.findViewById(ViewIds.txt_month); // تعريف كائن الشهر
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE); // حفظ التفضيلات لكي لا تحذف عند إغاق البرنامج
        // Rereads the saved offset, so a value confirmed in the dialog takes effect here on the
        // next refresh.
        _CorrectionDays = pref.getInt("correctionValue", 0); // تعريف قيمة التصحيح إما من الإعدادات أو صفر افتراضيا
        HijrahDate date = HijrahDate.now(); //الحصول على التارخ الهجري الحالي
        LocalDate date2 = LocalDate.now(); // الحصول على التاريخ الميلادي الحالي
        // An offset of 0 keeps HijrahDate.now(). Otherwise today's Gregorian date is shifted and
        // then converted; e.g. -1 gives yesterday's Hijri date.
        if (_CorrectionDays != 0) { // في حال كان ليس الفرق ليس صفر
            date = HijrahDate.from(LocalDate.now().plusDays(_CorrectionDays)); // حساب القيمة مضاف لها أيام التصحيح
        }
        Locale local = new Locale("ar","SA");
        Locale local2 = new Locale("ar","SY");
        DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("d/M/yyyy MMMM", new Locale("ar","SA"));
        DateTimeFormatter formatter2 = DateTimeFormatter.ofPattern("EEEE", new Locale("ar","SA"));
        DateTimeFormatter formatter3 = DateTimeFormatter.ofPattern("d/M/yyyy MMMM", local2);
        DateTimeFormatter formatter4 = DateTimeFormatter.ofPattern(" | MMMM", local);
        String date_string1 = date.format(formatter1);
        // The day name comes from the unshifted Gregorian date, so it names today even when the
        // Hijri date is offset.
        String date_string2 = date2.format(formatter2);
        String date_string3 = date2.format(formatter4);
        // Joins the Gregorian date with its month name in ar-SY and then " | " plus the month name
        // in ar-SA, so the label shows both locales' month names.
        String date_string4 = date2.format(formatter3) + date_string3;
        txtHijriDate.setText(date_string1);
        textday.setText(date_string2);
        textmonth.setText(date_string4);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAds and every findViewById call below.
        setContentView(LayoutIds.activity_calendar);
        initAds();
        // Runs after initAds so the interstitial loads have started. The actual choice of ad
        // happens 500 ms later in showInterstitial.
        showInterstitial();
        registerBackHandler();
        // The intent extra overrides the static offset; a missing extra gives 0, which takes the
        // else branch.
        if((_CorrectionDays = getIntent().getIntExtra("correctionData",0))!=0)
        {
            MaterialHijriCalendarView widget = findViewById(ViewIds.hijri_calendar_view);
            widget.setVisibility(View.VISIBLE);
            // An android.icu Calendar shifted by the offset becomes both the selected and the
            // displayed date in the Hijri widget.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, _CorrectionDays);
            Date now = date.getTime();
            widget.setDateSelected(CalendarDay.from(now), true);
            widget.setCurrentDate(now);
        }else {
            MaterialHijriCalendarView widget = findViewById(ViewIds.hijri_calendar_view);
            // With no offset the widget simply selects the current date.
            widget.setSelectedDate((Calendar.getInstance().getTime()));
            widget.setVisibility(View.VISIBLE);
        }
        // Below API 26 these dates, the formatters and the strings below stay null.
        LocalDate localDate = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? LocalDate.now() : null; //تعريف معدل الحدث
        HijrahDate date = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? HijrahDate.now() : null; //الحصول على التارخ الهجري الحالي
        if (_CorrectionDays != 0) { // في حال كان ليس الفرق ليس صفر
            LocalDate correctedDate = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? LocalDate.now() : null; //تعريف معدل الحدث
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { correctedDate = correctedDate.plusDays(_CorrectionDays); } // زيادة المعدل بعدد الأيام
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) { date = HijrahDate.from(correctedDate); } // معدل التاريخ الهجري
        }
        TextView txtHijriDate = findViewById(ViewIds.txt_hijri_date);
        TextView txtDayName = findViewById(ViewIds.txt_day_name);
        // Pattern is day, month name and year plus a trailing space, formatted with the Hijrah
        // chronology in ar-SA.
        DateTimeFormatter formatter1 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? DateTimeFormatter
                .ofPattern("d MMMM yyyy ", new Locale("ar","SA"))
                .withChronology(HijrahChronology.INSTANCE) : null;
        DateTimeFormatter formatter2 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? DateTimeFormatter
                .ofPattern("EEEE"+"،", new Locale("ar","SA")) : null;
        String date_string1 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? date.format(formatter1) : null;
        // Formats the unshifted localDate, so the weekday is today's even when the Hijri date is
        // corrected.
        String date_string2 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? localDate.format(formatter2) : null;

        txtHijriDate.setText(date_string1);
        txtDayName.setText(date_string2);
        SwitchMaterial _switch = findViewById(ViewIds.calendar_switch);
        // lambda expression in method area
        _switch.setOnClickListener(v -> {
            LinearLayout lin1 = findViewById(ViewIds.hijri_layout); // تعريف حاوية التقويم الهجري
            LinearLayout lin2 = findViewById(ViewIds.gregorian_layout); // تعريف حاوية التقويم الميلادي
            // If the Hijri layout is visible, the click hides it and shows the Gregorian one.
            // Otherwise it switches back only when the Gregorian layout is visible, so if both are
            // hidden nothing changes. The button text always names the calendar a click will
            // switch to.
            if(lin1.getVisibility() == View.VISIBLE) { _switch.setText("تبديل للتقويم الهجري"); lin1.setVisibility(View.GONE); lin2.setVisibility(View.VISIBLE); } else { if(lin2.getVisibility() == View.VISIBLE) { lin1.setVisibility(View.VISIBLE); lin2.setVisibility(View.GONE); _switch.setText("تبديل للتقويم الميلادي"); } }
        });
        CalendarView calendarView = findViewById(ViewIds.calendar_view);
        TextView txtDayNamedata = findViewById(ViewIds.txt_day_name_gregorian);
        TextView txtmonthyear = findViewById(ViewIds.txt_month_year);
        Locale local = new Locale("ar","SA");
        Locale local2 = new Locale("ar","SY");
        DateTimeFormatter formatter2data =  (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? DateTimeFormatter.ofPattern("EEEE"+"،", new Locale("ar","SA")) : null;
        // The month label is "d MMMM " in ar-SA followed by "| MMMM yyyy " in ar-SY, both taken
        // from today's unshifted date.
        DateTimeFormatter formatter1data = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? DateTimeFormatter.ofPattern("d MMMM ", local) : null;
        DateTimeFormatter formatter2data2 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? DateTimeFormatter.ofPattern("| MMMM yyyy ", local2) : null;
        String date_string2data = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? localDate.format(formatter2data) : null;
        String date_string2data2 = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? localDate.format(formatter2data2) : null;
        String date_string1data = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) ? localDate.format(formatter1data) : null;
        txtDayNamedata.setText(date_string2data);
        txtmonthyear.setText(date_string1data + date_string2data2);
        // Using a lambda expression
        this.findViewById(ViewIds.btn_back).setOnClickListener(v -> onBackClick(v));
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * Banner and interstitial handles from the two networks; the three layouts below are the
     * containers that only one at a time should show.
     */
    private AdView adView;
    private InterstitialAd googleInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    private MaxAdView topBannerAdView;
    private MaxAdView bottomBannerAdView;
    private LinearLayout admobLayout;
    private LinearLayout applovinLayout;
    private LinearLayout fallbackLayout;

    /**
     * حالة الإجراءات عند الضغط على زر العودة
     */
    private void registerBackHandler() {
        // The enabled callback is tied to this activity's lifecycle and replaces the default back
        // behavior with exitActivity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitActivity();
            }
        });
    }

    private void exitActivity() {
        finish();
    }

    private void initAdView() {
        adView = findViewById(ViewIds.admob_banner);
        // An AdMob banner failure starts another load of the AppLovin banners, and a success shows
        // the AdMob container.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadMaxBanners();
            }

            @Override
            public void onAdLoaded() {
                showAdLayout();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initAds() {
        admobLayout = findViewById(ViewIds.admob_layout);
        applovinLayout = findViewById(ViewIds.applovin_layout);
        fallbackLayout = findViewById(ViewIds.fallback_layout);

        // All three containers start hidden so that only a load callback can reveal one.
        admobLayout.setVisibility(View.GONE);
        applovinLayout.setVisibility(View.GONE);
        fallbackLayout.setVisibility(View.GONE);

        // AdMob and AppLovin banners load at the same time, so whichever callback arrives last
        // decides which container is visible.
        initAdView();
        loadMaxBanners();
        String unitId = getString(StringIds.max_interstitial_id);

        maxInterstitialAd = new MaxInterstitialAd(unitId);
        // The activity is the listener for this interstitial too, so its load and failure
        // callbacks also switch the banner containers.
        maxInterstitialAd.setListener(this);
        maxInterstitialAd.loadAd();

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(StringIds.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Kept for showInterstitial, which prefers it; it stays or becomes null when
                // loading fails.
                googleInterstitialAd = interstitialAd;
                Log.i("FadeMove", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("FadeMove", loadAdError.getMessage());
                googleInterstitialAd = null;
            }
        });
    }

    private void loadMaxBanners() {
        topBannerAdView = findViewById(ViewIds.top_banner_ad_view);
        bottomBannerAdView = findViewById(ViewIds.bottom_banner_ad_view);
        // Both banners share this listener, so a failure of either one calls showFallbackLayout
        // even if the other loaded.
        bottomBannerAdView.setListener(this);
        topBannerAdView.setListener(this);
        topBannerAdView.loadAd();
        bottomBannerAdView.loadAd();
    }

    private void onBackClick(View view) {
        exitActivity();
    }

    private void showAdLayout() {
        // Posts to the main thread so visibility changes happen there whichever thread delivered
        // the ad callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobLayout.setVisibility(View.VISIBLE);
                applovinLayout.setVisibility(View.GONE);
                fallbackLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showMaxAdLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobLayout.setVisibility(View.GONE);
                applovinLayout.setVisibility(View.VISIBLE);
                fallbackLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showFallbackLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                admobLayout.setVisibility(View.GONE);
                applovinLayout.setVisibility(View.GONE);
                fallbackLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    void showInterstitial() {
        // After 500 ms on the main looper it tries AdMob first, then AppLovin if ready, and
        // otherwise StartApp.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (googleInterstitialAd != null) {
                    googleInterstitialAd.show(Calendar_Activity.this);
                } else if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                } else {
                    StartAppAd.showAd(Calendar_Activity.this);
                    Log.d("FadeMove", "The interstitial ad wasn't ready yet.");
                }
            }
        }, 500);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // Reloading after a display failure or after the ad closes keeps a fresh interstitial
        // ready for the next showInterstitial.
        maxInterstitialAd.loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        maxInterstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Fires for either banner or the interstitial loading, and shows the AppLovin container in
        // each case.
        showMaxAdLayout();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Any AppLovin load failure, the interstitial's included, switches to the fallback
        // container.
        showFallbackLayout();
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

}

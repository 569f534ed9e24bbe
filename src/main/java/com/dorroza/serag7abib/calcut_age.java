/*
 * Computes a person's age in both Gregorian and Hijri years, months and days from three typed
 * numbers, using Joda-Time chronologies, and places ads around the result. onCreate wires the
 * inputs. The calculate button validates them, pushes the date into the DatePicker, and runs its
 * date listener to fill the shared fields hijriDate and gregorianDate. It then calls
 * calculateFromHijri or calculateFromGregorian according to isHijriMode. Both calculate methods
 * first write error texts into the result views and replace them only if every step succeeds. Ad
 * callbacks from AdMob and AppLovin MAX switch which of three layouts is visible, and an
 * interstitial from AdMob, MAX or StartApp is shown shortly after start.
 */
package com.dorroza.serag7abib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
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
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.chrono.GregorianChronology;
import org.joda.time.chrono.IslamicChronology;

/**
 * Implements both MAX listener interfaces, so this one object gets callbacks from the two MAX
 * banners and from the MAX interstitial. The shared onAdLoaded and onAdLoadFailed therefore cannot
 * tell which ad fired.
 */
public class calcut_age extends AppCompatActivity implements MaxAdListener, MaxAdViewAdListener {
    private Calendar calendar;
    /**
     * Today's date from calendar, with the month 0-based as Calendar.MONTH gives it. These fields
     * are read only in onCreate, to seed the picker.
     */
    private int currentYear, currentMonth, currentDay;
    private DatePicker datePicker;
    /**
     * Holds the picked Gregorian day as the same instant in Joda's IslamicChronology, or in Hijri
     * mode the typed Hijri day. onDateChanged assigns it (and gregorianDate).
     */
    DateTime hijriDate;
    /**
     * The one listener that fills hijriDate and gregorianDate. Both the picker and the calculate
     * button invoke it.
     */
    private DatePicker.OnDateChangedListener dateChangedListener;
    /**
     * The picker's day as a plain date with no time or zone. calculateFromGregorian uses it as the
     * start of the Gregorian age.
     */
    LocalDate gregorianDate;
    private TextView islamicAgeText;
    private TextView gregorianAgeText;
    /**
     * gregorianDateText and startDateText show the birth day with Gregorian and Hijri month names
     * respectively, each preceded by the weekday.
     */
    private TextView gregorianDateText;
    private TextView startDateText;

    Button calculateButton;
    /**
     * The typed day. In Hijri mode these numbers are a Hijri date, otherwise a Gregorian one.
     */
    EditText yearInput, monthInput, dayInput;
    RadioGroup calendarTypeGroup;
    /**
     * Set through calendarTypeGroup. True means the typed numbers are read as Hijri.
     */
    boolean isHijriMode = false;

    /**
     * Registers an enabled callback tied to this activity's lifecycle, so the system back action
     * runs exitActivity.
     */
    private void registerBackCallback() {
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

    /**
     * adMobInterstitial stays null until its load succeeds and is set back to null on failure.
     * showInterstitial checks it first.
     */
    private AdView adMobBanner;
    private MaxAdView maxBannerTop;
    private MaxAdView maxBannerBottom;
    private InterstitialAd adMobInterstitial;
    private MaxInterstitialAd maxInterstitial;

    /**
     * Three containers that the show methods keep exclusive: each method makes one visible and
     * hides the other two.
     */
    private LinearLayout adLayout;
    private LinearLayout fallbackLayout;
    private LinearLayout resultLayout;

    /**
     * Loads the AdMob banner. Success reveals resultLayout.
     */
    private void loadBannerAd() {
        adMobBanner = findViewById(ViewIds.admob_banner);

        AdRequest adRequest = new AdRequest.Builder().build();

        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showAdLayout();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the MAX banners are loaded again; setupAds has already started one
                // load of them.
                loadMaxBanners();
            }
        });
        adMobBanner.loadAd(adRequest);
    }

    /**
     * Hides all three containers, so nothing shows until an ad callback picks one. Then it starts
     * both banner networks and both interstitial loads at once. Each callback sets all three
     * visibilities, so whichever arrives last decides what is shown.
     */
    private void setupAds() {
        resultLayout = findViewById(ViewIds.result_layout);
        adLayout = findViewById(ViewIds.ad_layout);
        fallbackLayout = findViewById(ViewIds.fallback_layout);

        resultLayout.setVisibility(View.GONE);
        adLayout.setVisibility(View.GONE);
        fallbackLayout.setVisibility(View.GONE);

        loadBannerAd();
        loadMaxBanners();

        String interstitialId = getString(StringIds.max_interstitial_id);
        maxInterstitial = new MaxInterstitialAd(interstitialId);
        maxInterstitial.setListener(this);
        maxInterstitial.loadAd();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and adMobInterstitial is set only inside the callback.
        // showInterstitial sees null if this load takes longer than its delay.
        InterstitialAd.load(this, getResources().getString(StringIds.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;
                        Log.i("FadeMove", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("FadeMove", loadAdError.getMessage());
                        // Set back to null, so showInterstitial falls through to MAX or StartApp.
                        adMobInterstitial = null;
                    }
                });
    }

    /**
     * Both MAX banners report to this activity. A failure from either one shows the fallback
     * layout, unless a later callback switches it again.
     */
    private void loadMaxBanners() {
        maxBannerTop = findViewById(ViewIds.max_banner_top);
        maxBannerBottom = findViewById(ViewIds.max_banner_bottom);

        maxBannerBottom.setListener(this);
        maxBannerTop.setListener(this);

        maxBannerTop.loadAd();
        maxBannerBottom.loadAd();
    }

    /**
     * Each of the three show methods goes through runOnUiThread. That runs the change at once when
     * called on the UI thread and queues it otherwise.
     */
    private void showAdLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                adLayout.setVisibility(View.GONE);
                fallbackLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showMaxLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                fallbackLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showFallbackLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);
                fallbackLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Hijri-mode calculation. It expects hijriDate to hold the typed Hijri day, which the
     * calculate button sets just before the call. It finds the matching Gregorian day and shows
     * both ages and both formatted dates. Any exception, including one from a null hijriDate, is
     * printed and leaves the preset error texts on screen.
     */
    public void calculateFromHijri() {
        try {
            // The error texts go in first. startDateText keeps its preset until the final switch,
            // so it survives any failure before that point.
            islamicAgeText.setText("هناك خطأ ما، تأكد أن أماكن وقيمة الأرقام صحيحة");
            gregorianAgeText.setText("أو ربما تم تجاوز حدود التاريخ");
            startDateText.setText("يبدأ التحويل بعام: 1/1/1 هـ");
            DateTime dateTime = hijriDate;

            // hijriDate holds the typed Hijri date, so reading it in the Islamic chronology returns
            // the typed Hijri numbers.
            DateTime gregorianDate = dateTime.withChronology(IslamicChronology.getInstance());

            // These hold the Hijri year, month and day despite the variable names. They rebuild
            // originalDate below and fill startDateText at the end.
            int gregorianYearFromHijri = gregorianDate.getYear();
            int gregorianMonthFromHijri = gregorianDate.getMonthOfYear();
            int gregorianDayFromHijri = gregorianDate.getDayOfMonth();


            // The picked year/month/day are reinterpreted as a Hijri date
            IslamicChronology islamicChronology = IslamicChronology.getInstance();
            // The numbers typed as a Hijri date become a real Islamic date here, at the start of
            // the day. A day past the end of that Hijri month, such as 30 in a 29-day month, left
            // hijriDate null, and the catch leaves the preset error texts on screen.
            DateTime originalDate = new LocalDate(gregorianYearFromHijri, gregorianMonthFromHijri, gregorianDayFromHijri, islamicChronology).toDateTimeAtStartOfDay();
            // The same instant read in Joda's proleptic Gregorian calendar, which gives the
            // Gregorian birth day shown in gregorianDateText.
            DateTime dateTimess = originalDate.withChronology(GregorianChronology.getInstance());

            int yearss = dateTimess.getYear();
            int monthOfYearss = dateTimess.getMonthOfYear();
            int dayOfMonthss = dateTimess.getDayOfMonth();
            int dayOfWeekss = dateTimess.getDayOfWeek();


            // Rebuilt as a plain ISO date, so the Gregorian age compares two dates in the default
            // zone with no time of day.
            LocalDate clientBirthDate = new LocalDate(yearss, monthOfYearss, dayOfMonthss);
            LocalDate currentgreDate = new LocalDate();


            // yearMonthDay folds weeks into days. Example: born on day 15 of month 3, and today is
            // day 10 of month 1 a year later. That gives 0 years, 9 months and 26 days, the 26
            // days counted from day 15 of month 12.
            Period gregorianAge = new Period(clientBirthDate, currentgreDate, PeriodType.yearMonthDay());
            gregorianAgeText.setText(gregorianAge.getYears() + "سنة، " +
                    gregorianAge.getMonths() + "أشهر، " +
                    gregorianAge.getDays() + "يوم");


            DateTime currentgreDategre = new DateTime();


            currentgreDategre = currentgreDategre.withChronology(GregorianChronology.getInstance());
            currentgreDategre = currentgreDategre.withChronology(IslamicChronology.getInstance());
            // The period takes its chronology from the start instant. originalDate is Islamic, so
            // the age comes out in Hijri years, months and days. Hours past midnight are dropped,
            // since the type has no time fields.
            Period islamicAge = new Period(originalDate, currentgreDategre, PeriodType.yearMonthDay());
            islamicAgeText.setText(islamicAge.getYears() + "سنة، " +
                    islamicAge.getMonths() + "أشهر، " +
                    islamicAge.getDays() + "يوم");


            // Joda numbers weekdays 1 for Monday through 7 for Sunday, matching the seven cases.
            // The weekday of an instant is the same in both chronologies, so this name serves both
            // date lines.
            String dayOfWeekName = null;
            switch (dayOfWeekss) {
                case 1:
                    dayOfWeekName = "الإثنين، ";
                    break;
                case 2:
                    dayOfWeekName = "الثلاثاء، ";
                    break;
                case 3:
                    dayOfWeekName = "الأربعاء، ";
                    break;
                case 4:
                    dayOfWeekName = "الخميس، ";
                    break;
                case 5:
                    dayOfWeekName = "الجمعة، ";
                    break;
                case 6:
                    dayOfWeekName = "السبت، ";
                    break;
                case 7:
                    dayOfWeekName = "الأحد، ";
                    break;
            }
            // Each case writes the weekday, the day, the Gregorian month name, then the date as
            // year/month/day in parentheses.
            switch (monthOfYearss) {
                case 1:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "كانون الثاني/يناير، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 2:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "شباط/فبراير، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 3:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "آذار/مارس، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 4:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "نيسان/أبريل، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 5:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "أيار/مايو، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 6:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "حزيران/يونيو، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 7:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "تموز/يوليو، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 8:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "آب/أغسطس، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 9:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "أيلول/سبتمبر، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 10:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "تشرين الأول/أكتوبر، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 11:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "تشرين الثاني/نوفمبر، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
                case 12:
                    gregorianDateText.setText(dayOfWeekName + dayOfMonthss + "كانون الأول/ديسمبر، (" + yearss + "/" + monthOfYearss + "/" + dayOfMonthss + ")");
                    break;
            }


            // Hijri month names keyed by the Hijri month, with the same weekday prefix as the
            // Gregorian line.
            switch (gregorianMonthFromHijri) {
                case 1:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "محرم، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 2:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "صفر، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 3:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "ربيع الأول، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 4:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "ربيع الثاني، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 5:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "جمادى الأول، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 6:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "جمادى الثاني، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 7:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "رجب، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 8:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "شعبان، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 9:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "رمضان، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 10:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "شوال، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 11:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "ذو القعدة، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 12:
                    startDateText.setText(dayOfWeekName + gregorianDayFromHijri + "ذو الحجة، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gregorian-mode calculation. It reads hijriDate and gregorianDate as the listener left them
     * for the picked day. It computes both ages and writes the Hijri and Gregorian date lines.
     * Exceptions are printed and leave the preset texts.
     */
    public void calculateFromGregorian() {
        try {
            int year, monthOfYear, dayOfMonth, dayOfWeek;
            // Same preset pattern as in calculateFromHijri: a successful run overwrites all
            // three texts.
            islamicAgeText.setText("هناك خطأ ما، تأكد أن أماكن وقيمة الأرقام صحيحة");
            gregorianAgeText.setText("أو ربما تم تجاوز حدود التاريخ");
            startDateText.setText("يبدأ التحويل بعام: 622/7/19 م");
            // Here hijriDate is the picker's day in IslamicChronology, so the fields read below
            // are Hijri even though the picked numbers were Gregorian.
            DateTime dateTime = hijriDate;

            year = dateTime.getYear();
            monthOfYear = dateTime.getMonthOfYear();
            dayOfMonth = dateTime.getDayOfMonth();
            dayOfWeek = dateTime.getDayOfWeek();
            Log.d("datevalues", "" + year + monthOfYear + dayOfMonth);
            String dayOfWeekName = null;
            switch (dayOfWeek) {
                case 1:
                    dayOfWeekName = "الإثنين، ";
                    break;
                case 2:
                    dayOfWeekName = "الثلاثاء، ";
                    break;
                case 3:
                    dayOfWeekName = "الأربعاء، ";
                    break;
                case 4:
                    dayOfWeekName = "الخميس، ";
                    break;
                case 5:
                    dayOfWeekName = "الجمعة، ";
                    break;
                case 6:
                    dayOfWeekName = "السبت، ";
                    break;
                case 7:
                    dayOfWeekName = "الأحد، ";
                    break;
            }


            DateTime currentDate = new DateTime();


            // Now, viewed in IslamicChronology, so the Hijri period below has two Islamic
            // instants.
            currentDate = currentDate.withChronology(IslamicChronology.getInstance());

            int islamicYear = currentDate.getYear();
            int islamicMonth = currentDate.getMonthOfYear();
            int islamicDay = currentDate.getDayOfMonth();
            LocalDate currentgreDate = new LocalDate();

            // This reads the field gregorianDate. The local of the same name is declared further
            // down and is not yet in scope here.
            Period gregorianAge = new Period(gregorianDate, currentgreDate, PeriodType.yearMonthDay());
            gregorianAgeText.setText(gregorianAge.getYears() + "سنة، " +
                    gregorianAge.getMonths() + "أشهر، " +
                    gregorianAge.getDays() + "يوم");

            // Counted in Hijri units. Example: from day 1 of month 1 to day 5 of month 2 of the
            // next Hijri year gives 1 year, 1 month and 4 days. Leftover hours are dropped.
            Period islamicAge = new Period(hijriDate, currentDate, PeriodType.yearMonthDay());
            String islamicage = islamicAge.getYears() + "سنة، " +
                    islamicAge.getMonths() + "أشهر، " +
                    islamicAge.getDays() + "يوم";
            Log.d("islamicage", islamicage);
            islamicAgeText.setText(islamicage);


            // Hijri month names, keyed by the Hijri month read from hijriDate.
            switch (monthOfYear) {
                case 1:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "محرم، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 2:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "صفر، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 3:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "ربيع الأول، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 4:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "ربيع الثاني، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 5:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "جمادى الأول، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 6:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "جمادى الثاني، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 7:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "رجب، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 8:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "شعبان، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 9:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "رمضان، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 10:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "شوال، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 11:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "ذو القعدة، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
                case 12:
                    startDateText.setText(dayOfWeekName + dayOfMonth + "ذو الحجة، (" + year + "/" + monthOfYear + "/" + dayOfMonth + ")");
                    break;
            }


            // The same instant in the proleptic Gregorian calendar, so its fields give back the
            // picked Gregorian day. This local hides the field of the same name for the rest of
            // the method.
            DateTime gregorianDate = dateTime.withChronology(GregorianChronology.getInstance());

            int gregorianYearFromHijri = gregorianDate.getYear();
            int gregorianMonthFromHijri = gregorianDate.getMonthOfYear();
            int gregorianDayFromHijri = gregorianDate.getDayOfMonth();


            switch (gregorianMonthFromHijri) {
                case 1:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "كانون الثاني/يناير، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 2:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "شباط/فبراير، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 3:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "آذار/مارس، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 4:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "نيسان/أبريل، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 5:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "أيار/مايو، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 6:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "حزيران/يونيو، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 7:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "تموز/يوليو، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 8:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "آب/أغسطس، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 9:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "أيلول/سبتمبر، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 10:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "تشرين الأول/أكتوبر، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 11:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "تشرين الثاني/نوفمبر، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
                case 12:
                    gregorianDateText.setText(dayOfWeekName + gregorianDayFromHijri + "كانون الأول/ديسمبر، (" + gregorianYearFromHijri + "/" + gregorianMonthFromHijri + "/" + gregorianDayFromHijri + ")");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the picker 20 years back, keeping month and day. The View argument is not read. When
     * the date changes, the picker calls dateChangedListener, so the shared fields follow.
     */
    public void decreaseYear(View view) {
        int currentYear = datePicker.getYear();

        datePicker.updateDate(currentYear - 20, datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    /**
     * Same as decreaseYear but 20 years forward. The picker's maximum, set to now in onCreate,
     * keeps the result from passing today.
     */
    public void increaseYear(View view) {
        int currentYear = datePicker.getYear();

        datePicker.updateDate(currentYear + 20, datePicker.getMonth(), datePicker.getDayOfMonth());
    }

    /**
     * Explains in an alert why the Hijri age reads higher than the Gregorian one. The empty click
     * handler still closes the dialog, because AlertDialog buttons dismiss it after their listener
     * runs.
     */
    public void note_diaog(View view) {

        new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color=\"#CD0000\"><b>ملاحظة:</b></font>", Html.FROM_HTML_MODE_LEGACY))
                .setMessage(Html.fromHtml("<font color=\"#000000\">" +
                        "يظهر العمر على الهجري أكبر من الميلادي، لأن السنة الهجرية 354 يوم بينما الميلادية 365 يوم، " +
                        "الفرق بين التقويمين حوالي 11 يوم في كل سنة، وكل 32 سنة فرق 1 سنة.", Html.FROM_HTML_MODE_LEGACY))

                .setPositiveButton("رجوع", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();
    }

    /**
     * Shared by both MAX banners and the MAX interstitial, so a loaded interstitial also switches
     * to adLayout.
     */
    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        showMaxLayout();
    }

    /**
     * Any MAX load failure, banner or interstitial, shows the fallback layout and replaces
     * whatever an earlier callback showed.
     */
    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        showFallbackLayout();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
    }

    /**
     * Loads a fresh interstitial after one closes. onAdDisplayFailed does the same after a failed
     * show.
     */
    @Override
    public void onAdHidden(final MaxAd ad) {
        maxInterstitial.loadAd();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        maxInterstitial.loadAd();
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
    }

    /**
     * setupAds must assign the three layouts before any ad callback can touch them.
     * showInterstitial then waits briefly for the loads that setupAds started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_calcut_age);
        registerBackCallback();
        setupAds();
        showInterstitial();

        findViewById(ViewIds.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        // Today's date seeds the picker. Calendar.MONTH is 0-based, which matches what DatePicker
        // expects.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        islamicAgeText = findViewById(ViewIds.islamic_age_text);
        startDateText = findViewById(ViewIds.start_date_text);
        gregorianAgeText = findViewById(ViewIds.gregorian_age_text);
        gregorianDateText = findViewById(ViewIds.gregorian_date_text);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.d("calender", String.valueOf(currentYear));
        Log.d("calender", String.valueOf(currentMonth));
        Log.d("calender", String.valueOf(currentDay));
        datePicker = findViewById(ViewIds.date_picker);
        // No day after now can be picked. A later date passed to updateDate is held at the
        // maximum.
        datePicker.setMaxDate(new Date().getTime());
        calculateButton = findViewById(ViewIds.calculate_button);
        yearInput = findViewById(ViewIds.year_input);
        monthInput = findViewById(ViewIds.month_input);
        dayInput = findViewById(ViewIds.day_input);


        // Clears all three fields and returns focus to the year field, ready for a new date.
        ImageView clearInputButton = findViewById(ViewIds.clear_input);
        clearInputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yearInput.setText("");
                monthInput.setText("");
                dayInput.setText("");
                yearInput.requestFocus();
            }
        });


        yearInput.requestFocus();
        // Enter moves focus from year to month to day and back to year. Returning true on
        // ACTION_DOWN consumes the key, while the matching ACTION_UP returns false.
        yearInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    monthInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        monthInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    dayInput.requestFocus();
                    return true;
                }
                return false;
            }
        });
        dayInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    yearInput.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // Marks the day field while typing: a number outside 1 to 31 gets an error, and a valid
        // one clears it. Text that is not a number, including the empty text after clearing,
        // throws and is ignored, so an earlier error stays.
        dayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    int day = Integer.parseInt(editable.toString());
                    if (day >= 1 && day <= 31) {
                        dayInput.setError(null);
                    } else {
                        dayInput.setError(Html.fromHtml("<font color=\"#ffffff\">الرجاء إدخال رقم بين 1 و 31</font>", Html.FROM_HTML_MODE_LEGACY));
                    }
                } catch (NumberFormatException e) {

                }

            }
        });

        // The same live check for the month, with the range 1 to 12.
        monthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    int month = Integer.parseInt(editable.toString());
                    if (month >= 1 && month <= 12) {

                        monthInput.setError(null);
                    } else {
                        monthInput.setError(Html.fromHtml("<font color=\"#ffffff\">الرجاء إدخال رقم بين 1 و 12</font>", Html.FROM_HTML_MODE_LEGACY));
                    }
                } catch (NumberFormatException e) {

                }

            }
        });


        calendarTypeGroup = findViewById(ViewIds.calendar_type_group);
        calendarTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these two leaves isHijriMode unchanged. It starts
                // false, which selects calculateFromGregorian.
                if (checkedId == ViewIds.hijri_option) {
                    isHijriMode = true;
                } else if (checkedId == ViewIds.gregorian_option) {
                    isHijriMode = false;
                }

            }
        });
        // Empty fields are checked in the order year, month, day. Only the first empty one gets an
        // error before the click returns.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yearInput2 = yearInput.getText().toString();
                String monthInput2 = monthInput.getText().toString();
                String dayInput2 = dayInput.getText().toString();


                if (yearInput2.isEmpty()) {
                    yearInput.setError(Html.fromHtml("<font color=\"#ffffff\">الرجاء ادخال تاريخ</font>", Html.FROM_HTML_MODE_LEGACY));
                    return;
                }
                if (monthInput2.isEmpty()) {
                    monthInput.setError(Html.fromHtml("<font color=\"#ffffff\">الرجاء ادخال تاريخ</font>", Html.FROM_HTML_MODE_LEGACY));
                    return;
                }
                if (dayInput2.isEmpty()) {
                    dayInput.setError(Html.fromHtml("<font color=\"#ffffff\">الرجاء ادخال تاريخ</font>", Html.FROM_HTML_MODE_LEGACY));
                    return;
                }

                int year = Integer.parseInt(yearInput2);
                int month = Integer.parseInt(monthInput2);
                int day = Integer.parseInt(dayInput2);
                // A day or month out of range ends the click with nothing new shown beyond what
                // the text watchers already marked. The year is not checked here.
                if (day >= 1 && day <= 31 && month >= 1 && month <= 12) {
                    // This must run before either calculate method. It keeps the date within the
                    // picker's range, and onDateChanged then refreshes hijriDate and gregorianDate
                    // from it: called here, as the picker reports no change for the date it shows.
                    datePicker.updateDate(year, month - 1, day);
                    // Passes the picker's own values back, so the listener sees the date after any
                    // clamping. With month 3 typed, updateDate got 2 and the listener adds 1
                    // again.
                    dateChangedListener.onDateChanged(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                    if (isHijriMode) {
                        // The typed numbers are a Hijri date, made as such here: the Gregorian
                        // picker would roll a day past the end of its Gregorian month.
                        try {
                            // Overwrites the hijriDate the listener just set. Typed 1445, 9, 1
                            // becomes day 1 of Hijri month 9 of 1445, at the start of the day in
                            // the default zone.
                            hijriDate = new LocalDate(year, month, day, IslamicChronology.getInstance()).toDateTimeAtStartOfDay();
                        } catch (IllegalArgumentException e) {
                            hijriDate = null;
                        }
                        calculateFromHijri();
                    } else {
                        calculateFromGregorian();
                    }
                }
            }
        });

        // The month is 0-based, as Calendar.MONTH already is.
        dateChangedListener = new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    // The picker's month is 0-based, hence the +1. The time is the start of the day
                    // in the default zone: midnight, unless a clock change skips it.
                    DateTime dateTime = new LocalDate(year, monthOfYear + 1, dayOfMonth).toDateTimeAtStartOfDay();
                    hijriDate = dateTime.withChronology(IslamicChronology.getInstance());


                    // A plain date, so calculateFromGregorian counts the Gregorian age between
                    // dates only.
                    gregorianDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Starts the picker at today and attaches the listener. This must come after
        // dateChangedListener is assigned, or a null listener would be attached.
        datePicker.init(currentYear, currentMonth, currentDay, dateChangedListener);
    }

    /**
     * Waits 500 ms on the main looper, then shows the first interstitial that is ready: AdMob if
     * its load has finished, then MAX if isReady, otherwise a StartApp ad. This delay is the only
     * wait for the loads setupAds began, so if neither has loaded by then, StartApp is shown.
     */
    void showInterstitial() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adMobInterstitial != null) {
                    adMobInterstitial.show(calcut_age.this);
                } else if (maxInterstitial != null && maxInterstitial.isReady()) {
                    maxInterstitial.showAd();
                } else {
                    StartAppAd.showAd(calcut_age.this);
                    Log.d("FadeMove", "The interstitial ad wasn't ready yet.");

                }

            }
        }, 500);
    }

}

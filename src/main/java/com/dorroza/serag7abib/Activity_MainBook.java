/*
 * Runs the book's main screen, a single list that shows one of four sections: the chapter index,
 * the subtitles of one chapter, saved bookmarks, or search results. The section name, the selected
 * chapter title and the search word are kept in the shared application object GlobalVar.
 * refreshContent and onResume switch on that name to rebuild the list through ResultAdapter, and
 * tapping a row either goes one level deeper or opens a page in Activity_WebView by its page id.
 * Display settings (font asset, size, day and night text and shadow colours, night mode) are
 * stored in "user_preferences", loaded into fields, and applied to every row by getView. The
 * screen also hosts a tasbih counter with a timer, an azkar page viewer, reminders, a calendar,
 * help text, and a banner and interstitial ad chain that falls back from AdMob to MAX to StartApp.
 */
package com.dorroza.serag7abib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.safedk.android.utils.Logger;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class Activity_MainBook extends AppCompatActivity {
    TextView resetText, readLastText, searchText, markerText, reminderText, calendarText, ageText, tasbihText, azkarText, menuText, backText, helpText, toggleText, labelText, counterText, hintText, titleText, subtitleText, closeSearchText, clearAllText, clearSearchText;

    ListView resultList;
    LinearLayout calendarLayout;
    CardView panelCard, markerCard, itemCard, searchResultCard;
    EditText searchInput;
    ImageView toggleIcon;
    Typeface typeface;
    boolean nightMode;
    /**
     * userPrefs is the "user_preferences" store that holds the font path, font size, the four
     * colours and the night-mode flag; every settings dialog below writes here and then calls
     * refreshContent so the list picks up the change.
     */
    SharedPreferences userPrefs;
    /**
     * fontColor and borderColor are filled by applyDayTheme, fontColorNight and borderColorNight
     * by applyNightTheme; the colour dialogs and the reset action also assign them. getView passes
     * the pair for the current mode to Color.parseColor, so that pair must be set before a list is
     * built.
     */
    String fontPath, fontColor, fontColorNight, borderColor, borderColorNight;
    /**
     * Starts at 24 and is replaced in onCreate by the stored "font_size"; the size buttons change
     * it one unit at a time and save it together with the current font path.
     */
    float fontSize = 24f;
    private final String logTag = "MainActivity";
    private FrameLayout adContainer;
    private AdView adView;
    private Banner startAppBanner;
    private MaxAdView maxBanner;
    private MaxInterstitialAd maxInterstitial;
    private InterstitialAd interstitial;
    private SharedPreferences adPrefs;
    /**
     * Counts AdMob banner reload attempts after failures; it never resets, so with maxAdRetries at
     * 5 the banner is requested at most six times (the first load plus five retries) during one
     * activity instance.
     */
    private int adRetryCount = 0;
    private final int maxAdRetries = 5;
    LinearLayout rootLayout;
    /**
     * Raw lists of ChapterEntry objects; indexItems holds whatever showIndex or showSubIndex last
     * loaded, and searchItems is replaced wholesale by each query result and cleared whenever the
     * screen leaves search.
     */
    ArrayList indexItems = new ArrayList();
    ArrayList searchItems = new ArrayList();
    DatabaseHelper indexRepo = new DatabaseHelper(this);
    BookmarkStore bookmarkRepo = new BookmarkStore(this);
    /**
     * The instance created here is overwritten in onCreate by the application object, so section,
     * titles and search word live in application-wide state and survive this activity being
     * recreated.
     */
    GlobalVar globalVar = new GlobalVar();
    /**
     * Vertical scroll of the font picker's ScrollView, kept across openings of that dialog; it is
     * updated only when the dialog is closed with its save button.
     */
    private int scrollY = 0;
    /**
     * Each section keeps its own list position and pixel offset; -1 means nothing has been saved
     * yet, and the matching restore method then leaves the list where it is.
     */
    private int indexPosition = -1;
    private int indexOffset = -1;
    private int subIndexPosition = -1;
    private int subIndexOffset = -1;
    private int markerPosition = -1;
    private int markerOffset = -1;
    /**
     * Tells the shared colour picker callback which value to replace: true for the shadow
     * ("border") colour, false for the text colour.
     */
    boolean editingBorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate called");
        setContentView(LayoutIds.activity_main_book);
        // "AdsSavePrefs" holds the flag that limits the opening interstitial to once per visit;
        // isAdShown and saveAdShown read and write it, and resetAdShown clears it when the user
        // leaves the index with back.
        adPrefs = getSharedPreferences("AdsSavePrefs", MODE_PRIVATE);
        initAds();
        // Because the flag is persisted before the delayed ad actually runs, recreating the
        // activity (for example on rotation) does not schedule a second opening interstitial until
        // onBackNavigate has cleared it.
        if (!isAdShown()) {
            showInterstitialAd();
            saveAdShown(true);
        }
        userPrefs = getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        // The stored path is loaded through loadTypeface, which falls back to the default typeface
        // if the asset cannot be read, so a bad stored path does not crash startup.
        fontPath = userPrefs.getString("font_path", "fontmain/font2.arc");
        typeface = loadTypeface(fontPath);
        fontSize = userPrefs.getFloat("font_size", 24f);
        panelCard = findViewById(ViewIds.panel_card);
        rootLayout = findViewById(ViewIds.root_layout);
        resultList = findViewById(ViewIds.result_list);
        // The cast succeeds only if GlobalVar is the application class; otherwise it throws
        // ClassCastException here, before any listener is set up.
        globalVar = (GlobalVar) getApplicationContext();
        // Registered early so back presses reach onBackNavigate through the dispatcher rather than
        // finishing the activity directly.
        setupBackHandler();
        titleText = findViewById(ViewIds.title_text);
        hintText = findViewById(ViewIds.hint_text);
        labelText = findViewById(ViewIds.label_text);
        subtitleText = findViewById(ViewIds.subtitle_text);
        counterText = findViewById(ViewIds.counter_text);
        clearAllText = findViewById(ViewIds.clear_all_markers);
        searchInput = findViewById(ViewIds.search_input);
        // The header, search field and marker controls use this fixed asset font, independent of
        // the reader font chosen in the font picker, which only affects list rows.
        Typeface kohafont = Typeface.createFromAsset(getApplicationContext().getAssets(), "font_text_v.arc");
        titleText.setTypeface(kohafont);
        hintText.setTypeface(kohafont);
        searchInput.setTypeface(kohafont);
        labelText.setTypeface(kohafont);
        subtitleText.setTypeface(kohafont);
        counterText.setTypeface(kohafont);
        clearAllText.setTypeface(kohafont);
        // Initialize theme
        nightMode = isNightModeEnabled();
        // One of the two theme methods must run before the first list is built, because it is what
        // loads the colour strings that getView parses.
        if (nightMode) {
            applyNightTheme();
        } else {
            applyDayTheme();
        }
        // Reminders and the notification channel are set up on API 26 and above only, since
        // NotificationChannel does not exist below it; re-creating a channel with an existing id
        // does not add a second one, so repeating this on each onCreate keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReminderNotificationService reminderNotificationService = new ReminderNotificationService();
            reminderNotificationService.loadReminders(this);
            // Create a notification channel.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", "تذكير القراءة", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // The calendar tool's stored dates are refreshed only on API 26 and above; on older
        // releases its layout is hidden, so its buttons are not shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Calendar_Activity.updateDates(this);
        } else {
            // Hide the calendar layout if Android version is below Oreo
            calendarLayout = findViewById(ViewIds.calendar_layout);
            calendarLayout.setVisibility(View.GONE);
        }
        resetText = findViewById(ViewIds.reset_button);
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout searchLayout = findViewById(ViewIds.search_layout);
                searchLayout.setVisibility(View.GONE);
                // Only the subtitle, bookmark and search sections are reset; in the index section
                // the tap just hides the search bar. Clearing the main title also turns off search
                // highlighting, because highlightMatches reads the search word from it.
                if (globalVar.getCurrentSection().equals("Sup_index") || globalVar.getCurrentSection().equals("Marker") || globalVar.getCurrentSection().equals("search")) {
                    searchItems.clear();
                    globalVar.setCurrentSection("index");
                    globalVar.setMainTitle(null);
                    refreshContent();
                }
            }
        });
        readLastText = findViewById(ViewIds.read_last_button);
        readLastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section is set to index and the list rebuilt before opening the page, so
                // returning from the reader lands on the index rather than on whatever section was
                // showing.
                globalVar.setCurrentSection("index");
                refreshContent();
                openLastRead();
            }
        });
        searchText = findViewById(ViewIds.search_button);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        markerText = findViewById(ViewIds.markers_button);
        markerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section must be "Marker" before showMarkers runs, because getView reads it
                // to show subtitles and setupBookmarkAction reads it to reveal the marker card.
                globalVar.setCurrentSection("Marker");
                showMarkers();
            }
        });
        reminderText = findViewById(ViewIds.reminder_button);
        reminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNotificationPermission();
            }
        });
        final LinearLayout buttonPanel = findViewById(ViewIds.button_panel);
        toggleIcon = findViewById(ViewIds.toggle_icon);
        // "ButtonPrefs" remembers whether the button panel was expanded; the editor obtained here
        // is captured by the toggle listener below and reused for every later save.
        SharedPreferences buttonPrefs = getSharedPreferences("ButtonPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = buttonPrefs.edit();
        boolean isVisible = buttonPrefs.getBoolean("isVisible", true);
        // On startup the panel is shown or hidden without animation; the arrow icon points up when
        // the panel is open and down when it is closed.
        if (isVisible) {
            buttonPanel.setVisibility(View.VISIBLE);
            Drawable arrowUp = AppCompatResources.getDrawable(this, DrawableIds.ic_arrow_up);
            toggleIcon.setImageDrawable(arrowUp);
            buttonPanel.setAlpha(1f);
        } else {
            buttonPanel.setVisibility(View.GONE);
            Drawable arrowDown = AppCompatResources.getDrawable(this, DrawableIds.ic_arrow_down);
            toggleIcon.setImageDrawable(arrowDown);
        }

        toggleText = findViewById(ViewIds.toggle_panel_button);
        toggleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing: the panel is made visible but fully transparent first, so it takes part
                // in layout before any motion starts.
                if (buttonPanel.getVisibility() == View.GONE) {
                    Drawable arrowUp = AppCompatResources.getDrawable(v.getContext(), DrawableIds.ic_arrow_up);
                    toggleIcon.setImageDrawable(arrowUp);
                    buttonPanel.setVisibility(View.VISIBLE);
                    buttonPanel.setAlpha(0f);
                    // The panel's height is only known after layout, so the slide-in start offset
                    // is computed in a one-shot global layout callback; removing the listener
                    // inside it stops the animation being restarted on every later layout pass.
                    buttonPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            buttonPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this); // ← هذا السطر يمنع التكرار

                            // إعداد التحريك من الأعلى للأسفل
                            buttonPanel.setTranslationY(-buttonPanel.getHeight());

                            buttonPanel.animate()
                                    .translationY(0)
                                    .alpha(1f)
                                    .setDuration(400)
                                    .setListener(null);
                        }
                    });
                    // Save state to SharedPreferences
                    editor.putBoolean("isVisible", true);
                    editor.apply();
                } else {
                    Drawable arrowDown = AppCompatResources.getDrawable(v.getContext(), DrawableIds.ic_arrow_down);
                    toggleIcon.setImageDrawable(arrowDown);
                    // Hiding runs the reverse motion, and visibility switches to GONE only in
                    // onAnimationEnd, so the panel stays visible while it slides up and fades.
                    buttonPanel.animate()
                            .translationY(-buttonPanel.getHeight())
                            .alpha(0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    buttonPanel.setVisibility(View.GONE);
                                }
                            });
                    // Save state to SharedPreferences
                    editor.putBoolean("isVisible", false);
                    editor.apply();
                }
            }
        });
        calendarText = findViewById(ViewIds.calendar_button);
        calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar opens only when the device language is Arabic or English; any other
                // locale gets a toast instead.
                String language = Locale.getDefault().getLanguage();
                if (language.equals("ar") || language.equals("en")) {
                    Intent intent = new Intent(Activity_MainBook.this, Calendar_Activity.class);
                    // The Hijri correction in days is read from this activity's own preferences
                    // and handed over twice, through Calendar_Activity's static field and through
                    // the "correctionData" extra; an unset value gives 0.
                    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                    int savedCorrection = prefs.getInt("correctionValue", 0);
                    Calendar_Activity._CorrectionDays = savedCorrection;
                    intent.putExtra("correctionData", savedCorrection);
                    startActivitySafely(Activity_MainBook.this, intent);
                } else
                    Toast.makeText(Activity_MainBook.this, "يجب أن تكون لغة الجهاز عربي أو إنجليزي", Toast.LENGTH_LONG).show();
            }
        });
        ageText = findViewById(ViewIds.age_button);
        ageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_MainBook.this, calcut_age.class);
                startActivitySafely(Activity_MainBook.this, intent);
            }
        });
        tasbihText = findViewById(ViewIds.tasbih_button);
        tasbihText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTasbihDialog();
            }
        });
        menuText = findViewById(ViewIds.menu_button);
        menuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOverflowMenu(v);
            }
        });
        azkarText = findViewById(ViewIds.azkar_button);
        azkarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAzkarDialog();
            }
        });
        backText = findViewById(ViewIds.back_button);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackNavigate();
            }
        });
        helpText = findViewById(ViewIds.help_button);
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list for the stored section whenever the screen comes back, including after
        // returning from the reader; an unknown section name matches no case and leaves the list
        // as it was.
        switch (globalVar.getCurrentSection()) {
            case "search":
                showSearchResults();
                break;
            case "index":
                showIndex();
                // Restoring scroll right after setting a new adapter puts the list back at the row
                // and offset saved when the user left this section.
                restoreIndexScroll();
                titleText.setText(getString (StringIds.index_title));
                break;
            case "Sup_index":
                showSubIndex(globalVar.getSubTitle());
                restoreSubIndexScroll();
                break;
            case "Marker":
                markerCard = findViewById(ViewIds.marker_card);
                markerCard.setVisibility(View.VISIBLE);
                showMarkers();
                restoreMarkerScroll();
                break;
        }
    }

    private void refreshContent() {
        // Same dispatch as onResume, called after any setting or section change; each branch
        // reloads data and a new adapter, so the visible rows are rebuilt with current fonts and
        // colours.
        switch (globalVar.getCurrentSection()) {
            case "search":
                showSearchResults();
                break;
            case "index":
                showIndex();
                restoreIndexScroll();
                titleText.setText(getString (StringIds.index_title));
                break;
            case "Sup_index":
                showSubIndex(globalVar.getSubTitle());
                restoreSubIndexScroll();
                break;
            case "Marker":
                markerCard = findViewById(ViewIds.marker_card);
                markerCard.setVisibility(View.VISIBLE);
                showMarkers();
                restoreMarkerScroll();
                break;
        }
    }

    /**
     * On API 33 and above the compat helper checks whether notifications are enabled; below it the
     * platform NotificationManager is asked. If the service is unavailable, the reminder manager
     * opens rather than the settings prompt.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isOff = !NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (isOff) {
                showNotificationDialog();
            } else {
                ReminderNotificationService reminderNotificationService = new ReminderNotificationService();
                reminderNotificationService.showReminderManager(this);
            }
        } else {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && !notificationManager.areNotificationsEnabled()) {
                showNotificationDialog();
            } else {
                ReminderNotificationService reminderNotificationService = new ReminderNotificationService();
                reminderNotificationService.showReminderManager(this);
            }
        }
    }

    /**
     * The positive button leads to the system notification settings through
     * openNotificationSettings; the negative button just closes the dialog.
     */
    private void showNotificationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("تمكين الإشعارات")
                .setMessage("يرجى السماح للتطبيق بإرسال الإشعارات.")
                .setPositiveButton("اذهب للإعدادات", (dialog, which) -> openNotificationSettings(dialog, which))
                .setNegativeButton("إلغاء", (dialog, which) -> dismissAlert(dialog, which))
                .show();
    }

    private void openNotificationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The app-notification settings action and package extra exist only from API 26. Below
        // that, the app's details screen, which holds its notification switch, is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // The package extra is added only where the app-notification settings action is used,
        // since that screen reads the package from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        }
        startActivitySafely(this, intent);
    }

    private static void dismissAlert(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void onBackNavigate() {
        // Back from the subtitle, bookmark or search sections returns to the index: search results
        // and the typed query are cleared, the highlight word is removed, and the list is rebuilt.
        if (globalVar.getCurrentSection().equals("Sup_index") || globalVar.getCurrentSection().equals("search") || globalVar.getCurrentSection().equals("Marker")) {
            searchItems.clear();
            if (!searchInput.getText().toString().isEmpty()) {
                searchInput.setText("");
            }
            globalVar.setCurrentSection("index");
            globalVar.setMainTitle(null);
            refreshContent();

        } else {
            // Leaving from the index clears the opening-ad flag before finishing, so the next
            // entry to this screen schedules the opening interstitial again.
            resetAdShown(this);
            finish();
        }
    }

    private void setupBackHandler() {
        // The callback is created enabled and never disabled, so every back press goes through
        // onBackNavigate, including the one that finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackNavigate();
            }
        });
    }

    /**
     * Called from getView for every row built, so the marker card becomes visible whenever a
     * bookmark list is drawn, and the clear-all handler is reattached each time.
     */
    private void setupBookmarkAction() {
        markerCard = findViewById(ViewIds.marker_card);
        if (globalVar.getCurrentSection().equals("Marker"))
            markerCard.setVisibility(View.VISIBLE);
        clearAllText.setOnClickListener(view -> confirmClearMarkers(view));
    }

    private void showOverflowMenu(View anchorView) {
        PopupMenu popup = new PopupMenu(this, anchorView);
        popup.getMenuInflater().inflate(MenuIds.main_menu, popup.getMenu());
        // Night mode is re-read from preferences so the menu's check mark matches the stored
        // state, not the possibly stale field.
        nightMode = isNightModeEnabled();
        MenuItem menuItem = popup.getMenu().findItem(ViewIds.menu_night_mode);
        menuItem.setChecked(nightMode);
        Typeface menuTypeface = Typeface.createFromAsset(getAssets(), "font_text_v.arc");
        applyTypefaceToMenu(popup.getMenu(), menuTypeface);
        // إجبار إظهار الأيقونات
        try {
            // PopupMenu hides item icons by default; this reflection finds its private "mPopup"
            // helper and calls setForceShowIcon(true). If any step fails, the exception is printed
            // and the menu still shows, just without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Objects.requireNonNull(menuPopupHelper);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets right-to-left layout on the anchor view, which is what the popup uses to place
        // itself relative to the button.
        anchorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Opening the font settings also schedules an interstitial, which shows two
                // seconds later on top of the dialog if one of the ad sources is ready.
                if (id == ViewIds.menu_font_settings) {
                    showFontPicker();
                    showInterstitialAd();
                    return true;
                } else if (id == ViewIds.menu_hijri_correction) {
                    Calendar_Activity.showHijriCorrectionDialog(Activity_MainBook.this);
                    return true;
                } else if (id == ViewIds.menu_night_mode) {
                    // The item's check state before toggling decides the direction: unchecked
                    // means night is being turned on. The new state is saved, then refreshContent
                    // redraws rows with the new colours.
                    boolean currentState = item.isChecked();
                    item.setChecked(!currentState);
                    if (!currentState) {
                        applyNightTheme();
                    } else {
                        applyDayTheme();
                    }
                    saveNightMode(!currentState);
                    refreshContent();
                    return true;
                } else if (id == ViewIds.menu_reset_settings) {
                    // Reset empties the whole store, switches to day colours, then writes the
                    // default font path, size and colours back, mirroring them into the fields so
                    // the next refresh uses the defaults without reading preferences again.
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.clear();
                    editor.apply();
                    applyDayTheme();
                    editor.putString("font_path", "fontmain/font2.arc");
                    editor.putFloat("font_size", 24f);
                    editor.putString("font_color", "#000000");
                    editor.putString("font_color_night", "#FFFFFF");
                    editor.putString("border_color", "#FFFFFF");
                    editor.putString("border_color_night", "#000000");
                    editor.putBoolean("NightModeEnabled", false);
                    editor.apply();
                    typeface = loadTypeface("fontmain/font2.arc");
                    fontSize = 24f;
                    fontColor = "#000000";
                    borderColor = "#FFFFFF";
                    fontColorNight = "#FFFFFF";
                    borderColorNight = "#000000";
                    refreshContent();
                    return true;
                } else if (id == ViewIds.menu_more_apps) {
                    // The store link is only started if some activity can handle it, so devices
                    // without a browser just do nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivitySafely(Activity_MainBook.this, intent);
                    }
                    return true;
                } else if (id == ViewIds.menu_rate_app) {
                    String appPackageName = getPackageName();
                    try {
                        // startActivitySafely does not catch anything, so if no app handles the
                        // market scheme the ActivityNotFoundException reaches this catch, which
                        // retries with the web address of the same listing.
                        startActivitySafely(Activity_MainBook.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivitySafely(Activity_MainBook.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    return true;
                } else if (id == ViewIds.menu_share_app) {
                    // Shares a plain-text line with the app name and its store address through a
                    // chooser; skipped when no app accepts text/plain.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    String appPackageName = getPackageName();
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "تطبيق " + getString(StringIds.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + appPackageName);
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        startActivitySafely(Activity_MainBook.this, Intent.createChooser(shareIntent, "مشاركة التطبيق"));
                    }
                    return true;
                } else if (id == ViewIds.menu_contact_email) {
                    String[] recipients = {"developer@mail.example"};
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                    String subject = getString(StringIds.app_name);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "السلام عليكم ورحمة الله وبركاته :");
                    // The message/rfc822 type limits the chooser to mail-capable apps; recipient,
                    // subject (the app name) and greeting body are prefilled.
                    emailIntent.setType("message/rfc822");
                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivitySafely(Activity_MainBook.this, Intent.createChooser(emailIntent, "Send Email"));
                    }
                    return true;
                } else if (id == ViewIds.menu_facebook_profile) {
                    // The social links are opened without a resolveActivity check, so whether a
                    // handler exists is left to startActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.com/developer.profile"));
                    startActivitySafely(Activity_MainBook.this, intent);
                    return true;
                } else if (id == ViewIds.menu_facebook_page) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.com/app.page/"));
                    startActivitySafely(Activity_MainBook.this, intent);
                    return true;
                } else if (id == ViewIds.menu_whatsapp_group) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://chat.whatsapp.com/INVITE_CODE"));
                    startActivitySafely(Activity_MainBook.this, intent);
                    return true;
                } else if (id == ViewIds.menu_telegram) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/developer_channel"));
                    startActivitySafely(Activity_MainBook.this, intent);
                    return true;
                } else if (id == ViewIds.menu_youtube) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID?sub_confirmation=1?"));
                    startActivitySafely(Activity_MainBook.this, intent);
                    return true;
                }
                // Returning false for ids not handled above lets the menu fall back to its default
                // handling.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Walks the menu and one level of submenus; items nested deeper than that keep their original
     * title styling.
     */
    final void applyTypefaceToMenu(Menu menu, Typeface typeface) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyTypefaceToItem(item, typeface);
            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subItem = subMenu.getItem(j);
                    applyTypefaceToItem(subItem, typeface);
                }
            }
        }
    }

    private void applyTypefaceToItem(MenuItem item, Typeface typeface) {
        // The title is rewrapped as a SpannableString covering its full length, so the typeface
        // span styles every character of the item's text.
        SpannableString spannableString = new SpannableString(item.getTitle());
        spannableString.setSpan(new FontMenu("", typeface, 4), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(spannableString);
    }

    private void openLastRead() {
        // A null, empty or "0" page id means nothing has been read yet; any other value is passed
        // unchanged to the reader as the "page_id" extra.
        String pageIdString = globalVar.getLastReadPageId();
        if (pageIdString != null && !pageIdString.isEmpty() && !pageIdString.equals("0")) {
            Intent intent = new Intent(this, Activity_WebView.class);
            intent.putExtra("page_id", pageIdString);
            startActivitySafely(this, intent);
        } else Toast.makeText(this, "لا يوجد صفحة تمت قراءتها مؤخراً", Toast.LENGTH_SHORT).show();
    }

    final void showMarkers() {
        titleText.setText("قائمة العلامات المرجعية\nاضغط مطولاً على العنوان لحذفه او تعديل اسمه");
        // When there are no bookmarks the method falls back to the index itself and switches the
        // section, so the user never sits in an empty bookmark list.
        ArrayList markerList = bookmarkRepo.getAllMarkers();
        if (markerList.isEmpty()) {
            Toast.makeText(this, "لا يوجد علامات مرجعية", Toast.LENGTH_SHORT).show();
            globalVar.setCurrentSection("index");
            showIndex();
            titleText.setText(getString(StringIds.index_title));
        } else {
            ResultAdapter adapter = new ResultAdapter(markerList);
            resultList.setAdapter(adapter);
        }
    }

    public void showSearchResults() {
        // The section is set to search even when there are no results, so back and reset still
        // know to return to the index.
        globalVar.setCurrentSection("search");
        if (searchItems.isEmpty()) {
            titleText.setText("لا توجد نتائج مطابقة للبحث");
        } else {
            // Counts matched words by running highlightMatches on a throwaway TextView for each
            // result's combined "main | sub" text; for example, two results with two hits each
            // give a title showing 2 headings and 4 words.
            int totalMatches = 0;
            for (ChapterEntry result : (ArrayList<ChapterEntry>) searchItems) {
                String fullText = result.getMainTitle() + (result.getSubTitle() != null ? " | " + result.getSubTitle() : "");
                TextView tempView = new TextView(this);
                int matchCount = highlightMatches(fullText, tempView);
                totalMatches += matchCount;
            }
            titleText.setText("مجموع العناوين المطابقة للبحث: " + searchItems.size() + "   |   مجموع الكلمات المطابقة: " + totalMatches);
        }
        // An empty result list still gets an adapter, which clears any rows left from the previous
        // section.
        ResultAdapter adapter = new ResultAdapter(searchItems);
        resultList.setAdapter(adapter);
    }

    /**
     * Builds one row per ChapterEntry for all four sections; what a row shows and what a tap does
     * depend on the section stored in GlobalVar at the moment it is drawn or tapped.
     */
    class ResultAdapter extends BaseAdapter {
        ArrayList items;

        ResultAdapter(ArrayList list) {
            items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id; entries have no stable id of their own here.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh row is inflated for each call and the recycled view is not reused, so every
            // row gets the current typeface, size and colours.
            View itemView = View.inflate(getApplicationContext(), LayoutIds.list_item, null);
            TextView textView = itemView.findViewById(ViewIds.item_text);
            itemCard = itemView.findViewById(ViewIds.item_card);
            // Night mode draws black cards with the night text colour, and a shadow in the night
            // border colour unless that colour is "#FFFFFF". Day mode draws white cards and adds a
            // shadow unless borderColor is "#000000". For example, a day borderColor of "#FFFFFF"
            // gives a white shadow offset -3, 5 with radius 2.5.
            nightMode = isNightModeEnabled();
            if (nightMode) {
                itemCard.setCardBackgroundColor(Color.parseColor("#000000"));
                textView.setTextColor(Color.parseColor(fontColorNight));
                if (!borderColorNight.equals("#FFFFFF")) {
                    textView.setShadowLayer(2.5f, -3f, 5f, Color.parseColor(borderColorNight));
                } else
                    textView.setShadowLayer(0f, 0f, 0f, 0);

                // Outline shadow colours can only be set on API 28 and above; on older devices the
                // card keeps its default elevation shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    itemCard.setOutlineSpotShadowColor(Color.parseColor("#FFFFFF"));
                    itemCard.setOutlineAmbientShadowColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                itemCard.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                textView.setTextColor(Color.parseColor(fontColor));
                if (!borderColor.equals("#000000")) {
                    textView.setShadowLayer(2.5f, -3f, 5f, Color.parseColor(borderColor));
                } else
                    textView.setShadowLayer(0f, 0f, 0f, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    itemCard.setOutlineSpotShadowColor(Color.parseColor("#000000"));
                    itemCard.setOutlineAmbientShadowColor(Color.parseColor("#000000"));
                }
            }
            // Apply typeface and font size
            textView.setTypeface(typeface);
            // fontSize is applied in scaled pixels, the TextView default unit, so the stored 24
            // follows the user's system text scale.
            textView.setTextSize(fontSize);
            // Display text based on the section
            String displayText = ((ChapterEntry) items.get(position)).getMainTitle();
            String subText = ((ChapterEntry) items.get(position)).getSubTitle();
            setupBookmarkAction();
            // The index shows main titles only; search shows "main | sub" (or just main when there
            // is no subtitle); bookmarks and subtitles show only the subtitle text.
            switch (globalVar.getCurrentSection()) {
                case "index":
                    break;
                case "search":
                    displayText += (subText != null && !subText.isEmpty()) ? " | " + subText : "";
                    break;
                case "Marker":
                case "Sup_index":
                    displayText = subText;
                    break;
            }
            // Highlight matching text in the result
            highlightMatches(displayText, textView);
            // Handle item click
            final String id = ((ChapterEntry) items.get(position)).getPageId();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the index, a tap saves the index scroll and moves one level down. The
                    // chosen main title is stored as GlobalVar's subtitle so that onResume can
                    // rebuild the same subtitle list later.
                    if (globalVar.getCurrentSection().equals("index")) {
                        saveIndexScroll();
                        globalVar.setCurrentSection("Sup_index");
                        titleText.setText(((ChapterEntry) items.get(position)).getMainTitle());
                        globalVar.setSubTitle(((ChapterEntry) items.get(position)).getMainTitle());
                        showSubIndex(((ChapterEntry) items.get(position)).getMainTitle());
                    } else if (globalVar.getCurrentSection().equals("Sup_index")) {
                        saveSubIndexScroll();
                        globalVar.setTitle(((ChapterEntry) items.get(position)).getSubTitle());
                        Intent intent = new Intent(Activity_MainBook.this, Activity_WebView.class);
                        intent.putExtra("page_id", id);
                        startActivitySafely(Activity_MainBook.this, intent);
                    } else if (globalVar.getCurrentSection().equals("Marker")) {
                        saveMarkerScroll();
                        globalVar.setTitle(((ChapterEntry) items.get(position)).getSubTitle());
                        Intent intent = new Intent(Activity_MainBook.this, Activity_WebView.class);
                        intent.putExtra("page_id", id);
                        startActivitySafely(Activity_MainBook.this, intent);
                    } else if (globalVar.getCurrentSection().equals("search")) {
                        // Search taps store both titles in GlobalVar before opening the page, so
                        // the reader has the heading and chapter of the hit.
                        globalVar.setTitle(((ChapterEntry) items.get(position)).getSubTitle());
                        globalVar.setSubTitle(((ChapterEntry) items.get(position)).getMainTitle());
                        Intent intent = new Intent(Activity_MainBook.this, Activity_WebView.class);
                        intent.putExtra("page_id", id);
                        startActivitySafely(Activity_MainBook.this, intent);
                    }
                }
            });

            // A long press in any section opens the rename dialog. It saves the bookmark scroll
            // and stores the row's subtitle in GlobalVar first, even when the section is not
            // bookmarks.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveMarkerScroll();
                    globalVar.setSubTitle(((ChapterEntry) items.get(position)).getSubTitle());
                    showRenameDialog(((ChapterEntry) items.get(position)), globalVar.getCurrentSection());
                    return true;
                }
            });
            return itemView;
        }
    }

    /**
     * Queries shorter than three characters are ignored here. Otherwise the query becomes
     * GlobalVar's main title, which highlightMatches uses as the search word, and the results
     * replace searchItems.
     */
    public void onSearchTextChanged(String query) {
        markerCard = findViewById(ViewIds.marker_card);
        markerCard.setVisibility(View.GONE);
        if (query.length() > 2) {
            searchItems.clear();
            globalVar.setMainTitle(query);
            searchItems = indexRepo.searchItems(query);
            showSearchResults();
        }
    }

    /**
     * Buttons are passed null listeners and replaced after show(), because a dialog button only
     * exists once the dialog is shown. Doing it this way keeps the dialog open when the title is
     * empty, so the error can be shown.
     */
    final void showRenameDialog(ChapterEntry page, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("تعديل العنوان").setCancelable(false);
        final EditText titleInput = new EditText(this);
        titleInput.setInputType(InputType.TYPE_CLASS_TEXT);
        titleInput.setText(page.getSubTitle());
        builder.setView(titleInput);
        builder.setPositiveButton("تأكيد", null);
        builder.setNegativeButton("إلغاء", null);
        builder.setNeutralButton("تفريغ الحقل", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newTitle = titleInput.getText().toString();
                if (!newTitle.isEmpty()) {
                    // Only bookmarks are renamed in storage and the list reloaded; in other
                    // sections a non-empty title just closes the dialog without saving anything.
                    if (type.equals("Marker")) {
                        bookmarkRepo.updateSubTitle(page.getId(), newTitle);
                        showMarkers();
                    }
                    dialog.dismiss();
                } else {
                    titleInput.setError(Html.fromHtml("<font color=\"#ffffff\">العنوان لا يمكن أن يكون فارغًا</font>", Html.FROM_HTML_MODE_LEGACY));
                }
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The neutral button empties the field without closing the dialog, so the user can type a
        // new name from scratch.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleInput.setText("");
            }
        });
    }

    /**
     * Asks before deleting; the positive answer runs clearMarkers, the negative one only closes
     * the dialog.
     */
    private void confirmClearMarkers(View v) {
        new AlertDialog.Builder(this)
                .setTitle("تأكيد الحذف")
                .setMessage("هل تريد حذف كل العناوين الموجودة؟")
                .setPositiveButton("نعم", (dialog, which) -> clearMarkers(dialog, which))
                .setNegativeButton("لا", (dialog, which) -> cancelAlert(dialog, which))
                .show();
    }

    private static void cancelAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void clearMarkers(DialogInterface dialog, int which) {
        // Deleting happens only while the bookmark section is active. It empties the "Marker"
        // table and all of "MarkerPrefs", then calls showMarkers, which finds the list empty and
        // returns to the index.
        if (globalVar.getCurrentSection().equals("Marker")) {
            bookmarkRepo.clearTable("Marker");
            SharedPreferences loadPrefs = getSharedPreferences("MarkerPrefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = loadPrefs.edit();
            editor.clear();
            editor.apply();
            Toast.makeText(this, "تمت إزالة كل العناوين والعلامات من جميع الصفحات", Toast.LENGTH_SHORT).show();
            showMarkers();
        }
    }

    private void showAzkarDialog() {
        // The dialog's content is a list of azkar titles in a ScrollView plus one WebView. Tapping
        // a title hides the list and loads that title's bundled HTML page into the WebView, and
        // the back label reverses this.
        Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(LayoutIds.dialog_azkar, null);
        dialog.setContentView(view);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close this dialog, so it closes only through the back label or
        // the system back key.
        dialog.setCanceledOnTouchOutside(false);
        // Ensure the dialog fits the screen appropriately
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = android.view.Gravity.TOP;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(layoutParams);
        dialog.show();
        WebView webView = dialog.findViewById(ViewIds.azkar_web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the bundled azkar pages that are loaded from the app's assets.
        webSettings.setJavaScriptEnabled(true);
        // Disable Dark Mode if supported
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), false);
        }
        ScrollView scrollView = view.findViewById(ViewIds.azkar_scroll_view);
        TextView textView1 = dialog.findViewById(ViewIds.azkar_page_1);
        TextView textView2 = dialog.findViewById(ViewIds.azkar_page_4_2);
        TextView textView3 = dialog.findViewById(ViewIds.azkar_page_2);
        TextView textView4 = dialog.findViewById(ViewIds.azkar_page_3);
        TextView textView5 = dialog.findViewById(ViewIds.azkar_page_4);
        TextView textView6 = dialog.findViewById(ViewIds.azkar_page_5);
        TextView textView7 = dialog.findViewById(ViewIds.azkar_page_6);
        TextView textView8 = dialog.findViewById(ViewIds.azkar_page_7);
        TextView textView9 = dialog.findViewById(ViewIds.azkar_page_8);
        TextView textView10 = dialog.findViewById(ViewIds.azkar_page_9);
        TextView textView11 = dialog.findViewById(ViewIds.azkar_page_10);
        TextView textView12 = dialog.findViewById(ViewIds.azkar_page_11);
        TextView textView13 = dialog.findViewById(ViewIds.azkar_page_12);
        TextView textView14 = dialog.findViewById(ViewIds.azkar_page_13);
        TextView textView15 = dialog.findViewById(ViewIds.azkar_page_14);
        TextView textView16 = dialog.findViewById(ViewIds.azkar_page_15);
        TextView textView18 = dialog.findViewById(ViewIds.azkar_page_15);
        TextView textView17 = dialog.findViewById(ViewIds.azkar_page_16);
        TextView textView19 = dialog.findViewById(ViewIds.azkar_page_17);
        TextView textView20 = dialog.findViewById(ViewIds.azkar_page_18);
        TextView textView21 = dialog.findViewById(ViewIds.azkar_page_19);
        TextView textView22 = dialog.findViewById(ViewIds.azkar_page_20);
        TextView textView23 = dialog.findViewById(ViewIds.azkar_page_21);
        TextView textView24 = dialog.findViewById(ViewIds.azkar_page_22);
        TextView textView25 = dialog.findViewById(ViewIds.azkar_back);
        TextView textView24font = dialog.findViewById(ViewIds.azkar_font_colors);
        textView1.setOnClickListener(v -> showPage1(webView, scrollView, v));
        textView2.setOnClickListener(v -> showPage4_2(webView, scrollView, v));
        textView3.setOnClickListener(v -> showPage2(webView, scrollView, v));
        textView4.setOnClickListener(v -> showPage3(webView, scrollView, v));
        textView5.setOnClickListener(v -> showPage4(webView, scrollView, v));
        textView6.setOnClickListener(v -> showPage5(webView, scrollView, v));
        textView7.setOnClickListener(v -> showPage6(webView, scrollView, v));
        textView8.setOnClickListener(v -> showPage7(webView, scrollView, v));
        textView9.setOnClickListener(v -> showPage8(webView, scrollView, v));
        textView10.setOnClickListener(v -> showPage9(webView, scrollView, v));
        textView11.setOnClickListener(v -> showPage10(webView, scrollView, v));
        textView12.setOnClickListener(v -> showPage11(webView, scrollView, v));
        textView13.setOnClickListener(v -> showPage12(webView, scrollView, v));
        textView14.setOnClickListener(v -> showPage13(webView, scrollView, v));
        textView15.setOnClickListener(v -> showPage14(webView, scrollView, v));
        textView16.setOnClickListener(v -> showPage15(webView, scrollView, v));
        textView18.setOnClickListener(v -> showPage15Alt(webView, scrollView, v));
        textView17.setOnClickListener(v -> showPage16(webView, scrollView, v));
        textView19.setOnClickListener(v -> showPage17(webView, scrollView, v));
        textView20.setOnClickListener(v -> showPage18(webView, scrollView, v));
        textView21.setOnClickListener(v -> showPage19(webView, scrollView, v));
        textView22.setOnClickListener(v -> showPage20(webView, scrollView, v));
        textView23.setOnClickListener(v -> showPage21(webView, scrollView, v));
        textView24.setOnClickListener(v -> showPage22(webView, scrollView, v));
        textView25.setOnClickListener(v -> handleWebBack(webView, scrollView, dialog, v));
        textView24font.setOnClickListener(v -> showFontDialog(v));
        // Apply custom font and text size to TextViews
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add(textView1);
        textViews.add(textView2);
        textViews.add(textView3);
        textViews.add(textView4);
        textViews.add(textView5);
        textViews.add(textView6);
        textViews.add(textView7);
        textViews.add(textView8);
        textViews.add(textView9);
        textViews.add(textView10);
        textViews.add(textView11);
        textViews.add(textView12);
        textViews.add(textView13);
        textViews.add(textView14);
        textViews.add(textView15);
        textViews.add(textView16);
        textViews.add(textView17);
        textViews.add(textView24font);
        textViews.add(textView19);
        textViews.add(textView20);
        textViews.add(textView21);
        textViews.add(textView22);
        textViews.add(textView23);
        textViews.add(textView24);
        textViews.add(textView25);
        // 16 is multiplied by the screen density and applied in raw pixels, which makes it 16 dp
        // and unaffected by the user's font scale; at density 2.75 that is 44 px.
        Typeface kohafont = Typeface.createFromAsset(getApplicationContext().getAssets(), "font_text_v.arc");
        float textSize = 16 * getResources().getDisplayMetrics().density;
        for (TextView textView : textViews) {
            textView.setTypeface(kohafont);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * If a page is showing, back returns to the title list. Otherwise the WebView is blanked and
     * its history and cache cleared before the dialog closes, so the next opening starts with no
     * leftover page.
     */
    private static void handleWebBack(WebView webView, ScrollView scrollView, Dialog dialog, View v) {
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl("about:blank");
            webView.clearHistory();
            webView.clearCache(true);
            dialog.dismiss();
        }
    }

    // Helper methods to show different pages in the WebView
    private static void showPage1(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_1.htm");
    }

    private static void showPage2(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_2.htm");
    }

    private static void showPage3(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_3.htm");
    }

    private static void showPage4(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_4.htm");
    }

    private static void showPage4_2(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_4_2.htm");
    }

    private static void showPage5(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_5.htm");
    }

    private static void showPage6(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_6.htm");
    }

    private static void showPage7(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_7.htm");
    }

    private static void showPage8(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_8.htm");
    }

    private static void showPage9(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_9.htm");
    }

    private static void showPage10(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_10.htm");
    }

    private static void showPage11(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_11.htm");
    }

    private static void showPage12(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_12.htm");
    }

    private static void showPage13(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_13.htm");
    }

    private static void showPage14(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_14.htm");
    }

    private static void showPage15(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_15.htm");
    }

    private static void showPage15Alt(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_15.htm");
    }

    private static void showPage16(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_16.htm");
    }

    private static void showPage17(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_17.htm");
    }

    private static void showPage18(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_18.htm");
    }

    private static void showPage19(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_19.htm");
    }

    private static void showPage20(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_20.htm");
    }

    private static void showPage21(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_21.htm");
    }

    private static void showPage22(WebView webView, ScrollView scrollView, View v) {
        webView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.loadUrl("file:///android_asset/azkar/page_22.htm");
    }

    private void showFontDialog(View v) {
        // Offers fixed day and night text-and-shadow colour pairs. Each button saves its pair to
        // user preferences and refreshes the list at once, so the change shows behind the dialog.
        Dialog dialog = new Dialog(Activity_MainBook.this);
        LayoutInflater inflater = LayoutInflater.from(Activity_MainBook.this);
        View view = inflater.inflate(LayoutIds.dialog_font_colors, null);
        dialog.setContentView(view);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // Ensure the dialog fits the screen appropriately
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = android.view.Gravity.CENTER;
        Objects.requireNonNull(dialog.getWindow()).setAttributes(layoutParams);
        dialog.show();
        Button plus = dialog.findViewById(ViewIds.color_option_1);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons one to three set the day pair (fontColor, borderColor); buttons four and
                // five set the night pair. Each click writes only the two keys of its mode.
                fontColor = "#202124";
                borderColor = "#FFFFFF";
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("font_color", fontColor);
                editor.putString("border_color", borderColor);
                editor.apply();
                refreshContent();
            }
        });
        Button plus2 = dialog.findViewById(ViewIds.color_option_2);
        plus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontColor = "#000000";
                borderColor = "#FFFFFF";
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("font_color", fontColor);
                editor.putString("border_color", borderColor);
                editor.apply();
                refreshContent();
            }
        });
        Button plus3 = dialog.findViewById(ViewIds.color_option_3);
        plus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontColor = "#FFFFFF";
                borderColor = "#000000";
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("font_color", fontColor);
                editor.putString("border_color", borderColor);
                editor.apply();
                refreshContent();
            }
        });
        Button plus4 = dialog.findViewById(ViewIds.color_option_4);
        plus4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontColorNight = "#202124";
                borderColorNight = "#FFFFFF";
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("font_color_night", fontColorNight);
                editor.putString("border_color_night", borderColorNight);
                editor.apply();
                refreshContent();
            }
        });
        Button plus5 = dialog.findViewById(ViewIds.color_option_5);
        plus5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontColorNight = "#FFFFFF";
                borderColorNight = "#000000";
                SharedPreferences.Editor editor = userPrefs.edit();
                editor.putString("font_color_night", fontColorNight);
                editor.putString("border_color_night", borderColorNight);
                editor.apply();
                refreshContent();
            }
        });
        TextView closeText = dialog.findViewById(ViewIds.close_colors_text);
        closeText.setOnClickListener(view1 -> dismissDialog(dialog, view1));
        // All five colour buttons start disabled and grey; the checkbox below enables them, so a
        // colour cannot be applied by a stray tap.
        plus.setEnabled(false);
        plus.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        plus2.setEnabled(false);
        plus2.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        plus3.setEnabled(false);
        plus3.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        plus4.setEnabled(false);
        plus4.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        plus5.setEnabled(false);
        plus5.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        CheckBox checkBox = dialog.findViewById(ViewIds.enable_colors_checkbox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                setColorButtonsEnabled(plus, plus2, plus3, plus4, plus5, buttonView, isChecked)
        );
    }

    /**
     * Checking enables all five buttons with a light blue tint, and unchecking disables them and
     * tints them grey again.
     */
    private static void setColorButtonsEnabled(Button plus, Button plus2, Button plus3, Button plus4, Button plus5, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            plus.setEnabled(true);
            plus.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#71B6F1")));
            plus2.setEnabled(true);
            plus2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#71B6F1")));
            plus3.setEnabled(true);
            plus3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#71B6F1")));
            plus4.setEnabled(true);
            plus4.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#71B6F1")));
            plus5.setEnabled(true);
            plus5.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#71B6F1")));
        } else {
            plus.setEnabled(false);
            plus.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            plus2.setEnabled(false);
            plus2.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            plus3.setEnabled(false);
            plus3.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            plus4.setEnabled(false);
            plus4.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            plus5.setEnabled(false);
            plus5.setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
        }
    }

    private void showFontPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(LayoutIds.dialog_font_settings, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
        layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = android.view.Gravity.TOP;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Buttons and font paths are paired by array index, so button 1 loads font1 and so on;
        // both arrays must keep the same length and order. A button missing from the layout is
        // skipped.
        int[] buttonIds = {ViewIds.font_button_1, ViewIds.font_button_2, ViewIds.font_button_3, ViewIds.font_button_4, ViewIds.font_button_5, ViewIds.font_button_6, ViewIds.font_button_7, ViewIds.font_button_8, ViewIds.font_button_9, ViewIds.font_button_10, ViewIds.font_button_11, ViewIds.font_button_12, ViewIds.font_button_13, ViewIds.font_button_14, ViewIds.font_button_15, ViewIds.font_button_16, ViewIds.font_button_17, ViewIds.font_button_18, ViewIds.font_button_19, ViewIds.font_button_20, ViewIds.font_button_21, ViewIds.font_button_22};
        String[] fontPaths = {"fontmain/font1.arc", "fontmain/font2.arc", "fontmain/font3.arc", "fontmain/font4.arc", "fontmain/font5.arc", "fontmain/font6.arc", "fontmain/font7.arc", "fontmain/font8.arc", "fontmain/font9.arc", "fontmain/font10.arc", "fontmain/font11.arc", "fontmain/font12.arc", "fontmain/font13.arc", "fontmain/font14.arc", "fontmain/font15.arc", "fontmain/font16.arc", "fontmain/font17.arc", "fontmain/font18.arc", "fontmain/font19.arc", "fontmain/font20.arc", "fontmain/font21.arc", "fontmain/font22.arc"};

        // Adding OnClick logic to buttons
        for (int i = 0; i < buttonIds.length; i++) {
            int buttonId = buttonIds[i];
            String fontPath = fontPaths[i];
            ImageButton button = dialog.findViewById(buttonId);
            if (button != null) {
                applyRipple(button);
                button.setOnClickListener(v -> changeFont(fontPath, v));
            }
        }

        // Retrieve ScrollView from the current dialog
        final ScrollView scrollView = view.findViewById(ViewIds.font_scroll_view);
        // Posting the scroll delays it until the ScrollView has been laid out, because scrolling
        // before layout has no content height to move within.
        scrollView.post(() -> restoreScroll(scrollView));
        View buttonSave = dialog.findViewById(ViewIds.font_dialog_save);
        // Only the save button records the scroll position; the dialog cannot be closed by
        // touching outside it.
        buttonSave.setOnClickListener(v -> saveScrollAndDismiss(scrollView, dialog, v));
        View fontColorButton = dialog.findViewById(ViewIds.font_color_button);
        fontColorButton.setOnClickListener(v -> chooseFontColor(dialog, v));
        View borderColorButton = dialog.findViewById(ViewIds.border_color_button);
        borderColorButton.setOnClickListener(v -> chooseBorderColor(dialog, v));
        // Each size button moves fontSize by one unit and saves it with the stored font path, for
        // example 24 becomes 25 or 23, then redraws the list.
        View buttonIncrease = dialog.findViewById(ViewIds.font_size_increase);
        buttonIncrease.setOnClickListener(v -> increaseFontSize(v));
        View buttonDecrease = dialog.findViewById(ViewIds.font_size_decrease);
        buttonDecrease.setOnClickListener(v -> decreaseFontSize(v));
    }

    private boolean isNightModeEnabled() {
        // Night mode is read from the "isNightModeEnabledMain" key with day mode as the default
        // when nothing has been stored.
        return userPrefs.getBoolean("isNightModeEnabledMain", false);
    }

    private void saveNightMode(boolean value) {
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putBoolean("isNightModeEnabledMain", value);
        editor.apply();
    }

    /**
     * Sets the night background, panel and title colours, then loads the night text and shadow
     * colours into the fields that getView uses; the night defaults are white text and a black
     * shadow.
     */
    private void applyNightTheme() {
        rootLayout.setBackgroundColor(Color.BLACK);
        panelCard.setCardBackgroundColor(Color.parseColor("#1D1D1D"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            panelCard.setOutlineAmbientShadowColor(Color.parseColor("#FFFFFF"));
            panelCard.setOutlineSpotShadowColor(Color.parseColor("#FFFFFF"));
        }
        titleText.setTextColor(Color.parseColor("#FFFFFF"));
        fontColorNight = userPrefs.getString("font_color_night", "#FFFFFF");
        borderColorNight = userPrefs.getString("border_color_night", "#000000");
    }

    /**
     * Day counterpart: white background, light panel, black title, and the stored day text and
     * shadow colours, which default to black text and a white shadow.
     */
    private void applyDayTheme() {
        rootLayout.setBackgroundColor(Color.WHITE);
        panelCard.setCardBackgroundColor(Color.parseColor("#FAFAFA"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            panelCard.setOutlineAmbientShadowColor(Color.parseColor("#000000"));
            panelCard.setOutlineSpotShadowColor(Color.parseColor("#000000"));
        }
        titleText.setTextColor(Color.parseColor("#000000"));
        fontColor = userPrefs.getString("font_color", "#000000");
        borderColor = userPrefs.getString("border_color", "#FFFFFF");
    }

    private void restoreScroll(ScrollView scrollView) {
        scrollView.scrollTo(0, scrollY);
    }

    private void saveScrollAndDismiss(ScrollView scrollView, AlertDialog dialog, View v) {
        scrollY = scrollView.getScrollY();
        dialog.dismiss();
    }

    private void applyRipple(View view) {
        // Wraps the button background in a ripple with a red highlight; the drawable passed as
        // content keeps its normal look when it is not pressed.
        Drawable rippleDrawable = ContextCompat.getDrawable(this, DrawableIds.button_background);
        int colorPrimary = Color.parseColor("#FF0000");
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(colorPrimary), rippleDrawable, null));
    }

    /**
     * Writes the font path and size together, so every font or size change stores both values.
     */
    private void saveFont(String fontPath, float fontSize) {
        SharedPreferences.Editor editor = userPrefs.edit();
        editor.putString("font_path", fontPath);
        editor.putFloat("font_size", fontSize);
        editor.apply();
    }

    private void changeFont(String fontPath, View v) {
        // The new typeface is used from the next refresh on, and the size already in use is stored
        // with the new path.
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), fontPath);
        saveFont(fontPath, fontSize);
        refreshContent();
    }

    private void increaseFontSize(View v) {
        fontSize += 1;
        saveFont(userPrefs.getString("font_path", "fontmain/font2.arc"), fontSize);
        refreshContent();
    }

    private void decreaseFontSize(View v) {
        fontSize -= 1;
        saveFont(userPrefs.getString("font_path", "fontmain/font2.arc"), fontSize);
        refreshContent();
    }

    private void chooseFontColor(AlertDialog dialog, View v) {
        // Both colour buttons share one picker, and the flag set just before it opens tells the
        // picker's callback which value the chosen colour replaces.
        editingBorder = false;
        showColorPicker(dialog);
    }

    private void chooseBorderColor(AlertDialog dialog, View v) {
        editingBorder = true;
        showColorPicker(dialog);
    }

    private void showColorPicker(AlertDialog dialog) {
        new ColorPickerDialog.Builder(this)
                .setTitle("اختر لوناً")
                .setPreferenceName("MyColorPickerDialog")
                .setPositiveButton("تطبيق", new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope colorEnvelope, boolean fromUser) {
                        // The alpha byte is dropped so stored colours are six-digit hex: for
                        // example 0xFF3366CC becomes 0x3366CC and then "#3366CC".
                        int color = colorEnvelope.getColor() & 0xFFFFFF; // Get the RGB part of the color
                        String hexColor = String.format("#%06X", color);
                        // The choice goes to the day or night pair according to the stored mode.
                        // All four colours are then rewritten, unchanged ones included, so
                        // preferences match the fields.
                        nightMode = isNightModeEnabled();
                        if (nightMode) {
                            if (editingBorder) {
                                borderColorNight = hexColor;
                            } else {
                                fontColorNight = hexColor;
                            }
                        } else {
                            if (editingBorder) {
                                borderColor = hexColor;
                            } else {
                                fontColor = hexColor;
                            }
                        }
                        SharedPreferences.Editor editor = userPrefs.edit();
                        editor.putString("font_color", fontColor);
                        editor.putString("font_color_night", fontColorNight);
                        editor.putString("border_color", borderColor);
                        editor.putString("border_color_night", borderColorNight);
                        editor.apply();
                        refreshContent();
                    }
                })
                .setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * The adaptive banner width is given in dp, so the window width in pixels is divided by
     * density; for example 1080 px at density 2.625 gives 411. API 30 and above read the current
     * window bounds, older releases the default display metrics.
     */
    private AdSize buildAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            float density = getResources().getDisplayMetrics().density;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (bounds.width() / density));
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (outMetrics.widthPixels / density));
        }
    }

    private void initAds() {
        adContainer = findViewById(ViewIds.ad_container);
        // The AdMob banner is created in code and added to the ad container. Its listener shows it
        // on success. On failure it starts the MAX banner and schedules another AdMob request 20
        // seconds later, up to maxAdRetries times.
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(StringIds.admob_banner_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = buildAdSize();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showAdmobBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Every AdMob failure, including each failed retry, reinstalls the MAX listener
                // and asks MAX for a new banner, so whichever network answers last decides which
                // banner is visible.
                loadMaxBannerAd();
                if (adRetryCount < maxAdRetries) {
                    adRetryCount++;
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        retryLoad();
                    }, 20000);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            private void retryLoad() {
                adView.loadAd(new AdRequest.Builder().build());
            }
        });
        adView.loadAd(adRequest);
        // The layout's StartApp banner, the MAX interstitial and the MAX banner are all requested
        // at startup, alongside the AdMob banner.
        startAppBanner = findViewById(ViewIds.startapp_banner);
        startAppBanner.loadAd();
        String maxAdUnitId = getString(StringIds.max_interstitial_id);
        maxInterstitial = new MaxInterstitialAd(maxAdUnitId);
        maxInterstitial.loadAd();
        maxBanner = findViewById(ViewIds.max_banner);
        maxBanner.loadAd();
        // The AdMob interstitial arrives asynchronously; showInterstitialAd checks this field when
        // it runs, so it is null until loading succeeds and set back to null after a failure.
        InterstitialAd.load(this, getResources().getString(StringIds.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitial = interstitialAd;
                Log.i(logTag, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(logTag, loadAdError.getMessage());
                interstitial = null;
            }
        });
    }

    private void loadMaxBannerAd() {
        // A MAX load or display failure switches to StartApp, and a successful load hides the
        // other two banners and starts MAX auto-refresh.
        maxBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                showMaxBanner();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                showStartAppBanner();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                showStartAppBanner();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });
        maxBanner.loadAd();
    }

    private void showStartAppBanner() {
        adView.setVisibility(View.GONE);
        maxBanner.setVisibility(View.GONE);
        // The previous StartApp banner is taken out of the container and a new one with its own
        // listener is created and added. The listener's callbacks read the field, so they act on
        // this newest banner.
        adContainer.removeView(startAppBanner);
        startAppBanner = new Banner(Activity_MainBook.this, new BannerListener() {
            @Override
            public void onReceiveAd(View banner) {
                startAppBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                startAppBanner.setVisibility(View.GONE);
            }

            @Override
            public void onImpression(View view) {
            }

            @Override
            public void onClick(View view) {
            }
        });
        adContainer.addView(startAppBanner);
        startAppBanner.loadAd();
    }

    /**
     * Only one network's banner is visible at a time: each show method hides the other two before
     * revealing its own.
     */
    private void showMaxBanner() {
        adView.setVisibility(View.GONE);
        startAppBanner.setVisibility(View.GONE);
        maxBanner.setVisibility(View.VISIBLE);
        maxBanner.startAutoRefresh();
    }

    private void showAdmobBanner() {
        maxBanner.setVisibility(View.GONE);
        startAppBanner.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    private void showInterstitialAd() {
        // The choice is made two seconds after the call, not at call time, so an interstitial that
        // finishes loading in between can still be used. AdMob is tried first, then MAX if it
        // reports ready, and StartApp otherwise.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    interstitial.show(Activity_MainBook.this);
                    // A shown ad is spent; the next time falls through to MAX or StartApp.
                    interstitial = null;
                } else if (maxInterstitial != null && maxInterstitial.isReady())
                    maxInterstitial.showAd();
                else {
                    StartAppAd.showAd(Activity_MainBook.this);
                    Log.d(logTag, "The interstitial ad wasn't ready yet.");
                }
            }
        }, 2000);
    }

    /**
     * Static and context-based so it can be called without an instance of this activity; it clears
     * the same flag that isAdShown reads.
     */
    public static void resetAdShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("AdsSavePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ad_shown_mainbook", false);
        editor.apply();
    }

    private boolean isAdShown() {
        return adPrefs.getBoolean("ad_shown_mainbook", false);
    }

    private void saveAdShown(boolean value) {
        SharedPreferences.Editor editor = adPrefs.edit();
        editor.putBoolean("ad_shown_mainbook", value);
        editor.apply();
    }

    /**
     * Typeface.createFromAsset throws a RuntimeException when the asset cannot be read, so a
     * missing font path falls back to the default typeface.
     */
    private Typeface loadTypeface(String path) {
        try {
            return Typeface.createFromAsset(getAssets(), path);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    private void showTasbihDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(LayoutIds.dialog_tasbih, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // The interstitial is scheduled before the dialog appears, so if one is ready it shows
        // about two seconds later over the counter.
        showInterstitialAd();
        dialog.show();
        TextView hint = dialogView.findViewById(ViewIds.tasbih_label);
        TextView subtext = dialogView.findViewById(ViewIds.tasbih_subtext);
        Typeface digitalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "digtal_text.ttf");
        hint.setTypeface(digitalFont);
        subtext.setTypeface(digitalFont);
        TextView dhikrName = dialogView.findViewById(ViewIds.tasbih_dhikr_name);
        TextView count = dialogView.findViewById(ViewIds.tasbih_count);
        TextView total = dialogView.findViewById(ViewIds.tasbih_total);
        TextView timerCount = dialogView.findViewById(ViewIds.tasbih_timer);
        Typeface digitalFont2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "digital.otf");
        count.setTypeface(digitalFont2);
        timerCount.setTypeface(digitalFont2);
        total.setTypeface(digitalFont2);
        dhikrName.setTypeface(digitalFont2);
        // Single-element arrays and AtomicIntegers serve as mutable holders that the lambdas and
        // static helpers below share. All of them run on the main thread, which also runs the
        // timer.
        final boolean[] isRunning = {false};
        final int[] elapsedSeconds = {0};
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each tick shows the elapsed time, then counts it up and reposts itself one second later.
        // 125 seconds shows as 2 minutes and 5 seconds, 45 shows as seconds only, and the first
        // tick shows 0.
        final Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                int minutes = elapsedSeconds[0] / 60;
                int remainingSeconds = elapsedSeconds[0] % 60;
                if (minutes > 0) {
                    timerCount.setText(minutes + " دقيقة " + remainingSeconds + " ثانية");
                } else {
                    timerCount.setText(elapsedSeconds[0] + " ثانية");
                }
                elapsedSeconds[0]++;
                handler.postDelayed(this, 1000);
            }
        };
        // "tasbih_number" is the current count and "tasbih_number_Total" the running total; both
        // come back when the dialog reopens, and the editor made here is shared by the increment
        // and reset helpers.
        SharedPreferences preferences = getSharedPreferences("tasbih_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int initialCount = preferences.getInt("tasbih_number", 0);
        int initialTotal = preferences.getInt("tasbih_number_Total", 0);
        final AtomicInteger tasbihCount = new AtomicInteger();
        final AtomicInteger allTasbihCount = new AtomicInteger();
        tasbihCount.set(initialCount);
        allTasbihCount.set(initialTotal);
        count.setText(String.valueOf(initialCount));
        total.setText(String.valueOf(initialTotal));
        ImageButton increaseButton = dialog.findViewById(ViewIds.tasbih_increment_button);
        Objects.requireNonNull(increaseButton).setOnClickListener(v -> incrementTasbih(tasbihCount, count, allTasbihCount, total, editor, isRunning, handler, timerRunnable, v));
        ImageButton resetButton = dialog.findViewById(ViewIds.tasbih_reset_button);
        Objects.requireNonNull(resetButton).setOnClickListener(v -> resetTasbih(tasbihCount, count, editor, v));
        ImageButton resetTimerButton = dialog.findViewById(ViewIds.timer_reset_button);
        Objects.requireNonNull(resetTimerButton).setOnClickListener(v -> resetTimerText(elapsedSeconds, timerCount, v));
        final boolean[] isPaused = {false};
        ImageButton toggleTimerButton = dialog.findViewById(ViewIds.timer_toggle_button);
        Objects.requireNonNull(toggleTimerButton).setOnClickListener(v -> toggleTimer(isRunning, isPaused, handler, timerRunnable, v));
        ImageButton colorsButton = dialog.findViewById(ViewIds.tasbih_colors_button);
        Objects.requireNonNull(colorsButton).setOnClickListener(v -> showNoColorsDialog(v));
        ImageButton cancelButton = dialog.findViewById(ViewIds.tasbih_close_button);
        Objects.requireNonNull(cancelButton).setOnClickListener(v -> dismissTasbihDialog(dialog, v));
        // However the dialog closes, its timer stops with it.
        dialog.setOnDismissListener(d -> handler.removeCallbacksAndMessages(null));
    }

    /**
     * Each tap adds one to both the current count and the total and saves both at once. The first
     * tap also starts the timer; later taps leave a running or paused timer alone.
     */
    private static void incrementTasbih(AtomicInteger tasbihCount, TextView count, AtomicInteger allTasbihCount, TextView total, SharedPreferences.Editor editor, boolean[] isRunning, Handler handler, Runnable timerRunnable, View v) {
        tasbihCount.getAndIncrement();
        count.setText(String.valueOf(tasbihCount.get()));
        allTasbihCount.getAndIncrement();
        total.setText(String.valueOf(allTasbihCount.get()));
        editor.putInt("tasbih_number", tasbihCount.get());
        editor.putInt("tasbih_number_Total", allTasbihCount.get());
        editor.apply();
        if (!isRunning[0]) {
            isRunning[0] = true;
            handler.post(timerRunnable);
        }
    }

    /**
     * Only the current count goes back to zero; the running total and the timer are kept.
     */
    private static void resetTasbih(AtomicInteger tasbihCount, TextView count, SharedPreferences.Editor editor, View v) {
        tasbihCount.set(0);
        count.setText(String.valueOf(tasbihCount.get()));
        editor.putInt("tasbih_number", 0);
        editor.apply();
    }

    /**
     * The next tick shows 0 and counts on from there; whether the timer runs or is paused does not
     * change.
     */
    private static void resetTimerText(int[] elapsedSeconds, TextView timerCount, View v) {
        elapsedSeconds[0] = 0;
        timerCount.setText("0 ثانية");
    }

    /**
     * Pausing removes the pending tick and resuming posts a new one at once. Before the first
     * increment neither branch matches, so the button does nothing until counting has started.
     */
    private static void toggleTimer(boolean[] isRunning, boolean[] isPaused, Handler handler, Runnable timerRunnable, View v) {
        if (isRunning[0] && !isPaused[0]) {
            isPaused[0] = true;
            handler.removeCallbacksAndMessages(null);
        } else if (isRunning[0] && isPaused[0]) {
            isPaused[0] = false;
            handler.post(timerRunnable);
        }
    }

    private static void dismissTasbihDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showNoColorsDialog(View v) {
        // Opened from the tasbih colours button; AlertDialog closes itself after either button's
        // handler returns.
        new AlertDialog.Builder(this)
                .setTitle("لا يوجد الوان اخرى")
                .setMessage("المزايا متاحة في التطبيق المنفصل \n هل تريد الذهاب للتطبيق؟")
                .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // فعل عند الضغط على "لا" (يمكن تركه فارغًا)
                    }
                })
                .show();
    }

    private void showHelp() {
        // The help asset is read line by line and each line is kept with a newline. The text is
        // parsed as HTML and enlarged 1.2 times; if the asset cannot be read, the stack trace is
        // printed and no dialog appears.
        try (InputStream inputStream = getAssets().open("help_main.txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line).append("\n");
            String helpText = stringBuilder.toString();
            Spanned spannedText = Html.fromHtml(helpText, Html.FROM_HTML_MODE_LEGACY);
            SpannableString spannableText = new SpannableString(spannedText);
            spannableText.setSpan(new RelativeSizeSpan(1.2f), 0, spannableText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.help_title);
            builder.setIcon(DrawableIds.app_icon);
            builder.setMessage(spannableText);
            builder.setNegativeButton(StringIds.help_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            final AlertDialog dialog = builder.show();
            // The button can be styled only after show(), because the dialog's buttons do not
            // exist before then.
            Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            button.setTextSize(18);
            button.setTypeface(Typeface.DEFAULT_BOLD);
            button.setTextColor(Color.parseColor("#ec4f00"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String removeDiacritics(String text) {
        // NFD splits letters from their combining marks, and removing every \p{M} character then
        // leaves the bare letters, so Arabic diacritics and Latin accents no longer affect
        // matching.
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        normalized = normalized.replaceAll("\\p{M}", "");
        return normalized;
    }

    /**
     * Matching is done on a lower-cased, mark-free copy of the text, but spans are placed on the
     * original text. Each match is mapped back through textIndex, and the number of matches is
     * returned for the totals in showSearchResults.
     */
    public int highlightMatches(String text, TextView textView) {
        String word = globalVar.getMainTitle();
        int matchCounter = 0;
        if (word != null && !word.isEmpty()) {
            SpannableString spannableText = new SpannableString(text);
            String lowerCaseText = text.toLowerCase();
            String lowerCaseSearchTerm = word.toLowerCase();
            lowerCaseText = removeDiacritics(lowerCaseText);
            lowerCaseSearchTerm = removeDiacritics(lowerCaseSearchTerm);
            // Where each character of the mark-free copy stands in the text, so that a match found
            // in the copy colours the same letters, with their marks, in the text.
            int[] textIndex = new int[lowerCaseText.length() + 1];
            int copyIndex = 0;
            // Each code point contributes as many copy positions as the characters it leaves after
            // lower-casing and mark removal. For "e" + combining acute + "x", "e" maps copy index
            // 0 to text index 0, the mark adds nothing, and "x" maps 1 to 2. The final entry maps
            // 2 to the end, 3.
            for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
                for (int n = removeDiacritics(text.substring(i, text.offsetByCodePoints(i, 1)).toLowerCase()).length(); n > 0; n--) {
                    textIndex[copyIndex++] = i;
                }
            }
            // The end sentinel lets a match that runs to the end of the copy map to the end of the
            // original text.
            textIndex[copyIndex] = text.length();
            int startPos = lowerCaseText.indexOf(lowerCaseSearchTerm);
            // Highlight all occurrences of the search term in the given text
            while (startPos != -1) {
                int endPos = startPos + lowerCaseSearchTerm.length();
                matchCounter++;
                // Continuing the search from endPos makes matches non-overlapping; with the
                // example above, searching "ex" colours text indices 0 to 3, so the accent is
                // coloured along with its letter.
                spannableText.setSpan(new ForegroundColorSpan(Color.RED), textIndex[startPos], textIndex[endPos], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                startPos = lowerCaseText.indexOf(lowerCaseSearchTerm, endPos);
            }
            // Highlight the ' | ' separator
            int pipeIndex = text.indexOf(" | ");
            if (pipeIndex != -1) {
                spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#03DAC5")), pipeIndex, pipeIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Set the spannable text in the TextView
            textView.setText(spannableText);
        } else {
            textView.setText(text);
        }
        return matchCounter;
    }

    private void openSearch() {
        // Opening search returns the list to the index first, then wires the clear and close
        // buttons and a text watcher that runs a query on every keystroke.
        LinearLayout searchLayout = findViewById(ViewIds.search_layout);
        searchLayout.setVisibility(View.VISIBLE);
        globalVar.setCurrentSection("index");
        refreshContent();
        clearSearchText = findViewById(ViewIds.clear_search_input);
        clearSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the field; the watcher then sees a short text and takes the
                // list back to the index.
                searchInput.setText("");
                searchItems.clear();
            }
        });
        closeSearchText = findViewById(ViewIds.close_search_button);
        closeSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searchInput.getText().toString().isEmpty()) {
                    searchInput.setText("");
                }
                searchItems.clear();
                LinearLayout searchLayout = findViewById(ViewIds.search_layout);
                searchLayout.setVisibility(View.GONE);
                // Closing hides the search bar and, unless the index is already showing, resets
                // the section and highlight word and rebuilds the index.
                if (globalVar.getCurrentSection().equals("Sup_index") || globalVar.getCurrentSection().equals("Marker") || globalVar.getCurrentSection().equals("search")) {
                    globalVar.setCurrentSection("index");
                    globalVar.setMainTitle(null);
                    refreshContent();
                }
            }
        });
        searchInput.requestFocus();
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchResultCard = findViewById(ViewIds.search_result_card);
                // The result card follows the text length: two characters or fewer hides it and
                // restores the index; three or more shows it again. Each change in the matching
                // direction happens once, because it checks the card's current visibility.
                if (s.length() <= 2 && searchResultCard.getVisibility() == View.VISIBLE) {
                    searchResultCard.setVisibility(View.GONE);
                    searchItems.clear();
                    globalVar.setMainTitle(null);
                    globalVar.setCurrentSection("index");
                    refreshContent();
                } else if (s.length() > 2 && searchResultCard.getVisibility() == View.GONE) {
                    searchResultCard.setVisibility(View.VISIBLE);
                }
            }

        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter or the keyboard's search action is consumed either way. A query shorter than three
        // characters after trimming gets an error hint; a longer one only closes the keyboard,
        // because results already follow each keystroke.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            String query = searchInput.getText().toString().trim();
            if (query.isEmpty() || query.length() < 3) {
                searchInput.setError(Html.fromHtml("<font color=\"#03DAC5\">الرجاء إدخال ثلاثة أحرف على الأقل</font>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }
            return true;
        }
        return false;
    }

    public void showIndex() {
        // Reloads every main title from the database each time, so the index always reflects the
        // current data; the marker card is hidden because clear-all applies only to bookmarks.
        indexItems = indexRepo.getAllMainTitles();
        ResultAdapter adapter = new ResultAdapter(indexItems);
        resultList.setAdapter(adapter);
        markerCard = findViewById(ViewIds.marker_card);
        markerCard.setVisibility(View.GONE);
    }

    public void showSubIndex(String mainTitle) {
        // The header shows the stored subtitle, which the index tap set to the chosen main title,
        // and the rows are that title's subtitles.
        titleText.setText(globalVar.getSubTitle());
        indexItems = indexRepo.getSubTitlesByMainTitle(mainTitle);
        ResultAdapter adapter = new ResultAdapter(indexItems);
        resultList.setAdapter(adapter);
        markerCard = findViewById(ViewIds.marker_card);
        markerCard.setVisibility(View.GONE);
    }

    public void saveSubIndexScroll() {
        // Saves the first visible row and its pixel offset from the list's top padding. For
        // example, row 12 whose top is at -30 with padding 8 is stored as 12 and -38, so the
        // restore puts the partly scrolled row back exactly.
        subIndexPosition = resultList.getFirstVisiblePosition();
        View firstChild = resultList.getChildAt(0);
        // With no child views, such as an empty list, the offset becomes 0 and restoring just puts
        // the saved row at the top.
        subIndexOffset = (firstChild == null) ? 0 : (firstChild.getTop() - resultList.getPaddingTop());
    }

    public void restoreSubIndexScroll() {
        // setSelectionFromTop puts the saved row at the saved offset from the top; while the
        // position is still -1 nothing has been saved and the list keeps its position.
        if (subIndexPosition != -1) {
            resultList.setSelectionFromTop(subIndexPosition, subIndexOffset);
        }
    }

    public void saveIndexScroll() {
        indexPosition = resultList.getFirstVisiblePosition();
        View firstChild = resultList.getChildAt(0);
        indexOffset = (firstChild == null) ? 0 : (firstChild.getTop() - resultList.getPaddingTop());
    }

    public void restoreIndexScroll() {
        if (indexPosition != -1) {
            resultList.setSelectionFromTop(indexPosition, indexOffset);
        }
    }

    public void saveMarkerScroll() {
        markerPosition = resultList.getFirstVisiblePosition();
        View firstChild = resultList.getChildAt(0);
        markerOffset = (firstChild == null) ? 0 : (firstChild.getTop() - resultList.getPaddingTop());
    }

    public void restoreMarkerScroll() {
        if (markerPosition != -1) {
            resultList.setSelectionFromTop(markerPosition, markerOffset);
        }
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // context.startActivity throws ActivityNotFoundException when nothing can handle the
        // intent, and this method lets it reach the caller; that is what the rate-app fallback in
        // the menu relies on.
        context.startActivity(intent);
    }
}

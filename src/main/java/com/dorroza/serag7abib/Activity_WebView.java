/*
 * Shows a PDF bundled in the app's assets in a PDFView, and tracks the reading session around it:
 * the current page, the chapter title for that page, bookmarks per page, night mode, zoom and
 * screen orientation. onCreate wires up the views and reads the saved preferences. It takes the
 * start page from the saved state or the launching intent, then loads the document either as
 * horizontal snapping pages or as a vertical scroll. Each page-change callback sets currentPage,
 * which drives the title lookup, the bookmark indicator and the saved position. Two auto-scroll
 * engines, a chained ValueAnimator and a repeating Handler task, share three buttons and the
 * autoScrolling flag, and a stored preference picks which engine the buttons drive. A banner area
 * loads three ad views and uses their callbacks to decide which one is visible.
 */
package com.dorroza.serag7abib;

import scroll.PageScrollHandle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.dorroza.serag7abib.pdfviewer.PDFView;
import com.dorroza.serag7abib.pdfviewer.util.FitPolicy;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * Screen that owns the PDF view, its overlay controls, and the preferences keys those controls
 * read and write.
 */
public class Activity_WebView extends AppCompatActivity {


    TextView toolbarToggleLabel, nightModeLabel, titleView, backLabel, helpLabel;
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Page number counted from 1, as the user sees it. PDFView counts from 0, so calls into it
     * subtract one and page callbacks add one.
     */
    private int currentPage;
    /**
     * Page index counted from 0 and passed to the loaders as defaultPage. Any value above zero
     * takes priority over currentPage - 1.
     */
    int initialPage;
    /**
     * Bookmarks are looked up, added and removed by the page number as a string, counted from 1.
     */
    BookmarkStore bookmarkStore = new BookmarkStore(this);
    /**
     * onCreate replaces this with the application object cast to GlobalVar. Until then, including
     * in the constructor, it is a standalone instance.
     */
    GlobalVar appState = new GlobalVar();
    /**
     * Chapter entries whose start pages mark where each chapter title begins in
     * updateChapterTitle.
     */
    DatabaseHelper chapterIndex = new DatabaseHelper(this);
    private ValueAnimator scrollAnimator;
    Switch nightModeSwitch;
    LinearLayout panelLayout;
    /**
     * Limits and step for the zoom buttons. A click changes zoom by one step only while the value
     * is still below the maximum or above the minimum.
     */
    float zoom = 1.0f, maxZoom = 5f, minZoom = 1.0f, zoomStep = 0.01f;
    /**
     * Mirrors the stored preference that decides whether the three scroll buttons drive the
     * animator engine or the Handler engine.
     */
    boolean autoScrollEnabled;
    private Button proceedButtonOne, proceedButtonTwo, abortScrollButton;
    ImageView toggleIcon;
    private CardView commandToggleButtonOne, commandToggleButtonTwo;
    private CardView activationButtonOne, activationButtonTwo;
    private MaxAdView maxAdView;
    private Banner startAppBanner;
    private CardView bannerCard;
    /**
     * Handler and task for the frame-by-frame engine. startFrameScroll removes the old task before
     * it creates a new one.
     */
    private Handler scrollHandler;
    private Runnable scrollRunnable;
    /**
     * Set to true by either engine when it starts. Cleared by stopAutoScrolling and by the
     * animator's cancel callback.
     */
    private boolean autoScrolling = false;
    private ImageView bookmarkIcon, bookmarkImage;
    Typeface customTypeface;
    ProgressDialog loadingDialog;
    PDFView pdfView;
    /**
     * Counts AdView load failures, so that reloads stop after maxAdRetries attempts.
     */
    private int adFailCount = 0; // counter for repeated failures
    private final int maxAdRetries = 5;
    boolean horizontalScroll;
    boolean nightMode = false;
    public LinearLayout pageContainer;
    SharedPreferences prefs;
    /**
     * Duration of one animator leg. Each leg advances the offset by at most about 0.05, so the
     * default 2,500,000 ms gives about 41.7 minutes per leg.
     */
    private int scrollSpeed = 2500000; // Default speed in milliseconds
    /**
     * A larger value gives bigger offset steps and shorter waits between ticks in
     * startFrameScroll.
     */
    private float scrollInterval = 50; // Default step factor for frame scrolling


    /**
     * Runs before onCreate, so currentPage is still 0 and the position is looked up under the key
     * "0" on the field-initialised GlobalVar, not on the application object.
     */
    public Activity_WebView() {
        initialPage = appState.getPagePosition(String.valueOf(currentPage));

    }


    /**
     * Precondition: prefs, pdfView and pageContainer must already be set. This method must also
     * run before loadPdfHorizontal or loadPdfVertical, because the nightMode value it reads is
     * passed to the loader.
     */
    private void setupViews() {

        final View optionsButton = findViewById(ViewIds.btn_options);
        final View zoomInButton = findViewById(ViewIds.btn_zoom_in);
        final View zoomOutButton = findViewById(ViewIds.btn_zoom_out);
        final View bookmarkToggle = findViewById(ViewIds.btn_bookmark);
        nightModeSwitch = findViewById(ViewIds.switch_night_mode);
        nightModeLabel = findViewById(ViewIds.tv_night_mode);
        toolbarToggleLabel = findViewById(ViewIds.tv_toggle_panel);
        panelLayout = findViewById(ViewIds.panel_layout);


        customTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "font_text_v.arc");




        nightModeLabel.setTypeface(customTypeface);
        toolbarToggleLabel.setTypeface(customTypeface);
        toolbarToggleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel's current visibility decides the direction: GONE slides it down into
                // view, anything else slides it up and away.
                if (panelLayout.getVisibility() == View.GONE) {
                    // Show with slide-down
                    toolbarToggleLabel.setText("إخفاء");
                    // The panel is made VISIBLE but transparent so it gets laid out. A GONE view
                    // has no height, so the slide waits for the next layout pass.
                    panelLayout.setVisibility(View.VISIBLE);
                    panelLayout.setAlpha(0f);
                    panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so it runs only once. Otherwise
                            // every later layout pass would restart the slide.
                            panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // The panel starts one full height above its place and slides down to
                            // 0 while it fades in. setListener(null) clears the hide listener that
                            // the view's animator keeps from an earlier hide; without it, the end
                            // of this show would set the panel back to GONE.
                            panelLayout.setTranslationY(-panelLayout.getHeight());
                            panelLayout.animate()
                                    .translationY(0)
                                    .alpha(1f)
                                    .setDuration(400)
                                    .setListener(null);
                        }
                    });
                } else {
                    toolbarToggleLabel.setText("إظهار");
                    // Hide with slide-up
                    panelLayout.animate()
                            .translationY(-panelLayout.getHeight())
                            .alpha(0f)
                            .setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The panel is set to GONE only after the slide-up ends, so
                                    // the animation stays visible.
                                    panelLayout.setVisibility(View.GONE);
                                }
                            });
                }

            }
        });
        // The stored night mode defaults to false. The switch is set before its listener is
        // attached, so this initial setChecked does not save or reload anything.
        nightMode = prefs.getBoolean("isNightModeEnabled", false);
        nightModeSwitch.setChecked(nightMode);

        // Apply initial state
        if (nightMode) {

            // loadPages is not called here, because the document is loaded later with
            // nightMode(nightMode).
            pageContainer.setBackgroundColor(Color.BLACK);
            pdfView.setNightMode(true);
            nightModeLabel.setText("وضع النهار");
        } else {
            // Apply light mode
            pageContainer.setBackgroundColor(Color.WHITE);
            pdfView.setNightMode(false);

            nightModeLabel.setText("وضع الليل");

        }
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Apply dark mode
                    pageContainer.setBackgroundColor(Color.BLACK);
                    pdfView.setNightMode(true);
                    // The document is already open at this point, so loadPages re-renders its
                    // pages in the new colours.
                    pdfView.loadPages();
                    nightModeLabel.setText("وضع النهار");
                    nightMode = true;
                } else {
                    // Apply light mode
                    pageContainer.setBackgroundColor(Color.WHITE);
                    pdfView.setNightMode(false);
                    pdfView.loadPages();
                    nightModeLabel.setText("وضع الليل");
                    nightMode = false;
                }
                // Save the current state

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isNightModeEnabled", nightMode);
                editor.apply();
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any scrolling first so the page does not move while the popup is open.
                stopAutoScrolling();
                showOptionsMenu(v);


            }
        });

        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After zoomTo, the pages are reloaded and the view jumps back to currentPage - 1,
                // which keeps the reader on the same page. For example, currentPage 12 gives
                // jumpTo(11).
                if (zoom < maxZoom) {
                    zoom += zoomStep;
                    pdfView.zoomTo(zoom);
                    pdfView.loadPages();
                    pdfView.jumpTo(currentPage - 1);
                }
            }
        });
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoom > minZoom) {
                    zoom -= zoomStep;
                    pdfView.zoomTo(zoom);
                    pdfView.loadPages();
                    pdfView.jumpTo(currentPage - 1);
                }
            }
        });
        bookmarkToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBookmark();
            }
        });
    }

    /**
     * Any key that was never written reads as false.
     */
    private boolean getBooleanPref(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * apply writes asynchronously. The in-memory preferences see the new value at once.
     */
    private void setBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    //------------------------------------------------------- start options menu

    private void showOptionsMenu(View v) {
        // Builds the popup fresh on every open, so the checked states of its two toggles always
        // come from the stored preferences.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(MenuIds.menu_options, popup.getMenu());
        autoScrollEnabled = getBooleanPref("isAutoScrull_towEnabled");
        MenuItem autoScrollItem = popup.getMenu().findItem(ViewIds.menu_auto_scroll);
        autoScrollItem.setChecked(autoScrollEnabled);

        horizontalScroll = getBooleanPref("horiz_ver_scroll");
        MenuItem horizontalScrollItem = popup.getMenu().findItem(ViewIds.menu_horizontal_scroll);
        horizontalScrollItem.setChecked(horizontalScroll);
        // This local typeface shadows the field of the same name. Only the menu uses it.
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "font_text_v.arc");
        applyFontToMenu(popup.getMenu(), customTypeface);

        // Reflection reaches PopupMenu's private mPopup helper and calls setForceShowIcon(true) so
        // item icons appear. Any exception is printed and the menu simply opens without forced
        // icons.
        try {
            // Access private field mPopup
            for (Field field : popup.getClass().getDeclaredFields()) {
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
        v.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.menu_first_page) {

                    // Index 0 is the first page. The false argument makes the jump without
                    // animation.
                    pdfView.jumpTo(0, false);
                    return true;

                } else if (item.getItemId() == ViewIds.menu_last_page) {
                    // The last page is at index pageCount - 1, because PDFView counts from 0.
                    pdfView.jumpTo(pdfView.getPageCount() - 1, false);
                    return true;

                } else if (item.getItemId() == ViewIds.menu_rotate) {
                    toggleOrientation();
                    return true;

                } else if (item.getItemId() == ViewIds.menu_go_to_page) {
                    showGoToPageDialog(pdfView.getPageCount());

                    return true;

                } else if (item.getItemId() == ViewIds.menu_auto_scroll) {
                    // isChecked holds the state before the click. The item is flipped, and the
                    // stored preference gets the new value. Turning the option on binds the
                    // animator engine, and turning it off binds the Handler engine. A scroll that
                    // is already running is not stopped.
                    boolean isChecked = item.isChecked();
                    item.setChecked(!isChecked); // Toggle the state
                    if (!isChecked) {
                        // Switching to enabled state
                        bindAutoScrollControls(); // Bind auto scroll controls
                    } else {
                        // Switching to disabled state
                        bindManualControls(); // Bind manual controls
                    }
                    // Save the new state
                    setBooleanPref("isAutoScrull_towEnabled", !isChecked);


                    return true;


                } else if (item.getItemId() == ViewIds.menu_horizontal_scroll) {
                    // If the item was checked before the click, the view was horizontal: the
                    // banner card is shown again and the document reloads vertically. Otherwise
                    // scrolling is stopped and loadPdfHorizontal hides the banner card. Both
                    // reloads pick their start page by the initialPage / currentPage rule.
                    boolean isChecked = item.isChecked();
                    item.setChecked(!isChecked);
                    if (isChecked) {
                        bannerCard = findViewById(ViewIds.card_banner);
                        bannerCard.setVisibility(View.VISIBLE);
                        loadPdfVertical();
                    } else {
                        // enabled switbing to horizontal
                        stopAutoScrolling();
                        loadPdfHorizontal();
                    }
                    setBooleanPref("horiz_ver_scroll", !isChecked);
                    return true;

                } else
                    return false;

            }
        });
        popup.show(); // showing popup menu
    }

    /**
     * setOnClickListener keeps only one listener per view, so this replaces the Handler-engine
     * bindings entirely.
     */
    protected void bindAutoScrollControls() {
        // Bind the scroll buttons to respective methods
        proceedButtonOne.setOnClickListener(v -> onFasterClick(v));
        proceedButtonTwo.setOnClickListener(v -> onSlowDownClick(v));
        abortScrollButton.setOnClickListener(v -> onStopScrollClick(v));
    }

    /**
     * Binds the same three buttons to the Handler-engine handlers, replacing any animator-engine
     * bindings.
     */
    protected void bindManualControls() {

        proceedButtonOne.setOnClickListener(v -> onPlayClick(v));
        proceedButtonTwo.setOnClickListener(v -> onSlowerClick(v));
        abortScrollButton.setOnClickListener(v -> onStopClick(v));

    }

    /**
     * The first press starts scrolling: it swaps the command cards for the activation cards and
     * calls startAutoScroll after 250 ms. Later presses shorten each leg by 200,000 ms, with a
     * floor of 5,000, so 2,500,000 becomes 2,300,000. The new speed is saved and the leg restarts
     * from the current offset.
     */
    private void onFasterClick(View view) {
        // Decrease scroll duration to speed up scrolling but not below a minimum duration
        if (!autoScrolling) {
            Drawable pauseDrawable = ContextCompat.getDrawable(this, DrawableIds.stop);
            this.toggleIcon.setImageDrawable(pauseDrawable);

            commandToggleButtonOne.setVisibility(View.GONE);
            commandToggleButtonTwo.setVisibility(View.GONE);
            activationButtonOne.setVisibility(View.VISIBLE);
            activationButtonTwo.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(this::startAutoScroll, 250);

        } else {


            scrollSpeed = Math.max(5000, scrollSpeed - 200000); // Minimum duration
            saveScrollSpeed(scrollSpeed);

            // Restart the running animation with the new speed
            startAutoScroll();
        }
    }

    /**
     * Lengthens each leg by 140,000 ms with no upper limit, for example from 2,500,000 to
     * 2,640,000. It calls startAutoScroll whether or not scrolling is already running.
     */
    private void onSlowDownClick(View view) {
        // Increase scroll duration to slow down scrolling
        scrollSpeed += 140000;

        saveScrollSpeed(scrollSpeed);
        startAutoScroll();

    }

    /**
     * Does nothing when neither engine is running.
     */
    private void onStopScrollClick(View view) {
        if (autoScrolling) {
            stopAutoScrolling();
        }
    }

    /**
     * The first press swaps the cards and starts the Handler loop. Later presses raise
     * scrollInterval by 10, with a floor of 20, so 50 becomes 60 and 1 becomes 20. The running
     * task reads the field on every tick, so the change applies from the next tick without a
     * restart.
     */
    private void onPlayClick(View view) {
        if (!autoScrolling) {
            Drawable pauseDrawable = ContextCompat.getDrawable(this, DrawableIds.stop);
            toggleIcon.setImageDrawable(pauseDrawable);
            bannerCard = findViewById(ViewIds.card_banner);
            commandToggleButtonOne.setVisibility(View.GONE);
            commandToggleButtonTwo.setVisibility(View.GONE);
            activationButtonOne.setVisibility(View.VISIBLE);
            activationButtonTwo.setVisibility(View.VISIBLE);
            startFrameScroll();
        } else {

            scrollInterval = Math.max(20, scrollInterval + 10);
            saveScrollInterval((int) scrollInterval);


        }
    }

    /**
     * Does nothing when neither engine is running.
     */
    private void onStopClick(View view) {
        if (autoScrolling) {
            stopAutoScrolling();
        }
    }

    /**
     * Lowers scrollInterval by 7, with a floor of 1, so 50 becomes 43. At 1, each tick waits 400
     * ms and moves very little. This works whether or not scrolling is running.
     */
    private void onSlowerClick(View view) {

        scrollInterval = Math.max(1, scrollInterval - 7);
        saveScrollInterval((int) scrollInterval);

    }

    /**
     * Stops both engines, whichever one is active. Cancelling the animator calls
     * onAnimationCancel, which clears autoScrolling, before onAnimationEnd runs, so the end
     * callback does not start a new leg. When nothing is scrolling, the method only resets the
     * flag, the icon and the cards.
     */
    private void stopAutoScrolling() {

        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable); // Stop the scroll loop
        }
        autoScrolling = false;
        Drawable startDrawable = ContextCompat.getDrawable(this, DrawableIds.play);
        toggleIcon.setImageDrawable(startDrawable);
        commandToggleButtonOne.setVisibility(View.VISIBLE);
        commandToggleButtonTwo.setVisibility(View.VISIBLE);
        activationButtonOne.setVisibility(View.GONE);
        activationButtonTwo.setVisibility(View.GONE);

    }

    /**
     * The value is saved as an int under the key that onCreate reads back. Any fractional part is
     * dropped, but every value this class produces is a whole number.
     */
    private void saveScrollInterval(int interval) {
        scrollInterval = interval;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("backup_scroll_interval", (int) scrollInterval);
        editor.apply();
    }

    /**
     * Saved under the key that onCreate reads back, with a default of 2,500,000.
     */
    private void saveScrollSpeed(int speed) {
        scrollSpeed = speed;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("primary_scroll_speed", scrollSpeed);
        editor.apply();
    }

    /**
     * The old task is removed before a new Handler replaces the field. Otherwise two loops could
     * each move the offset forward on every tick.
     */
    private void startFrameScroll() {
        // Remove any previous scroll tasks
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        scrollHandler = new Handler(Looper.getMainLooper());
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                float offset = pdfView.getPositionOffset();
                // Each tick moves the offset by the per-page base step 1/(pages × 945) times
                // interval/400. With 100 pages and an interval of 50, that is about 1.06e-5 ×
                // 0.125 ≈ 1.3e-6 per tick. The wait is max(10, 400/interval), so 8 is raised to 10
                // ms, and an interval of 20 waits 20 ms.
                float delta = 1f / (pdfView.getPageCount() * 945f);

                // Further adjust increment by multiplying by scrollInterval to smoothly speed up as it increases
                float increment = delta * (scrollInterval / 400f);

                // Update offset with increment
                pdfView.setPositionOffset(offset + increment, true);

                // Calculate the time to wait before scheduling the next update
                long delayMs = (long) Math.max(10f, 400f / scrollInterval); // 10ms as a minimum
                // The task reposts itself, so only removeCallbacks in stopAutoScrolling or
                // startFrameScroll ends the loop.
                scrollHandler.postDelayed(this, delayMs); // Schedule the next update
            }
        };
        scrollHandler.post(scrollRunnable);
        autoScrolling = true;
    }
    //---------------------------------------------------------------------------- end options menu

    private void showAdView() {
        // Leaves only the AdView visible. AdView's onAdLoaded calls this.
        startAppBanner.setVisibility(View.GONE);
        maxAdView.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);

    }

    //----------------------- strat custom bookmark dialog
    private void showBookmarkDialog(String chapterTitle, String pageNumber) {

        // The text field is prefilled with the chapter title and the page number. The buttons are
        // created with null listeners and given real listeners after show(), because getButton
        // returns null until then. This way an empty title shows an error instead of closing the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(Html.fromHtml("<font color=\"#e69138\"><b>وضع علامة مرجعية</b></font>"))
                .setCancelable(false)
                .setMessage("أدخل عنوان جديداً او إتركه كما هو");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(chapterTitle + " | الصفحة: " + pageNumber);
        builder.setView(input);

        // Add the buttons
        builder.setPositiveButton("تأكيد", null); // Set null to prevent auto dismissing
        builder.setNegativeButton("إلغاء", null);
        builder.setNeutralButton("تفريغ الحقل", null);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Override the click listener of the positive button
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newTitle = input.getText().toString();
                // A non-empty title is stored against the page number counted from 1. The
                // indicator then turns on, and updateChapterTitle runs again so the new bookmark
                // title takes priority over the chapter title.
                if (!newTitle.isEmpty()) {

                    bookmarkStore.insertMarker("", newTitle, pageNumber);
                    bookmarkIcon.setVisibility(View.VISIBLE);
                    bookmarkImage.setImageResource(DrawableIds.bookmark_on);
                    updateChapterTitle(currentPage);
                    dialog.dismiss();
                } else {
                    input.setError(Html.fromHtml("<font color=\"#ffffff\">العنوان لا يمكن أن يكون فارغًا</font>",
                            Html.FROM_HTML_MODE_LEGACY));
                }
            }
        });


        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Override the click listener of the clear data button
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the field and keeps the dialog open.
                input.setText("");
            }
        });
    }

    /**
     * Shows the MAX view alone and starts its auto-refresh. The MAX listener's onAdLoaded calls
     * this.
     */
    private void showMaxAd() {
        adView.setVisibility(View.GONE);
        startAppBanner.setVisibility(View.GONE);
        maxAdView.setVisibility(View.VISIBLE);
        maxAdView.startAutoRefresh();
    }

    /**
     * The input accepts numbers only. The positive button's listener is attached after show() so a
     * failed check can keep the dialog open.
     */
    private void showGoToPageDialog(int maxPages) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("انتقل إلى صفحة");


        final EditText etPage = new EditText(this);
        etPage.setInputType(InputType.TYPE_CLASS_NUMBER);

        builder.setView(etPage);

        // Add existing buttons
        builder.setPositiveButton("ذهاب", null);
        builder.setNegativeButton("إلغاء", (dialog, which) -> dialog.cancel());


        final AlertDialog dialog = builder.create();
        dialog.show();
        // Override the positive button to prevent auto-dismiss
        Button goButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        goButton.setOnClickListener(v -> goToPage(etPage, maxPages, dialog, v));
    }

    /**
     * Validates the typed number against the range 1 to maxPages, then converts it to the 0-based
     * index that PDFView uses.
     */
    private void goToPage(EditText etPage, int maxPages, AlertDialog dialog, View v) {
        String pageText = etPage.getText().toString();
        if (pageText.isEmpty()) {
            etPage.setError(Html.fromHtml("<font color=\"#FFFFFF\">الرجاء إدخال رقم الصفحة</font>",
                    Html.FROM_HTML_MODE_LEGACY));
            return;
        }

        int pageNumber;
        try {
            pageNumber = Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            pageNumber = 0; // too many digits for an int: out of range
        }
        // Zero, input too long for an int, and anything above maxPages all fail here. With 300
        // pages, "0" and "301" are rejected, and "5" jumps to index 4.
        if (pageNumber < 1 || pageNumber > maxPages) {
            etPage.setError(Html.fromHtml("<font color=\"#FFFFFF\">رقم الصفحة غير صحيح. يجب أن يكون بين 1 و " + maxPages + "</font>",
                    Html.FROM_HTML_MODE_LEGACY));
            return;
        }

        // Navigate to the page (0-based)
        pdfView.jumpTo(pageNumber - 1);
        dialog.dismiss();
    }
    //--------------------------------------------- end bookmark dialog


    private void showBannerAd() {
        // Fallback for when the MAX view fails to load or display. It hides the other two views,
        // removes the current Banner from the container, and builds a new one whose listener shows
        // it on receipt and hides it on failure, then adds and loads it.
        adView.setVisibility(View.GONE);
        maxAdView.setVisibility(View.GONE);
        adContainer.removeView(startAppBanner);
        startAppBanner = new Banner(this, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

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
        startAppBanner.loadAd(); // Call this method to load the ad
    }

    /**
     * A bookmark title for the page takes priority and returns early, which also skips the
     * last-read update at the end. Otherwise the title comes from the chapter list by page range.
     * The title view changes only when the new title differs from the stored one.
     */
    private void updateChapterTitle(int currentPage) {
        String bookmarkedTitle = bookmarkStore.getSubTitleByPageId(String.valueOf(currentPage));

        if (bookmarkedTitle != null) {
            if (!bookmarkedTitle.equals(appState.getTitle())) {

                appState.setTitle(bookmarkedTitle);
                setTitle(bookmarkedTitle);

                titleView.setText(bookmarkedTitle);
            }
            return;
        }

        // Get all items for comparison
        List<ChapterEntry> items = chapterIndex.getAllSubTitles();
        String selectedTitle = null;
        int bestStart = -1;

        // Pick the matching range with the latest start page
        for (ChapterEntry item : items) {
            // A start page that is not numeric makes parseInt throw.
            int rangeStart = Integer.parseInt(item.getStartPage());
            int rangeEnd;

            // Calculate range end
            if (items.indexOf(item) < items.size() - 1) {
                // Each range ends one page before the next entry starts, and the last entry runs
                // to the page count. With starts 1, 10 and 25 in a 40-page file, the ranges are
                // 1–9, 10–24 and 25–40, so page 12 picks the second entry.
                rangeEnd = Integer.parseInt(items.get(items.indexOf(item) + 1).getStartPage()) - 1;
            } else {
                rangeEnd = pdfView.getPageCount();
            }

            // Check if current page falls in THIS range
            if (currentPage >= rangeStart && currentPage <= rangeEnd && rangeStart > bestStart) {
                selectedTitle = item.getTitle();
                bestStart = rangeStart;
            }
        }

        // If no range matches, the title already shown stays as it is.
        if (selectedTitle != null && !selectedTitle.equals(appState.getTitle())) {
            appState.setTitle(selectedTitle);
            appState.setSubTitle(selectedTitle);
            setTitle(selectedTitle);

            titleView.setText(selectedTitle);
        }

        // Store the current page
        appState.setLastReadPageId(String.valueOf(currentPage));

    }

    /**
     * The callback is registered as enabled, so the back button always finishes the activity.
     */
    private void setupBackPress() {
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        });
    }

    /**
     * Bookmarks are matched by the page number string, counted from 1. Removing one refreshes the
     * title so the chapter title shows again. Adding one opens the dialog, and the bookmark is
     * stored only when the user confirms.
     */
    private void toggleBookmark() {
        String pageNumber = String.valueOf(currentPage);

        if (bookmarkStore.getAllPageIds().contains(pageNumber)) {
            bookmarkStore.deleteByPageId(pageNumber);
            updateChapterTitle(currentPage);
            bookmarkIcon.setVisibility(View.GONE);
            bookmarkImage.setImageResource(DrawableIds.bookmark_off);
            Toast.makeText(Activity_WebView.this, "تم إزالة العلامة من الصفحة", Toast.LENGTH_SHORT).show();


        } else {
            showBookmarkDialog(appState.getTitle(), pageNumber);

        }
    }

    /**
     * Covers the top-level items and one level of submenus. Deeper submenus keep their default
     * font.
     */
    private void applyFontToMenu(Menu menu, Typeface typeface) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            applyFontToItem(item, typeface);

            if (item.hasSubMenu()) {
                SubMenu subMenu = item.getSubMenu();
                for (int j = 0; j < subMenu.size(); j++) {
                    applyFontToItem(subMenu.getItem(j), typeface);
                }
            }
        }
    }

    private void applyFontToItem(MenuItem item, Typeface typeface) {
        SpannableString title = new SpannableString(item.getTitle());
        // The span covers the whole title, and INCLUSIVE_INCLUSIVE makes it spread over any text
        // inserted at either end.
        title.setSpan(new FontMenu("", typeface, 4), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /**
     * Converts the window width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp. API 30 and later read the current window bounds, and older
     * versions read the default display metrics.
     */
    private AdSize getAdSize() {
        // Determine the screen width in dp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int adWidth = (int) (getWindowManager().getCurrentWindowMetrics().getBounds().width()
                    / getResources().getDisplayMetrics().density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
        // Fall back to the default display metrics on older versions
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        // Get the adaptive banner size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Every back path, the back label and the system back button, ends here.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Reads the asset line by line, rejoins the lines with newlines, parses the result as HTML and
     * enlarges it 1.2 times. On an IOException the stack trace is printed and no dialog appears.
     * try-with-resources closes the stream.
     */
    private void showHelpDialog() {
        try (InputStream is = getAssets().open("help_webview.txt")) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder htmlContent = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                htmlContent.append(line).append("\n");
            }

            Spanned styledContent = Html.fromHtml(htmlContent.toString(), Html.FROM_HTML_MODE_LEGACY);
            SpannableString spannableString = new SpannableString(styledContent);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(StringIds.help_title);
            alertDialogBuilder.setIcon(MipmapIds.ic_help);
            alertDialogBuilder.setMessage(spannableString);

            // Dialog button
            alertDialogBuilder.setNegativeButton(StringIds.help_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            // Show dialog
            AlertDialog alertDialog = alertDialogBuilder.show();

            // The close button only exists once the dialog is shown, so it is styled after show().
            TextView closeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            closeButton.setTextSize(18);
            closeButton.setTypeface(Typeface.DEFAULT_BOLD);

            closeButton.setTextColor(Color.parseColor("#ec4f00"));


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The unit id and size must be set before loadAd, and the view is added to the container
     * first. All three banner views start loading at once, and their callbacks decide which one
     * ends up visible.
     */
    private void setupAds() {
        adContainer = findViewById(ViewIds.ad_container);
        adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(StringIds.admob_banner_id));
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Code to be executed when an ad closes.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                setupMaxAd();
                // Every failure calls setupMaxAd, but only the first five failures schedule an
                // AdView reload, 20 seconds later. A sixth failure brings the MAX fallback and no
                // further reload.
                if (adFailCount < maxAdRetries) {
                    adFailCount++;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::reloadAd, 20000); // 20-second delay
                }
            }

            private void reloadAd() {
                adView.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.

            }

            @Override
            public void onAdLoaded() {
                showAdView();
            }
        });

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The banner and the MAX view are taken from the layout and loaded here. The MAX listener
        // that can show its view is attached only in setupMaxAd, after an AdView failure.
        startAppBanner = findViewById(ViewIds.startapp_banner);
        startAppBanner.loadAd(); // Call this method to load the ad
        maxAdView = findViewById(ViewIds.max_ad_view);
        maxAdView.loadAd();

    }

    /**
     * Runs on every AdView failure. It sets the listener again and reloads. A failed MAX load or
     * display falls through to showBannerAd.
     */
    private void setupMaxAd() {
        // Set the listener
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

                showMaxAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                showBannerAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                showBannerAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });

        // Start loading the ad
        maxAdView.loadAd();
    }

    /*-------------------start horizontal scroll------------------------------*/

    private void onHorizontalLoaded(int nbPages) {

        // Closes the loading dialog that loadPdfHorizontal opened.
        loadingDialog.dismiss();

    }

    /**
     * page is counted from 0 and becomes currentPage counted from 1. The bookmark check and the
     * saved position then use that number as the key, while the position value stays counted from
     * 0.
     */
    private void onHorizontalPageChanged(int page, int pageCount) {
        currentPage = page + 1;
        updateChapterTitle(currentPage);

        if (bookmarkStore.getAllPageIds().contains(String.valueOf(currentPage))) {

            bookmarkIcon.setVisibility(View.VISIBLE);
            bookmarkImage.setImageResource(DrawableIds.bookmark_on);
        } else {

            bookmarkIcon.setVisibility(View.GONE);
            bookmarkImage.setImageResource(DrawableIds.bookmark_off);
        }



        // Store the current page
        appState.savePagePosition(String.valueOf(currentPage), currentPage - 1);
        appState.setLastReadPageId(String.valueOf(currentPage));

    }

    /**
     * Hides the banner card and blocks input with a dialog until onLoad fires. With initialPage 0
     * and currentPage 12, the document opens at index 11.
     */
    private void loadPdfHorizontal() {
        bannerCard = findViewById(ViewIds.card_banner);
        bannerCard.setVisibility(View.GONE);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("جاري تهيئة الملف للعرض...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        int startPage = initialPage > 0 ? initialPage : currentPage - 1;
        pdfView.fromAsset("pdf/file.pdf")
                .defaultPage(startPage)
                .onPageChange((page, pageCount) -> onHorizontalPageChanged(page, pageCount))
                .pageSnap(true)
                .pageFling(true)
                .autoSpacing(true)
                .spacing(400)
                .swipeHorizontal(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .enableAntialiasing(true)
                .nightMode(nightMode)
                .enableAnnotationRendering(true)
                .onLoad(nbPages -> onHorizontalLoaded(nbPages))
                .load();

    }


/*--------------------------------end horizontal scrll-------------------------------------*/

    /*-------------------------------start vertical scroll------------------------------------*/

    private void onVerticalLoaded(int nbPages) {

        // Closes the loading dialog that loadPdfVertical opened.
        loadingDialog.dismiss();

    }

    /**
     * Same bookkeeping as the horizontal handler: converts to counting from 1, refreshes the
     * title, sets the bookmark icons and stores the position.
     */
    private void onVerticalPageChanged(int page, int pageCount) {
        currentPage = page + 1;

        updateChapterTitle(currentPage);

        if (bookmarkStore.getAllPageIds().contains(String.valueOf(currentPage))) {
            bookmarkIcon.setVisibility(View.VISIBLE);
            bookmarkImage.setImageResource(DrawableIds.bookmark_on);
        } else {
            bookmarkIcon.setVisibility(View.GONE);
            bookmarkImage.setImageResource(DrawableIds.bookmark_off);
        }

        appState.savePagePosition(String.valueOf(currentPage), currentPage - 1);
        appState.setLastReadPageId(String.valueOf(currentPage));
    }

    /**
     * The vertical layout adds a PageScrollHandle and no page snapping. The banner card's
     * visibility is left unchanged, and the start page follows the same initialPage rule.
     */
    public void loadPdfVertical() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("جاري تهيئة الملف للعرض...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        int startPage = initialPage > 0 ? initialPage : currentPage - 1;
        pdfView.fromAsset("pdf/file.pdf").
                defaultPage(startPage)
                .onPageChange((page, pageCount) -> onVerticalPageChanged(page, pageCount))
                .nightMode(nightMode)
                .scrollHandle(new PageScrollHandle(this))
                .enableAnnotationRendering(true)
                .pageFitPolicy(FitPolicy.WIDTH)
                .enableAntialiasing(true)
                .onLoad(nbPages -> onVerticalLoaded(nbPages))
                .load();
    }
    //-------------------------------- ebd vertical scrll

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Both orientations refit the pages to the width and pass the current page, counted from
        // 1.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            pdfView.fitToWidth(currentPage);


        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            pdfView.fitToWidth(currentPage);



        }
    }

    /**
     * Requests the opposite orientation. Any orientation other than portrait switches to portrait.
     */
    private void toggleOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /*-------------------start auto scrolling--------------------------------*/


    private void startAutoScroll() {
        // Cancelling the running leg fires onAnimationCancel, which clears autoScrolling, so its
        // onAnimationEnd does not chain. The new leg then sets the flag again after start.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }

        float currentOffset = pdfView.getPositionOffset();
        // Each leg goes from the current offset up to 0.05 plus the per-page base step further,
        // capped at 1. With 100 pages, 0.30 goes to about 0.35001.
        float targetOffset = Math.min(1, (1f / (pdfView.getPageCount() * 945f)) + currentOffset + 0.05f);

// Create an animator that animates the scroll offset
        scrollAnimator = ValueAnimator.ofFloat(currentOffset, targetOffset);
        scrollAnimator.setDuration(scrollSpeed); // Use scrollSpeed for smooth scrolling
        scrollAnimator.setInterpolator(new LinearInterpolator());

        scrollAnimator.addUpdateListener(this::onScrollAnimationUpdate);

        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Legs chain only while the flag is set and the end of the document has not been
                // reached.
                if (autoScrolling && pdfView.getPositionOffset() < 1) {
                    startAutoScroll();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                autoScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        scrollAnimator.start();
        autoScrolling = true;
    }

    /**
     * Pushes each interpolated value straight into the view, so a linear interpolator gives a
     * constant speed.
     */
    private void onScrollAnimationUpdate(ValueAnimator animation) {
        float nowVal = (float) animation.getAnimatedValue();
        pdfView.setPositionOffset(nowVal, true);
    }

    //------------------------------- end verticale scrolling

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: pdfView and prefs must be set before the preference reads and
        // setupViews, and setupViews must run before the document load.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_web_view);

        pdfView = findViewById(ViewIds.pdf_view);

        setupAds();
        setupBackPress();
        // prefs is assigned after setupAds, which does not read it, but before any getBooleanPref
        // call.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pageContainer = findViewById(ViewIds.page_container);

        autoScrollEnabled = getBooleanPref("isAutoScrull_towEnabled");
        horizontalScroll = getBooleanPref("horiz_ver_scroll");

        backLabel = findViewById(ViewIds.tv_back);
        helpLabel = findViewById(ViewIds.tv_help);
        backLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                closeActivity();
            }
        });

        helpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });


        proceedButtonOne = findViewById(ViewIds.btn_scroll_primary);
        proceedButtonTwo = findViewById(ViewIds.btn_scroll_secondary);
        abortScrollButton = findViewById(ViewIds.btn_scroll_stop);
        commandToggleButtonOne = findViewById(ViewIds.card_command_one);
        commandToggleButtonTwo = findViewById(ViewIds.card_command_two);
        toggleIcon = findViewById(ViewIds.img_toggle);
        activationButtonOne = findViewById(ViewIds.card_activation_one);
        activationButtonTwo = findViewById(ViewIds.card_activation_two);
// Retrieve saved scroll speed and interval from SharedPreferences
        scrollSpeed = prefs.getInt("primary_scroll_speed", 2500000);
        scrollInterval = prefs.getInt("backup_scroll_interval", 50);


        // The stored preference picks which engine the three scroll buttons drive when the screen
        // opens.
        if (autoScrollEnabled) {
            bindAutoScrollControls();
        } else {
            bindManualControls();
        }


        // The cast requires the application class to be GlobalVar. From here on, all title and
        // position state goes to the shared application object.
        appState = (GlobalVar) getApplicationContext();
        Intent i = getIntent();
        // A restored state wins. Otherwise the launching intent must carry a numeric page_id, or
        // parseInt throws.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("currentPage", 1);
        } else {
            currentPage = Integer.parseInt(i.getStringExtra("page_id"));
        }


        setupViews();

        // The bookmark views are found before the document loads, because the page-change
        // callbacks update them.
        bookmarkIcon = findViewById(ViewIds.img_bookmark_indicator);
        bookmarkImage = findViewById(ViewIds.img_bookmark);

        if (horizontalScroll) {
            loadPdfHorizontal();
        } else {
            loadPdfVertical();
        }


        // The last title stored in the application object is shown at once if it is non-empty,
        // before any page callback runs the chapter lookup.
        titleView = findViewById(ViewIds.tv_title);
        customTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "font_text_v.arc");
        titleView.setTypeface(customTypeface);
        String lastChapter = appState.getLastTitle();
        if (!lastChapter.isEmpty()) {
            setTitle(lastChapter);
            appState.setTitle(lastChapter);
            titleView.setText(lastChapter);
        }

// Store the current page
        appState.setLastReadPageId(String.valueOf(currentPage));

    }

    //-----------------------------------------start app flow method
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the page counted from 1, matching what onCreate reads back into currentPage.
        super.onSaveInstanceState(outState);
        int currentPage = pdfView.getCurrentPage();
        outState.putInt("currentPage", currentPage + 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the view's page index, counted from 0, under the key for currentPage, counted from
        // 1, then stops any scrolling so no loop or animator keeps running in the background.
        int pageIndex = pdfView.getCurrentPage();
        String pageId = String.valueOf(currentPage);
        appState.savePagePosition(pageId, pageIndex);
        stopAutoScrolling();

    }

    @Override
    protected void onResume() {
        // Scrolling is not resumed automatically. The user restarts it with the buttons.
        super.onResume();

    }

    @Override
    protected void onStop() {
        // Stops scrolling again. When onPause has already stopped it, this only resets the
        // controls.
        super.onStop();
        stopAutoScrolling();

    }

    //----------------------------------------- end app flow method

}

/*
 * The home menu screen loads MAX, AdMob and StartApp ads, wires the menu buttons to the book,
 * about, share, rate and more-apps actions, and handles leaving the app. The activity itself is
 * the MAX listener for the interstitial and both banners, so each of their load results switches
 * the screen between the menu and loading layouts. Both the back press and the exit button open a
 * custom exit dialog, which also schedules an interstitial. From that dialog the user can quit, or
 * wipe the app's data directory, after which the process restarts after a delay. Every activity
 * launch here goes through startActivitySafely.
 */
package com.dorroza.serag7abib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;
import com.safedk.android.utils.Logger;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.util.Objects;

public class Activity_Home_main extends AppCompatActivity implements MaxAdViewAdListener {
    private final String logTag = "MainActivity";

    //=================== Definitions ===================//
    private MaxAdView topBannerAd, bottomBannerAd;
    /**
     * MAX interstitial created in initAds; onAdHidden and onAdDisplayFailed reload it, so a fresh
     * one is loading after each showing or failed showing.
     */
    private MaxInterstitialAd interstitialAdMax;
    /**
     * AdMob interstitial, set only by its load callback; it is null when loading failed or once
     * showInterstitialAd has shown it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Toggled by the MAX callbacks, so it must be assigned in initAds before any of those
     * callbacks dereference it.
     */
    private LinearLayout menuLayout, loadingLayout;
    /**
     * Looked up twice in onCreate: once for downscaled images on older SDKs, then again for click
     * listeners on every SDK.
     */
    ImageButton bookButton, exitButton, aboutButton, shareButton, rateButton, moreAppsButton;

    // Shows the exit confirmation dialog when back is pressed
    private void registerBackHandler() {
        // Passing true enables the callback right away, so every back press opens the exit dialog
        // instead of finishing the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        };
        // Passing the activity as lifecycle owner removes the callback automatically when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    // Deletes a file, or recursively the files inside a directory
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Starts true and is AND-ed with each child's result, so a single failed deletion anywhere
        // in the tree makes the whole call return false.
        boolean deleted = true;
        // A null argument counts as success and deletes nothing.
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                // File.list() returns null on an I/O error, so a directory that cannot be listed
                // throws NullPointerException here.
                Objects.requireNonNull(children);
                for (String str : children) {
                    // The child is deleted before the AND, so a failure never short-circuits the
                    // rest. For example, with children a (deleted) and b (fails), a is still gone
                    // and the result is false.
                    boolean childDeleted = deleteRecursive(new File(fileOrDirectory, str));
                    deleted = deleted && childDeleted;
                }
                // Only the contents are removed; the directory itself is kept and left empty.
                return deleted;
            }
            return fileOrDirectory.delete();
        }
        return true;
    }

    private void initAds() {
        // Registering the activity as listener before loadAd means this interstitial's load result
        // also drives onAdLoaded and onAdLoadFailed.
        interstitialAdMax = new MaxInterstitialAd(getString(StringIds.max_interstitial_id));
        interstitialAdMax.setListener(this);
        interstitialAdMax.loadAd();
        // Start loading ads here...
        AdView gAdView = new AdView(this);
        // AdMob refuses to load a banner whose ad unit and size are not set.
        gAdView.setAdUnitId(getString(StringIds.admob_banner_id));
        gAdView.setAdSize(AdSize.BANNER);
        // This single request object is reused below for the AdMob interstitial load.
        AdRequest adRequest = new AdRequest.Builder().build();
        gAdView.loadAd(adRequest);
        // setContentView must already have run, because findViewById needs the inflated layout.
        menuLayout = findViewById(ViewIds.menu_layout);
        loadingLayout = findViewById(ViewIds.loading_layout);
        // The loading layout starts hidden until a MAX ad fails to load or display.
        loadingLayout.setVisibility(View.GONE);
        topBannerAd = findViewById(ViewIds.top_banner_ad);
        bottomBannerAd = findViewById(ViewIds.bottom_banner_ad);
        // Both banners share the activity as listener, so the last callback to arrive decides the
        // layout. For example, if the top banner loads (menu shown) and the bottom one then fails,
        // the loading layout ends up visible.
        bottomBannerAd.setListener(this);
        topBannerAd.setListener(this);
        topBannerAd.loadAd();
        bottomBannerAd.loadAd();
        InterstitialAd.load(this, getResources().getString(StringIds.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd _interstitialAd) {
                        Activity_Home_main.this.interstitialAd = _interstitialAd;
                        Log.i(logTag, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(logTag, loadAdError.getMessage());
                        // Clearing the field makes showInterstitialAd fall through to MAX or
                        // StartApp.
                        interstitialAd = null;
                    }
                });
    }


    // Restart actual app instance at the end
    private void restartApp(Dialog dialog) {
        // The dialog is dismissed first because System.exit below ends the process, including this
        // window.
        dialog.dismiss();
        Intent i = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        if (i != null) {
            // CLEAR_TOP removes activities above the launcher activity so the app comes back at
            // its entry screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivitySafely(Activity_Home_main.this, i);
        }
        // Runs whether or not a launch intent was found, so the process always ends here.
        System.exit(0);
    }

    /**
     * Runs on the worker thread started by clearCache, so file deletion stays off the UI thread.
     */
    private void clearCacheAndRestart(File applicationDirectory, Dialog dialog) {
        String[] fileList = applicationDirectory.list();
        Objects.requireNonNull(fileList);
        for (String str : fileList) {
            // The "lib" entry is kept; every other entry under the data directory is deleted
            // recursively.
            if (!"lib".equals(str)) {
                deleteRecursive(new File(applicationDirectory, str));
            }
        }
        // The restart is posted to the main looper because dismissing the dialog and starting an
        // activity must happen on the UI thread, not on this worker thread; the 3000 ms delay
        // keeps the clearing dialog visible that long.
        new Handler(Looper.getMainLooper()).postDelayed(() -> restartApp(dialog), 3000);
    }

    // ============================== EXIT APP ============================== //
    private void exitApp(AlertDialog dialog, View view) {
        dialog.dismiss();
        // Both banners are destroyed before finishAffinity, which finishes this activity and those
        // below it in the same task.
        bottomBannerAd.destroy();
        topBannerAd.destroy();
        finishAffinity();
    }

    // ============================== EXIT DIALOG ============================== //
    private static void dismissExitDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    // ================================= CLEAR CACHE ================================= //
    private void confirmClearCache(AlertDialog dialog, View view) {
        // The exit dialog is closed before clearCache shows its own non-cancelable progress
        // dialog.
        dialog.dismiss();
        clearCache();
    }

    private void openStoreCollection(View view) {
        // ACTION_VIEW with CATEGORY_BROWSABLE lets a browser or store app open the fixed
        // collection link; the store dialog stays open behind it.
        Intent storeIntent = new Intent();
        storeIntent.setAction(Intent.ACTION_VIEW);
        storeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        storeIntent.setData(Uri
                .parse("https://play.google.com/store/apps/collection/cluster?clp=igM4ChkKEzg0MDQ3NTEyMTAyNjUxMTg4MjYQCBgDEhkKEzg0MDQ3NTEyMTAyNjUxMTg4MjYQCBgDGAA%3D:S:ANO1ljKNJQs&gsr=CjuKAzgKGQoTODQwNDc1MTIxMDI2NTExODgyNhAIGAMSGQoTODQwNDc1MTIxMDI2NTExODgyNhAIGAMYAA%3D%3D:S:ANO1ljIcZso"));
        startActivitySafely(Activity_Home_main.this, storeIntent);
    }

    private static void dismissStoreDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

    private void setScaledButtonImage(ImageButton imageButton, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves both width and height, so a 200×200 resource decodes to
        // 100×100 and uses a quarter of the memory.
        options.inSampleSize = 2;
        Bitmap myIcon = BitmapFactory.decodeResource(getResources(), resourceId, options);
        imageButton.setImageBitmap(myIcon);
    }

    // ============================== SHOW UI INTERFACE ========================== //
    private void showMenuLayout() {
        menuLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null parent is passed because the builder's dialog becomes the view's container.
        View dialogView = this.getLayoutInflater().inflate(LayoutIds.dialog_exit, null);
        //set view to dialog
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // transparent
        Objects.requireNonNull(dialog.getWindow());
        // The transparent window background lets the custom layout's own shape and background show
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The ad is only scheduled here, about 100 ms later, so the buttons below are wired before
        // it can appear over the dialog.
        showInterstitialAd();
        // initialize the exit then perform click action for custom dismiss / cancel
        TextView exitButton = dialog.findViewById(ViewIds.dialog_confirm_button);
        TextView cancelButton = dialog.findViewById(ViewIds.dialog_cancel_button);
        TextView clearCacheButton = dialog.findViewById(ViewIds.dialog_clear_cache_button);
        exitButton.setOnClickListener(view -> exitApp(dialog, view));
        Objects.requireNonNull(cancelButton);
        cancelButton.setOnClickListener(view -> dismissExitDialog(dialog, view));
        Objects.requireNonNull(clearCacheButton);
        clearCacheButton.setOnClickListener(view -> confirmClearCache(dialog, view));

    }

    private void showStoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(LayoutIds.dialog_more_apps, null);
        //set view to dialog
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // transparent
        Objects.requireNonNull(dialog.getWindow());
        // Same transparent-window treatment as the exit dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // initialize the store and cancel buttons
        TextView storeButton = dialog.findViewById(ViewIds.dialog_confirm_button);
        TextView cancelButton = dialog.findViewById(ViewIds.dialog_cancel_button);
        Objects.requireNonNull(storeButton);
        storeButton.setOnClickListener(view -> openStoreCollection(view));
        Objects.requireNonNull(cancelButton);
        cancelButton.setOnClickListener(view -> dismissStoreDialog(dialog, view));

    }
    // ============================== SHOW LOADING INTERFACE ======================= //
    private void showLoadingLayout() {
        menuLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    // ============================== CLEAR CACHE ================================= //
    public void clearCache() {
        // The cache directory's parent is the app's data directory, which clearCacheAndRestart
        // then empties.
        File cacheDirectory = getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(LayoutIds.dialog_clearing_cache);
            // Non-cancelable, so the user cannot dismiss the dialog while files are being deleted;
            // restartApp dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            new Thread(() -> clearCacheAndRestart(applicationDirectory, dialog)).start();
        }
    }

    // =============================================================================== //
    // ============================== ACTIVITIES START ================================ //
    // =============================================================================== //

    public void openBookActivity() {
        Intent bookIntent = new Intent(Activity_Home_main.this, Activity_MainBook.class);
        startActivitySafely(Activity_Home_main.this, bookIntent);
    }
    // =============================================================================== //
    // ============================== MAX LISTENER =============================== //
    // =============================================================================== //

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Fires for the interstitial and both banners alike, so any successful MAX load reveals
        // the menu.
        showMenuLayout();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Any single MAX load failure hides the menu and shows the loading layout, even if another
        // ad loaded earlier.
        showLoadingLayout();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {}

    @Override
    public void onAdClicked(MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {
        // Load the next interstitial
        interstitialAdMax.loadAd();
    }


    @Override
    public void onAdCollapsed(MaxAd ad) {}

    @Override
    public void onAdExpanded(MaxAd ad) {}

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        showLoadingLayout();
        interstitialAdMax.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initAds, which looks up views in it.
        setContentView(LayoutIds.activity_home_main);
        initAds();
        EdgeToEdge.enable(this);
        // On SDK 28 and lower the button, background and decoration images are decoded
        // downsampled; newer versions use the layout's own images.
        if (Build.VERSION.SDK_INT <= 28) {
            bookButton = findViewById(ViewIds.book_button);
            setScaledButtonImage(bookButton, DrawableIds.ic_book);
            exitButton = findViewById(ViewIds.exit_button);
            setScaledButtonImage(exitButton, DrawableIds.ic_exit);
            aboutButton = findViewById(ViewIds.about_button);
            setScaledButtonImage(aboutButton, DrawableIds.ic_about);
            shareButton = findViewById(ViewIds.share_button);
            setScaledButtonImage(shareButton, DrawableIds.ic_share);
            rateButton = findViewById(ViewIds.rate_button);
            setScaledButtonImage(rateButton, DrawableIds.ic_rate);
            moreAppsButton = findViewById(ViewIds.more_apps_button);
            setScaledButtonImage(moreAppsButton, DrawableIds.ic_more_apps);
            // Decode the background and images at reduced size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 3 divides each dimension by 3, so about a ninth of the pixels are
            // decoded.
            options.inSampleSize = 3;
            LinearLayout linearLayout = findViewById(ViewIds.home_root_layout);
            Bitmap myImage = BitmapFactory.decodeResource(getResources(), DrawableIds.bg_home, options);
            linearLayout.setBackground(new BitmapDrawable(getResources(), myImage));
            ImageView topDecoration = findViewById(ViewIds.decoration_image_top);
            Bitmap topDecorationImage = BitmapFactory.decodeResource(getResources(), DrawableIds.img_decoration, options);
            topDecoration.setImageBitmap(topDecorationImage);
            ImageView bottomDecoration = findViewById(ViewIds.decoration_image_bottom);
            // The same resource is decoded a second time for the bottom decoration instead of
            // sharing the first bitmap.
            Bitmap bottomDecorationImage = BitmapFactory.decodeResource(getResources(), DrawableIds.img_decoration, options);
            bottomDecoration.setImageBitmap(bottomDecorationImage);
        }
        registerBackHandler();
        // Verbose OneSignal logging, then SDK start and a notification permission prompt whose
        // result Continue.none() ignores.
        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");
        OneSignal.getNotifications().requestPermission(false, Continue.none());
        ScrollView scrollView = findViewById(ViewIds.home_scroll_view);
        // Posting the scroll defers it until after the first layout pass, when scrollTo(0, 0) has
        // measured content to act on.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
        exitButton = findViewById(ViewIds.exit_button);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        // ===================================== BOOK BUTTON ===================================== //
        bookButton = findViewById(ViewIds.book_button);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookActivity();
            }
        });

        // ===================================== ABOUT BUTTON ===================================== //
        aboutButton = findViewById(ViewIds.about_button);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAboutActivity();
            }
        });

        // ===================================== MORE APPS BUTTON ===================================== //
        moreAppsButton = findViewById(ViewIds.more_apps_button);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStoreDialog();
            }
        });

        // ===================================== SHARE BUTTON ===================================== //
        shareButton = findViewById(ViewIds.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String appPackageName = getPackageName();
                String appName = getString(StringIds.app_name);
                // The message is the app name after a fixed Arabic prefix, then the app's Play
                // Store web link built from the package name.
                String message = "تطبيق " + appName + "\nhttps://play.google.com/store/apps/details?id=" + appPackageName;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                // createChooser always shows the app picker, titled with the fixed Arabic label.
                startActivitySafely(Activity_Home_main.this, Intent.createChooser(shareIntent,"مشاركة"));
            }
        });


        // ===================================== RATE BUTTON ===================================== //
        rateButton = findViewById(ViewIds.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    startActivitySafely(Activity_Home_main.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivitySafely(Activity_Home_main.this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    public void showInterstitialAd() {
        // Posted with a 100 ms delay on the main looper, so the caller's dialog finishes showing
        // first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Priority order: the AdMob interstitial if loaded, then the MAX interstitial if
                // ready, otherwise a StartApp ad.
                if (interstitialAd != null) {
                    interstitialAd.show(Activity_Home_main.this);
                    // A shown ad is spent; the next time falls through to MAX or StartApp.
                    interstitialAd = null;
                } else if (interstitialAdMax != null && interstitialAdMax.isReady()) {
                    // onAdHidden reloads MAX after this ad closes, so it is ready again for a
                    // later call.
                    interstitialAdMax.showAd();
                } else {
                    StartAppAd.showAd(Activity_Home_main.this);
                    Log.d(logTag, "The interstitial ad wasn't ready yet.");
                }
            }
        }, 100);
    }

    public void openAboutActivity() {
        Intent i = new Intent(Activity_Home_main.this, Activity_About.class);
        startActivitySafely(Activity_Home_main.this, i);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed trace line before every launch attempt, including null ones.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored without error; restartApp relies on this indirectly by checking
        // for null itself.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

/*
 * The splash screen runs a 5-second countdown that fills a progress bar, then shows an app-open ad
 * through GlobalVar when the Application is one, and finally opens the home screen. In parallel it
 * asks Play for an in-app update. An immediate update stops the countdown and sets
 * updateInProgress, which keeps onFinish from leaving the splash. onPause cancels the timer and
 * onResume restarts a full countdown until the ad callback sets adFinished. Update results come
 * back through onActivityResult under request code 123.
 */
package com.dorroza.serag7abib;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.safedk.android.utils.Logger;

public class Activity_Splash extends AppCompatActivity {
    private CountDownTimer countDownTimer;
    /**
     * Set only in the app-open ad callback; once true, onResume no longer restarts the countdown.
     */
    private boolean adFinished = false; // Flag to track if the ad finished
    /**
     * While true, a finishing countdown returns without opening home; onActivityResult and a
     * failed update launch reset it.
     */
    private boolean updateInProgress = false; // Track if we launched the updater
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Whole seconds left, truncated from the timer's milliseconds; set to 0 in onFinish.
     */
    private long remainingSeconds;

    private void handleUpdateInfo(AppUpdateManager mgr, AppUpdateInfo info) {
        if (info.updateAvailability() == 2 /* update available */
                && info.isUpdateTypeAllowed(1 /* immediate update */)) {
            // Pause our ad timer while Play UI is on top
            if (countDownTimer != null) countDownTimer.cancel();
            // Set before starting the flow so that a countdown finishing while Play's screen is up
            // does nothing.
            updateInProgress = true;
            try {
                mgr.startUpdateFlowForResult(
                        info,
                        1,
                        Activity_Splash.this,
                        123 // requestCode used to detect result in onActivityResult(...)
                );
            } catch (Exception e) {
                // If Play UI fails to launch, allow the ad to continue
                updateInProgress = false;
                // If the flow cannot start, the flag is cleared and a fresh 5-second countdown
                // replaces the cancelled one.
                startCountdown(5);
            }
        } else {
            updateInProgress = false;
        }
    }

    private void restartSplash() {
        Intent i = new Intent(Activity_Splash.this, Activity_Splash.class);
        // NEW_TASK with CLEAR_TASK drops the current task, so the relaunched splash becomes the
        // only activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivitySafely(Activity_Splash.this, i);
        finish();
    }

    private void requestAppUpdate() {
        final AppUpdateManager mgr = AppUpdateManagerFactory.create(this);
        // Only success is handled; if the query fails, the countdown simply continues as if no
        // update existed.
        mgr.getAppUpdateInfo().addOnSuccessListener(info -> handleUpdateInfo(mgr, info));
    }
    private void startCountdown(long totalSeconds) {
        // Stop a countdown that is still running before starting a new one
        if (countDownTimer != null) countDownTimer.cancel();
        // Ticks once per second for totalSeconds seconds; start() posts the first tick rather than
        // running it inline, so the progress views assigned later in onCreate exist by the time
        // onTick runs.
        countDownTimer = new CountDownTimer(totalSeconds * 1000L, 1000L) {
            @Override
            public void onFinish() {
                remainingSeconds = 0;
                if (updateInProgress) return; // don't open home while Play UI is running
                Application app = getApplication();
                if (app instanceof GlobalVar) {
                    ((GlobalVar) app).showAppOpenAd(Activity_Splash.this, new GlobalVar.DismissCallback() {
                        @Override
                        public void onFinished() {
                            adFinished = true;
                            if (countDownTimer != null) countDownTimer.cancel();
                            openHomeActivity();
                        }
                    });
                } else {
                    openHomeActivity();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                remainingSeconds = millisUntilFinished / 1000L;
                // Update progress (reversed: starts at 0%, ends at 100%)
                int progress = (int) (((totalSeconds - remainingSeconds) * 100L) / totalSeconds);
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
            }
        }.start();
    }
    public void openHomeActivity() {
        // Ensure progress is 100% before opening home
        progressBar.setProgress(100);
        progressText.setText("100%");
        Intent k = new Intent(Activity_Splash.this, Activity_Home_main.class);
        startActivitySafely(Activity_Splash.this, k);
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 matches the request code passed to startUpdateFlowForResult.
        if (requestCode == 123) { // in-app update request
            if (resultCode == RESULT_OK) {
                // Update accepted -> relaunch the splash
                updateInProgress = false;
                restartSplash();
            } else {
                // User canceled or the update failed
                updateInProgress = false;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_splash);
        EdgeToEdge.enable(this);

        if (Build.VERSION.SDK_INT <= 28) {
            // Scale the decoded image
            LinearLayout linearLayout = findViewById(ViewIds.splash_root_layout);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap myImage = BitmapFactory.decodeResource(getResources(), DrawableIds.bg_splash, options);
            linearLayout.setBackground(new BitmapDrawable(getResources(), myImage));
        }
        // The countdown starts before the progress views are looked up; this works only because
        // ticks are delivered later on the main thread.
        startCountdown(5);
        progressBar = findViewById(ViewIds.splash_progress_bar);
        progressText = findViewById(ViewIds.splash_progress_text);
        requestAppUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any later tick or finish from touching views or opening home after
        // destruction.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            // Cancelled on every pause, including when Play's update screen covers the splash;
            // onResume starts it again.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!adFinished) {
            // Restarts a full 5-second countdown, replacing the onCreate timer or one cancelled in
            // onPause.
            startCountdown(5);
        }
    }

    public static void startActivitySafely(Context context, Intent intent) {
        // Logs a fixed trace line, ignores a null intent, and otherwise starts the activity
        // directly without catching errors.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}

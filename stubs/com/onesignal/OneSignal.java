// Stand-in for the OneSignal push SDK: keeps the app id, logs at the chosen level, never prompts.
package com.onesignal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.onesignal.debug.LogLevel;

public final class OneSignal {

    private static final String TAG = "OneSignal";
    private static final Debug DEBUG = new Debug();
    private static final Notifications NOTIFICATIONS = new Notifications();

    private static Context appContext;
    private static String appId;

    private OneSignal() {
    }

    public static Debug getDebug() {
        return DEBUG;
    }

    public static Notifications getNotifications() {
        return NOTIFICATIONS;
    }

    public static void initWithContext(Context context, String id) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        appId = id;
        DEBUG.log(LogLevel.INFO, "initWithContext appId=" + id);
    }

    /** Debug settings of the SDK. */
    public static final class Debug {
        private LogLevel logLevel = LogLevel.WARN;

        Debug() {
        }

        public void setLogLevel(LogLevel level) {
            logLevel = level;
        }

        void log(LogLevel level, String message) {
            if (logLevel != LogLevel.NONE && level.ordinal() <= logLevel.ordinal()) {
                Log.println(level == LogLevel.VERBOSE ? Log.VERBOSE
                        : level == LogLevel.DEBUG ? Log.DEBUG
                        : level == LogLevel.INFO ? Log.INFO
                        : level == LogLevel.WARN ? Log.WARN : Log.ERROR, TAG, message);
            }
        }
    }

    /** Notification permission handling of the SDK. */
    public static final class Notifications {

        Notifications() {
        }

        /**
         * Answers whether notifications may be posted, without showing any prompt: true only when
         * the SDK was initialised and POST_NOTIFICATIONS is already granted.
         */
        public void requestPermission(boolean fallbackToSettings, Continue<Boolean> continuation) {
            boolean granted = appContext != null
                    && appContext.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED;
            DEBUG.log(LogLevel.DEBUG, "requestPermission appId=" + appId + " granted=" + granted);
            // The answer arrives synchronously on the calling thread, before requestPermission
            // returns; the real call answers later, once the user has responded to the prompt.
            continuation.resume(granted);
        }
    }
}

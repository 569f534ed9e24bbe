/*
 * WorkManager worker that, on each run, plays the raw reminder sound as an alarm and then posts a
 * notification showing the "reminderMessage" input under a fixed title. Tapping the notification
 * opens Activity_MainBook. The sound starts before the notification step, so it plays even when
 * notifications are not permitted.
 */
package com.dorroza.serag7abib;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ReminderWorker extends Worker {

    public ReminderWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // Data.getString returns null when the key is absent, and that null is passed on as the
        // notification text.
        String reminderMessage = getInputData().getString("reminderMessage");

        // Play the reminder sound
        playReminderSound(context);

        // Show the notification
        showReminderNotification(context, "تذكير القراءة", reminderMessage);
        // Success is reported even when the notification was skipped, so WorkManager does not
        // retry this run.
        return ListenableWorker.Result.success();
    }

    /**
     * Starts playback and returns at once without waiting for the sound to finish.
     */
    private void playReminderSound(Context context) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // The attributes go in before the player is prepared; a prepared player ignores them.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        MediaPlayer mediaPlayer = MediaPlayer.create(context, RawIds.reminderSoundId, audioAttributes, audioManager.generateAudioSessionId());
        mediaPlayer.start();
        // The player is released only once playback completes.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
    }

    private void showReminderNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, Activity_MainBook.class);
        // If Activity_MainBook is already in the task, the activities above it are cleared, and an
        // instance already on top is reused rather than duplicated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder shares and refreshes one
        // PendingIntent; FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // On Android 8 and later the notification shows only if a channel with the id "channel_id"
        // already exists.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "channel_id")
                .setSmallIcon(DrawableIds.ic_reminder)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // On Android 13 and later, posting requires POST_NOTIFICATIONS at runtime; without it the
        // method returns quietly.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The fixed id 0 makes each reminder replace the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}

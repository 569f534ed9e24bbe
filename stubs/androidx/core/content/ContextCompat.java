// Stand-in for AndroidX ContextCompat: the platform Context calls it wraps.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public final class ContextCompat {
    private ContextCompat() {
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        // Below API 33, AndroidX answers POST_NOTIFICATIONS from areNotificationsEnabled(); this
        // stub always asks the platform.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

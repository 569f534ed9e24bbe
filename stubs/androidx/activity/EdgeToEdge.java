// Stand-in for AndroidX EdgeToEdge: a plain stand-in that leaves the window as the theme set it up.
package androidx.activity;

import android.app.Activity;

public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    /**
     * AndroidX draws the app behind transparent system bars; this stub leaves the window
     * untouched.
     */
    public static void enable(Activity activity) {
        // Nothing to do: the window keeps its system bars and insets as they are.
    }
}

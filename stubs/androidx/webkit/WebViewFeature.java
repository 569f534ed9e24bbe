// Stand-in for AndroidX WebViewFeature: features counted as supported when the platform WebSettings has them.
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        switch (feature) {
            case FORCE_DARK:
                // Support is decided here by the platform API level alone, whereas AndroidX also
                // checks what the installed WebView provides.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            case ALGORITHMIC_DARKENING:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            default:
                return false;
        }
    }
}

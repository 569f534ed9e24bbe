// Stand-in for AndroidX WebSettingsCompat: forwards to the platform WebSettings where it has the call.
package androidx.webkit;

import android.webkit.WebSettings;

public final class WebSettingsCompat {
    // Same value as the platform WebSettings.FORCE_DARK_OFF.
    public static final int FORCE_DARK_OFF = 0;

    private WebSettingsCompat() {
    }

    @SuppressWarnings("deprecation")
    public static void setForceDark(WebSettings settings, int forceDarkMode) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework");
        }
        settings.setForceDark(forceDarkMode);
    }

    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            throw new UnsupportedOperationException("This method is not supported by the current version of the framework");
        }
        // Only the API 33 platform call is made; AndroidX also uses the WebView provider on older
        // releases.
        settings.setAlgorithmicDarkeningAllowed(allow);
    }
}

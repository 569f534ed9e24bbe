// Stand-in for StartApp's StartAppAd: showing an interstitial displays nothing; holds the StartApp fail switch.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    /** When true, StartApp banner loads report onFailedToReceiveAd instead of filling. */
    public static volatile boolean failLoads = false;

    private StartAppAd() {
    }

    /** Shows nothing; the app gives no listener, so there is nothing to report. */
    public static void showAd(Context context) {
    }
}

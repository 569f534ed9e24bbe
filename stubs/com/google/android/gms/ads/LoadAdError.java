// Stand-in for Google Mobile Ads' LoadAdError: the AdError given to load failure callbacks.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}

// Stand-in for Google Mobile Ads' AdView: a FrameLayout showing a grey "Ad" placeholder; loads fill locally.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final TextView label;
    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setMinHeight(dp(50));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        label.setMinHeight(dp(adSize.getHeight()));
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Reports onAdLoaded (or onAdFailedToLoad when MobileAds.failLoads) on the main looper. */
    public void loadAd(AdRequest request) {
        // Ignores the request and the ad unit id, and never checks them; the real AdView throws
        // IllegalStateException when loadAd runs before the ad size and ad unit id are set.
        final boolean fail = MobileAds.failLoads;
        MobileAds.post(() -> {
            AdListener l = adListener;
            if (l == null) {
                return;
            }
            if (fail) {
                l.onAdFailedToLoad(new LoadAdError("No fill (stand-in)"));
            } else {
                l.onAdLoaded();
            }
        });
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}

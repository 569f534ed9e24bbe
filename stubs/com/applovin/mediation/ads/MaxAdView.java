// Stand-in for AppLovin MAX's MaxAdView: a FrameLayout showing a grey "Ad" placeholder; loads fill locally.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    /**
     * The id is fixed here rather than read from the layout's adUnitId attribute, as MAX does.
     */
    private final String adUnitId = "";
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdLoaded, or onAdLoadFailed when AppLovinSdk.failLoads; nothing once destroyed. */
    public void loadAd() {
        final boolean fail = AppLovinSdk.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxAdViewAdListener l = listener;
            if (destroyed || l == null) {
                return;
            }
            if (fail) {
                l.onAdLoadFailed(adUnitId, new MaxError("No fill (stand-in)"));
            } else {
                l.onAdLoaded(new MaxAd());
            }
        });
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void startAutoRefresh() {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

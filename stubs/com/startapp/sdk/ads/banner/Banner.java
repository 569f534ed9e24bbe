// Stand-in for StartApp's Banner: a FrameLayout showing a grey "Ad" placeholder; loads fill locally.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppAd;

public class Banner extends FrameLayout {
    private BannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        label.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Banner(Context context, BannerListener listener) {
        this(context, (AttributeSet) null);
        this.listener = listener;
    }

    /** Posts onReceiveAd, or onFailedToReceiveAd when StartAppAd.failLoads, to the listener if any. */
    public void loadAd() {
        // Never reports onImpression or onClick, which StartApp's banner sends when its ad is seen
        // or tapped.
        final boolean fail = StartAppAd.failLoads;
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerListener l = listener;
            if (l == null) {
                return;
            }
            if (fail) {
                l.onFailedToReceiveAd(this);
            } else {
                l.onReceiveAd(this);
            }
        });
    }
}

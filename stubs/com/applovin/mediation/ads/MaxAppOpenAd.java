// Stand-in for AppLovin MAX's MaxAppOpenAd: see FullscreenAd for the load/show behaviour.
package com.applovin.mediation.ads;

public class MaxAppOpenAd extends FullscreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId);
    }
}

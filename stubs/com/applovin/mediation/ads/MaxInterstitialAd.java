// Stand-in for AppLovin MAX's MaxInterstitialAd: see FullscreenAd for the load/show behaviour.
package com.applovin.mediation.ads;

public class MaxInterstitialAd extends FullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}

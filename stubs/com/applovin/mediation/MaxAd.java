// Stand-in for AppLovin MAX's MaxAd: the ad an event is about; the app reads nothing of it.
package com.applovin.mediation;

public class MaxAd {
}

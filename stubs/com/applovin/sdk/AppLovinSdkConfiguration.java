// Stand-in for AppLovin's AppLovinSdkConfiguration: an empty object given to onSdkInitialized.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}

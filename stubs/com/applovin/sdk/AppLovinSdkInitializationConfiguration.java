// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration and its builder (values are not used).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private AppLovinSdkInitializationConfiguration() {
    }

    public static Builder builder(String sdkKey, Context context) {
        // Key, context and later settings are all dropped here; AppLovin's builder keeps them.
        return new Builder();
    }

    public static class Builder {
        Builder() {
        }

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}

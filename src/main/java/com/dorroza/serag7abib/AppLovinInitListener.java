/*
 * Builds the AppLovin app-open ad manager once the AppLovin SDK reports it is initialized, and
 * stores it on the shared application object.
 */
package com.dorroza.serag7abib;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

// Initialization listener class for AppLovin
class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    final GlobalVar app;
    AppLovinInitListener(GlobalVar app) {
        this.app = app;
    }
    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        app.appLovinOpenManager = app.new ApplovinAppOpenManager(app);
    }
}

/*
 * Forwards process lifecycle events to an ApplovinAppOpenManager by direct calls, in the form of a
 * lifecycle GeneratedAdapter. Only ON_START is handled, and it calls the manager's onStart. A
 * supplied MethodCallsLogger is asked for approval first, so onStart is not run twice for the same
 * event.
 */
package com.dorroza.serag7abib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GlobalVar_ApplovinAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final GlobalVar.ApplovinAppOpenManager appOpenManager;
    GlobalVar_ApplovinAppOpenManager_LifecycleAdapter(GlobalVar.ApplovinAppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean methodCallsLogger, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When this flag is true, the call is for handlers of every event; the manager has none,
        // so the adapter returns.
        if (methodCallsLogger) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // With no logger the call always proceeds; with a logger, approveCall decides whether
            // onStart runs for this event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                appOpenManager.onStart();
            }
        }
    }
}

// Stand-in for Play Core AppUpdateInfo: what the store says about a newer version of the app.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {

    /** Value of updateAvailability() when no newer version exists. */
    static final int UPDATE_NOT_AVAILABLE = 1;

    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /** No update type is allowed unless an update is available; this stand-in never offers one. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}

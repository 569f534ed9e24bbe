/*
 * Groups ten public static ints; Activity_About passes app_name to getString and BookIndexTest
 * compares the book screen's title with getString of index_title, so those two must name existing
 * strings.
 */
package com.dorroza.serag7abib;

/**
 * The values are unevenly spaced, so each must be copied exactly rather than computed.
 */
public abstract class StringIds {
    public static int adUnitId = 2131820547;
    public static int admob_banner_id = 2131820580;
    public static int admob_app_open_id = 2131820582;
    public static int admob_interstitial_id = 2131820583;
    public static int app_name = 2131820585;
    public static int max_app_open_id = 2131820593;
    public static int help_close = 2131820639;
    public static int help_title = 2131820641;
    public static int index_title = 2131820663;
    public static int max_interstitial_id = 2131820666;
}

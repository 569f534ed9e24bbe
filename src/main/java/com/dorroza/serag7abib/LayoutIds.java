package com.dorroza.serag7abib;

/**
 * The fields are mutable statics, not constants. The values rise with the name but have gaps, for
 * example activity_main_book is 2131427360 and activity_splash is 2131427366, so no field can be
 * derived from its neighbour.
 */
public abstract class LayoutIds {
    public static int activity_about = 2131427356;
    public static int activity_calcut_age = 2131427357;
    public static int activity_calendar = 2131427358;
    public static int activity_home_main = 2131427359;
    public static int activity_main_book = 2131427360;
    public static int activity_splash = 2131427366;
    public static int activity_web_view = 2131427386;
    public static int dialog_azkar = 2131427387;
    public static int dialog_clearing_cache = 2131427389;
    public static int dialog_exit = 2131427390;
    public static int dialog_font_colors = 2131427391;
    public static int dialog_font_settings = 2131427393;
    public static int dialog_more_apps = 2131427394;
    public static int dialog_tasbih = 2131427395;
    public static int list_item = 2131427400;
    public static int reminderItemLayout = 2131427479;
    public static int reminderManagerLayout = 2131427484;
}

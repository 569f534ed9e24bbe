/*
 * Holds drawable resource identifiers as plain int fields, so other code can pass them wherever a
 * drawable resource id is expected. The values are literal numbers written into the class.
 */
package com.dorroza.serag7abib;

public abstract class DrawableIds{

    /**
     * The fields are static but not final, so any code can reassign them at run time, and they
     * cannot be used as switch case labels.
     */
    public static int   app_icon = 2131165235,
                        bg_home = 2131165237,
                        bg_splash = 2131165240,
                        bookmark_off = 2131165242,
                        bookmark_on = 2131165244,
                        button_background = 2131165247,
                        ic_about = 2131165250,
                        ic_arrow_down = 2131165253,
                        ic_arrow_up = 2131165397,
                        ic_book = 2131165443,
                        ic_exit = 2131165444,
                        ic_more_apps = 2131165445,
                        ic_rate = 2131165446,
                        ic_reminder = 2131165488,
                        ic_share = 2131165505,
                        img_decoration = 2131165506,
                        play = 2131165544,
                        stop = 2131165545,
                        drawableId19 = 2131165546,
                        drawableId20 = 2131165548,
                        drawableId21 = 2131165587,
                        drawableId22 = 2131165588,
                        drawableId23 = 2131165655;
}

/*
 * Holds three color resource ids as mutable static int fields.
 */
package com.dorroza.serag7abib;

public abstract class ColorIds {
    public static int colorIda = 2131886655;
    public static int colorIdb = 2131886656;
    public static int colorIdc = 2131886657;
}

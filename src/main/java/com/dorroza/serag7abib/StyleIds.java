package com.dorroza.serag7abib;

/**
 * The values are unevenly spaced, so each must be copied exactly rather than computed.
 */
public abstract class StyleIds {
    public static int styleIda = 2131820547;
    public static int styleIdb = 2131820580;
    public static int styleIdc = 2131820582;
    public static int styleIdd = 2131820583;
    public static int styleIde = 2131820585;
    public static int styleIdf = 2131820593;
    public static int styleIdg = 2131820639;
    public static int styleIdh = 2131820641;
    public static int styleIdi = 2131820663;
    public static int styleIdj = 2131820666;
}

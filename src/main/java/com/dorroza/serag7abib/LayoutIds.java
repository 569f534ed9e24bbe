package com.dorroza.serag7abib;

/**
 * The fields are mutable statics, not constants. The values rise with the letter but have gaps,
 * for example e is 2131427360 and f is 2131427366, so no field can be derived from its neighbour.
 */
public abstract class LayoutIds {
    public static int layoutIda = 2131427356;
    public static int layoutIdb = 2131427357;
    public static int layoutIdc = 2131427358;
    public static int layoutIdd = 2131427359;
    public static int layoutIde = 2131427360;
    public static int layoutIdf = 2131427366;
    public static int layoutIdg = 2131427386;
    public static int layoutIdh = 2131427387;
    public static int layoutIdi = 2131427389;
    public static int layoutIdj = 2131427390;
    public static int layoutIdk = 2131427391;
    public static int layoutIdl = 2131427393;
    public static int layoutIdm = 2131427394;
    public static int layoutIdn = 2131427395;
    public static int layoutIdo = 2131427400;
    public static int layoutIdp = 2131427479;
    public static int layoutIdq = 2131427484;
}

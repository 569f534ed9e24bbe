package com.dorroza.serag7abib;

/**
 * Mutable static ints, read at run time rather than inlined into callers.
 */
public abstract class AnimIds {
    public static int animIda = 2131558401;
    public static int animIdb = 2131558403;
    public static int animIdc = 2131558404;
}

/*
 * Abstract and without methods, it only groups three public int fields.
 */
package com.dorroza.serag7abib;

/**
 * Mutable static ints, read at run time rather than inlined into callers.
 */
public abstract class MenuIds {
    public static int main_menu = 2131558401;
    public static int menu_options = 2131558403;
    public static int animIdc = 2131558404;
}

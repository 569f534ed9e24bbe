/*
 * Abstract holder of one public int, never instantiated.
 */
package com.dorroza.serag7abib;

/**
 * The only field is a mutable static, so it is read at run time.
 */
public abstract class MipmapIds {
    public static int ic_help = 2131623936;
}

/*
 * Holds the raw resource id of the reminder sound.
 */
package com.dorroza.serag7abib;

public abstract class RawIds {
    public static int reminderSoundId = 2131755016;
}

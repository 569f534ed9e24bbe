/*
 * Declares an empty abstract class that has no members or behavior.
 */
package com.dorroza.serag7abib;

public abstract class AbstractPlaceholderTwo {
}

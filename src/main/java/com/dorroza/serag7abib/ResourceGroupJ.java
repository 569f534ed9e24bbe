/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dorroza.serag7abib;

public abstract class ResourceGroupJ {
}

/*
 * An empty abstract class with no fields, constructors or methods.
 */
package com.dorroza.serag7abib;

public abstract class AbstractPlaceholderB {
}

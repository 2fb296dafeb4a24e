/*
 * Declares an abstract kind of Value that adds no members of its own.
 */
package com.cr.compass.general;

public abstract class ComposedValue extends Value {}

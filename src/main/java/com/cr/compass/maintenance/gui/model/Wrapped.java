package com.cr.compass.maintenance.gui.model;

/**
 * Interface to determine the wrapper obects. Currently it is empty.
 */
public interface Wrapped
{
}

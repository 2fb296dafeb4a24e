package com.cr.compass.log;

/**
 * Implementing the class Loggable will allow logging of individual information
 * for objects of that class.
 */
public interface Loggable {
    /**
     * Returns the name under which this object is identified in log output.
     */
    public String getLogName();
    public String getShortLogName();
}

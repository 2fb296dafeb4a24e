/*
 * Adds two log4j levels: FIX, ranked at Integer.MAX_VALUE, and PERF, which sits between the
 * standard levels.
 */
package com.cr.compass.log;

import org.apache.log4j.Level;

public class CompassLevel extends Level {

    public static final Level FIX = new CompassLevel(Integer.MAX_VALUE, "FIX", 0);

    /**
     * 25000 lies between log4j's INFO (20000) and WARN (30000).
     */
    public static final Level PERF = new CompassLevel(25000, "PERF", 4);

    protected CompassLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }
}

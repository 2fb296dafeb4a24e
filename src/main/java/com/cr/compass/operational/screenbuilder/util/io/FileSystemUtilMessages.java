package com.cr.compass.operational.screenbuilder.util.io;

/**
 * Defines the messages used by FileSystemUtil.
 */
public interface FileSystemUtilMessages {
    // / SYSTEM ERROR CODES
    public static final String FILE_SYSTEM_UTIL_ERROR = "FILE_SYSTEM_UTIL ERROR!";
    // System error codes used in FileSystemUtil

    public static final String FILE_NOT_FOUND = "File not found.";
    /**
     * Shown as the message prefix, followed by the path when one is known.
     */
    public static final String IO_EXCEPTION = "IOException.";

}

package com.cr.compass.server.apis.screens;

/**
 * This interface contains important definitions for Screen
 */
public interface Screens {

    /**
     * This name id can be used in a screen description to idenfity the
     * errorMessage
     */
    public final static String ERROR_MESSAGE = "errorMessage";

}

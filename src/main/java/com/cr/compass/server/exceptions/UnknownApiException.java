package com.cr.compass.server.exceptions;

/**
 * This Exception is to indicate that the RexLobbyService is not able to create
 * an API for a given ApiName.
 */
public class UnknownApiException extends RuntimeException
{
    /**
     * constructor
     */
    public UnknownApiException()
    {
        // Carries no message or cause; the type alone signals the failure.
        super();
    }

}

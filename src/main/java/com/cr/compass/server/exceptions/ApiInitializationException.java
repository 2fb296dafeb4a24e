package com.cr.compass.server.exceptions;

/**
 * This Exception should get thrown when an API can't be initialized for a given
 * CompassServer.
 */
public class ApiInitializationException
    extends RuntimeException
{

}

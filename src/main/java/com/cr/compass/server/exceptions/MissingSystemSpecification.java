package com.cr.compass.server.exceptions;

/**
 * This class is used to indicate that no SystemSpec was found for a given
 * ApiName.
 */
public class MissingSystemSpecification
    extends RuntimeException
{

}

package com.cr.compass.exception;

/***********************************************************************************************************************
 * Short class which resolves the need to define a class which import the ErrorMessages
 * interface just for the sake of using its constants. The rational is to use only short names
 * as constants.
 *
 * @see        ErrorMessages
 * @see        CompassException
 **********************************************************************************************************************/

public class EC implements ErrorMessages {
}

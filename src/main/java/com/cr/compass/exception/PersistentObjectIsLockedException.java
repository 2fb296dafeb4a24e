package com.cr.compass.exception;

/**********************************************************************************************************************
 * Thrown when a thread tries to access a persistent object which is locked.
 *********************************************************************************************************************/
public class PersistentObjectIsLockedException extends Exception {

    /**
     * Contructs a simple <code>PersistentObjectIsLockedException</code>
     */
    public PersistentObjectIsLockedException() {
        // This is a checked exception outside the CompassException tree, so FatalExceptionManager
        // cannot route it.
        super();
    }

    /**
     * Constructs a <code>PersistentObjectIsLockedException</code>
     * with an error message provided.
     *
     * @param aMessage the new exception's error message.
     */
    public PersistentObjectIsLockedException( String aMessage ) {
        // Only a message is kept; there is no error code or cause.
        super( aMessage );
    }
}

package com.cr.compass.sockets;

/**
 * Type codes sent as a single header digit; values must stay between 0 and 9 or the header no
 * longer fits its eleven bytes.
 */
public interface CommandTypes
{
public static final int SET_ENCODING = 0;        // C->S Used to set the character encoding customaly
public static final int REQUEST      = 1;        // C->S Used to send a request
public static final int DISCONNECT   = 2;        // C->S Used to disconnect connection
public static final int SET_ENCODING_ACK    = 3; // S->C Used to acknowledge the setting of character encoding
public static final int RESPONSE     = 4;        // S->C Used to send a response
public static final int DISCONNECT_ACK = 5;      // S->C Used to acknowledge the disconnection
/**
 * Sent by the server only, so the client must accept it when it is not waiting for any reply.
 */
public static final int SERVER_SHUTDOWN = 6;     // S->C Used to send tell client the server will shutdown
public static final int UNEXPECTED_COMMAND = 7;  // S->C Used to send tell client the server has met an unexpected command
public static final int UNKNOWN_COMMAND = 8;     // S->C Used to send tell client the server has met an unknown command
public static final int ERROR_IN_SERVER  = 9;    // S->C Used to send tell client the server has an error
}

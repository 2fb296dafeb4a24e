package com.cr.compass.server.sockets;

/**
 * Signals abnormal situations.
 */
public class CCPException extends Exception
{
  /**
   * Constructor
   *
   * @param responseCommandType  Response type to use over the wire to the client.
   * @param message              Description
   */
  protected CCPException(int responseCommandType, String message)
  {
    // The message is also the payload sent back to the client in a container of the given command
    // type, for example "SERVER SHUTDOWN".
    super(message);
    this.responseCommandType = responseCommandType;
  }

	/** Retrieve the response command type. */
  public int getResponseCommandType()
  {
    return responseCommandType;
  }

	/** Set the response command type. */
  public void setResponseCommandType(int responseCommandType)
  {
    this.responseCommandType = responseCommandType;
  }
  
  /**
   * One of the CommandTypes values.
   */
  private int responseCommandType;
}

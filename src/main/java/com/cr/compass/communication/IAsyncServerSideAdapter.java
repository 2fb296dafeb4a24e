/*
 * Contract for pushing one string message out and pulling one in.
 */
package com.cr.compass.communication;

public interface IAsyncServerSideAdapter {

	abstract void send(java.lang.String message);

	abstract java.lang.String receive();

}

/*
 * Wraps an incoming message, exposing its request and its disconnect and reload flags.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.server.communication.XmlObjectMap;

public interface SuperRequest extends XmlObjectMap{
	
	public Request getRequest();
	public boolean isDisconnect();
	public boolean isReload();	
}

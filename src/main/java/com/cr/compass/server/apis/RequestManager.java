/*
 * Declares how requests are rebuilt, fetched and submitted, and exposes the operation factory that
 * supplies their operations.
 */
package com.cr.compass.server.apis;

import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.communication.request.Request;

public interface RequestManager
{
	public void rebuildRequests();	
	public Request getCurrentRequest();
	public OperationFactory getOperationFactory();
	/**
	 * The declared exceptions are the same three that `OperationFactory.checkStack` declares.
	 */
	public void submit(boolean rebuildRequest, String operation)
	throws MissingRequestAttributeException, IllegalOperationCombinationException, MissingOperationException;
	
}

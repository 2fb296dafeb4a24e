/*
 * Contract the portals and loops depend on. register hands out a portal for a new adapter and
 * replaceServicePortal takes one back. fireRequest and fireResponse relay traffic, and isActive
 * keeps GeneralReceiveProcessSendLoop running.
 */
package com.cr.compass.server.general;

import com.cr.compass.communication.AsyncServerSideAdapter;
import com.cr.compass.communication.ServerSideCommunicationAdapter;
import com.cr.compass.server.ServicePortal;

public interface IPortalBroker {

	public ServicePortal replaceServicePortal(GeneralServicePortal servicePortal);
	public GeneralServicePortal register(ServerSideCommunicationAdapter serverSideCommunicationAdapter, RegistrationInformation regInfo);
	public GeneralServicePortal register(AsyncServerSideAdapter asyncServerSideAdapter, RegistrationInformation regInfo);
	void fireRequest(GeneralServicePortal asyncServicePortal, String message);
	void fireResponse(GeneralServicePortal asyncServicePortal, String request);
	void shutdown();
	/**
	 * get the test mode
	 */
	public int getTestMode();
	boolean isActive();
	public GeneralCompassServer getServer();

}

/*
 * Turns server state events into log entries. Connect, disconnect and status changes are logged at
 * info level, and request and response text at debug level, each only when that trace level is on,
 * so the message text is not built otherwise. The table and init callbacks do nothing.
 */
package com.cr.compass.server.general;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;

public class StateLogger implements IStateListener {

	public void fireConnect(GeneralServicePortal servicePortal) {
		if (JLog.isTraceInfo())
			JLog.info(new LogText("Connect " + servicePortal.getClientInfo()));
	}

	public void fireDisconnect(GeneralServicePortal servicePortal) {
		if (JLog.isTraceInfo())
			JLog.info(new LogText("Disconnect " + servicePortal.getClientInfo()));
	}

	/**
	 * Uses the portal's own string form rather than its client info, unlike the connect and
	 * disconnect entries.
	 */
	public void requestChanged(GeneralServicePortal servicePortal, String request) {
		if (JLog.isTraceDebug())
			JLog.debug("Request " + servicePortal + ":" + request);
	}

	public void responseChanged(GeneralServicePortal servicePortal, String response) {
		if (JLog.isTraceDebug())
			JLog.debug("Response " + servicePortal + ":" + response);
	}

	public void serverStatusChanged(String status) {
		if (JLog.isTraceInfo())
			JLog.info(new LogText("State " + status));
	}

	public void tableDataChanged() {
	}

	public void init(GeneralPortalBroker broker, GeneralPortalBrokerModel model) {
	}
}

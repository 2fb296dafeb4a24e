/*
 * Mirrors server state on a GeneralServerGui window. init must run before any other callback,
 * because it stores the broker and model and creates the GUI; until then both gui and model are
 * null. Connect and disconnect only refresh the portal table, while request, response and status
 * text go straight to the GUI.
 */
package com.cr.compass.server.general;

import com.cr.compass.server.GeneralServerGui;

public class StateUIChanger implements IStateListener {
	private GeneralServerGui gui;
	
	GeneralPortalBrokerModel model;
	GeneralPortalBroker broker;	
	String servername;
	
	public StateUIChanger(String pservername) {
		this.servername = pservername;
	}
	
	public void fireConnect(GeneralServicePortal servicePortal) {
		tableDataChanged();
	}

	public void fireDisconnect(GeneralServicePortal servicePortal) {		
		tableDataChanged();
	}

	public void requestChanged(GeneralServicePortal servicePortal, String request) {		
		gui.setRequest(request);
	}

	public void responseChanged(GeneralServicePortal servicePortal, String response) {		
		gui.setResponse(response);
	}

	public void serverStatusChanged(String status) {
		gui.setServerStatus(status);
	}

	public void tableDataChanged() {
		model.fireTableDataChanged();
	}

	public void init(GeneralPortalBroker thebroker, GeneralPortalBrokerModel themodel) {
		broker = thebroker;
		model = themodel;
		// The GUI is created once; a repeated init reuses it, rebinds it to the new model and
		// shows it only if it is not already visible.
		if (gui == null) {
			gui = new GeneralServerGui(servername, broker);
		}
		gui.init(model);
		if (!gui.isShowing())
			gui.showGui();
	}

}

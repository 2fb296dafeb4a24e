/*
 * Fans each state event out, in order, to a fixed list of listeners. A StateLogger is always
 * added, and a StateUIChanger with the given title is added only in GUIMODE. Every method passes
 * its arguments unchanged to each listener, so an exception from one listener keeps the later ones
 * from seeing that event.
 */
package com.cr.compass.server.general;

import java.util.ArrayList;
import java.util.List;

public class GeneralStateListener implements IStateListener {
	private List<IStateListener> listeners = new ArrayList<IStateListener>();
	
	public GeneralStateListener(RunMode mode, String title){
		super();
		listeners.add(new StateLogger());
		// A null mode makes equals throw here; TXTMODE gets only the logger.
		if(mode.equals(RunMode.GUIMODE)){
			listeners.add(new StateUIChanger(title));
		}
	}

	@Override
	public void fireConnect(GeneralServicePortal portal) {
		for(IStateListener listener : listeners){
			listener.fireConnect(portal);
		}
	}

	@Override
	public void fireDisconnect(GeneralServicePortal portal) {
		for(IStateListener listener : listeners){
			listener.fireDisconnect(portal);
		}
	}

	@Override
	public void requestChanged(GeneralServicePortal portal, String request) {
		for(IStateListener listener : listeners){
			listener.requestChanged(portal, request);
		}
	}

	@Override
	public void responseChanged(GeneralServicePortal portal, String response) {
		for(IStateListener listener : listeners){
			listener.responseChanged(portal, response);
		}
	}

	@Override
	public void serverStatusChanged(String message) {
		for(IStateListener listener : listeners){
			listener.serverStatusChanged(message);
		}
	}

	@Override
	public void tableDataChanged() {
		for(IStateListener listener : listeners){
			listener.tableDataChanged();
		}
	}

	@Override
	public void init(GeneralPortalBroker server, GeneralPortalBrokerModel model) {
		for(IStateListener listener : listeners){
			listener.init(server, model);
		}
	}

}

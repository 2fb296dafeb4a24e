/*
 * Remote-callable screen builder contract that merges the client, message and property constants
 * and adds preview by screen code or by XML file.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder;

import com.cr.compass.operational.screenbuilder.client.RexClient;

import java.rmi.RemoteException;

/**
 * @see RexClient
 */
public interface ScreenBuilder extends RexClient, ScreenBuilderMessages, ScreenBuilderProperties {
	
	/**
	 * Resolves to the Images folder inside the config directory of the work directory.
	 */
	public static final String ICON_DIR = WORK_DIR + FILE_SEPARATOR + CONFIG_DIR + FILE_SEPARATOR + "Images";

	public void preview(String screencode) throws RemoteException;
	
	public void previewFile(String xmlFileName) throws RemoteException;
	
	public void setShowWarnings(boolean showWarnings) 	throws RemoteException;

}

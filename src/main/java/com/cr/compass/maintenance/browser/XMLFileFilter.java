package com.cr.compass.maintenance.browser;

import com.cr.compass.util.dbextract2.ExtensionFileFilter;

/**
 * File chooser filter for XML files (and directories).
 */
public class XMLFileFilter extends ExtensionFileFilter {

	public XMLFileFilter() {
		super("XML", "xml");
	}
}

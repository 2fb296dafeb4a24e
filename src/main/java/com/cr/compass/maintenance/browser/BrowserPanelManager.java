/*
 * Wraps each component in a DefaultManageablePanel with a BorderLayout, where add without
 * constraints puts it in the centre so it fills the wrapper, then hands the wrapper and the
 * unchanged position and extents to PanelManager.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.gui.util.PanelManager;

import java.awt.BorderLayout;
import java.awt.Component;

public class BrowserPanelManager extends PanelManager {
	public BrowserPanelManager(int x, int y) {
		super(x, y);
	}

	public void addPanelXY(Component panel, int x, int y, int xlen, int ylen)
		throws IllegalArgumentException {
		DefaultManageablePanel mp = new DefaultManageablePanel();
		mp.setLayout(new BorderLayout());
		mp.add(panel);
		super.addPanelXY(mp, x, y, xlen, ylen);
	}
}

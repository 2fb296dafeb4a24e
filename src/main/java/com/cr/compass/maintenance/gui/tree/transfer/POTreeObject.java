/*
 * Wraps a Persistent in a TransferObject and adds the poser GUI references that travel with it:
 * the POTree, its mouse listener and the poser main panel. The public constructor only passes the
 * Persistent to the superclass, so those three references stay null until their setters are
 * called.
 */
package com.cr.compass.maintenance.gui.tree.transfer;

import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.poser.PoserMainPanel;
import com.cr.compass.maintenance.gui.tree.POTree;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeMouseListener;
import com.cr.compass.pool.Persistent;

import java.awt.Component;

public class POTreeObject extends TransferObject {
	
	// Attributes
	private POTree poTree;
	private POElementContainer persistentObjectContainer;
	private POTreeMouseListener poMouseListener;
	private PoserMainPanel poserPanel;
	
	/**
	 * Private, so every instance from outside must be built around a Persistent.
	 */
	private POTreeObject(){
		super();
	}
	
	public POTreeObject(Persistent poElementContainer){
		super(poElementContainer);
	}
	
	public POTreeMouseListener getPoMouseListener() {
		return poMouseListener;
	}

	public PoserMainPanel getPoserPanel() {
		return poserPanel;
	}

	public POTree getPoTree() {
		return poTree;
	}

	public Component getRenderer(boolean isSelect) {
		return null;
	}
	public void setPoMouseListener(POTreeMouseListener poMouseListener) {
		this.poMouseListener = poMouseListener;
	}
	public void setPoserPanel(PoserMainPanel poserPanel) {
		this.poserPanel = poserPanel;
	}
	public void setPoTree(POTree poTree) {
		this.poTree = poTree;
	}
	
}

/*
 * Builds tooltip text from two parallel lists, labels and messages, joined by position into
 * "label: message" lines separated by newlines. Callers add a label and then its message, or use
 * addLabelNoMsg, which adds an empty message, so that the indices stay aligned. Messages come from
 * CP text, plain strings, or the name of a related object looked up through a
 * TransactionObjectManager. getToolTipText caches its result until clear() resets both lists and
 * the cache.
 */
package com.cr.compass.maintenance.gui.tree.widgets;

import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

public class ToolTipInfo {
	private ArrayList toolTipLabelArray = null;
	private ArrayList toolTipMsgArray = null;
	/**
	 * Cached result of getToolTipText; null means not built yet.
	 */
	private String toolTipInfo = null;
	
	public ToolTipInfo() {
		toolTipLabelArray = new ArrayList();
		toolTipMsgArray = new ArrayList();
	}
	
	public void addLabel(int cpAttribute) {
		toolTipLabelArray.add(CP.getText(cpAttribute));
	}
	
	public void addLabel(String string) {
		toolTipLabelArray.add(string);
	}
	
	public void addLabelNoMsg(int cpAttribute) {
		toolTipLabelArray.add(CP.getText(cpAttribute));
		toolTipMsgArray.add("");
	}
	
	public void addLabelNoMsg(String string) {
		toolTipLabelArray.add(string);
		toolTipMsgArray.add("");
	}	
	
	public void addMsg(int cpAttribute) {
		toolTipMsgArray.add(CP.getText(cpAttribute));
	}

	public void addMsg(TransactionObjectManager db, Persistent persistent,PersistentRelationType relationType){
		Persistent dkPersistent = db.selectRelatedObject(persistent, relationType);
		if (dkPersistent != null){
			toolTipMsgArray.add(dkPersistent.getName());
		}else{
			// A single space is not empty, unlike the "" from addLabelNoMsg, so the label is still
			// followed by ": ".
			toolTipMsgArray.add(" ");
		}
	}
	
	public void addMsg(String string) {
		toolTipMsgArray.add(string);
	}
	
	public void clear() {
		toolTipLabelArray = new ArrayList();
		toolTipMsgArray = new ArrayList();
		toolTipInfo = null;
	}

	public String getToolTipText() {
		// Once built, the cached text is returned unchanged even if more labels are added; only
		// clear() rebuilds it.
		if (toolTipInfo == null) {
			StringBuilder tip = new StringBuilder();
		
			String label;        
			// Each label needs a message at the same index, otherwise get(i) throws
			// IndexOutOfBoundsException.
			for (int i=0; i<toolTipLabelArray.size(); i++) {
				label = (String)toolTipLabelArray.get(i);
				if (i > 0) {
					tip.append("\n");
				}
				tip.append(label);
				String msg = (String)toolTipMsgArray.get(i);
				// For example, label "Name" with message "" gives "Name", and with message "X"
				// gives "Name: X".
				if (msg.length() != 0) {
					tip.append(": ");
					tip.append(msg);
				}
				
				// Assigned inside the loop, so with no labels the cache stays null, null is
				// returned, and the next call tries again.
				toolTipInfo = tip.toString();
			}
		}
		return toolTipInfo;
	}
	
	public boolean isEmpty() {
		return toolTipLabelArray.size()==0 &&  toolTipMsgArray.size()==0;
	}
    
}

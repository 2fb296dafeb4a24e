/*
 * A scrolling, bevelled list of session names filled through setListData. A ListModel can be
 * stored and read back but is never handed to the JList. One SessionListViewController hears
 * selection changes while it is attached.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.view;

import com.cr.compass.operational.screenbuilder.client.testrecorder.controller.SessionListViewController;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.border.BevelBorder;

public class SessionListView extends JScrollPane {
  private JList sessionList = new JList();
  private ListModel model;
  private SessionListViewController controller;
      
  public SessionListView() {
    this.setViewportView(this.sessionList);
    this.setToolTipText("All Sessions recorded so far.");
    this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    // Routes through the disable() override, so the inner list starts disabled.
    this.setEnabled(false);
  }
  
  public SessionListView(ListModel model) {
    this();	
    this.model = model;
  }

  public void addController(SessionListViewController sessionListViewController) {
  	this.controller = sessionListViewController;
    this.sessionList.addListSelectionListener(this.controller);
  }
  
  public void disable() {
  	this.sessionList.setEnabled(false);
  }
  
  public void enable() {
  	this.sessionList.setEnabled(true);
  }
  
  public ListModel getModel() {
    return this.model;
  }
  
  public JList getSessionList() {
  	return this.sessionList;
  }
  
  /**
   * Takes off the listener stored by addController and forgets it.
   */
  public void removeController() {
    this.sessionList.removeListSelectionListener(this.controller);
    this.controller = null;
  }
  
  /**
   * Replaces what the list shows and leaves the stored model untouched.
   */
  public void setListData(Object[] names) {
    this.sessionList.setListData(names);  	
  }
  
  public void setModel(ListModel model) {
    this.model = model;
  }
  
}

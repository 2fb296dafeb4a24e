/*
 * Tree node for an atomic event assessment, shown as a leaf whose text is the compensation rule
 * picked for the risk type and event type held by the tree's transfer object. init binds the node
 * to its assessment, and updateRenderer needs that binding because it looks up the compensation
 * container through it without a null check. initToolTipText looks up the same container, and when
 * none is found the tooltip stays empty and the views stay cleared. The popup offers deletion, and
 * DELETE is the one action command handled.
 */
package com.cr.compass.maintenance.gui.tree.model.assessment;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.util.CompensationContainer;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AtomicEventAssessmentNode extends EventAssessmentNode   {
	
	/**
	 * Set by init from the linked assessment; initToolTipText skips its work while this is still
	 * null.
	 */
	private AtomicEventAssessment atomEventAssessment = null;
	
	/**
	 * Snapshot of the risk levels the assessment reports through the transaction manager, rebuilt
	 * on every init.
	 */
	private ArrayList riskLevelList = null;
	
	/**
	 * Overrides the base handler, so only DELETE is acted on here and ADD commands are ignored;
	 * any exception is passed to the handler together with the tree panel.
	 */
	public void actionPerformed(ActionEvent e) {
		
		try {
			if (e.getActionCommand().equalsIgnoreCase("DELETE")){
				deleteNode();
			}
		} catch (Exception ex){
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);			
		}
	}
	
	/**
	 * No children, so the node is always a leaf.
	 */
	public void createChilds(){}
	
	public int getLabelId() {
		return 0;
	}

	// expects an AtomicEventAssessment
	public void init(TreeEditable treeEditable){
		super.init(treeEditable);
		TransactionObjectManager tom = getTransferObject().getTom();
		atomEventAssessment = (AtomicEventAssessment) getLinkedAssessment();
		// The iterator is drained into a fresh list, so entries from an earlier init are not kept.
		Iterator en = atomEventAssessment.getRiskLevel(tom);
		riskLevelList = new ArrayList();
		while (en.hasNext()){				
			riskLevelList.add(en.next());			
		}
	}
	
	protected void initToolTipText(){
		ToolTipInfo info = getToolTipContainer();
		// Filled only once: a container that already holds entries is left as is, so later calls
		// do not add the name twice.
		if (info.isEmpty() && atomEventAssessment != null){
			
			TreeTransferObject transferObject = getTreeTransferObject();
			TransactionObjectManager tom = transferObject.getTom();
			
			RiskType thisRisk = transferObject.getRiskTypeForAssessment();
			EventType thisEvent = transferObject.getEventTypeForAssessment();
			CompensationContainer compCont = atomEventAssessment.getCompensationContainer(tom, thisRisk, thisEvent);			
			if (compCont != null){
				compCont.addNameToInfo(info, tom);
			}			
		}
	}	
	
	protected void setUpPopup(){
		
		nodePopup = new JPopupMenu();

		addAllowed = false;
		deleteAllowed = true;
		renameAllowed = false;
		
	
		// Header item for the node type, then a separator, then the entries added by the menu
		// creator, which is passed deleteAllowed.
		nodePopup.add(new JMenuItem(CP.getText(2366), CP.getIcon(419)));
		nodePopup.addSeparator();
		
		PopupMenuCreator menuCreator = new PopupMenuCreator(getTreeTransferObject(), getCreateDescription());
		menuCreator.createAssessmentPopup(this, nodePopup, deleteAllowed);
	}
	
	public void typecheck(LinkedList errorList, ObjectManager om, EvaluationContext evalCon, boolean printSchemaErrors) {
	}	
	
	
	public void updateRenderer(){
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		
		TransactionObjectManager tom = getTransferObject().getTom();			
		TreeTransferObject transferObject = getTreeTransferObject();
		RiskType thisRisk = transferObject.getRiskTypeForAssessment();
		EventType thisEvent = transferObject.getEventTypeForAssessment();
		CompensationContainer compCont = atomEventAssessment.getCompensationContainer(tom, thisRisk, thisEvent);
		
		// A missing container leaves both views empty, as an empty rule.
		if (compCont == null){
			return;
		}				

		// The same rule text goes into both the opened and the closed view.
		String text = compCont.getCompRule().getTableRendererString(tom);
		
		getOpenedComponent().addText(text);
				
		getClosedComponent().addText(text);
	}
}

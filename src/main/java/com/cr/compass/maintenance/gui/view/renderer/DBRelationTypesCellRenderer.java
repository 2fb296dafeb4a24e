/*
 * Renders relation types in a list with an icon for their state and a red background when the
 * value reports an error. Each value must be a DBRelationTypeWrapper that also implements
 * IErrorRenderer, since both casts are made on the same value.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.maintenance.gui.model.DBRelationTypeWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;

public class DBRelationTypesCellRenderer extends DBListCellRenderer {

	private TransactionObjectManager tom;
	private DBEntry context;

	/**
	 * The manager and entry are stored for the lock check made on each cell.
	 */
	public DBRelationTypesCellRenderer( TransactionObjectManager tom, 
										DBEntry context,
										boolean renderAll ) {
										   
		this.tom = tom;
		this.context = context;
	}

	
	public Component getListCellRendererComponent(JList list, Object value, 
								int index, boolean isSelected, boolean cellHasFocus) 
	{

    	Component componentList = super.getListCellRendererComponent
    			( list, value, index, isSelected, cellHasFocus );

    	DBRelationTypeWrapper genWrapper =(DBRelationTypeWrapper)value;
		DBRelationType relation = (DBRelationType)genWrapper.getWrappedObject();

		// The template link check comes first, so a template-linked type gets icon 508 even when
		// locked; otherwise locked gives 506 and unlocked 507.
		if( relation.isLinkToTemplate() ) {
			((JLabel)componentList).setIcon(CP.getIcon(508));
		} else if( relation.isLocked( tom, context) ) {			
			((JLabel)componentList).setIcon(CP.getIcon(506));
		} else {
			((JLabel)componentList).setIcon(CP.getIcon(507));
		}

		((JLabel)componentList).setIconTextGap(10);
		
		if( ((IErrorRenderer)value).hasError() ) {
			componentList.setBackground(Color.red);
		} else if( !isSelected ) {
			// A null background restores the inherited colour after a red error cell, since the
			// component is reused; a selected cell keeps the superclass selection background.
			componentList.setBackground(null);
		}
    	return componentList;
	}
}

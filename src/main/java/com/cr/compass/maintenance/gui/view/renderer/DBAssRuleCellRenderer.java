/*
 * Draws an assessment rule in a list. After the plain list rendering it picks an icon from whether
 * the rule is locked for the stored manager and entry, appends " (C)" to locked rules whose risk
 * type id is 43, and applies the selection colours. Each value must be a GenericObjectWrapper
 * around a StandardAssessmentRule.
 */
package com.cr.compass.maintenance.gui.view.renderer;

import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;

public class DBAssRuleCellRenderer extends DBListCellRenderer {

	private TransactionObjectManager tom;
	private DBEntry context;

	private DBAssRuleCellRenderer() {
	}

	/**
	 * Both arguments are kept for the lock check made on every cell; the private no-argument
	 * constructor leaves them null.
	 */
	public DBAssRuleCellRenderer( TransactionObjectManager tom, 
								  DBEntry context) {
										   
		this.tom = tom;
		this.context = context;
	}

	
	public Component getListCellRendererComponent(JList list, Object value, 
								int index, boolean isSelected, boolean cellHasFocus) 
	{

    	Component componentList = super.getListCellRendererComponent
    			( list, value, index, isSelected, cellHasFocus );

		Font selectedFont = PropertyLoader.getFont(componentList.getFont(), 
												   "maint.list.font.style.selected");

		ListModel model = list.getModel();

    	GenericObjectWrapper genWrapper = (GenericObjectWrapper)value;
		StandardAssessmentRule rule = (StandardAssessmentRule)genWrapper.getWrappedObject();

		// Locked rules get icon 506, others 507. The risk type comes from the rule's own object
		// manager, and a null risk type skips the suffix; the suffix goes onto the text the
		// superclass has just set from the value.
		if( rule.isLocked(tom, context ) ) {
			((JLabel)componentList).setIcon(CP.getIcon(506));
			if ( rule.getRiskType(rule.getObjectManager()) != null && 
				 rule.getRiskType(rule.getObjectManager()).getIdInt() == 43 ) {
                ((JLabel)componentList).setText( ((JLabel)(componentList)).getText() +" (C)" );
			}
		} else {
			((JLabel)componentList).setIcon(CP.getIcon(507));
		}
	
		((JLabel)componentList).setIconTextGap(10);

    	// Unselected cells only get the configured foreground; their background stays as the
    	// superclass set it.
    	if (isSelected) {
	    	componentList.setFont(selectedFont);
	    	((JLabel)componentList).setForeground(Color.WHITE);
	    	((JLabel)componentList).setBackground(Color.DARK_GRAY);	    	
	    } else {

	    	((JLabel)componentList).setForeground
	    		(PropertyLoader.getColor("maint.list.color.forground"));
	    }		

    	return componentList;
	}
}

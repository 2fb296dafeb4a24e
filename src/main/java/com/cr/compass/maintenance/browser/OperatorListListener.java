/*
 * Rebuilds the parameter list whenever the operator list's selection moves to a new entry. It
 * reads the selected OperatorElement, asks its operator for the required parameters using the
 * shared ObjectManager and the element's data type, and fills the parameter list with input
 * arguments first and operator parameters after. Each entry is an OperatorListElement carrying a
 * renderer code that depends on whether the argument is present, null or missing.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.general.DataType;
import com.cr.compass.general.ParameterSet;

import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class OperatorListListener implements ListSelectionListener {

	private ListInteractor interactor;
	/**
	 * Starts at -2, a value getSelectedIndex never returns, so the first event is always handled;
	 * later events for the index already handled are skipped.
	 */
	private int oldIndex=-2; 
    /**
     * Konstruktor
     */
	public OperatorListListener(ListInteractor interactor) {
		setInteractor(interactor);
	}

	public ListInteractor getInteractor() {
		return interactor;
	}

	public void setInteractor(ListInteractor interactor) {
		this.interactor = interactor;
	}

	public void valueChanged(ListSelectionEvent e) {
		int selectedIndex = ((JList) e.getSource()).getSelectedIndex();
		
		if(oldIndex != selectedIndex){
			// Recorded before the null check, so clearing the selection leaves the parameter list
			// untouched yet lets a later reselection of the same operator rebuild it.
			oldIndex = selectedIndex;

			OperatorElement oe = selectedIndex < 0 ? null :
				(OperatorElement) ((JList) e
						.getSource()).getModel().getElementAt(selectedIndex);
			if (oe == null) return;
			
			// get parameters of operator

			oe.toString();

			DefaultListModel dlm = (DefaultListModel) interactor.getParameterList().getModel(); 
			
			// clear the ParameterList
			if (dlm.getSize() != 0)
				dlm.removeAllElements();
			
			ParameterSet ps = oe.getOperator().
				getRequiredParameters(interactor.getObjectManager(),oe.getDataType());

			// fill the ParameterList
			OperatorListElement ole;
			int i;
			Iterator j = ps.getInputArgument();
			DataType d;
			Iterator k = ps.getOpParameter();
			
			// Example: input arguments [type with id A, null] give "Input-Arg: A" with code 3 and
			// "Input-Arg is null" with code 2; an empty iterator gives one "No Input-Arg in list"
			// entry with code 5, and a null iterator gives the same text and code as a null
			// element.
			if (j != null){
				i = 0;
				while (j.hasNext()){
					i++;
					d = (DataType) j.next();
					if (d != null){
						ole = new OperatorListElement(
								"Input-Arg: " +d.getId());
						ole.setRenderer(3);
					}
					else{
						ole = new OperatorListElement(
								"Input-Arg is null" );
						ole.setRenderer(2);
					}
				dlm.addElement(ole);
				}
				if (i == 0){
					ole = new OperatorListElement(
							"No Input-Arg in list" );
					ole.setRenderer(5);
					dlm.addElement(ole);
				}
			}
			else{
				ole = new OperatorListElement(
						"Input-Arg is null" );
				ole.setRenderer(2);
				dlm.addElement(ole);
			}

			

			// Same three cases as the input arguments, with Op-Arg labels.
			if (k != null){
				i = 0;
				while (k.hasNext()){
					i++;
					d = (DataType) k.next();
					if (d != null){
						ole = new OperatorListElement(
								"Op-Arg: " +d.getId());
						ole.setRenderer(3);
					}
					else{
						ole = new OperatorListElement(
								"Op-Arg is null" );
						ole.setRenderer(2);
					}
				dlm.addElement(ole);
				}
				if (i == 0){
					ole = new OperatorListElement(
							"No Op-Arg in list" );
					ole.setRenderer(5);
					dlm.addElement(ole);
				}
			}else{
				ole = new OperatorListElement(
						"Op-Arg is null" );
				ole.setRenderer(2);
				dlm.addElement(ole);
			}
		}					
	}
}

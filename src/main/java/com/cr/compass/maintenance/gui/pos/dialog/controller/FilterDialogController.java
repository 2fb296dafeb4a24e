package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.model.EventTypeBenefitTypeCombination;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.gui.pos.dialog.view.FilterDialog;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Offers filter elements of a POS node for selection, together with a list of destination event
 * type / benefit type combinations. Filter types 2 and 3 set their own title and label texts.
 */
public class FilterDialogController extends POSDialogController {

    private TransactionObjectManager tom = null;
 
    private FilterDialog dialogView = null;

    public POSNode node = null;
    
    private int filterType = 0;
    
    private boolean forDelete = false;
    
    private int labelId = -1;
    
    private List thisElements = null;
    
    /**
     * the event type / benefit type combinations offered as destination
     */
    private List<EventTypeBenefitTypeCombination> eventBenefitCombi = null;
    
    private List selectedElements = null;

    private List<Persistent> otherElements = null;
    
    public FilterDialogController() {
        super();
    }

   /*
    * public methods
    */
    @Override
    public void actionPerformed(ActionEvent ae) {
        try {
            if (ae.getActionCommand().equals("OKAY")) {
                        okayAction();
                        valuesChanged = true;
                        
                    }
                    if (ae.getActionCommand().equals("CANCEL")) {
                        cancelAction();
                    }
                    // This runs after both OKAY and CANCEL, so getSelectedElements returns the
                    // view's selection even when the dialog was cancelled.
                    selectedElements = dialogView.getSelectedElements();                
        }
        catch (Exception ex) {
            RuntimeExceptionHandler.handleException(view, ex);
        }
    }


    /*
     * protected methods from abstract class
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#checkValues()
     */

    @Override
    protected boolean checkValues() {
           
         return true;   
            
    }
    

    // NOT implemented
    @Override
    protected void fileValues() {}
    
    @Override
    protected void prepareForReuse() {}
    
    @Override
    protected void setValues() {
        super.setValues();
        
        // In delete mode the current filter elements are offered and the destinations are built
        // from the remaining possible elements. Otherwise the two roles are swapped.
        if (forDelete) {
            
            // in that case all types are already selected and we only need to set the selected types (and 
            // the src and destination event types)
            
            List selected = FilterMap.getSelectedElementsArray(tom, node, filterType);
            MaintArrayList listWrapper = new MaintArrayList(selected);
            listWrapper.sortWithGenericObjectWrapper(tom, 4);
            List other = new ArrayList(FilterMap.getPossibleElementsArray(tom, node, filterType,
                                                              new HashMap(), new HashMap()));
            
            // remove all elements that are already selected
            other.removeAll(selected);
            
            eventBenefitCombi = setupEventBenefitCombi(other);
            
            dialogView.setDestinationEventTypeBenefitTypeCombis(eventBenefitCombi);
            dialogView.addSelectableTypes(listWrapper, labelId, forDelete);
            
        } else {

            List possible = FilterMap.getPossibleElementsArray(tom, node, filterType,
                                                              new HashMap(), new HashMap());
            thisElements = FilterMap.getSelectedElementsArray(tom, node, filterType);
            otherElements = new ArrayList(possible);
            otherElements.removeAll(thisElements);
            selectedElements = new ArrayList<Persistent>(); // make sure it is initialized --> list display won't show anything
            
            // the not yet selected elements are offered for selection,
            // the destination combinations are built from the selected ones
            
            MaintArrayList listWrapper = new MaintArrayList(otherElements);
            listWrapper.sortWithGenericObjectWrapper(tom, 4);
            eventBenefitCombi = setupEventBenefitCombi(thisElements);
            dialogView.setDestinationEventTypeBenefitTypeCombis(eventBenefitCombi);
            dialogView.addSelectableTypes(listWrapper, labelId, forDelete);
            
        }     

    }
    
    /**
     * When filterType is 3 the elements must be BenefitType instances, otherwise EventType
     * instances; any other type fails the cast. The result is sorted by the combinations' natural
     * order.
     */
    private List<EventTypeBenefitTypeCombination> setupEventBenefitCombi(List otherElements) {
        
        List<EventTypeBenefitTypeCombination> newEventBenefitCombi = new ArrayList<EventTypeBenefitTypeCombination>();
        
        if (filterType == 3) {
            // in case of BenefitType filters it only makes sense to have "event type undetermined"
            Iterator iter = otherElements.iterator();
            while (iter.hasNext()) {
                BenefitType benefitType = (BenefitType) iter.next();
                // A null event type stands for "event type undetermined".
                newEventBenefitCombi.add(new EventTypeBenefitTypeCombination(null, benefitType));
            }            
            
        } else if (benefitBranchingBelow()) {
            
            // in case of all other filter types, we have to compute all combinations of 
            // event types of the path + all branching benefit types below
            
            // here we assume that only benefit type branching is possible but not below EventType.NONE
            
            Iterator iter = otherElements.iterator();
            // Every event type is paired with each of its benefit types. For example, two event
            // types with two benefit types each give four combinations.
            while (iter.hasNext()) {
                EventType eventType = (EventType) iter.next();
                
                Iterator iter2 = eventType.getBenefitTypes(tom);
                while (iter2.hasNext()) {
                    BenefitType benefitType = (BenefitType) iter2.next();
                    newEventBenefitCombi.add(new EventTypeBenefitTypeCombination(eventType, benefitType));
                }
            }    
        } else {

            Iterator iter = otherElements.iterator();
            while (iter.hasNext()) {
                EventType eventType = (EventType) iter.next();
                // A null benefit type means the combination only fixes the event type.
                newEventBenefitCombi.add(new EventTypeBenefitTypeCombination(eventType, null));
            }    
        
        }
        
        Collections.sort(newEventBenefitCombi);
        
        return newEventBenefitCombi;
        
    }
   
    /**
     * In delete mode this checks the siblings of node below its predecessor, skipping node itself,
     * and stops at the first one with a benefit filter below. Otherwise it checks node itself.
     * Delete mode needs node to have a predecessor.
     */
    private boolean benefitBranchingBelow() {
        
        // with the current members of selected elements, we check if we might
        // move elements with the current BenefitFilter which lead to an event-benefit-combi
        // NOT part of the filter combinations. (This only makes sense when the lower branches
        // of the tree branch on BenefitType, as otherwise the the limitone assertion on EventType 
        // would have been violated
        // if there exist such combinations, we shall display the combination selection dialog.
        
        boolean result = false;
        
        if (forDelete) {
            
            // only if there is more than one successor (all BenefitType successors)
            Iterator iter = node.getPredecessor(tom).getSuccessors(tom);
            while (iter.hasNext()) {
                // The local variable hides the field; the comparison with this.node is by
                // reference.
                POSNode node = (POSNode) iter.next();
                if (node != this.node) {
                    result = node.isBenefitFilterBelow(tom);
                    if (result) {
                        break;
                    }
                }
            }
        } else {
            
            result = node.isBenefitFilterBelow(tom);
        }
        
        return result;
        
    }
	/*
     * public access methods
     */
    
    public boolean showDialog(TransactionObjectManager theTOM, POSNode theNode, int theFilterType, boolean forDelete) {
        
        this.tom = theTOM;
        this.node = theNode;
        this.filterType = theFilterType;
        selectedElements = null;
                
        valuesChanged = false;
        
        this.forDelete = forDelete;
        
        // For other filter types, titleId and labelId keep their previous values.
        switch (filterType) {
        case 2:
            titleId = 5207;
            labelId = 5205;
            break;
        case 3:
            titleId = 5208;
            labelId = 5206;
            break;
        }
            
        // dialogView must be assigned before setValues, because setValues writes into it.
        dialogView = FilterDialog.getInstance(mainFrame, true);
        view = dialogView;
        setValues();
        
        // In delete mode with fewer than two destinations the dialog is not shown and true is
        // returned. With exactly one destination, getDestinationEventTypeBenefitTypeCombi still
        // returns it.
        if (this.forDelete && (eventBenefitCombi.size() < 2)) {
            // if there is no combination, always return no problem.
            return true;
        } else {
            view.addControllers(this);
            packAndShowDialog();

            if (valuesChanged) {
                
            }
        }
        return valuesChanged;
    }   
    
    public List getSelectedElements() {
        return selectedElements;
    }
    
    public EventTypeBenefitTypeCombination getDestinationEventTypeBenefitTypeCombi() {
    
        EventTypeBenefitTypeCombination result = null;
        
        // A single destination is returned without consulting the view.
        if (eventBenefitCombi.size() == 1) {
            result = eventBenefitCombi.get(0);
        } else {
            result = dialogView.getDestinationEventTypeBenefitTypeCombi();
        }
     
        return result;
        
    }
      
}

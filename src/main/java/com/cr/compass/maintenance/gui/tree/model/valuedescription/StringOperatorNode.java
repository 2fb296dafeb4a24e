package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.ListType;
import com.cr.compass.general.Operator;
import com.cr.compass.general.PrimitiveStringOperator;
import com.cr.compass.general.StringCompareOperator;
import com.cr.compass.general.StringConcat;
import com.cr.compass.general.StringOperator;
import com.cr.compass.general.StringSubstringOperator;
import com.cr.compass.general.StringToStringOperator;
import com.cr.compass.general.StringToStringUnaryOperator;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

/**
 * Tree-Node representing a StringOperator operator of a filterexpression.
 */
public class StringOperatorNode extends HybridInputArgsNode {

	private PrimitiveStringOperator 	primStringOperator;
	public  int							iconId = 0;



	/**
	 * Calculates the expected data for the new created son. This method returns the
	 * count of the created expDataTypes and fills this information in a member variable.
	 * 
	 */
	protected int calculateExpectedDataType() {
		int									count = 0;
		TypecheckResult                    	tresult = null;
		CreationDescription                	cDesc = null;
		TransactionObjectManager            tom = getTreeTransferObject().getTom();
		
		 // create an empty list
		expDataTypeList = new ArrayList<>();
 		// both are the standard stringtype
		baseType 	   = StringType.getGeneralStringType(tom);
		listOfBaseType = baseType.getCorrespondingListType(tom);
		
		// The checks are separate ifs, not else-ifs, so an operator matching several types adds to
		// the list more than once; count keeps the last match.
		if (primStringOperator instanceof StringCompareOperator) { // two strings as inputs   
            count = 2;
 			expDataTypeList.add(baseType);
 			expDataTypeList.add(baseType);
		}
		if (primStringOperator instanceof StringToStringUnaryOperator) { // one string as input   
            count = 1;
 			expDataTypeList.add(baseType);
		}
		// An n-ary operator expects no fixed argument types. inputArgType instead records what is
		// allowed: 3 means anything (no input yet), 2 a single list input, 1 further plain
		// strings.
		if (primStringOperator instanceof StringToStringOperator) { // n-ary string operation
			addAllowed = true;
            count  = 0;
            if (getInputArgsCounter() <= 0) {
             	// nothing yet defined, so leave all options open
             	inputArgType = 3;
			} else { 
				// check if the expDataType is a list or a simple stringtype
				tresult = getInputArg(0).typecheck(getTreeTransferObject().getEvalContext());
                // Once the first input is a list, no more inputs may be added, because the list
                // supplies all operands.
                if (!tresult.isErrorFound()) {
                    if (tresult.getDerivedType() instanceof ListType) {
                        inputArgType = 2;
                      	addAllowed   = false;                        
                    } else { 
	               		inputArgType = 1;
	               		addAllowed   = true;
                    }
                } else {
                    // if we have an error because of an unspecified inputArg
                    if (tresult.getErrorCode() == 182) {
                        // we allow all datatypes in the inputArg-nodes
		               	inputArgType = 1;
		       			addAllowed   = true;
                    } else if (getInputArg(0) instanceof ComposedExpression) {
                        // Check if nested operator has set its ExpectedDataType.
						cDesc = ((ComposedExpression)getInputArg(0)).getCreateDescription();
						// If typechecking fails for another reason, a nested expression's expected
						// type decides. Otherwise inputArgType keeps its previous value.
						if (cDesc != null && cDesc.getExpDataType() != null) {
							if (cDesc.getExpDataType() instanceof ListType) {
		                       inputArgType = 2;
	    	                   addAllowed   = false;
			              	} else {
	 	    	           		inputArgType = 1;
			       	    		addAllowed   = true;
	                		}
		               	}
		            }
                }                    
           	}
		} 
		
		return count;
	}
	
	
	
	/** 
	 * Clean-up method.
	 */
	public void finalize() {
		// remove JMenuItems from popupMenu
		if (nodePopup != null) nodePopup.removeAll();
		nodePopup = null;
	}	


	/** 
	 * Returns the ID of the icon of the node.
	 */
	public int getIconId(Operator operator) {
		// The primitive operator is looked up here as well as in init, since the icon can be asked
		// for before init runs.
		primStringOperator = ((StringOperator)operator).getPrimitiveOperatorType(getTreeTransferObject().getTom());
        if (primStringOperator == null) { 
            // After the fatal report execution continues, so initIconId will throw on the null
            // operator.
            FatalExceptionManager.handle(new CompassFatalException("primStringOperator is null in init:StringOperatorNode"));
        }
		initIconId();
		return iconId;
	}	

	

	/** 
	 * Returns the ID of the label of the node.
	 */
	public int getLabelId() {
    	return 2223;
   }



	/** 
	 * This method is called by the creator of the node, passing over the value object,
	 * 	which is represented by this node, after is was created.
	 */
	public void init(TreeEditable treeEditable) {
    	super.init(treeEditable);

    	renameAllowed   = true;
    	primStringOperator = ((StringOperator)operator).getPrimitiveOperatorType(getTreeTransferObject().getTom());
        if (primStringOperator == null) { 
            FatalExceptionManager.handle(new CompassFatalException("primStringOperator is null in init:StringOperatorNode"));
        }
		initIconId();
    }




	/** 
	 * Initialises the iconId of the operator.
	 */
	private void initIconId() {
    	// Groups outside fits, concat and substring leave iconId at its previous value, which
    	// starts at 0.
    	if (primStringOperator.getGroup() == POC.STROPFITS) {  
			iconId = 310;
		} else {
			if (primStringOperator.getGroup() == POC.STROPCONCAT) {
				if (((StringConcat)primStringOperator).isDoNotSeparate()) {
					iconId = 309;
				} else {
					iconId = 521;
				}
			} else {
				if (primStringOperator.getGroup() == POC.STRSUBSTROP) {
					iconId = 395;
				}
			}	
		}
	}



	/** 
	 * Returns 'true' when the operator is a 'hybrid'-operator,
	 * 'false' else.
	 */	
	protected boolean isHybridOperator() {
  		return (primStringOperator instanceof StringToStringOperator);				
	}



	/**
	 * This method is called if something has changed in one of his sons. It creates
	 * the rendering components for the node. After this, this node tells his father 
	 * to do the same.
	 */
	public void updateRenderer() {

		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		getOpenedComponent().addIcon(iconId); // operator
		getClosedComponent().addIcon(iconId); // operator
		String parameterString = "";
		// positions of substring-strop
		if (primStringOperator.getGroup() == POC.STRSUBSTROP) {
			StringSubstringOperator substrOp = (StringSubstringOperator)primStringOperator;
			parameterString = CP.getText(2337) + ": " + substrOp.getFromPosition();
			parameterString += CP.getText(2338) + ": " + substrOp.getLength();
			// The text is built from the start position, the length and an optional until-end
			// marker. No separator is inserted between the parts here.
			if (substrOp.isUntilEndOfString()) parameterString += CP.getText(2339);
		} 
		// add to rendering components
		getOpenedComponent().addText(parameterString);
		getClosedComponent().addText(parameterString);
			
		int	childCount = getChildCount();
		if (childCount > 0) {
			// Inputs are shown in the closed view with the operator icon between neighbours: with
			// three children the sequence is input, icon, input, icon, input.
			for (int i = 0; i < childCount; i++) { 
				TreeEditableNode firstNode = (TreeEditableNode)getChildAt(i); // input
				firstNode.updateRenderer();
 				getClosedComponent().addComponents(firstNode.getClosedComponent()); // input
 				if (i + 1 < childCount) getClosedComponent().addIcon(iconId); // operator
   			}					
 		}
	}


}

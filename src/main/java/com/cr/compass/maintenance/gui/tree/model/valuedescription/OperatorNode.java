package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Operator;
import com.cr.compass.general.ParameterSet;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.maintenance.gui.tree.dialog.ExplanationDialog;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.LeanSet;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * OperatorNode
 */
public abstract class OperatorNode extends ValueDescriptionNode
{
	protected Operator         operator = null;
	protected ParameterSet     parameterSet = null;

	private int                inputArgsCounter = 0;
	private ArrayList	       inputArgsList = null;

	private int operatorParamCounter = 0;
	private ArrayList		operatorParamList = null;
/**
 * OperatorNode constructor.
 */
public OperatorNode() 
{
	super();
}

/**
 * public void actionPerformed
 */
public void actionPerformed(ActionEvent e)
{
	try 
	{  		
		if(e.getActionCommand().equalsIgnoreCase("DELETE"))
		{ 						
			deleteNode();
		};

		if(e.getActionCommand().equalsIgnoreCase("RENAME"))
		{ 						
			renameNode();
		};

		if(e.getActionCommand().equalsIgnoreCase("EXPLANATION"))
		{  						
			ExplanationDialog e1 = new ExplanationDialog( (JFrame)SwingUtilities.getRoot(getTransferObject().getTabbedPane()) ,
				                                           (ComposedExpression)getLinkedValueDescription(),
														   getTransferObject().getTom());
			e1.show();		
			// Clears the cached tooltip and rebuilds the node after the dialog closes so changed
			// explanations are shown.
			toolTipContainer = null;
			recreateNode();
		};

		if (e.getActionCommand().equalsIgnoreCase("ADD"))
		{ 
			//Add a new Composed Expression
			PopupMenuItems pmi = (PopupMenuItems)e.getSource();
			
			// The node is rebuilt only when the creator reports that something was created.
			if(getTreeTransferObject().getTreeEditablesCreator().create(this,pmi) == true)
              recreateNode();
		}
	} 
	catch(Exception exc) 
	{
	  // Any failure in a menu action is routed to the shared handler rather than propagated into
	  // the Swing event thread.
	  RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), exc); 
    }
}

/**
 * protected createInputNode
 * 
 * @return TreeEditableNode
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param index int
 * @param isLastListNode boolean
 */
protected TreeEditableNode createInputNode(ValueDescription   oldVd, 
                                           ValueDescription   newVd, 
										   int                index, 
										   boolean            isLastListNode)
{
	// Create a new input node
	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  newVd,
																						  getTreeTransferObject());


	// Set comexpr-createDescription:
	CreationDescription cd = new CreationDescription(getTreeTransferObject(),
													 oldVd,
													 PRC.COMPEXPR_HAS_INARG, 
													 newVd,
													 getInputArgumentFromParameterSet(index),
													 index, isLastListNode, false);
	newNode.setCreateDescription(cd);

	newNode.setTransferObject(getTreeTransferObject());

	// set expectedDataType of input node
	newNode.setExpectedDataType(getInputArgumentFromParameterSet(index));

	// sets description and linkedValueDescription
	if(newVd != null)
		newNode.init(newVd);
	else
		newNode.init(oldVd);

	// create childs
	newNode.createChilds();

	return newNode;
}

/**
 * protected createInputNode
 * add input node with given dataType to tree
 * 
 * @return TreeEditableNode
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param dataType DataType
 * @param index int
 * @param isLastListNode boolean
 */
protected TreeEditableNode createInputNode(ValueDescription   oldVd, 
                                           ValueDescription   newVd, 
										   DataType    	      dataType, 
										   int                index, 
										   boolean            isLastListNode)
{
		// Create a new input node
		ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																							  newVd,
																							  getTreeTransferObject());

		// Set createDescription:
		newNode.setCreateDescription( new CreationDescription(getTreeTransferObject(),
															 oldVd,
															 PRC.COMPEXPR_HAS_INARG, 
															 newVd,
															 dataType,
															 index, isLastListNode, false));
		newNode.setTransferObject(getTreeTransferObject());

		// set expectedDataType of input node
		newNode.setExpectedDataType(dataType);

		// sets description and linkedValueDescription
		if(newVd != null && !TreeTransferObject.isUnknownVariable(newVd))
			newNode.init(newVd);
		else
			newNode.init(oldVd);

		// create childs
		newNode.createChilds();

		return newNode;
}

/**
 * protected createInputNode with multiple expected dataTypes (Compexpr), which means, e.g. that an empty valueDescription
 * node should be created an the compexpr has multiple inargs with mulitple expectedDataTypes.
 * 
 * @return TreeEditableNode
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param isLastListNode boolean
 */
protected TreeEditableNode createInputNodeWithMultipleExpDataType(ValueDescription   oldVd, 
																  ValueDescription   newVd, 
																  boolean            isLastListNode)
{
	// Create a new input node
	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  newVd,
																						  getTreeTransferObject());
	
	// An empty node receives the full list of input argument types as expected types instead of a
	// single one; its creation description still uses position 0.
	if(newNode.isEmptyNode() == true)
	{ // isEmptyNode == true -> multiple expextedDataType !
		// Set createDescription:
	 	newNode.setCreateDescription( new CreationDescription(getTreeTransferObject(),
															  oldVd,
															  PRC.COMPEXPR_HAS_INARG, 
															  newVd,
															  getInputArgumentFromParameterSet(0),
															  0,
															  isLastListNode,
															  false));
	 	
		//Set list of DataTypes in Item
		if (parameterSet != null)
		{
		  // Copies every input argument type in parameter set order; when parameterSet is null no
		  // list is set at all.
		  Iterator itExp = parameterSet.getInputArgument();
		  ArrayList dataTypeList = new ArrayList();
		  while (itExp.hasNext())
			dataTypeList.add(itExp.next());
			  
		  // Set expectedDataTypes
		  newNode.setExpectedDataTypeList(dataTypeList);
		}
	} else 
	{
		// set createDescription: first param=0(expdata)
		newNode.setCreateDescription( new CreationDescription(getTreeTransferObject(),
															  oldVd,
															  PRC.COMPEXPR_HAS_INARG, 
															  newVd,
															  getInputArgumentFromParameterSet(0),
															  0,
															  isLastListNode,
															  false));
		// set expectedDataType of input node
		newNode.setExpectedDataType(getInputArgumentFromParameterSet(0));
	}
	
	newNode.setTransferObject(getTreeTransferObject());
	
	// sets description and linkedValueDescription
	if(newVd != null)
		newNode.init(newVd);
	else
		newNode.init(oldVd);
	
	// create childs
	newNode.createChilds();
	
	return newNode;
}

/**
 * protected createIteratorOperandNode
 * 
 * @return TreeEditableNode
 * @param expectedDataType DataType
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param index int
 * @param containerDataType DataType
 * @param isLastListNode boolean
 */
protected TreeEditableNode createIteratorOperandNode(DataType           expectedDataType,
												     ValueDescription   oldVd, 
                                                     ValueDescription   newVd, 
										             int                index, 
                                                     DataType           containerDataType,
										             boolean            isLastListNode)
{
	TransactionObjectManager tom = getTreeTransferObject().getTom();

	DataType dtParam = null;

	// a list container contributes its base type
	if(containerDataType.getGroup() != POC.LISTTY)
		dtParam = containerDataType;
	else
	{
		ListType listType = (ListType)containerDataType;
		dtParam = listType.getBaseType(tom);
	}

	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  newVd,
																						  getTreeTransferObject());
			
	// Set comexpr-createDescription:
	CreationDescription cd = new CreationDescription(getTreeTransferObject(),
													 oldVd,
													 PRC.COMPEXPR_HAS_OPPARAM, 
													 newVd,
													 dtParam,
													 index, isLastListNode, false);
	newNode.setCreateDescription(cd);


    // add currentIterator variable to evalcontext
	TreeTransferObject newTransferObject = new TreeTransferObject(getTreeTransferObject());
	// The evaluation context is copied and given to a new transfer object so the added iterator
	// variable is visible only in this operand's subtree, not in the parent's context.
	EvaluationContext evalContext = getTreeTransferObject().getEvalContext().copy(tom);
	
    DataType baseType = null;
    
    // Inside the iterator the current element has the base type of a list expected type, so that
    // base type is what gets registered as the variable.
    if(expectedDataType.getGroup() == POC.LISTTY)
    {
    	ListType listType = (ListType)expectedDataType;
    	baseType = listType.getBaseType(tom); //as we are inside the iterator, we use the base type of the tri
    }
    else
    { 
    	baseType = expectedDataType;
    }

    // The iterator variable is registered under the (list base) type with the fixed arguments 2
    // and 0 only if it is not already present, so nested iterators of the same type do not add it
    // twice.
    if(evalContext.variableExists(baseType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0) == false)
        evalContext.addVariable(baseType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
				
	newTransferObject.setEvalContext(evalContext);
	
	newNode.setTransferObject(newTransferObject);
		
	// set expectedDataType of input node
	newNode.setExpectedDataType(dtParam);

	// sets description and linkedValueDescription
	if(newVd != null && !TreeTransferObject.isUnknownVariable(newVd))
		newNode.init(newVd);
	else
		newNode.init(oldVd);

	// create childs
	newNode.createChilds();

	return newNode;
}
 
/**
 * protected createListValueNode
 * 
 * @return TreeEditableNode
 * @param pvd com.cr.compass.general.ListValue
 * @param vd com.cr.compass.general.Value
 * @param dt com.cr.compass.general.DataType
 * @param index int
 * @param isLastListNode boolean
 */
protected TreeEditableNode createListValueNode(ListValue pvd, 
		                                       Value vd, 
											   DataType dt, 
											   int index, 
											   boolean isLastListNode)
{
	
	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  vd,
																						  getTreeTransferObject());


	newNode.setTransferObject(getTreeTransferObject());

	// Set createDescription
	newNode.setCreateDescription(new CreationDescription(getTreeTransferObject(),
													pvd,
													PRC.LISTVAL_HAS_VAL, 
													vd,
													dt,
													index, isLastListNode, false));

	// set expectedDataType of node
	newNode.setExpectedDataType(dt);

	// sets description and linkedValueDescription
	newNode.init(pvd);

	// create childs
	newNode.createChilds();

	return newNode;
}

/**
 * protected createListValueNode
 * 
 * @return TreeEditableNode
 * @param pvd com.cr.compass.general.ListValue
 * @param vd com.cr.compass.general.Value
 * @param dt com.cr.compass.general.DataType
 * @param isLastListNode boolean
 */
protected TreeEditableNode createListValueNode(ListValue pvd, 
											   Value vd, 
											   DataType dt, 
											   boolean isLastListNode)
{
	ValueDescriptionNode newNode = (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						 vd,
																						 getTreeTransferObject());

	newNode.setTransferObject(getTreeTransferObject());

	// Set createDescription
	newNode.setCreateDescription(new CreationDescription(getTreeTransferObject(),
															pvd,
															PRC.LISTVAL_HAS_VAL, 
															vd,
															dt,
															-1, isLastListNode, false));
	// -1 = no index in listval_has_val

	// set expectedDataType of node
	newNode.setExpectedDataType(dt);

	// sets description and linkedValueDescription
	newNode.init(pvd);

	// create childs
	newNode.createChilds();

	return newNode;
}

/**
 * protected createOperandNode for OperatorFilters: e.g. SelectObject, SelectList
 * 
 * @return TreeEditableNode
 * @param expectedDataType DataType
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param index int
 * @param isLastListNode boolean
 */
protected TreeEditableNode createObjectFilterOperandNode(DataType           expectedDataType,
													     ValueDescription   oldVd, 
   			                                             ValueDescription   newVd, 
										                 int                index, 
										                 boolean            isLastListNode)
{
	
	TransactionObjectManager tom = getTreeTransferObject().getTom();
	
	// The operand's expected type comes from the operator parameter at index, not from the
	// expectedDataType argument, which is only used for the iterator variable.
	DataType dt = getOperatorParameterFromParameterSet(index);

	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  newVd,
																						  getTreeTransferObject());
					
	// Set createDescription
	newNode.setCreateDescription( new CreationDescription(getTreeTransferObject(),
														oldVd,
														PRC.COMPEXPR_HAS_OPPARAM, 
														newVd,
														dt,
														index, isLastListNode, false));

    // add currentIterator variable to evalcontext
	TreeTransferObject newTransferObject = new TreeTransferObject(getTreeTransferObject());
	EvaluationContext evalContext = getTreeTransferObject().getEvalContext().copy(tom);

	DataType baseType = null;
	
	if(expectedDataType.getGroup() == POC.LISTTY)
	{
		ListType listType = (ListType)expectedDataType;
		baseType = listType.getBaseType(tom); //as we are inside the iterator, we use the base type of the tri
	}
	else
	{ 
		baseType = expectedDataType;
	}

	// Same rule as for iterator operands: the current element variable is added to the copied
	// context only once per base type.
	if(evalContext.variableExists(baseType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0) == false)
		evalContext.addVariable(baseType, Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
				
	newTransferObject.setEvalContext(evalContext);

	newNode.setTransferObject(newTransferObject);

	// set expectedDataType of operand
	newNode.setExpectedDataType(dt);
	
	if(newVd != null && !TreeTransferObject.isUnknownVariable(newVd))
		newNode.init(newVd);
	else
		newNode.init(oldVd);
	
	// create childs
	newNode.createChilds();

	return newNode;
}

/**
 * protected createOperandNode
 * 
 * @return TreeEditableNode
 * @param oldVd ValueDescription
 * @param newVd ValueDescription
 * @param dataType DataType
 * @param index int
 * @param isLastListNode boolean
 */
protected TreeEditableNode createOperandNode(ValueDescription   oldVd, 
	 										 ValueDescription   newVd, 
	 										 DataType 		    dataType,
											 int                index, 
											 boolean            isLastListNode)
{

	ValueDescriptionNode newNode =  (ValueDescriptionNode)TreeEditableNode.createInstance(1, 
																						  newVd,
																						  getTreeTransferObject());

	// Set comexpr-createDescription:
	CreationDescription cd = new CreationDescription(getTreeTransferObject(),
													 oldVd,
													 PRC.COMPEXPR_HAS_OPPARAM, 
													 newVd,
													 dataType,
													 index, isLastListNode, false);
	newNode.setCreateDescription(cd);
	newNode.setTransferObject(getTreeTransferObject());

	// set expectedDataType of input node
	newNode.setExpectedDataType(dataType);

	// sets description and linkedValueDescription
	if(newVd != null && !TreeTransferObject.isUnknownVariable(newVd))
		newNode.init(newVd);
	else
		newNode.init(oldVd);

	// create childs
	newNode.createChilds();

	return newNode;
}

/**
 * public void finalize
 */
public void finalize()
{
  // Releases the popup's menu items when the node is finalised.
  if (nodePopup != null)
  {
	nodePopup.removeAll();
  }
  nodePopup = null;
}

/**
 * public int getIconId
 * 
 * @return int
 */
public int getIconId(Operator operator)
{
  return 398;
}

/**
 * public ValueDescription getInputArg
 * 
 * @return ValueDescription
 * @param i int
 */
public ValueDescription getInputArg(int i) 
{
	// Returns null for any index at or beyond the number of input arguments read in init; a
	// negative index is not guarded.
	if(inputArgsCounter > i)
	{
		return (ValueDescription)inputArgsList.get(i);
	}
	return null;
}

/**
 * public int getInputArgsCounter
 * 
 * @return int
 */
public int getInputArgsCounter() 
{
	return inputArgsCounter;
}

/**
 * public DataType getInputArgumentFromParameterSet
 * 
 * @return DataType
 */
public DataType getInputArgumentFromParameterSet(int pos)
{
  DataType resultDt = null;

  if(parameterSet != null)
  {
	Iterator list = parameterSet.getInputArgument();
	int i=0;
	// Walks the input argument types in order and returns the one at position pos; returns null
	// when parameterSet is null or pos is past the last type, e.g. pos 3 with two input types
	// gives null.
	while(list.hasNext() && i<=pos)
	{
	  DataType dt = (DataType)list.next();
	  if (i == pos)
	  {
		return dt;
	  }
	  else
		i++;
	};
  };
  return resultDt;
}

public abstract int getLabelId();

/**
 * public Operator getOperator
 * 
 * @return Operator
 */
public Operator getOperator()
{
	return operator;
}

/**
 * public int getOperatorParamCounter
 * 
 * @return int
 */
public int getOperatorParamCounter()
{
	return operatorParamCounter;
}

/**
 * public ValueDescription getOperatorParameter
 * 
 * @return ValueDescription
 * @param i int
 */
public ValueDescription getOperatorParameter(int i)
{
	// Returns null for any index at or beyond the number of operator parameters read in init.
	if(operatorParamCounter > i)
	{
		return (ValueDescription)operatorParamList.get(i);
	}
	return null;
}

/**
 * public DataType getOperatorParameterFromParameterSet
 * 
 * @return DataType
 */
public DataType getOperatorParameterFromParameterSet(int pos)
{
	DataType resultDt = null;
  
	if (parameterSet != null)
	{
	  Iterator opParamIt = parameterSet.getOpParameter();
	  int i = 0;
	  // Walks the operator parameter types with one iterator and stops after the entry at pos.
	  while (opParamIt.hasNext() && i <= pos)
	  {
		resultDt = (DataType)opParamIt.next();
		i++;
	  };
	};

	return resultDt;
}

/**
 * public void init
 */
public void init(TreeEditable linkingValueDescription)
{
	super.init(linkingValueDescription);

	// Operator and arguments are read through the linked description, so a missing one is reported
	// as fatal before any lookup.
	if (getLinkedValueDescription() == null)
	  FatalExceptionManager.handle(new CompassFatalException("linkingValueDescription is null in init:OperatorNode"));

	// Save operator
	operator = (Operator)getTreeTransferObject().getTom().selectRelatedObject(getLinkedValueDescription(), PRC.COMPEXPR_HAS_OP);

	if (operator == null)
	  FatalExceptionManager.handle(new CompassFatalException("linkingValueDescription is null in init:OperatorNode"));

	// Save InputArgs
	Iterator it = getTreeTransferObject().getTom().selectRelatedObjects(getLinkedValueDescription(), PRC.COMPEXPR_HAS_INARG);
	// Counters and lists are rebuilt on each init, so re-initialising a node replaces the previous
	// arguments instead of appending to them.
	inputArgsCounter = 0;
	inputArgsList = new ArrayList();
	while(it.hasNext())
	{
		inputArgsList.add(it.next());
		inputArgsCounter++;
	};
		
	// Save OperatorParameters
	it = getTreeTransferObject().getTom().selectRelatedObjects(getLinkedValueDescription(), PRC.COMPEXPR_HAS_OPPARAM);
	operatorParamCounter = 0;
	operatorParamList = new ArrayList();
	while(it.hasNext())
	{
		operatorParamList.add(it.next());
		operatorParamCounter++;
	};

	// parameter set required for the expected data type
	if(getExpectedDataType() != null)
		parameterSet = operator.getRequiredParameters(getTreeTransferObject().getTom(), getExpectedDataType());
}

/**
 * public void initToolTipText
 */
public void initToolTipText()
{
   	ToolTipInfo toolTipContainer = getToolTipContainer();
 	toolTipContainer.clear();

	Persistent vd = getLinkedValueDescription();

	if(vd instanceof ComposedExpression)
	{	
		if((vd.getName() != null) && (vd.getName().length() != 0))
		{
			toolTipContainer.addLabelNoMsg(CP.getMaintenanceText(1002, 
		    		  								         5036, 
		    		  								         LanguageManager.getMainLocale()) 
		                            + ": " + vd.getName() +" (ID "+ vd.getIdString() + ")");
		}
		else
		{
			toolTipContainer.addLabelNoMsg(CP.getMaintenanceText(1002, 
		    		  								         5036, 
		    		  								         LanguageManager.getMainLocale()) 
		                            + ": " + vd.getIdString());
		}
	}
	else 
	{
		if(vd.getName() != null && vd.getName().length() != 0)
		{
			toolTipContainer.addLabelNoMsg(vd.getName()+" (ID "+vd.getIdString()+")");
		}
		else
			toolTipContainer.addLabelNoMsg("ID: "+vd.getIdString());
	}

    // ID from base definition
	if(vd.getIdOfOrgin() != -1)
    {
		if(vd instanceof ComposedExpression)
		{	
		  ComposedExpression cp = null;
          cp = (ComposedExpression)vd.getObjectManager().selectId(POC.COMPEXPR, vd.getIdOfOrgin());

		  if ((cp != null) && (cp.getName() != null))
		  {
			toolTipContainer.addLabelNoMsg(CP.getMaintenanceText(1002, 
		  								                  5035, 
		  								                  LanguageManager.getMainLocale()) 
		                                   + ": " + cp.getName() 
										   + " (ID " + vd.getIdOfOrgin() + ")");
          }
		  else
		  {
			// superuser might see base definition
			if(MaintRole.isSuperUser())
			 toolTipContainer.addLabelNoMsg(CP.getMaintenanceText(1002, 
		  								                    5035, 
		  								                    LanguageManager.getMainLocale())  
		                                   + ": " + vd.getIdOfOrgin());
		  }		
        }
		else
		{
		  if(MaintRole.isSuperUser())
		    toolTipContainer.addLabelNoMsg("SOURCE ID: " + vd.getIdOfOrgin());
		}
	}

	toolTipContainer.addLabel(2212); 
		
			
	toolTipContainer.addMsg(getLabelId());

	String streamedDataType = null;
					
	// The derived type line is added only for composed expressions.
	if(getLinkedValueDescription() != null && getLinkedValueDescription().getGroup() == POC.COMPEXPR)
	{
		toolTipContainer.addLabel(CP.getText(2237));

		// GROUP + TypeName:
		streamedDataType = getDerivedTypeText(getLinkedValueDescription());
		toolTipContainer.addMsg(streamedDataType);
	}


	DataType derivedDt = getDerivedType(getLinkedValueDescription());
	if (derivedDt!=null)
	{
		if (parameterSet != null)
		{
		    // Input argument labels are numbered from 0 by position, while operator parameter
		    // labels below are numbered from 1.
		    LeanSet expDt = new LeanSet(parameterSet.getInputArgument());

		    Iterator opParamExplEnum = parameterSet.getOpParameter();

            // Input Arguments:
			int i=0;
            while (i<expDt.size())
            {
			    // inputDataTypeToolTipText:
				DataType dt = (DataType)expDt.get(i);
                if (dt != null)
                {
					toolTipContainer.addLabel(
						CP.getText(
								   2238) + i);

					streamedDataType = dt.getNameOrId() + " (" + dt.getGroup().getGroupName() + ")";
                    toolTipContainer.addMsg(streamedDataType);
                 }
				i++;
			}

			// Operator Parameter
            if(opParamExplEnum != null)
            {
			  i = 0;	
			
			  while (opParamExplEnum.hasNext())
			  {
			    DataType dt = (DataType)opParamExplEnum.next();
						
			    // Null entries are skipped but still not counted, so operator parameter numbering
			    // stays continuous.
			    if((dt != null))
                {
					toolTipContainer.addLabel(
						CP.getText(
								   2239) + (++i));
			
					streamedDataType = dt.getNameOrId();
					toolTipContainer.addMsg(streamedDataType);
			    }
			  }
		    }
        }
	}
		
	// Expected type details are shown only to super users; a node with a list of expected types
	// lists each one.
	if(MaintRole.isSuperUser())
	{
		if(hasExpDataTypeList() == true)
		{
			ArrayList dtList = getExpectedDataTypeList();

			for(int i = 0;i < dtList.size();i++)
			{   // information about expected DataTypes (e.g.: >>expected:[integer]<<)
			    DataType dt = (DataType)dtList.get(i);
			
				toolTipContainer.addLabel(2079); 
				streamedDataType = dt.getNameOrId() + " (" + dt.getGroup().getGroupName() + ")";
				toolTipContainer.addMsg(streamedDataType);
			}
		}
		else
		{
		 	if(getExpectedDataType() != null)
		    {   // information about expected DataType (e.g.: >>expected:[integer]<<)
			    toolTipContainer.addLabel(2079); 
			    streamedDataType = getExpectedDataType().getNameOrId() + " (" + getExpectedDataType().getGroup().getGroupName() + ")";
			    toolTipContainer.addMsg(streamedDataType);
		    }
		    else
		    {
			    toolTipContainer.addLabel(2080); 
			    toolTipContainer.addMsg(" ");
		    }
		} 
	} 

	// For boolean expected types the true, false and unknown explanations of the linked
	// description are appended.
	if((getExpectedDataType() != null) && (getExpectedDataType().getGroup() == POC.BOOLTY))
    {
		toolTipContainer.addLabel(2270);
		ValueDescription vd2 = getLinkedValueDescription();
		TransactionObjectManager tom = getTransferObject().getTom();
		toolTipContainer.addMsg(tom, vd2, PRC.COND_HAS_EXPLANATION_TRUE);
		toolTipContainer.addLabel(2271);
		toolTipContainer.addMsg(tom, vd2, PRC.COND_HAS_EXPLANATION_FALSE);
		toolTipContainer.addLabel(2272);
		toolTipContainer.addMsg(tom, vd2, PRC.COND_HAS_EXPLANATION_UNKNOWN);
    }
}

/**
 * protected static void instanceAdd
 */
protected static void instanceAdd(){
 
}

/**
 * protected static void instanceAdd
 * 
 * @param operator Operator
 */
protected static void instanceAdd(Operator operator)
{
}

/**
 * protected setUpExplanation
 */
protected void setUpExplanation(){

  // The explanation entry is offered only for nodes expecting a boolean value.
  if(getExpectedDataType() != null)
  {
     if(getExpectedDataType().getGroup() == POC.BOOLTY)
     {	
	    JMenuItem menuItem = null;
	   
	    nodePopup.addSeparator();
	    nodePopup.add(menuItem = new JMenuItem(CP.getText(2275), 
										    CP.getIcon(445)));
   	    menuItem.setActionCommand("EXPLANATION");
	    menuItem.addActionListener(this);
	  }
  }
}

/**
 * Set-up PopupMenu for the operator node
 */
protected void setUpPopup()
{
  nodePopup = new JPopupMenu();

  // Without a parameter set the popup stays empty; renaming and explanation entries are added only
  // when it exists.
  if (parameterSet != null)
  {
	Iterator expParamIt = parameterSet.getInputArgument();

	nodePopup.add(PopupMenuItems.getOperatorMenu(operator));
	nodePopup.addSeparator();

    setUpRenaming();

	setUpExplanation();

	if(expParamIt != null)
	{
		// Each non-null input argument type gets its own submenu for creating expressions of that
		// type, with index -1 since no slot is fixed yet.
		while (expParamIt.hasNext())
		{
		 DataType dt = (DataType)expParamIt.next();        
         if (dt != null)
		 {     
	   	   JMenu dataTypeMenu;
		   nodePopup.add(dataTypeMenu = getExpectedDataTypeMenu(dt));
           dataTypeMenu.setIcon(CP.getIcon(401));
		   nodePopup.addSeparator();

		   // Expressions
		   PopupMenuCreator nodePopupMenuCreator = new PopupMenuCreator(
	         		 getTreeTransferObject(),												// Transfer Object
		  			 this,																// NodeObject
		  			 new CreationDescription(getTreeTransferObject(), 
		    								 getLinkedValueDescription(),
											 PRC.COMPEXPR_HAS_INARG,
											 null,
                                               dt,
		                                     -1, false, false));  // isLastListNode?

		   nodePopupMenuCreator.createPopup(this, dataTypeMenu);
		}
	  }
	}
  }
}

/**
 * protected setUpRenaming
 */
protected void setUpRenaming()
{
  // renameAllowed:
  //			true->"Rename" Menu-Item
  //			false->No Renaming allowed 
  if (renameAllowed)
  {
	JMenuItem menuItem = null;
	nodePopup.add(menuItem = new JMenuItem(CP.getText(15039), 
										    CP.getIcon(348)));
    menuItem.setActionCommand("RENAME");
    menuItem.addActionListener(this);
    nodePopup.addSeparator();
 }
}

/**
 * public void updateRenderer
 */
public void updateRenderer()
{
	// Update Open
	getOpenedComponent().clearComponents();
	getClosedComponent().clearComponents();

	// Both renderer states show the operator's name or ID with its group name; operator must have
	// been set by init.
	getOpenedComponent().addText("Open:" +
										operator.getNameOrId() +
	                                    "[" + operator.getGroup().getGroupName() + "]");

	getClosedComponent().addText("Closed:" +
										operator.getNameOrId() +
	                                    "[" + operator.getGroup().getGroupName() + "]");	
	
}

}

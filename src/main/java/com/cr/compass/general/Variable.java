package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A named slot resolved at evaluation time through the context by data type, varType and varId.
 */
public class Variable extends Literal {

	//id for binding in the value stack
	private int varId;
  
	//define the type of value, which can bound to this variable:
	//risk specific variable  / local systemvariable /
	//local subroutine variable/ csp-axiom-variable
	private int varType;
	//link to the data type of the variable
	private DataType lnkDataType;
	//constants used for varType
	public static final int VARTYPE_RISK_CONTEXT = 1;
	/**
	 * Stored in micro attribute 0; varId is stored in micro attribute 1.
	 */
	public static final int VARTYPE_LOCAL_LISTELEMENT = 2;
	public static final int VARTYPE_LOCAL_HELP = 3;
	public static final int VARTYPE_CSP = 4;
	public static final int VARTYPE_RESULT = 5;
	public static final int VARTYPE_CERTAINTY_FACTOR = 6;

	//unkown vars replace errorneous vars
	private boolean unknownVar = false;
	/** {@inheritDoc} */
@Override
public TreeEditable deepCopy(CopyConfiguration copyConf) {
	  // A local copy keeps the same variable object.
	  if (copyConf.isLocalCopy())
		return this;

	Variable result = null;
	TransactionObjectManager destOM = copyConf.getDestObjectManager();
	ObjectManager srcOM = copyConf.getSrcObjectManager();

	//try to find the variable in dest
	if ( varType == VARTYPE_RISK_CONTEXT || varType == VARTYPE_LOCAL_LISTELEMENT || varType == VARTYPE_CERTAINTY_FACTOR){
	  IIterableIterator<Variable> it = this.getDataType(srcOM).getUsingVariables(destOM);
	  while (it.hasNext()){
		Variable curVar = it.next();
		// The first destination variable of the same data type and kind is taken; varId is not
		// compared.
		if (curVar.getVarType() == this.getVarType()){
		  result = curVar;
		  break;
		}
	  }

	}

	// When no match exists the source variable itself is returned and a message is printed.
	if (result == null)
	{
	  System.out.println("cannot deepCopy " + this.toInternalString(false));
	  return this;
	}

	return result;
  }

	@Override
public Literal evaluate(EvaluationContext context){
		if (JLog.isTraceInfo()){
			JLog.info(4, LogTextConstantsAssess.START_EVAL_EXPRESSION, this, 1);
		}

		Literal result = null;

		//result bekommen
		Value thisVarResult = context.getVariableBinding(getDataType( context.getObjectManager()), getVarType(), getVarId());
		// An unknown binding is treated like no binding; for non-help kinds that unknown value or
		// null is returned as is.
		if (thisVarResult == null || Value.isUnknown(thisVarResult)){
			if (JLog.isTraceInfo()){
				JLog.info(4, LogTextConstantsAssess.RESULT_IS, LogTextConstantsAssess.UNKNOWN);
			}
			// an unbound local help variable evaluates to itself
			if (getVarType() == VARTYPE_LOCAL_HELP)
				result = this;
			else
				result = thisVarResult;
		}
		else {
			result = thisVarResult;

			if (JLog.isTraceInfo()){
				JLog.info(4, LogTextConstantsAssess.RESULT_IS, result);
			}

		}

		if (JLog.isTraceInfo()){
			JLog.info(4, LogTextConstantsAssess.END_EVAL_EXPRESSION, this, -1);
		}
  return result;
  }
/**
 * getBinding
 * @param context
 * @return the bound value, or this variable if unbound
 */
public Literal getBinding(EvaluationContext context){
								// Unlike evaluate, an unknown but present binding is returned
								// rather than replaced by this variable.
								Literal result = context.getVariableBinding(getDataType(context.getObjectManager()), getVarType(), getVarId());
								if (result == null){
				result = this;
								}
  return result;
}

/**
 * getDataType
 * @param objectManager
 * @return DataType
 */
public DataType getDataType(ObjectManager objectManager){
  DataType result = null;
  if (lnkDataType == null)
  {
	// Read from the relation on every call unless cached.
	result = (DataType) objectManager.selectRelatedObject(this, PRC.VAR_HAS_DATATY);

	//cache the datatype for further reference
	if (objectManager.isReadOnly())
		lnkDataType = result;
  }
  else
	result = lnkDataType;

  return result;
}
/**
 * getVarId
 * @return int
 */
public int getVarId(){
        return varId;
}
/**
 * getVarType
 * @return int
 */
public int getVarType(){
  return varType;
}

/**
 * Initialisiert varType und varId aus den Mikroattributen
 * @param mam MicroAttributesContainer
 */
@Override
public void initFields(MicroAttributesContainer mam)
{
  this.setMicroAttributes(mam);

  // Index order must match setVarType (0) and setVarId (1).
  varType = mam.getInt(0);
  varId = mam.getInt(1);

}
/**
 * isUnknownVar
 * @return boolean
 */
public boolean isUnknownVar(){
  return unknownVar;
}
/**
 * <pre>
 * public isReferencedBy
 * </pre>
 * <p>Tries to find
 * 	out if the receiver is referenced by other systemobjects in the
 * 	knowledge base.</p>
 *
 */
public boolean isReferencedBy(ObjectManager objectManager)
{
	boolean iAmReferenced = false;
	RelationInfo relInfo = RelationHelper.getPRCs4POC(this);
	RelationDescription curRDesc = null;
	// Stops at the first relation found that has a partner.
	for (Iterator iter = relInfo.getRelationFromDescriptions(); iter.hasNext() && !iAmReferenced; ){
	  curRDesc = (RelationDescription)iter.next();
	  //only expression arguments, operator parameters and result attribute
	  //values count as references
	  if ( (curRDesc.getPersistentRelationType().equals(PRC.COMPEXPR_HAS_INARG) ||
			curRDesc.getPersistentRelationType().equals(PRC.COMPEXPR_HAS_OPPARAM)||
					curRDesc.getPersistentRelationType().equals(PRC.RESATTR_HAS_VALDESCR))&&
			  (objectManager.selectRelatedObjects(this, curRDesc.getPersistentRelationType(), PartnerFrom.singleton()).hasNext())) {
		iAmReferenced = true;
	  }

	}
  return iAmReferenced;
}
/**
 * prettyPrint
 */
@Override
public void prettyPrint(LinkedList<PrettyPrintContainer> list, ObjectManager objMan,
						 Locale loc, int level)
{
  // A variable marked unknown prints a fixed text instead of its name.
  if (unknownVar)
	list.addLast(new PrettyPrintContainer(level, CP.getText(2341,
														   loc)));
  else
	list.addLast(new PrettyPrintContainer(level, getNameOrId(loc)));
}

/**
 * setBinding
 * @param context
 * @param object
 */
public void setBinding(EvaluationContext context, Value object) {
	context.setVariableBinding(object, getDataType(context.getObjectManager()), getVarType(),
								 getVarId());
}
/*
 * setUnknownVar
 * @param unknownVar boolean
 */
public void setUnknownVar(boolean unknownVar){
  this.unknownVar = unknownVar;
}
/**
 * setVarId
 * @param varId int
 */
public void setVarId(int varId){
  // Transient variables only change the field; persistent ones also write the micro attribute so
  // it survives storage.
  if (isPersistent())
	getMicroAttributes().setInt(1, varId);
  this.varId = varId;
}
/**
 * setVarType
 * @param varType int
 */
public void setVarType(int varType){
  if (isPersistent())
	getMicroAttributes().setInt(0, varType);
  this.varType = varType;
}

	@Override
public TypecheckResult typecheck(EvaluationContext context) {
	ObjectManager om = context.getObjectManager();
	DataType myDataType = this.getDataType(om);
	TypecheckResult result = null;

	// Error 184 when the context declares no variable with this type, kind and id; the type is
	// only derived when it does.
	if (!context.variableExists(myDataType, this.getVarType(), this.getVarId())) {
		result = TypecheckResult.create(184, this);
	}
	else {
		result = TypecheckResult.createWithDefaultUnit(myDataType, om);
	}
  return result;
  }
	public static IIterableIterator<Variable> variables(ObjectManager objectManager){
	return objectManager.selectGroup(POC.VARIABLE);
	}
	public static Variable variable(ObjectManager objectManager, int id) {
	return (Variable)objectManager.selectId(POC.VARIABLE, id);
	}
}

package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.modification.IDBEntryIterator;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Objects of this class select data base entries from a data base by using an index.
 */

public class DBSelectByIndex extends Operator {
    
    // Properties:
    private DBDescription lnkDBDescription;
    

    /**
     * Applies this DBSelect (data Select by Index) operator to the given inputs. This invokes the method selectByIndex
     * in the object manager.
     */
    @Override
    public Literal apply(Iterator<ValueDescription> inputs, Iterator<ValueDescription> parameters, EvaluationContext context) {
        ObjectManager objectManager = context.getObjectManager();
        Proposal proposal = context.getProposal();
        SimpleList<Value> args;

        if (inputs.hasNext()) {
            Value firstArg = (Value) inputs.next();
            if (firstArg instanceof ListValue) {
                // Special case: If the first input is a ListValue, the elements of this ListValue are used as inputs:
                ListValue firstListArg = (ListValue) firstArg;
                // With a list as first input, its elements become the arguments and every further
                // input is ignored.
                args = new SimpleList<Value>(firstListArg.getElements(objectManager));
            } else {
                // Otherwise use all inputs:
                args = new SimpleList<Value>();
                args.add(firstArg);
                while (inputs.hasNext())
                    args.add((Value) inputs.next());
            }
        } else {
            // No inputs leave the argument list empty; the index key built from it is then tested
            // for emptiness below.
            args = new SimpleList<Value>();
        }

        DBDescription dbDescription = getDBDescription(objectManager);
        boolean error = false;
        
        // If at least one argument is unknown, don't apply this operator:
        for (Iterator<Value> i = args.iterator(); !error && i.hasNext();) {
            Value arg = i.next();
            if (Value.isUnknown(arg))
                error = true;
        }

        Iterator<IDBEntry> resSet;
        
        if (error) {
            // Unknown arguments are not passed on to the index lookup; a warning is raised and the
            // result is an empty list that still gets its base type set below.
            FatalExceptionManager.handle(new CompassWarning(233, getLogName()));
            resSet = Collections.<IDBEntry>emptyList().iterator();
        } else { // no unknown arguments
        	
        	// The key is built from the arguments in the order they arrive, so it only matches
        	// when the inputs follow the order of the index attribute types checked in typecheck.
        	String indexKey = DBDescription.genIndexKey(objectManager, args.iterator());
            // An empty key selects every entry of the DB description instead of doing an index
            // lookup, so a call with no inputs returns the whole table.
            if (indexKey.equalsIgnoreCase("")) {
            	// Index key is EMPTY; Return all entries
            	resSet = dbDescription.getIDBEntries(objectManager);
            } else {
                // Select rows from DB table by using index key 
            	resSet = new IDBEntryIterator(objectManager.selectByIndex(dbDescription, indexKey));
            }
            
        }
                
        // Drop result set elements into a new ListValue:
        ListValue res = ListValue.create(proposal);
        while (resSet.hasNext()) {
            IDBEntry entry = resSet.next();
            DBReferenceValue resVal = DBReferenceValue.create(entry, proposal);
            res.addElement(proposal, resVal);
        }
        // The base type is set even when the result holds no entries, so an empty result still
        // carries the list type of this DB description.
        res.setBasetype(DBReferenceType.getReferenceType(dbDescription, objectManager));

        return res;
    }

    /**
     * Get the DB description used for this data base selection operator.
     */
    public DBDescription getDBDescription(ObjectManager objectManager) {
        // This relation ties each select operator to one DB description; when it is missing, a
        // fatal exception is handled and null is returned to the caller.
        DBDescription res = (DBDescription) objectManager.selectRelatedObject(this, PRC.DBSELECTOP_HAS_DBDESCR);
        if (res == null)
            FatalExceptionManager.handle(new CompassFatalException(36, getLogName()));
        return res;
    }

    /**
     * Adds possible operators of this class to a given list. For the general data type the first
     * DBSelectByIndex operator is added; for a list of DB references the DBSelectByIndex of the
     * referenced DB description is added.
     */
    public static void getPossibleOperators(ArrayList<Object> result, ObjectManager objectManager, DataType basedata) { 
        Iterator<DBSelectByIndex> i;
        
        // For the general data type, only the first operator in the group is offered, whichever DB
        // description it belongs to.
        if (GeneralDataType.getGeneralDataType(objectManager) == basedata) {
            // In this case the first DBSelectByIndex operator is added:
            i = DBSelectByIndex.dBSelectByIndexs(objectManager);
            if (i.hasNext()) {
                DBSelectByIndex c = i.next();
                result.add(c);
            }
        } else if (basedata instanceof ListType) {
            DataType listOfType = ((ListType) basedata).getBaseType(objectManager);
            if (listOfType instanceof DBReferenceType) {
                DBReferenceType referenceType = (DBReferenceType) listOfType;
                DBDescription dbDescription = referenceType.getDBDescription(objectManager);
                // The relation is read from the DB description side, which yields the operator
                // bound to the referenced table; if none is bound, nothing is added.
                DBSelectByIndex c = (DBSelectByIndex) objectManager.selectRelatedObject(dbDescription, PRC.DBSELECTOP_HAS_DBDESCR,PartnerFrom.singleton());
                if (c != null)
                    result.add(c);
            }
        }
    }
    
    /**
     * Returns the required parameters of a database select operator. This is just the list of attribute types
     * of the index. The result type is computed.
     */
    @Override
    public ParameterSet getRequiredParameters(ObjectManager objectManager, DataType dataType) {
        DBDescription dbDescription = getDBDescription(objectManager);
        DBReferenceType referenceType = DBReferenceType.getReferenceType(dbDescription, objectManager);
        // The input arguments follow the order of the index attribute types, one per attribute.
        Iterator<DBAttributeType> attributeTypes = dbDescription.getIndexAttributeTypes(objectManager);
        ParameterSet resParams = ParameterSet.create();
        while (attributeTypes.hasNext()) {
            DBAttributeType attributeType = attributeTypes.next();
            resParams.addInputArgument(attributeType.getDataType(objectManager));
        }
        resParams.setResultType(referenceType.getCorrespondingListType(objectManager));
        return resParams;
    }
    
    /**
     * Returns the user access level that is necessary to evaluate this operator. DB Select Operators
     * always have SUPERUSER level.
     */
    @Override
    public OperatorLevel getUserAccessLevel(ObjectManager objectManager) {
        return OperatorLevel.SUPERUSER;
    }

    /**
     * Creates the pretty print of a database select operator. Depending on whether the index has attributes,
     * one of two texts is printed, followed by the name of the DB description. The inputs are printed
     * one level deeper.
     */
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> text, ObjectManager objectManager, Locale locale, int depth, ComposedExpression outerExpression, Iterator<ValueDescription> inputs, Iterator<ValueDescription> parameters) {
    	
        DBDescription dbDescription = getDBDescription(objectManager);
        Iterator<DBAttributeType> attrTypeIter = dbDescription.getIndexAttributeTypes(objectManager);
        ArrayList<DBAttributeType> attributeTypes = new ArrayList<DBAttributeType>();
        while (attrTypeIter.hasNext()) attributeTypes.add(attrTypeIter.next());
        
        String printOut;
        // One of two texts is chosen, depending on whether the index has attributes at all.
        if (attributeTypes.size() > 0)
        	printOut = CP.getText(2342, locale);
        else
        	printOut = CP.getText(2343, locale);
        printOut += " " + dbDescription.getNameOrId(locale);
        if (PrettyPrintConfiguration.isIsHtmlPrint())
            printOut = PrettyPrintConfiguration.getOperatorBeginHtml() + printOut + PrettyPrintConfiguration.getOperatorEndHtml();
        
        text.addLast(new PrettyPrintContainer(depth, printOut));
        while (inputs.hasNext())
            inputs.next().prettyPrint(text, objectManager, locale, depth + 1);
    }
    
    /**
     * Typechecks the database select operator in the given outer expression. The number of given input types
     * must be equal to the number of attribute types in the index of its database description. The type of the
     * input types must be subsumed by the attribute types. The result type is the list type of the reference type
     * of the DB description.
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext context, ComposedExpression outerExpression) {
        
        ObjectManager objectManager = context.getObjectManager();
        Iterator<? extends Object> inputs = outerExpression.getInputArgs(objectManager);
        Iterator<? extends Object> args = outerExpression.getOperatorParams(objectManager);
        // Operator parameters are not accepted; only input arguments may be given.
        if (args.hasNext())
        	return TypecheckResult.create(148, outerExpression);
        
        DBDescription dbDescription = getDBDescription(objectManager);
        Iterator<DBAttributeType> attributeTypes = dbDescription.getIndexAttributeTypes(objectManager);
        while (attributeTypes.hasNext()) {
            DBAttributeType currentAttributeType = attributeTypes.next();
            DataType currentType = currentAttributeType.getDataType(objectManager);
            // Too few inputs are reported with code 16 and too many with code 150 below, so the
            // two cases can be told apart.
            if (!inputs.hasNext())
                // Number of given inputs is not equal the number of attribute types:
                return TypecheckResult.create(16, outerExpression);
            
            Object nextObject = inputs.next();
            if (!(nextObject instanceof ValueDescription))
            	return TypecheckResult.create(149, outerExpression);
            ValueDescription next = (ValueDescription) nextObject;
            
            // An error found in an input's own typecheck is passed on unchanged, before its type
            // is compared with the attribute type.
            TypecheckResult nextRes = next.typecheck(context);
            if (nextRes.isErrorFound())
                return nextRes;
            DataType nextType = nextRes.getDerivedType();
            // The input's unit is passed on so that attribute types whose subsumption takes units
            // into account can check it.
            if (!currentType.subsumes(nextType, nextRes.getUnit(), objectManager))
                return TypecheckResult.create(162, next);
        }
        if (inputs.hasNext()) {
            // Number of given input types is not equal the number of attribute types:
            return TypecheckResult.create(150, outerExpression);
        }
        // On success the derived type is the list type of the reference type, the same type that
        // apply sets as the base type of its result.
        return TypecheckResult.create(DBReferenceType.getReferenceType(dbDescription, objectManager).getCorrespondingListType(objectManager));       
    }

    /**
     * Returns an interator over all DB select operators of this class.
     */
    public static IIterableIterator<DBSelectByIndex> dBSelectByIndexs(ObjectManager objectManager) {
        return objectManager.selectGroup(POC.DBSELECTOP);
    }

    /**
     * Returns the DB select operator of this class with a given ID.
     */
    public static DBSelectByIndex dBSelectByIndex(ObjectManager objectManager, int psid) {
        return (DBSelectByIndex) objectManager.selectId(POC.DBSELECTOP, psid);
    }

    /**
     * Sets the normalized (= internal) names of this DB select operator for all languages.
     */
    public void setNormalizedNames(ObjectManager objectManager) {
        DBDescription dbDescription = getDBDescription(objectManager);
        for (Iterator<Locale> i = LanguageManager.getAllLocales(); i.hasNext();) {
            Locale locale = i.next();
            String name = normName(dbDescription, locale);
            // Every locale gets the prefix "dBSel" before the normalized name of the DB
            // description.
            setName("dBSel" + name, locale);
        }
    }
	
	/* (non-Javadoc)
	 * @see com.cr.compass.general.Operator#getDataType(com.cr.compass.pool.ObjectManager)
	 */
	@Override
	public DataType getDataType(ObjectManager objectManager) {
		return (DataType) objectManager.selectRelatedObject(this, PRC.OP_HAS_INTY);
	}

}

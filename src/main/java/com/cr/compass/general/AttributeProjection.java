/*
 * Implements an operator that reads one attribute from a single reference argument, which may be a
 * case object reference, a database reference or another reference value. The attribute type and
 * the optional source type are found through object manager relations, and they are cached in
 * instance fields only when the manager is read-only. apply picks a lookup path by reference kind:
 * case object lookups can record unknown or incomplete values in the evaluation context, and
 * tariff database lookups need a benefit type from the context. typecheck accepts exactly one
 * argument whose reference type declares the attribute, and it derives the attribute's data type
 * as the result. deepCopy either reuses a matching projection in the destination manager or
 * creates one there.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.OperatorLevel;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class AttributeProjection extends Operator {

    // links
    private AttributeType lnkAttributeType;
    /**
     * Stays null when no source relation exists, so getSource repeats the relation lookup on every
     * call in that case.
     */
    private SourceType lnkSource; // cached source type

    /**
     * Reads the attribute from the first input expression and ignores the parameter iterator. If
     * the argument is missing, is unknown, or yields no value, the attribute data type's unknown
     * value is returned.
     */
    public Literal apply(Iterator<ValueDescription> inexprIt, Iterator<ValueDescription> inexprParmIt,
            EvaluationContext context)
    {
        // Decides at the end whether the result is returned as it is or evaluated once more in the
        // context.
        boolean isCaseObjectReference = false;
        Proposal proposal = context.getProposal();
        ObjectManager objectManager = proposal.getObjectManager();
        ValueDescription result = null;
        if (!inexprIt.hasNext())
        {
            FatalExceptionManager.handle(new CompassOperationException(13,
                    this.getLogName()));
            // Reached only if the handler returns after reporting error 13.
            return getAttributeType(objectManager).getDataType(objectManager).getUnknownValue(proposal);
        }
        // Relies on typecheck having ensured that the argument derives a reference type.
        ReferenceValue caseObjRef = (ReferenceValue) inexprIt.next();
        if (!Value.isUnknown(caseObjRef))
        {
            if (caseObjRef instanceof CaseObjectReference)
            {
                isCaseObjectReference = true;
                CaseObjectReference ref = (CaseObjectReference) caseObjRef;
                CaseAttributeType atty = (CaseAttributeType) getAttributeType(objectManager);
                SourceType source = getSource(objectManager);
                // The source type, which may be null, is passed along so the case object can pick
                // the attribute value for that source.
                result = ref.apply(proposal, atty, source);
                Literal literal = (Literal) result;
                if (Value.isUnknown(literal) || Value.isIncomplete(literal, objectManager))
                {
                    // Worst-case recording happens only during worst-case assessment and only when
                    // the context has a collection for it.
                    if (proposal.isWorstCaseAssessment() && context.getWorstCaseUnknownFields() != null)
                    {
                        context.addWorstCaseUnknown(ref.getCaseObject(), atty, source);
                    }
                }
                // Same unknown/incomplete test as above, repeated so that collecting unknowns
                // works independently of worst-case assessment.
                if (Value.isUnknown(literal) || Value.isIncomplete(literal, objectManager))
                {
                    if (context.isCollectingUnknown())
                    {
                        CaseAttribute caseAtty = ref.getCaseObject().getCaseAttribute(atty);
                        // For an abstracted case attribute, its own unknown arguments are recorded
                        // instead of the attribute itself.
                        if (caseAtty != null && caseAtty.isAbstracted())
                        {
                            context.addUnknown(caseAtty.getUnknownArguments(proposal));
                        } else if (source == null || 
                                proposal.findSource(source, proposal.getTopCaseObject()) != null ||
                                proposal.findSource(source, ref.getCaseObject()) != null)
                        {
                            context.addUnknown(ref.getCaseObject(), atty, source);
                        }
                    }
                }

            } else
            {
                AttributeType atty = getAttributeType(objectManager);
                if (atty instanceof TariffDBAttributeType)
                {
                    // retrieve db attribute from db entry
                    TariffDBAttributeType ttAtty = (TariffDBAttributeType) atty;
                    // Tariff database attributes require the reference to be a DBReferenceValue. A
                    // null entry leaves result null, so unknown is returned.
                    IDBEntry dbEntry = ((DBReferenceValue) caseObjRef).getDBEntry(objectManager);
                    if (dbEntry != null)
                    {
                        BenefitType benTy = context.getBenefitType();
                        if (benTy == null)
                        {
                            // Reports error 18. result stays null, so the unknown value is
                            // returned if the handler returns.
                            FatalExceptionManager.handle(new CompassOperationException(
                                    18, this.getLogName()));
                        } else
                        {
                            TariffDBAttribute dbAtty = dbEntry.getTariffDBAttribute(ttAtty, benTy, objectManager);
                            if (dbAtty == null)
                            {
                                // A missing tariff attribute raises warning 14 only when the
                                // attribute is required. In both cases result stays null and
                                // unknown is returned.
                                if (ttAtty.isRequired())
                                {
                                    FatalExceptionManager.handle(new CompassWarning(14,
                                            benTy.getLogName() + " " + ttAtty.getLogName()));
                                }
                            } else
                            {
                                result = dbAtty.getValueDescription(objectManager);
                            }
                        }
                    }
                } else
                {
                    // apply attribute
                    result = caseObjRef.apply(proposal, getAttributeType(objectManager));
                }
            }
        }
        // if argument or result is unknown, return unknown
        if (result == null)
        {
            return getAttributeType(objectManager).getDataType(objectManager).getUnknownValue(proposal);
        } else
        {
            // Case object lookups already give a Literal, so they are not evaluated again.
            if (isCaseObjectReference) return (Value) result;
            // Database values are stored descriptions and are evaluated in the current context to
            // produce a literal.
            return result.evaluate(context);
        }
    }

    /**
     * A local copy returns this object unchanged. Otherwise the attribute type is mapped into the
     * destination, which may give null, and the projection is looked up through that attribute
     * type.
     */
    public TreeEditable deepCopy(CopyConfiguration cc)
    {
        AttributeProjection copy = this;
        if (!cc.isLocalCopy())
        {
            ObjectManager src = cc.getSrcObjectManager();
            TransactionObjectManager dest = cc.getDestObjectManager();

            AttributeType atty = getAttributeType(src).copy(cc);
            // check for mapped objects in dest
            AttributeProjection destAp = (AttributeProjection) dest.selectRelatedObject(atty, PRC.ATTRPROJ_HAS_ATTRTY,
                    PartnerFrom.singleton());
            // An existing destination projection linked to the same attribute type is reused
            // instead of creating a second one.
            if (destAp != null)
            {
                // reuse existing object
                AttributeType destAtty = destAp.getAttributeType(dest);
                JLog.debug(destAtty.toInternalString(false) + " is the mapped CAT!");
                copy = destAp;
            } else
            {
                copy = (AttributeProjection) dest.copyPersistentObject(this);
                // Links the new copy to the destination attribute type, which is the relation
                // getAttributeType reads.
                dest.createPersistentRelation(copy, PRC.ATTRPROJ_HAS_ATTRTY, atty);
            }
        }
        return copy;
    }

    /**
     * Caches only for read-only managers, so relation changes in a writable manager are read again
     * on each call. Once cached, the value is returned whatever manager is passed. A missing
     * relation reports fatal error 19 and returns null if the handler returns.
     */
    public AttributeType getAttributeType(ObjectManager objectManager)
    {
        AttributeType result = null;
        if (lnkAttributeType == null)
        {
            result = (AttributeType) objectManager.selectRelatedObject(this, PRC.ATTRPROJ_HAS_ATTRTY);
            if (objectManager.isReadOnly()) lnkAttributeType = result;
        } else
        {
            result = lnkAttributeType;
        }
        if (result == null) FatalExceptionManager.handle(new CompassFatalException(19,
                this.getLogName()));
        return result;
    }

    /**
     * attribute projections offer no additional operators; the given list is left unchanged
     * @param vector list to add operators to
     * @param objectManager object manager
     * @param dataT given data type
     */
    public static void getPossibleOperators(ArrayList<Object> vector, ObjectManager objectManager, DataType dataT)
    {
    }

    /**
     * @param objectManager
     * @return parameter set
     */
    public ParameterSet getRequiredParameters(ObjectManager objectManager, DataType dataType)
    {
        // Builds the signature: each entity type that can carry the attribute adds its reference
        // type as an accepted input argument.
        ParameterSet result = ParameterSet.create();
        AttributeType atty = getAttributeType(objectManager);
        // add parameter
        if (atty instanceof CaseAttributeType)
        {
            // Case attributes take one case object reference type for each case object type that
            // can have the attribute. A null iterator adds nothing.
            Iterator<CaseObjectType> cotyIt = objectManager.selectRelatedObjects(atty,
                    PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton());
            while (cotyIt != null && cotyIt.hasNext())
            {
                CaseObjectType coty = cotyIt.next();
                CaseObjectReferenceType genCoty = CaseObjectReferenceType.getReferenceType(coty, objectManager);
                result.addInputArgument(genCoty);
            }
        } else if (atty instanceof DBAttributeType)
        {
            // Database attributes take one reference type for each database description that can
            // have the attribute.
            Iterator<DBDescription> dbIt = objectManager.selectRelatedObjects(atty, PRC.DBDESC_CANHAVE_DBATTRTY,
                    PartnerFrom.singleton());
            while (dbIt != null && dbIt.hasNext())
            {
                DBDescription db = dbIt.next();
                DBReferenceType gendb = DBReferenceType.getReferenceType(db, objectManager);
                result.addInputArgument(gendb);
            }
        } else
        {
            // Any other attribute type is treated as a result attribute, accepting references to
            // each result type that has it.
            Iterator<ResultType> resTyIt = objectManager.selectRelatedObjects(atty, PRC.RESTY_HAS_RESATTRTY, PartnerFrom
                    .singleton());
            while (resTyIt != null && resTyIt.hasNext())
            {
                ResultType resTy = resTyIt.next();
                ResultReferenceType genResTy = ResultReferenceType.getReferenceType(resTy, objectManager);
                result.addInputArgument(genResTy);
            }

        }
        // set result type
        result.setResultType(atty.getDataType(objectManager));
        // The result type is the attribute's data type, set after all input arguments are added.
        return result;
    }

    /**
     * return source type of this attribute projection (cached for read-only object managers)
     * @return source type or null
     */
    public SourceType getSource(ObjectManager objectManager)
    {
        SourceType result = null;
        if (lnkSource == null)
        {
            result = (SourceType) objectManager.selectRelatedObject(this, PRC.ATTRPROJ_HAS_SRCTY);
            if (objectManager.isReadOnly()) lnkSource = result;
        } else
        {
            result = lnkSource;
        }
        // Unlike getAttributeType, a missing source is not an error; callers get null.
        return result;
    }

    /**
     * @return access level required to use this operator
     */
    public OperatorLevel getUserAccessLevel(ObjectManager objectManager)
    {
        return OperatorLevel.NORMAL_USER;
    }

    /**
     * print operator to HTML print
     * @param result print container list
     * @param objectManager object manager
     * @param locale preferred locale
     * @param lvl level within evaluating tree
     * @param opy operator composed expression
     * @param inexprIt iterator for input expressions
     */
    public void prettyPrint(LinkedList<PrettyPrintContainer> result, ObjectManager objectManager, Locale locale,
            int lvl, ComposedExpression opy, Iterator<ValueDescription> inexprIt,
            Iterator<ValueDescription> inexprParmIt)
    {
        // Prints one line with the attribute name and the localized operator name, then the input
        // arguments one level deeper. The parameter iterator is not printed.
        AttributeType atty = getAttributeType(objectManager);
        String opName = CP.getText(2305, locale);
        if (PrettyPrintConfiguration.isIsHtmlPrint())
        {
            // HTML markers are wrapped around the operator name only, not the attribute name.
            opName = PrettyPrintConfiguration.getOperatorBeginHtml() + opName
                    + PrettyPrintConfiguration.getOperatorEndHtml();
        }
        String dispStr = atty.getNameOrId(locale) + " " + opName;
        if (PrettyPrintConfiguration.isComposedExpressionWithId())
        {
            // Appends the composed expression id in parentheses when the configuration asks for
            // ids.
            dispStr += " (" + opy.getIdString() + ")";
        }
        result.addLast(new PrettyPrintContainer(lvl, dispStr));
        // print arguments
        while (inexprIt.hasNext())
        {
            ValueDescription inparm = inexprIt.next();
            // Each argument prints its own subtree starting at lvl + 1.
            inparm.prettyPrint(result, objectManager, locale, lvl + 1);
        }
    }

    /**
     * @param context evaluation context
     * @param expr compound operator operator expression
     * @return typecheck result holding the derived type or an error code
     */
    public TypecheckResult typecheck(EvaluationContext context, ComposedExpression expr)
    {
        // Checks in order: no operator parameters (error 148), at least one input (13), no second
        // input (150), and an input that is a ValueDescription (149). The first failing check
        // decides the code.
        ObjectManager objectManager = context.getObjectManager();
        Iterator<?> inexprIt = expr.getInputArgs(objectManager);
        Iterator<?> inexprParmIt = expr.getOperatorParams(objectManager);
        if (inexprParmIt.hasNext()) return TypecheckResult.create(148, expr);
        if (!inexprIt.hasNext()) return TypecheckResult.create(13, expr);
        Object argument = inexprIt.next();
        if (inexprIt.hasNext())
        {
            return TypecheckResult.create(150, expr);
        } else if (!(argument instanceof ValueDescription))
        {
            return TypecheckResult.create(149, expr);
        }
        // typecheck input expression
        ValueDescription expressionArgument = (ValueDescription) argument;
        TypecheckResult result = expressionArgument.typecheck(context);
        // Errors found inside the argument are returned unchanged.
        if (result.isErrorFound()) return result;
        // check result type for compatibility with projected attribute
        // (entity has to match)
        DataType projectedType = result.getDerivedType();
        if (!(projectedType instanceof ReferenceType))
        {
            // A non-reference argument has no attributes to project, so error 156 is reported at
            // the argument's position.
            result.setErrorCode(156);
            result.setErrorPosition(expressionArgument);
            return result;
        }
        AttributeType atty = getAttributeType(objectManager);
        boolean found = false;
        Iterator<? extends AttributeType> attyIt = null;
        // Collects the attribute types declared by the referenced case object type, database or
        // result type.
        if (projectedType instanceof CaseObjectReferenceType)
        {
            CaseObjectType ot = ((CaseObjectReferenceType) projectedType).getCaseObjectType(objectManager);
            attyIt = ot.getCaseAttributeType(objectManager);
        } else if (projectedType instanceof DBReferenceType)
        {
            DBDescription db = ((DBReferenceType) projectedType).getDBDescription(objectManager);
            attyIt = db.getDBAttributeTypes(objectManager);
        } else if (projectedType instanceof ResultReferenceType)
        {
            ResultType rt = ((ResultReferenceType) projectedType).getResultType(objectManager);
            attyIt = rt.getResultAttributeTypes(objectManager);
        }
        // Attribute types are compared by reference identity, and the scan stops at the first
        // match.
        while (attyIt.hasNext() && !found)
        {
            AttributeType nextAtty = attyIt.next();
            if (nextAtty == atty) found = true;
        }
        if (!found)
        {
            // Error 157 means the referenced entity does not declare this attribute.
            result.setErrorCode(157);
            result.setErrorPosition(expressionArgument);
            return result;
        }
        // check for tariff database; benefit type must be set in context
        if (atty instanceof TariffDBAttributeType && !context.containsBenefitType())
        {
            // Creates a new result for error 158, so the argument's derived type is discarded.
            result = TypecheckResult.create(158, expr);
            return result;
        }
        // On success the derived type becomes the attribute's data type with its default unit.
        result.setDerivedTypeWithDefaultUnit(atty.getDataType(objectManager), objectManager);
        return result;
    }

    /**
     * Returns every attribute projection in the object manager's group.
     */
    public static IIterableIterator<AttributeProjection> attributeProjections(ObjectManager objMan)
    {
        return objMan.selectGroup(POC.ATTRPROJ);
    }

    public static AttributeProjection attributeProjection(ObjectManager objMan, int poId)
    {
        // Looks up a single projection by its persistent id within the group.
        return (AttributeProjection) objMan.selectId(POC.ATTRPROJ, poId);
    }

    public DataType getDataType(ObjectManager objMan)
    {
        return (DataType) objMan.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }

    public SourceType getSourceType(ObjectManager objMan)
    {
        // Reads the same relation as getSource, but always through the manager and without
        // touching the lnkSource cache.
        return (SourceType) objMan.selectRelatedObject(this, PRC.ATTRPROJ_HAS_SRCTY);
    }

    public void setNormalizedNames(ObjectManager objectManager)
    {
        // For each locale that LanguageManager reports, the name is replaced by the attribute
        // type's normalized name for that locale.
        AttributeType atty = getAttributeType(objectManager);
        for (Iterator<Locale> locIt = LanguageManager.getAllLocales(); locIt.hasNext();)
        {
            Locale loc = locIt.next();
            String normName = normName(atty, loc) + "";
            setName(normName, loc);
        }

    }

}

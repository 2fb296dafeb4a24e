/*
 * RelationalLink is an expression operator that takes one reference to a case object or database
 * entry and follows a stored relation type from it, forward or backward, to the related objects.
 * The relation type is not held in a field that is read here: each method fetches it through the
 * RELLINK_HAS_RELTY relation with getRelationType, and the direction comes from microattribute
 * slot 0 via initFields or setDirectionFrom. Typecheck, getRequiredParameters and
 * getPossibleOperators all derive the same result type that apply produces. That type is a
 * reference to the target side of the relation, wrapped in a list type when the relation is
 * multiple in the chosen direction. deepCopy either reuses this link or finds or creates an
 * equivalent link in another object manager, matched by the relation type's integer id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.CaseObject;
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
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * A RelationalLink represents a link from an (internal or external) processed CaseObject 
 * to a related object via an arbitrary RelationType. The processed CaseObject (or rather 
 * a reference to it) is the only argument of this operator.
 * 
 */
public class RelationalLink extends Operator
{
    /**
     * The arbitrary RelationType that connects the processed CaseObject with a
     * related entity. See {@link com.cr.compass.general.RelationType} and its
     * subclasses for a detailed description.
     */
    private RelationType lnkRelationType;

    /**
     * The direction of the link determines, whether the target of the link is
     * selected as the "starting"- or as the "ending"-entity on the
     * {@link com.cr.compass.general.RelationType}.
     */
    private boolean directionFrom;

    /**
     * @see ValueDescription#apply(Iterator, Iterator, EvaluationContext)
     */
    public Literal apply (Iterator<ValueDescription> rest,
        Iterator<ValueDescription> slots, EvaluationContext ec)
    {
        // The relation type is resolved before the argument check, so a link without a relation
        // type is reported through getRelationType even when no argument is given.
        ObjectManager om = ec.getObjectManager();
        Proposal prop = ec.getProposal();
        RelationType rel = getRelationType(om);
        Iterator<? extends Object> iter = null;

        // Without an input argument the fatal exception is handed to FatalExceptionManager, and
        // null is returned if the handler returns normally.
        if (!rest.hasNext())
        {
            FatalExceptionManager
                .handle(new CompassFatalException(13, getLogName()));
            return null;
        }

        // Only two relation kinds are expected, so anything that is not a CaseObjectTypeRelation
        // is cast to DBRelationType in the else branch.
        if (rel instanceof CaseObjectTypeRelation)
        {
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation) rel;
            // The cast relies on typecheck having accepted a case object reference as the argument
            // for a case object relation.
            CaseObjectReference cor = (CaseObjectReference) rest.next();

            // An unknown input reference yields an empty iterator, so control falls through to the
            // empty-result branch below and returns a typed unknown or an empty list rather than
            // failing.
            if (Value.isUnknown(cor) == true)
            {
                iter = Collections.EMPTY_LIST.iterator();
            }
            else // relevant reference
            {
                // A CANBE relation yields at most one object: the processed object identified as
                // the type on the far side. With direction from, that is the relation's "to" type,
                // otherwise its "from" type.
                if (cotr.getRelType() == CaseObjectTypeRelation.RELTYPE_CANBE)
                {
                    SimpleList<CaseObject> lst = new SimpleList<CaseObject>();
                    
                    CaseObjectType type;
                    if (isDirectionFrom() == true)
                    {
                        type = cotr.getCaseObjectTypeTo(om);        
                    }
                    else
                    {
                        type = cotr.getCaseObjectTypeFrom(om);
                    }
                    
                    CaseObject oco = cor.getCaseObject().getIdentifiedOfType(type);
                    // A null result means the object has no identity of that type, so the list
                    // stays empty and the empty-result branch applies.
                    if (oco != null)
                    {
                        lst.add(oco); 
                    }
                    iter = lst.iterator();
                }
                else // all other possibilities may lead to multiple results
                {
                    // For every other relation kind, the case object itself enumerates the related
                    // objects for this relation and direction, possibly yielding several.
                    iter = cor.getCaseObject().getRelatedObjects(cotr, isDirectionFrom());    
                }
            }

            if (iter.hasNext() == true)
            {
                Literal result;

                ArrayList<Value> lst = new ArrayList<Value>();

                // Each related object is wrapped in a new CaseObjectReference bound to the current
                // proposal. The variable cor is reused because the input reference is no longer
                // needed.
                do
                {
                    CaseObject oco = (CaseObject) iter.next();

                    cor = CaseObjectReference.create(prop);
                    cor.setCaseObject(oco);
                    lst.add(cor);
                }
                while (iter.hasNext() == true);

                // The cardinality of the relation decides the shape of the result, not the number
                // of objects found. For example, three related objects on a singular relation
                // return only the reference to the first one.
                if (cotr.isMultipleRelation(om, isDirectionFrom()) == true)
                {
                    ListValue lv = ListValue.create(prop);
                    lv.addElements(prop, lst.iterator());
                    result = lv;
                }
                else // singular relation
                {
                    result = lst.get(0);
                }

                return result;
            }
            else
            {
                // When nothing was found, the unknown value must still carry the reference type of
                // the target side, which is chosen by the same direction rule as above.
                DataType dt;

                if (isDirectionFrom() == true)
                {
                    dt =
                        CaseObjectReferenceType.getReferenceType(cotr
                            .getCaseObjectTypeTo(om), om);
                }
                else // isDirectionFrom() == false
                {
                    dt =
                        CaseObjectReferenceType.getReferenceType(cotr
                            .getCaseObjectTypeFrom(om), om);
                }

                // A multiple relation returns an empty ListValue whose base type is set, so the
                // element type stays known even without elements.
                if (cotr.isMultipleRelation(om, isDirectionFrom()) == true)
                {
                    ListValue lv = ListValue.create(prop);
                    lv.setBasetype(dt);
                    return lv;
                }
                else
                {
                    return dt.getUnknownValue(prop);
                }
            }
        }
        else // IT HAS TO BE A DBRELATION IF A RELATION EXISTS
        {
            DBRelationType drel = (DBRelationType) rel;
            // The DB reference may be null, and its entry may be missing. Both cases lead to the
            // unknown branch below.
            DBReferenceValue dbrv = (DBReferenceValue) rest.next();
            IDBEntry dbe = null;

            if (dbrv != null)
            {
                dbe = dbrv.getDBEntry(om);
            }

            // For an unknown entry the result is the unknown value of the target reference type,
            // or of its list type when the relation is multiple in this direction.
            if (dbe == null) // unknown
            {
                DBReferenceType dbr;

                if (isDirectionFrom() == true)
                {
                    dbr =
                        DBReferenceType.getReferenceType(drel
                            .getEndingDBDescription(om), om);
                }
                else // toRelation
                {
                    dbr =
                        DBReferenceType.getReferenceType(drel
                            .getStartingDBDescription(om), om);
                }

                DataType r;

                if (drel.isMultipleRelation(om, isDirectionFrom()) == true)
                {
                    r = dbr.getCorrespondingListType(om);
                }
                else
                {
                    r = dbr;
                }

                return r.getUnknownValue(prop);
            }
            else // DBRelation exists
            {
                // With direction from, the input entry is the starting side, so its starting
                // relations are collected; otherwise its ending relations are collected.
                if (isDirectionFrom() == true)
                {
                    iter = dbe.getStartingDBRelations(drel, om);
                }
                else // toRelation
                {
                    iter = dbe.getEndingDBRelations(drel, om);
                }
            }

            // The shared iterator variable is declared with a wildcard, so it is cast back to
            // DBRelation here. Only the DB branch reaches this line.
            Iterator<DBRelation> dbiter = ((Iterator<DBRelation>) iter);

            SimpleList<DBReferenceValue> lst =
                new SimpleList<DBReferenceValue>();

            // Each relation is mapped to the entry on its opposite side: the ending entry when
            // following from the input, and the starting entry otherwise.
            while (dbiter.hasNext() == true)
            {
                DBRelation dbr = dbiter.next();
                DBEntry ide = null;

                if (isDirectionFrom() == true)
                {
                    ide = dbr.getEndingDBEntry(om);
                }
                else // isDirectionFrom() == false
                {
                    ide = dbr.getStartingDBEntry(om);
                }

                DBReferenceValue dbrv0 = DBReferenceValue.create(ide, prop);
                lst.add(dbrv0);
            }

            // As in the case object branch, a multiple relation always returns a ListValue, with
            // its base type set when no relations exist.
            if (drel.isMultipleRelation(om, isDirectionFrom()) == true)
            {
                ListValue lv = ListValue.create(prop);
                if (lst.isEmpty() == true)
                {
                    DBReferenceType dbr;

                    if (isDirectionFrom() == true)
                    {
                        dbr =
                            DBReferenceType.getReferenceType(drel
                                .getEndingDBDescription(om), om);
                    }
                    else // toRelation
                    {
                        dbr =
                            DBReferenceType.getReferenceType(drel
                                .getStartingDBDescription(om), om);
                    }

                    lv.setBasetype(dbr);
                }
                else
                {
                    Iterator<DBReferenceValue> mliter = lst.iterator();

                    lv.addElements(prop, mliter);
                }
                return lv;
            }
            else // single relation
            {
                // A singular relation returns the first collected reference, or the typed unknown
                // of the target reference when the entry has no relations of this type.
                if (lst.isEmpty() == true)
                {
                    DBReferenceType dbr;
                    if (isDirectionFrom() == true)
                    {
                        dbr =
                            DBReferenceType.getReferenceType(drel
                                .getEndingDBDescription(om), om);
                    }
                    else // toRelation
                    {
                        dbr =
                            DBReferenceType.getReferenceType(drel
                                .getStartingDBDescription(om), om);
                    }
                    return dbr.getUnknownValue(prop);
                }
                else
                {
                    return lst.getFirst();
                }
            }
        }
    }

    /**
     * Adds the first RelationalLink whose result matches the wanted type to
     * the given list.
     * 
     * @param rels
     *        the list collecting the possible operators
     * @param om
     *        the {@link ObjectManager} to operate on
     * @param er
     *        the wanted type of the result
     */
    public static void getPossibleOperators (ArrayList<Object> rels,
        ObjectManager om, DataType er)
    {

        // A wanted type equal to the general data type, compared by identity, accepts any link, so
        // the first link found is added.
        DataType gdt = GeneralDataType.getGeneralDataType(om);
        Iterator<RelationalLink> rln = RelationalLink.relationalLinks(om);

        if (er == gdt)
        {
            if (rln.hasNext() == true)
                rels.add(rln.next());
            return;
        }
        else
        {
            ReferenceType refType = null;
            boolean multiRel = false;
            // These steps work out the reference type the link must produce, and whether the
            // relation must be multiple, which is the case when a list of references is wanted.
            if (er instanceof ReferenceType)
            {
                refType = (ReferenceType) er;
            }
            else if (er instanceof ListType)
            {
                ListType ll = (ListType) er;
                DataType dtr = ll.getBaseType(om);
                if ((dtr instanceof ReferenceType) == true)
                {
                    refType = (ReferenceType) dtr;
                    multiRel = true;
                }
                else if (dtr == gdt)
                {
                    if (rln.hasNext() == true)
                        rels.add(rln.next());
                    return;
                }
                else
                {
                    return;
                }
            }
            else
            {
                // no matching link possible
                return;
            }

            // Links are scanned in the order the object manager returns them, and the scan stops
            // after the first match, so at most one link is ever added.
            while (rln.hasNext() == true)
            {
                RelationalLink link = rln.next();

                RelationType rt = link.getRelationType(om);
                ReferenceType candidateRelType = null;

                // The condition holds exactly when the link's cardinality in its own direction
                // equals the wanted cardinality. For example, a wanted list type only admits links
                // whose relation is multiple.
                if (((multiRel == false) && (rt.isMultipleRelation(om, link
                    .isDirectionFrom()) == false))
                    || ((multiRel == true) && (rt.isMultipleRelation(om, link
                        .isDirectionFrom()) == true)))
                {

                    // The candidate result type is the target side's reference type, derived the
                    // same way as in apply and typecheck.
                    if (rt instanceof CaseObjectTypeRelation)
                    {
                        CaseObjectTypeRelation cr = (CaseObjectTypeRelation) rt;
                        if (link.isDirectionFrom() == true)
                        {
                            candidateRelType =
                                CaseObjectReferenceType.getReferenceType(cr
                                    .getCaseObjectTypeTo(om), om);
                        }
                        else
                        {
                            candidateRelType =
                                CaseObjectReferenceType.getReferenceType(cr
                                    .getCaseObjectTypeFrom(om), om);
                        }
                    }
                    else if (rt instanceof DBRelationType)
                    {
                        DBRelationType dbr = (DBRelationType) rt;

                        if (link.isDirectionFrom() == true)
                        {
                            candidateRelType =
                                DBReferenceType.getReferenceType(dbr
                                    .getEndingDBDescription(om), om);
                        }
                        else
                        // isDirectionFrom() == false
                        {
                            candidateRelType =
                                DBReferenceType.getReferenceType(dbr
                                    .getStartingDBDescription(om), om);
                        }
                    }
                    // The candidate is accepted when the wanted reference type subsumes it, so a
                    // more specific target type also fits a more general request.
                    if (refType.subsumes(candidateRelType, om) == true)
                    {
                        rels.add(link);
                        return;
                    }
                }
            }
        }
    }

    /**
     * @see TreeEditable#deepCopy(CopyConfiguration)
     */
    public TreeEditable deepCopy (CopyConfiguration config)
    {
        RelationalLink rl = null;
        // A local copy shares this link unchanged, because links are looked up by relation type
        // and direction.
        if (config.isLocalCopy() == true)
        {
            rl = this;
        }
        else // remote copy
        {
            // For a remote copy, the relation type is read from the source manager and looked up
            // in the destination manager by the same integer id.
            TransactionObjectManager targ = config.getDestObjectManager();
            RelationType rt =
                getRelationType(config.getSrcObjectManager());

            if (rt instanceof CaseObjectTypeRelation)
            {
                CaseObjectTypeRelation coty =
                    (CaseObjectTypeRelation) targ
                        .selectId(POC.CASEOBJTYREL, rt.getIdInt());

                // If the destination has no relation type with this id, the error is logged and
                // null is returned, so callers get no link.
                if (coty == null)
                {
                    JLog
                        .error("CaseObjectTypeRelation with id "
                            + rt.getIdInt()
                            + " does not exist in remote System");
                    return null;
                }
                else // remote relation exists
                {
                    // An existing destination link on the same relation type with the same
                    // direction is reused instead of creating a duplicate.
                    Iterator<RelationalLink> iter =
                        targ.selectRelatedObjects(
                            coty, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());

                    while (iter.hasNext() == true)
                    {
                        rl = iter.next();
                        if (rl.directionFrom == directionFrom)
                        {
                            return rl; // well, if there is one
                            // that links as we
                            // need, just return it
                        }
                    }

                    // When no link matches, a new persistent link is created and passed to
                    // modifyPersistentObject before its direction is set. A lock exception is only
                    // logged, and the copy continues.
                    rl =
                        (RelationalLink) targ
                            .createPersistentObject(POC.RELLINK);
                    try
                    {
                        targ.modifyPersistentObject(rl);
                    }
                    catch (PersistentObjectIsLockedException e)
                    {
                        JLog
                            .error("PersistentObjectIsLockedException in RelationalLink.deepCopy I");
                    }
                    // setDirectionFrom also writes microattribute slot 0, so the new link keeps
                    // its direction when it is reloaded through initFields.
                    rl.setDirectionFrom(this.directionFrom);
                    targ.createPersistentRelation(rl, PRC.RELLINK_HAS_RELTY,
                        coty);
                }
            }
            else // DBRelation, have to locate in remote, create link and relation
            {
                // The DB relation path follows the same steps as the case object path: look up by
                // id, reuse a link with the same direction, or create and relate a new one.
                DBRelationType drty =
                    (DBRelationType) targ.selectId(POC.DBRELTY, rt.getIdInt());

                if (drty == null)
                {
                    JLog.error("DBRelationType with id " + rt.getIdInt()
                        + " does not exist in remote System");
                    return null;
                }
                else // remote relation exists
                {
                    Iterator<RelationalLink> iter =
                        targ.selectRelatedObjects(
                            drty, PRC.RELLINK_HAS_RELTY, PartnerFrom.singleton());

                    while (iter.hasNext() == true)
                    {
                        rl = iter.next();
                        if (rl.directionFrom == this.directionFrom)
                        {
                            return rl; // well, if there is one
                            // that links as we
                            // need, just return it
                        }
                    }

                    rl =
                        (RelationalLink) targ
                            .createPersistentObject(POC.RELLINK);

                    try
                    {
                        targ.modifyPersistentObject(rl);
                    }
                    catch (PersistentObjectIsLockedException e)
                    {
                        JLog
                            .error("PersistentObjectIsLockedException in RelationalLink.deepCopy II");
                    }
                    rl.setDirectionFrom(this.directionFrom);
                    targ.createPersistentRelation(rl, PRC.RELLINK_HAS_RELTY,
                        drty);
                }
            }
        }
        return rl;
    }

    /**
     * Retrieves (and returns) the unique RelationType object for this
     * RelationalLink object.
     * 
     * @param om
     *        an ObjectManager object
     * 
     * @return the RelationType object
     */
    public RelationType getRelationType (ObjectManager om)
    {
        // The relation type is not cached; each call selects it again through the
        // RELLINK_HAS_RELTY relation in the given manager.
        RelationType rt =
            (RelationType) om.selectRelatedObject(this,
                PRC.RELLINK_HAS_RELTY);

        // A missing relation type is passed to FatalExceptionManager. If the handler returns, null
        // is returned, and typecheck tests for that case.
        if (rt == null)
        {
            // report a fatal exception if no RelationType is set
            FatalExceptionManager.handle(new CompassFatalException(58, getLogName()));
        }
        return rt;
    }

    /**
     * @see ValueDescription#getRequiredParameters(ObjectManager, DataType)
     */
    public ParameterSet getRequiredParameters (ObjectManager om,
        DataType expRes)
    {
        // The input argument type is the source side of the relation and the result type is the
        // target side. Which side is which depends on the direction.
        ParameterSet p = ParameterSet.create();

        ReferenceType intype = null;
        ReferenceType outtype = null;
        RelationType rel = getRelationType(om);
        if (rel instanceof CaseObjectTypeRelation)
        {
            CaseObjectTypeRelation crel = (CaseObjectTypeRelation) rel;
            
            if(isDirectionFrom())
            {
                outtype = 
                    CaseObjectReferenceType
                    .getReferenceType(crel.getCaseObjectTypeTo(om), om);
                intype =
                    CaseObjectReferenceType
                    .getReferenceType(crel.getCaseObjectTypeFrom(om), om);
            }
            else
            {
                outtype =
                    CaseObjectReferenceType
                    .getReferenceType(crel.getCaseObjectTypeFrom(om), om);
                intype = 
                    CaseObjectReferenceType
                    .getReferenceType(crel.getCaseObjectTypeTo(om), om);
            }
        }
        else if (rel instanceof DBRelationType)
        {
            DBRelationType drel = (DBRelationType) rel;
            if(isDirectionFrom())
            {
                outtype = 
                    DBReferenceType.getReferenceType(
                        drel.getEndingDBDescription(om), om);
                intype =
                    DBReferenceType.getReferenceType(
                        drel.getStartingDBDescription(om), om);
            }
            else
            {
                outtype = 
                    DBReferenceType.getReferenceType(
                        drel.getStartingDBDescription(om), om);
                intype =
                    DBReferenceType.getReferenceType(
                        drel.getEndingDBDescription(om), om);                
            }
        }
        p.addInputArgument(intype);
        DataType res;
        // The result type becomes the list type of the output reference when the relation is
        // multiple in this direction, matching the shape that apply returns.
        if(rel.isMultipleRelation(om, isDirectionFrom()) == true)
        {
            res = outtype.getCorrespondingListType(om);
        }
        else
        {
            res = outtype;
        }
        p.setResultType(res);
        return p;
    }

    /**
     * Every RelationalLink requires the superuser operator level, whatever its relation or
     * direction.
     */
    public OperatorLevel getUserAccessLevel (ObjectManager om)
    {
        return OperatorLevel.SUPERUSER;
    }

    /**
     * @see com.cr.compass.general.Operator#initFields(com.cr.compass.database.MicroAttributesContainer)
     */
    public void initFields (MicroAttributesContainer maCont)
    {
        // The direction is read from boolean microattribute slot 0, the same slot that
        // setDirectionFrom writes, so the field and the stored attributes stay in step.
        setMicroAttributes(maCont);
        directionFrom = maCont.getBoolean(0);
    }

    /**
     * Returns, whether the direction of the link is from the processed
     * CaseObject. If false, the direction is to the processed object.
     * 
     * @return true if the link goes from the processed CaseObject to the
     *         related entity
     */
    public boolean isDirectionFrom ()
    {
        if (directionFrom == true)
        {
            return true;
        }
        return false;
    }

    /**
     * @see ValueDescription#prettyPrint(LinkedList, ObjectManager, Locale, int, ComposedExpression, Iterator, Iterator)
     */
    public void prettyPrint (LinkedList<PrettyPrintContainer> ll,
        ObjectManager om, Locale lc, int nest, ComposedExpression ce,
        Iterator<ValueDescription> opargs, Iterator<ValueDescription> restargs)
    {
        // The printed text has the form "Target (Relation [direction])". For example, direction
        // from on a DB relation named R with ending description X prints "X (R [...])" with the
        // localized direction text.
        RelationType rel = getRelationType(om);
        String request = ""; //$NON-NLS-1$

        // The direction label is a localized text chosen by the direction flag.
        String dirString =
            (directionFrom) ? (CP.getText(2263, lc))
                : (CP.getText(2264, lc));

        if (rel instanceof DBRelationType)
        {
            if (directionFrom == false)
            {
                request =
                    request
                        + ((DBRelationType) rel).getStartingDBDescription(om)
                            .getNameOrId(lc);
            }
            else
            // isDirectionFrom() == true
            {
                request =
                    request
                        + ((DBRelationType) rel).getEndingDBDescription(om)
                            .getNameOrId(lc);
            }
        }
        else // rel instanceof CaseObjectTypeRelation
        {
            if (directionFrom == false)
            {
                request =
                    request
                        + ((CaseObjectTypeRelation) rel)
                            .getCaseObjectTypeFrom(om).getNameOrId(lc);
            }
            else
            {
                request =
                    request
                        + ((CaseObjectTypeRelation) rel)
                            .getCaseObjectTypeTo(om).getNameOrId(lc);
            }
        }
        request =
            request + " (" + rel.getNameOrId(lc) + " [" + dirString //$NON-NLS-1$ //$NON-NLS-2$
                + "]" + ")"; //$NON-NLS-1$ //$NON-NLS-2$

        // When configured, the id of the surrounding composed expression is appended to aid
        // identification.
        if (PrettyPrintConfiguration.isComposedExpressionWithId() == true)
        {
            request += " (" + ce.getIdString() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }

        ll.addLast(new PrettyPrintContainer(nest, request));

        // The operator's arguments are printed below the link, one nesting level deeper.
        while (opargs.hasNext() == true)
        {
            ValueDescription vd = opargs.next();

            vd.prettyPrint(ll, om, lc, nest + 1);
        }
    }

    /**
     * Sets the direction of the link as from the processed CaseObject to the
     * related entity. If false, the direction is from the related entity to
     * the processed CaseObject.
     * 
     * @param lb
     *        boolean
     */
    public void setDirectionFrom (boolean lb)
    {
        // The field and microattribute slot 0 are written together, so a later initFields call
        // restores the same direction.
        directionFrom = lb;
        getMicroAttributes().setBoolean(0, lb);
    }

    /**
     * @see ValueDescription#typecheck(EvaluationContext)
     */
    public TypecheckResult typecheck (EvaluationContext ec,
        ComposedExpression par)
    {
        // The input arguments come from the composed expression, not from this operator. This link
        // accepts exactly one input argument and no operator parameters.
        ObjectManager om = ec.getObjectManager();
        Iterator<? extends Object> iv = par.getInputArgs(om);

        // must have a reference to a CaseObject as input argument
        if (par.getOperatorParams(om).hasNext() == true)
        {
            // Any operator parameter is rejected before the input arguments are inspected.
            return TypecheckResult.create(148, par);
        }

        if (iv.hasNext() == false)
        {
            // Missing referenced CaseObject input argument
            return TypecheckResult.create(13, par);
        }

        // Only the first argument is taken, and a second one is rejected right after.
        Object vd = iv.next();

        if (iv.hasNext() == true)
        {
            // more than one input argument
            return TypecheckResult.create(150, par);
        }

        if (vd instanceof ValueDescription == false)
        {
            // wrong input argument
            return TypecheckResult.create(149, par);
        }

        ValueDescription refCaseObject = (ValueDescription) vd;

        // and its datatype has to be appropriate
        TypecheckResult tr = refCaseObject.typecheck(ec);
        // Errors found in the argument are returned unchanged, so the reported position stays
        // inside the argument.
        if (tr.isErrorFound() == true)
        {
            return tr;
        }

        // The argument's derived type must be a reference type, because the relation is followed
        // from a referenced object.
        DataType dt1 = tr.getDerivedType();

        if ((dt1 instanceof ReferenceType) == false)
        {
            tr.setErrorCode(156);
            tr.setErrorPosition(refCaseObject);
            return tr;
        }

        RelationType selRel = getRelationType(om);
        // This covers the case where the fatal handler in getRelationType returned normally with
        // no relation type.
        if (selRel == null)
        {
            tr.setErrorCode(58);
            tr.setErrorPosition(par);
            return tr;
        }

        Iterator<? extends Object> rels = null;
        ReferenceType dt2 = null;

        // The kind of reference decides which relation kind is legal. A case object reference
        // requires a case object relation, and a DB reference requires a DB relation.
        if (dt1 instanceof CaseObjectReferenceType)
        {
            if ((selRel instanceof CaseObjectTypeRelation) == false)
            {
                // Illegal relation type selected
                tr.setErrorCode(162);
                tr.setErrorPosition(par);
                return tr;
            }
            CaseObjectTypeRelation cor = (CaseObjectTypeRelation) selRel;

            CaseObjectReferenceType starRef = (CaseObjectReferenceType) dt1;
            CaseObjectType cot = starRef.getCaseObjectType(om);

            if (isDirectionFrom() == true)
            {
                // The candidate relations are those the input's type takes part in on its own
                // side. dt2 is the reference type on the other side.
                rels = cot.getCaseObjectTypeRelationFrom(om);
                dt2 =
                    CaseObjectReferenceType
                        .getReferenceType(cor.getCaseObjectTypeTo(om), om);
            }
            else // isDirectionFrom() == false
            {
                rels = cot.getCaseObjectTypeRelationTo(om);
                dt2 =
                    CaseObjectReferenceType.getReferenceType(cor
                        .getCaseObjectTypeFrom(om), om);
            }
        }
        else // (dt1 instanceof CaseObjectReferenceType) == false
        {
            if (dt1 instanceof DBReferenceType)
            {
                if ((selRel instanceof DBRelationType) == false)
                {
                    tr.setErrorCode(162);
                    tr.setErrorPosition(par);
                    return tr;
                }
                DBRelationType dr = (DBRelationType) selRel;

                // CASE OF DB RELATION
                DBReferenceType dbrt = (DBReferenceType) dt1;
                // For DB references, the candidate relations come from the DB description of the
                // referenced entry, either starting or ending by direction.
                DBDescription dbd = dbrt.getDBDescription(om);
                if (isDirectionFrom() == true)
                {
                    rels = dbd.getStartingDBRelationTypes(om);
                    dt2 =
                        DBReferenceType.getReferenceType(dr
                            .getEndingDBDescription(om), om);
                }
                else // isDirectionFrom() == false
                {
                    rels = dbd.getEndingDBRelationTypes(om);
                    dt2 =
                        DBReferenceType.getReferenceType(dr
                            .getStartingDBDescription(om), om);
                }
            }
            else // (dt1 instanceof DBReferenceType) == false
            {
                // unknown type, produce a CompassError
                return TypecheckResult.create(162, refCaseObject);
            }
        }

        // VALID HAS TO BE TRUE
        boolean valid = false;

        // Now, if the relation is in the list, all is well, otherwise we have
        // a wrong selection, as one of the two types does not exist or the AND
        // of this two types does not contain the link
        while ((valid == false) && (rels.hasNext() == true))
        {
            // Membership is tested by identity, and the loop stops at the first match. An empty
            // relation list leaves the link invalid.
            Object next = rels.next();
            if (next == selRel)
            {
                valid = true;
            }
        }
        if (valid == false)
        {
            // Illegal relation type selected
            tr.setErrorCode(162);
            tr.setErrorPosition(refCaseObject);
            return tr;
        }
        else // valid == true
        {
            DataType dt = null;

            // The derived type is the target reference, or its list type for a multiple relation,
            // so it agrees with getRequiredParameters and apply.
            if (selRel
                .isMultipleRelation(om, isDirectionFrom()) == true)
            {
                dt = dt2.getCorrespondingListType(om);
            }
            else
            {
                dt = dt2;
            }
            tr.setDerivedTypeWithDefaultUnit(dt, om);
            return tr;
        }
    }

    /**
     * This method can be used to retrieve a non-null iterator over all
     * RelationalLink objects existing in a given object manager.
     * 
     * @param om
     *        the object manager
     * 
     * @return the iterator
     */
    public static IIterableIterator<RelationalLink> relationalLinks (
        ObjectManager om)
    {
        // All links are taken from the object manager's RELLINK group, the same group that
        // getPossibleOperators scans.
        return om.selectGroup(POC.RELLINK);
    }

    /**
     * This method can be used to retrieve a RelationalLink for a Integer id.
     * 
     * @param id
     *        the Integer id of the RelationalLink
     * @param om
     *        the object manager
     * @return the RelationalLink
     */
    public static RelationalLink relationalLink (ObjectManager om, int id)
    {
        // The object is looked up in the RELLINK group by its integer id and cast to
        // RelationalLink.
        return (RelationalLink) om.selectId(POC.RELLINK, id);
    }

    /**
     * @see Operator#getDataType(ObjectManager)
     *
     */
    public DataType getDataType (ObjectManager om)
    {
        // The data type is taken from the OP_HAS_INTY relation of this operator, not from the
        // relation type.
        return (DataType) om.selectRelatedObject(this, PRC.OP_HAS_INTY);
    }
}

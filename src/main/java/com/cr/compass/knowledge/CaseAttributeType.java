package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.resultinterface.AttributeForResult;
import com.cr.compass.util.IIterableIterator;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class CaseAttributeType extends AttributeType implements IDBEntry {

    /**
     * The DataType of the CaseAttributeType
     */
    private DataType lnkDataType;

    private boolean generalQuestion;

    /* ---------------------------------------------------------------------- */

    public int compareTo( Persistent obj ) {
        // A null argument sorts this instance after it: the result stays 1 instead of a comparison
        // being attempted.
        int res = 1;
        if ( obj != null ) {
            // Ordering is by display name under the locale's rules, ignoring case, so two distinct
            // instances with names that differ only in case compare as 0.
            res = CP.compareLocaleStringsIgnoreCase( toString(), obj.toString() );
        }

        return res;
    }

    /* ---------------------------------------------------------------------- */

    /**
     * The method returns the DataType of the CaseAttributeType. This information
     * is stored by a persistent relation to the
     * DataType. The DataType instance will be accessed from the ObjectManager.
     * <p>
     * If the relation to the DataType is not found, a Compass Fatal Exception
     * will be raised.
     *
     * @param objman The method needs an ObjectManager (type READ) to work.
     */
    public DataType getDataType( ObjectManager objman ) {
        DataType result = (DataType) objman.selectRelatedObject(
            this,
            PRC.CASEATTRTY_ISFROM_TY,
            PartnerTo.singleton() );
        if ( result == null ) {
            // The fatal handler is invoked, but if it returns, null is still returned to the
            // caller, so callers should not assume a non-null result.
            FatalExceptionManager.handle( new CompassFatalException( 69, getLogName() ) );
        }
        return result;
    }

    /* ---------------------------------------------------------------------- */

    public void createDependantObjects( TransactionObjectManager tom ) {

        // Create AttributeProjection

        boolean ok = true;
        // An AttributeProjection is created only when none is already linked to this type, so
        // repeated calls do not add duplicates.
        ok &= !existsRelationToGp(
            tom,
            this,
            PRC.ATTRPROJ_HAS_ATTRTY,
            PartnerFrom.singleton(),
            POC.ATTRPROJ );

        if ( ok ) {
            AttributeProjection attrproj = (AttributeProjection) tom.createPersistentObject( POC.ATTRPROJ );
            // The relation must exist before setNormalizedNames runs, since the projection derives
            // its names through its link to this attribute type.
            tom.createPersistentRelation( attrproj, PRC.ATTRPROJ_HAS_ATTRTY, this );
            attrproj.setNormalizedNames( tom );

            // The message is built only when trace info is on, avoiding the string concatenation
            // otherwise.
            if ( JLog.isTraceInfo() ) {
                JLog.info(
                    32768,
                    " AttributeProjections created for " + POC.CASEATTRTY.getGroupName() + getLogName() );
            }
        }
    }

    /**
     * Retrieves the serializable DBAttribute specified by the given attribute
     * type, if such an attribute exists, and <code>null</code> otherwise.
     */
    public DBAttribute getDBAttribute( DBAttributeType dbAttrType, ObjectManager objman ) {
        // This type exposes no serializable DBAttributes, so every lookup yields null regardless
        // of the requested type.
        return null;
    }

    /**
     * Returns the serializable DBAttributes belonging to this persistent
     * group object.
     */
    public Iterator<DBAttribute> getDBAttributes( ObjectManager objman ) {
        // Consistent with getDBAttribute: an empty iterator, never null.
        return Collections.<DBAttribute> emptyList().iterator();
    }

    /**
     * Returns the serializable DBDescription belonging to this PersistentObject
     * or <code>null</code>, if no such object exists.
     */
    public DBDescription getDBDescription( ObjectManager objman ) {
        DBDescription result = null;
        // Linear scan over all descriptions; the first POC-based one whose POC id equals this
        // group id wins, and null is returned when none matches or the group iterator is null.
        Iterator iter = objman.selectGroup( POC.DBDESCR );
        while ( iter != null && iter.hasNext() ) {
            DBDescription dbd = (DBDescription) iter.next();
            if ( dbd.isPocBased() ) {
                if ( dbd.getPocId() == this.getGroupId() ) {
                    result = dbd;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the default ValueDescription for this Case Attribute for the
     * given case object type (used when entering data) or <code>null</code>,
     * if there is no default information specified. A default Value corresponds
     * to a constant value of a specific datatype, that is used for substitution
     * of missing values within the BMDs.
     *
     * @see SourceAttributeDescription
     */
    public ValueDescription getDefaultValue( ObjectManager om, SourceType sourceType, CaseObjectType caseObjectType ) {
        ValueDescription result = null;

        // Both lookups may come back empty; the result is null if either the source object
        // description or the attribute description is missing, or if no default is set.
        SourceObjectDescription sod = caseObjectType.getSourceDescription( om, sourceType );
        if ( sod != null ) {
            SourceAttributeDescription sad = sod.getAttributeDescription( om, this );
            if ( sad != null ) {
                result = sad.getDefaultValue( om );
            }
        }

        return result;
    }

    /**
     * Returns an iterator over the AttributeRelationDependency instances
     * associated with this CaseAttributeType.
     */
    public Iterator<AttributeRelationDependency> getDependentRelations( ObjectManager objman ) {
        // Same relation as getAttributeRelationDependencys, returned as a plain Iterator.
        return objman.selectRelatedObjects( this, PRC.CASEATTRTY_HAS_ATTRRELDEPEND );
    }

    /**
     * This type has no ending DB relations of any kind; an empty iterator is returned.
     */
    public Iterator<DBRelation> getEndingDBRelations( DBRelationType dbrt, ObjectManager objman ) {
        return Collections.<DBRelation> emptyList().iterator();
    }

    public Iterator<DBRelation> getEndingDBRelations( ObjectManager objman ) {
        return Collections.<DBRelation> emptyList().iterator();
    }

    /**
     * Returns an iterator over the CaseObjectType instances possibly
     * associated with this Case Attribute Type.
     */
    public Iterator<CaseObjectType> getRelatedCaseObjectTypes( ObjectManager objman ) {
        // Same relation and direction as getUsingCaseObjectTypes.
        return objman.selectRelatedObjects( this, PRC.CASEOBJTY_CANHAVE_CASEATTRTY, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over the SourceAttributeDescription instances
     * of any source object description associated with this
     * CaseAttributeType.
     * <p>
     * The partner of the relation refers to the CaseAttributeType.
     *
     * @param om The method needs an ObjectManager (type READ) to work.
     */
    public Iterator<SourceAttributeDescription> getSourceAttributeDescription( ObjectManager om ) {
        // Same relation and direction as getUsingSourceAttributeDescriptions; this instance is the
        // target partner.
        return om.selectRelatedObjects(
            this,
            PRC.SRCATTRDESCR_HAS_CASEATTRTY,
            PartnerFrom.singleton() );
    }

    /**
     * Creates a SourceAttributeDescription instance with default properties.
     *
     * @param srcBasicDesc The SourceObjectDescription the new instance belongs to.
     * @param tom The TransactionObjectManager used to create the instance.
     * @return The newly created SourceAttributeDescription instance.
     */
    SourceAttributeDescription createSourceAttributeDescription(
        SourceObjectDescription srcBasicDesc,
        TransactionObjectManager tom ) {
        // The new description is attached both to its owning SourceObjectDescription and to this
        // attribute type, so it is reachable from either side.
        SourceAttributeDescription result = (SourceAttributeDescription) tom
            .createPersistentObject( POC.SRCATTRDESCR );
        tom.createPersistentRelation( srcBasicDesc, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, result );
        tom.createPersistentRelation( result, PRC.SRCATTRDESCR_HAS_CASEATTRTY, this );
        // Every new description gets the system's standard result as its reaction to an unknown
        // value; callers may replace it afterwards.
        PersistentAtomicResult defUnknownReact = tom.getREXSystem().getStandardResult( tom );
        tom.createPersistentRelation( result, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, defUnknownReact );

        return result;
    }

    /**
     * This type has no starting DB entries or relations; all three methods below return empty
     * iterators, never null.
     */
    public Iterator<DBEntry> getStartingDBEntries( DBRelationType dbrt, ObjectManager objman ) {
        return Collections.<DBEntry> emptyList().iterator();
    }

    public Iterator<DBRelation> getStartingDBRelations( DBRelationType dbrt, ObjectManager objman ) {
        return Collections.<DBRelation> emptyList().iterator();
    }

    public Iterator<DBRelation> getStartingDBRelations( ObjectManager objman ) {
        return Collections.<DBRelation> emptyList().iterator();
    }

    /**
     * Retrieves the serializable TariffDBAttribute specified by the given
     * attribute and tariff type, if such an attribute exists, and
     * <code>null</code> otherwise.
     */
    public TariffDBAttribute getTariffDBAttribute(
        TariffDBAttributeType dbAttrType,
        BenefitType dbBenefitType,
        ObjectManager objman ) {
        // No tariff-specific attributes exist for this type; always null.
        return null;
    }

    public void initFields( MicroAttributesContainer cont ) {
        // The container must be stored first, since setGeneralQuestion later writes slot 0 of that
        // same container.
        setMicroAttributes( cont );
        // Slot 0 of the micro attributes holds the general question flag; the field is a cached
        // copy of it.
        this.generalQuestion = cont.getBoolean( 0 );
    }

    /**
     * Returns true, if the CaseAttributeType is defined for the specified
     * SourceType and CaseObjectType.
     *
     * @param objman
     * @param caseObjectType
     * @param sourceType
     * @return true, if the CaseAttributeType is defined for the specified
     *         SourceType and CaseObjectType.
     */
    public boolean isDefinedForSourceType(
        ObjectManager objman,
        CaseObjectType caseObjectType,
        SourceType sourceType ) {
        Iterator iter1 = objman.selectRelatedObjects(
            this,
            PRC.SRCATTRDESCR_HAS_CASEATTRTY,
            PartnerFrom.singleton() );
        // Returns on the first description whose owner matches both the case object type and the
        // source type. Matching uses identity (==), so the arguments must be the same instances
        // the ObjectManager hands out.
        while ( iter1.hasNext() ) {
            SourceAttributeDescription sad = (SourceAttributeDescription) iter1.next();
            // Assumes every SourceAttributeDescription has an owning SourceObjectDescription; a
            // missing one would throw here.
            SourceObjectDescription sod = sad.getSourceObjectDescription( objman );
            if ( sod.getCaseObjectType( objman ) == caseObjectType && sod.getSourceType( objman ) == sourceType ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if the CaseAttributeType belongs to one of the CaseAttributeTypes
     * of the specified CaseObjectType, from which it is derived by an Attribute
     * Abstraction.
     *
     * @param cot
     * @param objMan
     * @return a boolean; true, if the CaseAttributeType is derived for the
     *         CaseObjectType; false otherwise.
     */
    public boolean isDerived( CaseObjectType cot, ObjectManager objMan ) {
        boolean result = false;
        Iterator iter = objMan.selectRelatedObjects(
            this,
            PRC.ATTRABSTRACT_HAS_CASEATTRTY,
            PartnerFrom.singleton() );
        while ( iter.hasNext() ) {
            AttributeAbstractionRule attrAbstr = (AttributeAbstractionRule) iter.next();
            // Each abstraction rule is checked for its case object type; identity comparison with
            // cot, first match ends the loop.
            Object result1 = objMan.selectRelatedObject(
                attrAbstr,
                PRC.ATTRABSTRACT_HAS_CASEOBJTY );
            if ( result1 == cot ) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * This property determines, if a CaseAttribute has to be asked always.
     */
    public boolean isGeneralQuestion() {
        return generalQuestion;
    }

    /**
     * This property determines, if a CaseAttribute has to be asked always.
     */
    public void setGeneralQuestion( boolean generalQ ) {
        // The persisted micro attribute and the cached field are updated together so
        // isGeneralQuestion stays consistent with what is stored.
        getMicroAttributes().setBoolean( 0, generalQ );
        this.generalQuestion = generalQ;
    }

    /**
     * Creates a new CaseAttributeType instance within the provided target object
     * manager, or retrieves an already existing instance corresponding to this type
     * according to the maps provided in the copy configuration. It doesn't
     * copy relations of this CaseAttributeType instance.
     * @param conf The CopyConfiguration object, which contains information
     * of the current copy process.
     * @return The target CaseAttributeType instance
     */
    public CaseAttributeType copy( CopyConfiguration conf ) {
        TransactionObjectManager tom = conf.getDestObjectManager();
        // Lookup order: first the explicit mapping of the copy configuration, then an object with
        // the same group and id in the destination manager. Nothing is created, and null is
        // returned when neither yields a match.
        HashMap attrMap = conf.getCaseAttributeTypeMap();
        CaseAttributeType result = null;
        if ( attrMap != null ) {
            result = (CaseAttributeType) attrMap.get( this );
        }
        if ( result == null ) {
            // The fallback relies on source and destination sharing ids for the same group.
            result = (CaseAttributeType) tom.selectId( getGroup(), getIdInt() );
        }
        if ( result != null ) {
            JLog.debug( toInternalString( false ) + " mapped to " + result.toInternalString( false ) );
        } else {
            JLog.debug( toInternalString( false ) + " not mapped!" );
        }
        return result;
    }

    /*-------------------------------------------------*/
    /* Static "Getter" Methods                         */
    /*-------------------------------------------------*/

    /**
     * Returns an iterator over all CaseAttributeType instances.
     *
     * @param objman The ObjectManager used to get access to the data.
     */
    public static IIterableIterator<CaseAttributeType> caseAttributeTypes( ObjectManager objman ) {
        // All instances of the CASEATTRTY group, in the order the ObjectManager supplies.
        return objman.selectGroup( POC.CASEATTRTY );
    }

    /**
     * Returns a CaseAttributeType instance for a given id.
     * @param objman The ObjectManager used to get access to the data.
     * @param id The id of the CaseAttributeType instance.
     */
    public static CaseAttributeType caseAttributeType( ObjectManager objman, int id ) {
        // Returns whatever the ObjectManager yields for the id; no null check is done here.
        return (CaseAttributeType) (objman.selectId( POC.CASEATTRTY, id ));
    }

    /*-------------------------------------------------*/
    /* Cardinality (0,1) getRelatedObject Methods      */
    /*-------------------------------------------------*/

    /**
     * Returns the default ValueDescription instance for this CaseAttributeType.
     * @param objman The ObjectManager used to get access to the data.
     */
    public ValueDescription getValueDescription( ObjectManager objman ) {
        // Cardinality (0,1): null when no default value description is related.
        return (ValueDescription) objman.selectRelatedObject( this, PRC.ATTRTY_HAS_DEFAULT );
    }

    /*-------------------------------------------------*/
    /* Cardinality (-,*) getRelatedObjects Methods     */
    /*-------------------------------------------------*/

    /**
     * Returns an iterator over all AttributeRelationDependency instances
     * associated with this CaseAttributeType.
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<AttributeRelationDependency> getAttributeRelationDependencys( ObjectManager objman ) {
        // This instance is the source partner of the relation, hence no PartnerFrom argument,
        // unlike the methods below.
        return objman
            .selectRelatedObjects( this, PRC.CASEATTRTY_HAS_ATTRRELDEPEND );
    }

    /**
     * Returns an iterator over all CaseObjectType instances associated with this
     * CaseAttributeType (the CaseAttributeType has an id of this
     * CaseObjectType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<CaseObjectType> getUsingIdCaseObjectTypes( ObjectManager objman ) {
        // In the methods below this instance is the target of each relation, so PartnerFrom
        // selects the objects on the source side.
        return objman.selectRelatedObjects(
            this,
            PRC.CASEOBJTY_HASID_CASEATTRTY,
            PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all AttributeAbstractionRule instances associated
     * with this CaseAttributeType (the CaseAttributeType derives from the
     * AttributeAbstractionRule).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<AttributeAbstractionRule> getUsingAttributeAbstractionRules( ObjectManager objman ) {
        return objman
            .selectRelatedObjects( this, PRC.ATTRABSTRACT_HAS_CASEATTRTY, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all POSAssessmentMethod instances associated with
     * this CaseAttributeType (the POSAssessmentMethod uses the CaseAttributeType for
     * the User Interface).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<POSAssessmentMethod> getUsingPOSAssessmentMethods( ObjectManager objman ) {
        return objman
            .selectRelatedObjects( this, PRC.POSASSESSMD_HAS_UITRIGGER, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all CaseObjectType instances associated with this
     * CaseAttributeType (the CaseAttributeType is allowed for the
     * CaseObjectType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<CaseObjectType> getUsingCaseObjectTypes( ObjectManager objman ) {
        return objman.selectRelatedObjects(
            this,
            PRC.CASEOBJTY_CANHAVE_CASEATTRTY,
            PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all RequestOfInformation instances associated with
     * this CaseAttributeType (the RequestOfInformation may ask the
     * CaseAttributeType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<RequestOfInformation> getUsingRequestOfInformations( ObjectManager objman ) {
        return objman
            .selectRelatedObjects( this, PRC.REQUEST_HAS_CASEATTRTY, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all ResultType instances associated with this
     * CaseAttributeType (the CaseAttributeType is set by the ResultType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<ResultType> getUsingResultTypes( ObjectManager objman ) {
        return objman
            .selectRelatedObjects( this, PRC.RESTY_SETS_CASEATTRTY, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all SourceAttributeDescription instances associated
     * with this CaseAttributeType (the CaseAttributeType has an attribute
     * description).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<SourceAttributeDescription> getUsingSourceAttributeDescriptions( ObjectManager objman ) {
        return objman
            .selectRelatedObjects( this, PRC.SRCATTRDESCR_HAS_CASEATTRTY, PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all AttributeForResult instances associated with
     * this CaseAttributeType (the AttributeForResult comes from the
     * CaseAttributeType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<AttributeForResult> getUsingAttributeForResults( ObjectManager objman ) {
        return objman.selectRelatedObjects(
            this,
            PRC.ATTRFORRESULT_HAS_ATTRTY,
            PartnerFrom.singleton() );
    }

    /**
     * Returns an iterator over all AttributeProjection instances associated with
     * this CaseAttributeType (the AttributeProjection is the image from the
     * CaseAttributeType).
     *
     * Cardinality is (-,*).
     * @param objman The ObjectManager used to get access to the data.
     */
    public IIterableIterator<AttributeProjection> getUsingAttributeProjections( ObjectManager objman ) {
        return objman.selectRelatedObjects(
            this,
            PRC.ATTRPROJ_HAS_ATTRTY,
            PartnerFrom.singleton() );
    }

}

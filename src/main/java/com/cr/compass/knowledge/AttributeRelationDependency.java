/*
 * Persistent knowledge object linking a case attribute type to a case object type relation, and
 * recording which way the dependency points. Its own state is the direction, which lives in slot 0
 * of the micro attributes: initFields loads it and setDependencyDirection writes both the field
 * and that slot. The lookup methods ask the passed ObjectManager to follow a PRC relation or
 * select from the POC.ATTRRELDEPEND group. The paired getters differ only in whether a missing
 * partner is reported to FatalExceptionManager.
 */
package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * The element types below rely on the ObjectManager returning only objects of the requested type
 * for each relation or group.
 */
@SuppressWarnings("unchecked")
public class AttributeRelationDependency extends PersistentObject
{
    /**
	 * Logische Abhängigkeit ist von der hier modellierten Beziehung
	 * in AttributeRelation zur andern Seite gerichtet.
	 */
	public static final int DIRECTION_TO = 0; 
    /**
	 * Logische Abhängigkeit ist von der hier modellierten Beziehung
	 * in AttributeRelation zur "Zusammengesetzten Seite" gerichtet.
	 */
	public final static int DIRECTION_FROM = 1;  
    /**
     * Besides TO (0) and FROM (1), a third value for selecting both directions.
     */
    public final static int DIRECTION_ALL = 2;
    /**
     * Mirrors micro attribute slot 0; kept in step by initFields and setDependencyDirection.
     */
    private int dependencyDirection;  
    public AttributeRelationDependency() {
	super();
	}

    /** Liefert die direkt zugeordneten DBEntryUnifications.
	 */
	public  IIterableIterator<DBEntryUnification> getUnifiedValues(ObjectManager bdb)
	{
        // Queries the same relation as getDBEntryUnifications.
        return
                bdb.selectRelatedObjects(this,PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY);
	}

    public CaseAttributeType getCaseAttributeType(ObjectManager bdb)
	{
        // Follows CASEATTRTY_HAS_ATTRRELDEPEND from the partner side to reach the owning type; a
        // missing owner is reported as operation exception 360, and null is still returned.
        CaseAttributeType cat =  (CaseAttributeType) bdb.selectRelatedObject(this,
                PRC.CASEATTRTY_HAS_ATTRRELDEPEND, PartnerFrom.singleton());
        if (cat == null)
            FatalExceptionManager.handle(new CompassOperationException(360, getLogName()));
        return cat;
	}

    public CaseAttributeType getUsingCaseAttributeType(ObjectManager bdb)
	{
        // Same query as getCaseAttributeType but silent when nothing is found, for callers that
        // treat a missing owner as normal.
        CaseAttributeType cat =  (CaseAttributeType) bdb.selectRelatedObject(this,
                PRC.CASEATTRTY_HAS_ATTRRELDEPEND, PartnerFrom.singleton());
        return cat;
	}

    /**
		Direction 1= FROM - Direction 0 = TO
	*/
	public int getDependencyDirection()
	{
		return dependencyDirection;
	}	

    public CaseObjectTypeRelation getDependentRelation(ObjectManager bdb)
	{
        // A missing relation is only reported as warning 326, and null is returned to the caller.
        CaseObjectTypeRelation caseObjectTypeRelation =
            (CaseObjectTypeRelation) bdb.selectRelatedObject(this,	PRC.ATTRRELDEPEND_HAS_REL);
        if (caseObjectTypeRelation == null)
            FatalExceptionManager.handle(new CompassWarning(326, getLogName()));
        return caseObjectTypeRelation;
	}

    public IIterableIterator<DBEntryUnification> getDBEntryUnifications(ObjectManager bdb)
	{
        return
            bdb.selectRelatedObjects(this, PRC.ATTRRELDEPEND_HAS_DBENTRYUNIFY);
	}

    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager bdb)
	{
        // Same query as getDependentRelation without the warning.
        return (CaseObjectTypeRelation) bdb.selectRelatedObject(this, PRC.ATTRRELDEPEND_HAS_REL);
	}

	@Override
	public void initFields(MicroAttributesContainer fields)
	{
        setMicroAttributes(fields);
        // The direction must be read from slot 0, the slot setDependencyDirection writes, or
        // loaded and saved values would disagree.
        dependencyDirection = fields.getInt(0);
	}

    /** 0 = TO, 1 = FROM
     */
    public void setDependencyDirection(int dependencyDirection)
	{
		this.dependencyDirection = dependencyDirection;
        // Writing the slot as well as the field is what makes the change persist; setting only the
        // field would be lost on reload.
        getMicroAttributes().setInt(0, this.dependencyDirection);
	}

    public static IIterableIterator<AttributeRelationDependency> attributeRelationDependencys(ObjectManager bdb)
	{
        // Selects every object of the POC.ATTRRELDEPEND group.
        return
            bdb.selectGroup(POC.ATTRRELDEPEND);
	}

    public static AttributeRelationDependency attributeRelationDependency(ObjectManager bdb,int Id)
	{
        return (AttributeRelationDependency) bdb.selectId(POC.ATTRRELDEPEND,Id);
	}

}

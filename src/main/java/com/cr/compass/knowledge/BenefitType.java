package com.cr.compass.knowledge;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

/**
 * Diese Klasse definiert einen Leistungstyp.
 */
@SuppressWarnings("unchecked")
public class BenefitType extends DBEntry implements IErrorObject
{
    // TODO kommt linkBenefitType in XML vor
    private BenefitType lnkBenefitType;
    /**
     * Not read or written anywhere in this class.
     */
    private BenefitDescription lnkBenefitDescription;

    // TODO alles noetig?? lnkBenefitDescription und lnkBenefitType?
    private int resultDisplayPrio;

		    public BenefitType()
    {
	super();
    }
    

    /** Sucht BenefitDescription 
     * @return Die BenefitDescription wenn gefunden, sonst wird der FatalExceptionManager benachrichtigt
     */
    public BenefitDescription getBenefitDescription(ObjectManager bdb)
    {
        // Follows BENTY_HAS_BENDESCR from this side, the reverse of
        // BenefitDescription.getBenefitType.
        BenefitDescription bd = (BenefitDescription)
            bdb.selectRelatedObject(this,
             PRC.BENTY_HAS_BENDESCR);
        // A missing description is reported to the FatalExceptionManager and null is still
        // returned, so callers must handle null.
        if (bd == null)
            FatalExceptionManager.handle(new CompassOperationException(68,getLogName()));
        return bd;
    }


    /**
     * Finds the EventTypes attached to the Benefit.
     * 
     * @param bdb The Database from which the EventType should be selected.
     * @return A List of EventTypes.
     */
    public Iterator<EventType> getEventType(ObjectManager bdb)
    {
        // Takes the DB relations of the benefit-to-event-type relation type that start at this
        // entry; the end of each one is the EventType.
        Iterator<DBRelation> dbRels = this.getStartingDBRelations(
            bdb.getREXSystem().getDBRelationTypeBenefitEventTypes(bdb),bdb);
        SimpleList<EventType> evts = new SimpleList<EventType>();

        while (dbRels.hasNext()) {
            DBRelation dbRel = dbRels.next();
            // If an end entry is not an EventType, this cast throws.
            EventType et = (EventType)dbRel.getEndingDBEntry(bdb);
            evts.add(et);
        }
        // The result is a copy in a SimpleList, so changes to the relations afterwards do not
        // affect it.
        return evts.iterator();
    }

    @Override
    public IHelperGroup getHelperGroup()
    {
        return HelperGroup.BENEFIT_TYPE;
    }

    public int getResultDisplayPrio()
    {
        return resultDisplayPrio;
    }

    /**
    * @see com.cr.compass.pool.PersistentObject#initFields(MicroAttributesContainer)
    */
	@Override
	public void initFields(MicroAttributesContainer fields)
    {
        setMicroAttributes(fields);
        // Field 0 holds the display priority; it is read once here and not written back by this
        // class.
        resultDisplayPrio = fields.getInt(0);   
    }
    

    /**
     * 
     * @param bdb The Database used to search the objects
     * @return A list with all BenefitTypes 
     */
    public static Iterator<BenefitType> benefitTypes(ObjectManager bdb)
    {
        // The group comes from the REX system's BenefitType description instead of a POC constant.
        return
            bdb.selectGroup(bdb.getREXSystem().getDBDescriptionBenefitType());
    }

    public Iterator<BenefitFilter> getUsingBenefitFilters(ObjectManager bdb)
    {
        // Reads BENFILTER_HAS_BENTY from the partner's side, giving the filters that point at this
        // type.
        return
            bdb.selectRelatedObjects(this, PRC.BENFILTER_HAS_BENTY, PartnerFrom.singleton());
    }
}

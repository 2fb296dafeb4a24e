package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Missing info level, holding whether unknown values are to be asked.
 */

public class MissingInfoLevel extends PersistentObject
{

	/**
	 * Set only by initFields; false until the object has been loaded from the database.
	 */
	private boolean askingUnknowns;

	/**
	 * Initializes fields from the database.
	 * 
	 * @see com.cr.compass.pool.PersistentObject#initFields(MicroAttributesContainer)
	 */
	public void initFields(MicroAttributesContainer container)
	{
		setMicroAttributes(container);
		// The flag is read from the first micro attribute column, after the common attributes are
		// applied.
		askingUnknowns = container.getBoolean(0);
	}

	/**
	 * Gets the flag determining whether to ask the user if the value of a
	 * Knowledge Item is not yet known.
	 * 
	 * @return the asking unknowns flag
	 */
	public boolean isAskingUnknowns()
	{
		return askingUnknowns;
	}

	/**
	 * Prints in a pretty way.
	 * 
	 * @see com.cr.compass.general.TreeEditable#prettyPrint
	 */
	public void prettyPrint(LinkedList<PrettyPrintContainer> container, ObjectManager om, Locale locale, int level)
	{
		container.add(new PrettyPrintContainer(level, getNameOrId(locale)));
	}

	/**
	 * Didactic getter.
	 */
	public static IIterableIterator<MissingInfoLevel> missingInfoLevels(ObjectManager om)
	{
		return om.selectGroup(POC.MISSLEVEL);
	}

	/**
	 * Didactic getter.
	 */
	public static MissingInfoLevel missingInfoLevel(ObjectManager om, int id)
	{
		return (MissingInfoLevel)om.selectId(POC.MISSLEVEL, id);
	}
	
	/**
	 * Getter for all CompensationRules which use this MissingInfoLevel
	 */
	public IIterableIterator<CompensationRule> getUsingCompensationRules(ObjectManager om)
	{
		// PartnerFrom selects the rules on the other side of the relation, so this yields every
		// rule pointing at this level.
		return om.selectRelatedObjects(this, 
			PRC.COMPRULE_HAS_MISSLEVEL, PartnerFrom.singleton());
	}
	
	/**
	 * Getter for all EventLevelDescriptions which use this MissingInfoLevel
	 */
	public IIterableIterator<EventLevelDescription> getUsingEventLevelDescriptions(ObjectManager om)
	{
		return om.selectRelatedObjects(this,
				PRC.EVENTLEVELDESCR_CONSISTOF_MISSLEVEL, PartnerFrom.singleton());
	}
	
	/**
	 * Getter for all AtomicEventAssessments which use this MissingInfoLevel
	 */
	public IIterableIterator<AtomicEventAssessment> getUsingAtomicEventAssessments(ObjectManager om)
	{
		return om.selectRelatedObjects(this,
				PRC.ATOMEVENTASSESS_HAS_MISSLEVEL, PartnerFrom.singleton());
	}
}

/*
 * Persistent risk level holding one integer, mirrored from int slot 0 of its micro-attribute
 * container, and ordering levels by that integer. initFields loads the value, setLevelValue writes
 * the container and the field together, and isLowerThan compares two levels. Static helpers fetch
 * all levels, or one by id, from the manager's RISKLEVEL group. Instance helpers list the
 * assessment objects whose relations point at this level.
 */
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

public class RiskLevel
        extends PersistentObject {
    /**
     * Cached copy of int slot 0. initFields and setLevelValue keep it equal to the container
     * value.
     */
    private int levelValue;
    public int getLevelValue() {
        return levelValue;
    }
    @Override
    public void initFields(MicroAttributesContainer microAttributesContainer) {
        this.setMicroAttributes(microAttributesContainer);
        this.levelValue = microAttributesContainer.getInt(0);
    }
    /**
     * Strict numeric test: levels 2 and 5 give true, and 5 and 5 give false. The object manager is
     * not consulted.
     */
    public boolean isLowerThan(RiskLevel riskLevel, ObjectManager objectManager) {
        if (this.getLevelValue() < riskLevel.getLevelValue()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> list, ObjectManager manager, Locale locale, int level) {
        // Adds a single entry at the given depth, labelled with getNameOrId for the locale.
        list.add(new PrettyPrintContainer(level,getNameOrId(locale)));
    }

    public void setLevelValue(int levelValue) {
        // Updating the container as well as the field puts the change into the stored attributes,
        // not just the in-memory copy.
        this.getMicroAttributes().setInt(0, levelValue);
        this.levelValue = levelValue;
    }
    /**
     * Unchecked: assumes selectGroup for the RISKLEVEL group yields only RiskLevel objects.
     */
    public static IIterableIterator<RiskLevel> riskLevels(ObjectManager manager) {
        return (manager.selectGroup(POC.RISKLEVEL));
    }
    public static RiskLevel riskLevel(ObjectManager manager, int id) {
        return (RiskLevel)(manager.selectId(POC.RISKLEVEL,id));
    }

    // ** Begin dynamically added code for related objects
    /**
	 * Returns all AtomicEventAssessments the RiskLevel is in relation with.
	*/
	public IIterableIterator<AtomicEventAssessment> getUsingAtomicEventAssessments(ObjectManager objectManager) {
		// PartnerFrom.singleton() reads the relation from its other end, the same reverse reading
		// that RiskType uses for getSuperRiskType. This yields the assessments that reference this
		// level.
		return objectManager.selectRelatedObjects(this, PRC.ATOMEVENTASSESS_HAS_RISKLEVEL, PartnerFrom.singleton());
	}
    /**
	 * Returns all CompensationRules the RiskLevel is related with.
	*/
	public IIterableIterator<CompensationRule> getUsingCompensationRules(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.COMPRULE_HAS_RISKLEVEL, PartnerFrom.singleton());
	}
    /**
	 * Returns all EventLevelDescriptions the RiskLevel is related with.
	*/
	public IIterableIterator<EventLevelDescription> getUsingEventLevelDescriptions(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(this, PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL, PartnerFrom.singleton());
	}
	// ** End dynamically added code for related objects
}

/*
 * Filter over benefit types. It links to the benefit types it names and carries an exclusion flag.
 * The flag lives in a field and in boolean slot 0 of the micro attributes, and initFields and
 * setExclusion keep the two equal. POS nodes refer to the filter, and pretty printing lists its
 * benefit types in sorted order.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * BenefitFilter extends PersistentObject
 *
 */
public class BenefitFilter extends PersistentObject implements Filter {

    // Data
    private boolean exclusion;
    /**
     * Starts at 0 and changes only through setUsedCounter. Nothing in this class writes it to the
     * micro attributes.
     */
    private int usedCounter = 0;

    public Iterator<BenefitType> getBenefitTypes(ObjectManager manager) {
        return manager.selectRelatedObjects(
            this,
            PRC.BENFILTER_HAS_BENTY);
    }

    public Iterator<Persistent> getFilterObjects(ObjectManager manager) {
        // Same relation as getBenefitTypes, widened through a raw cast to the Persistent iterator
        // the Filter contract returns.
        return (Iterator) manager.selectRelatedObjects(
            this,
            PRC.BENFILTER_HAS_BENTY);
    }

    public int getUsedCounter() {
        return usedCounter;
    }


    /**
     * Storing the container first means a later setExclusion writes into the same attributes the
     * flag was loaded from.
     */
    public void initFields(MicroAttributesContainer partFields) {
        setMicroAttributes(partFields);
        // Slot 0 holds the exclusion flag, and isExclusion reports this value until setExclusion
        // changes it.
        exclusion = partFields.getBoolean(0);

    }
    /**
     * @see Filter#isExclusion()
     */
    public boolean isExclusion() {
        return exclusion;
    }

    /**
     * @see PersistentObject#prettyPrint(LinkedList, ObjectManager, Locale, int)
     */
    public void prettyPrint(
        LinkedList<PrettyPrintContainer> container,
        ObjectManager manager,
        Locale langISOCode, 
        int pLevel) {

        // The related benefit types are copied into a list so they can be sorted before printing.
        MaintArrayList benTypes = new MaintArrayList(getBenefitTypes(manager));
        // 4: sort by benefit type
        benTypes.sortWithGenericObjectWrapper(manager, 4);
        // Each benefit type becomes one line at the same level pLevel, showing its name or id for
        // the given locale.
        Iterator it = benTypes.iterator();
        while (it != null && it.hasNext()) {
            Persistent bt = (Persistent) it.next();
            container.addLast(
                new PrettyPrintContainer(
                    pLevel,
                    bt.getNameOrId(langISOCode)));
        }
    }

    /**
     * @see Filter#setExclusion(boolean)
     */
    public void setExclusion(boolean flag) {
        exclusion = flag;
        // Slot 0 is updated together with the field so the stored attributes match what
        // isExclusion reports.
        getMicroAttributes().setBoolean(0, flag);
    }

    public void setUsedCounter(int cnt) {
        usedCounter = cnt;
    }

	/**
	 * Collects all persistent objects of group POC.BENFILTER
	 * @param manager
	 * @return Iterator over all BENFILTER
	 */
	public static IIterableIterator<BenefitFilter> benefitFilters(final ObjectManager manager) {
		return manager.selectGroup(POC.BENFILTER);
	}

	/**
	 * Returns a new BenefitFilter containing the persistent id.
	 * For existing objects only, returns null if there is no such object.
	 */
	public static BenefitFilter benefitFilter(final ObjectManager manager, final int id) {
		return (BenefitFilter) manager.selectId(POC.BENFILTER, id);
	}

	/**
	 * Method getDBEntrys.
	 * @param manager
	 * @return IIterableIterator<DBEntry>
	 */
	public IIterableIterator<DBEntry> getDBEntrys(ObjectManager manager){
		// Reads the same BENFILTER_HAS_BENTY relation as getBenefitTypes.
		return manager.selectRelatedObjects(this, PRC.BENFILTER_HAS_BENTY);				
	}
	
	
	/**
	 * Method getUsingPOSNodes.
	 * @param manager
	 * @return IIterableIterator<POSNode>
	 */
	public IIterableIterator<POSNode> getUsingPOSNodes (ObjectManager manager){
		// Queried from the partner side, so this lists the POS nodes whose POSNODE_HAS_BENFILTER
		// relation points at this filter.
		return manager.selectRelatedObjects(this,PRC.POSNODE_HAS_BENFILTER, PartnerFrom.singleton());
	}
}

/*
 * Models a persistent help reference that screen and appearance descriptions link to. Its queries
 * read the screens that link it through UISCREENDESCR_HAS_UIHELPREFERENCE and compare each
 * screen's source type with a given one, either to filter those screens or to check that only that
 * source type uses the reference. Both deepCopy forms copy the object into a destination
 * transactional object manager.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;

public class UIHelpReference extends PersistentObject {

    /**
     * Legt ein neues Objekt vom Typ UIHelpReference in der uebergebenen
     * ObjectManageria an und gibt es zurueck.
     *
     * @return neu angelegter UIHelpReference
     */
    public static UIHelpReference create(final TransactionObjectManager om) {
        return (UIHelpReference)om.createPersistentObject(POC.UIHELPREFERENCE);
    }

    public Persistent deepCopy(final CopyConfiguration config) {
    	
        TransactionObjectManager destOm = config.getDestObjectManager();
        // Copies into the destination object manager taken from the copy configuration; the other
        // deepCopy form takes that manager directly.
        return (UIHelpReference)destOm.copyPersistentObject(this,true);
    }

	/**
	 * Returns only the linking screens whose source type equals the given one, collected into a
	 * new list. A null source type gives null, not an empty iterator.
	 */
	public Iterator<UIScreenDescription> getUsingScreensFromSourceType(final SourceType sourceType) {
		
		if (sourceType == null)
			return null;
		
		// The object manager comes from the source type, so the query runs against the pool that
		// object belongs to.
		ObjectManager om = 	sourceType.getObjectManager();
		
		IIterableIterator<UIScreenDescription> screens = 
			om.selectRelatedObjects(
				this,
				PRC.UISCREENDESCR_HAS_UIHELPREFERENCE,
				PartnerFrom.singleton());
		
		ArrayList<UIScreenDescription> result = new ArrayList<UIScreenDescription>();
		while (screens.hasNext()) {
			UIScreenDescription screen = screens.next();
			if (screen.getSourceType(om).equals(sourceType))
				result.add(screen);
			else
				continue;
		}
		return result.iterator();
	}
	
	/**
	 * True when every screen linking this reference has the given source type, and also when no
	 * screen links it; the first screen with a different source type gives false. A null
	 * sourceType throws a NullPointerException at getObjectManager.
	 */
	public boolean isUsedOnlyByThisSourceType(final SourceType sourceType) {
		
		ObjectManager om = 	sourceType.getObjectManager();
		
		IIterableIterator<UIScreenDescription> screens = 
			om.selectRelatedObjects(
				this,
				PRC.UISCREENDESCR_HAS_UIHELPREFERENCE,
				PartnerFrom.singleton());
		
		while (screens.hasNext()) {
			UIScreenDescription screen = screens.next();
			if (screen.getSourceType(om).equals(sourceType))
				continue;
			else
				return false;
		}
		return true;
	}	
    
    public Persistent deepCopy(final TransactionObjectManager om) {
        return (UIHelpReference)om.copyPersistentObject(this,true);
    }

public static IIterableIterator<UIHelpReference> uIHelpReferences (ObjectManager om) { return
om.selectGroup (POC.UIHELPREFERENCE);}
public static UIHelpReference uIHelpReference (ObjectManager om, int id) {return
(com.cr.compass.knowledge.userinterface.UIHelpReference)
om.selectId (POC.UIHELPREFERENCE, id);}


public IIterableIterator<UIScreenDescription> getUsingUIScreenDescriptions(final ObjectManager om) { return
om.selectRelatedObjects (
	this,
	PRC.UISCREENDESCR_HAS_UIHELPREFERENCE,
	PartnerFrom.singleton());}

public IIterableIterator<UIAppearanceDescription> getUsingUIAppearanceDescriptions(final ObjectManager om) { return
om.selectRelatedObjects (
	this,
	PRC.UIAPPEARANCEDESCR_HAS_UIHELPREFERENCE,
	PartnerFrom.singleton());}
}

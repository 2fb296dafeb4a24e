package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * UIExtendedElement
 * <p/>
 * User interface element with extended micro attributes.<br>
 */
public interface UIExtendedElement {

	/**
	 * init extended fields if necessary.
	 */
	public void initExtendedFields(final TransactionObjectManager objectManager, AbstractUINode node)
			throws PersistentObjectIsLockedException;

	/**
	 * MicroAttributes inspected by UIG model application and XML export.<br>
	 * Also defining the value ranges. (int: null values included)
	 * 
	 * @return MicroAttributeInfo int contains null, bool not
	 */
	public MicroAttributeInfo getMicros();

	/**
	 * Returns the values of the extended attributes.<br>
	 * 
	 * @param objectManager the object manager for database searches
	 * @return values of the extended attributes
	 */
	public MicroAttributesContainer getExtendedMicroAttributes(ObjectManager objectManager, AbstractUINode node);

	/**
	 * Returns the nextNr to be given in UI model for a Extended type.<br>
	 * 
	 * @return NextFreeBoolMANr
	 */
	public int getNextFreeBoolMANr();
}

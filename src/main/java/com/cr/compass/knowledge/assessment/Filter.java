package com.cr.compass.knowledge.assessment;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.util.Iterator;

/**
 * Part of a POS-Tree, improves the filter mechanism of the POS-Tree.
 */
public interface Filter
{
	/**
	 * Returns all objects that belong to the Filter (i.e. EventTypes,
	 * EventGroups, RiskTypes). Depending on the implementing class,
	 * the objects may also be returned recursively (e.g. returning also
	 * sub-EventTypes of the associated EventGroups).
	 * @param aOm ObjectManager.
	 * @return Iterator including all objects.
	 * @clientCardinality 0..1
	 * @supplierCardinality 0..1
	 */
	public Iterator<Persistent> getFilterObjects(ObjectManager aOm);

	/**
	 * When true this Filter removes all matching objects.
	 * @return boolean The property.
	 */
	public boolean isExclusion();

	/**
	 * Changes whether the Filter shall remove all matching objects.
	 * @param yesOrNo The property.
	 */
	public void setExclusion(boolean yesOrNo);
}

package com.cr.compass.knowledge.assessment;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;

/**
 * Contract for an atomic result that also lists the case attribute types it asks for, read through
 * an object manager.
 */
public interface PersistentRequestOfInformation extends PersistentAtomicResult {

    public Iterator<CaseAttributeType> getCaseAttributeTypes(ObjectManager om);
}

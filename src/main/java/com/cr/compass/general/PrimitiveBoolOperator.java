/*
 * Base for persistent primitive boolean operators, which never evaluate lazily;
 * getUsingBoolOperators returns the bool operators linked to one through BOOLOP_HAS_PRIMBOOLOP.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class PrimitiveBoolOperator extends PersistentObject {
	
	public boolean supportsLazyEvaluation() {
		return false;
	}

	public IIterableIterator<BoolOperator> getUsingBoolOperators(ObjectManager p0) {
		return p0.selectRelatedObjects(this, PRC.BOOLOP_HAS_PRIMBOOLOP, PartnerFrom.singleton());
	}

}

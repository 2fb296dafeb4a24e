/*
 * Abstract value that subclasses turn into a ValueDescription for a proposal and attribute type,
 * optionally with a source type.
 */
package com.cr.compass.general;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;

public abstract class ReferenceValue extends Value {

//////////////////////////////////////////////////////////////////////////////////
// methods related to ReferenceValue 
//////////////////////////////////////////////////////////////////////////////////
	 public abstract ValueDescription apply(Proposal p, AttributeType at);
	 
	 public abstract ValueDescription apply(Proposal p, AttributeType at, SourceType st);
	

	@Override
	public boolean equalTo(Proposal p,Value value){
		// Only the proposal's object manager is passed on, so subclasses implement one comparison
		// that needs no proposal.
		return equalTo(p.getObjectManager(), value);
	}

	public abstract boolean equalTo(ObjectManager objectManager,Value value);

}

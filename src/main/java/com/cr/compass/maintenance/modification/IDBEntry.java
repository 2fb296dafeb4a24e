/*
 * Read-only queries on a database entry: its attributes, its description and the relations that
 * start or end at it, several of them filtered by relation type. Each call takes the ObjectManager
 * to query. Because it extends Comparable<Persistent>, an entry can be ordered against any
 * persistent object.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.util.Iterator;


public interface IDBEntry extends Persistent, Comparable<Persistent> {


	public abstract DBAttribute getDBAttribute (DBAttributeType attributeType, ObjectManager om);
	
	public abstract Iterator<DBAttribute> getDBAttributes (ObjectManager om);
	
	public abstract DBDescription getDBDescription(ObjectManager om);
	
	public abstract Iterator<DBRelation> getEndingDBRelations(ObjectManager om);
	
	public abstract Iterator<DBRelation> getEndingDBRelations(DBRelationType relType, ObjectManager om);
	
	public abstract Iterator<DBEntry> getStartingDBEntries(DBRelationType relType, ObjectManager om);

	public abstract Iterator<DBRelation> getStartingDBRelations(ObjectManager om);
	
	public abstract Iterator<DBRelation> getStartingDBRelations(DBRelationType relType, ObjectManager om);
		
	/**
	 * A tariff attribute is matched on both its attribute type and its benefit type.
	 */
	public abstract TariffDBAttribute getTariffDBAttribute(TariffDBAttributeType dbAttributeType, BenefitType benefitType, ObjectManager om);
	
}

/*
 * Applies attribute value changes listed in a CSV file to the entries of one database description
 * in a target system. main builds the applier for the target system and calls doDatabase, which
 * groups the CSV rows by the entry key in column 0 and resolves the ids in columns 3 and 4 against
 * a source object manager. It then walks the sorted entries of the description and builds a value
 * from columns 6 to 8 for each row matching an entry's key, according to the attribute's data
 * type. doEntryDBAttrTy or doEntryTarDBAttrTy compares that value with the current one, detaches
 * the entry from its super entry through makeIndividual before any change, then sets, replaces or
 * removes the value. Each of them commits after every row, even when nothing changed.
 */
package com.cr.compass.update;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBKeyAttributeType;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Runs as a standalone program through main; the inherited tom is the target object manager and
 * referenceObjectMap pairs source objects with target objects.
 */
public class DatabaseUpdateApplierAttributes extends UpdateApplier
	{
	/**
	 * Column 5 of a CSV row mapped to the source object named by columns 3 and 4; a repeated
	 * column 5 value keeps only the last row's object.
	 */
	private HashMap<String, Persistent> eventAssessDescriptionPersistent= new HashMap<String, Persistent>();
	/**
	 * Source attribute type objects from the CSV, mapped to their counterparts in the target
	 * system as found in referenceObjectMap.
	 */
	private HashMap<Persistent, Persistent> eventAssessMap = new HashMap<Persistent,Persistent>();
	/**
	 * CSV path, set from the fourth program argument in doDatabase.
	 */
	private String fileName = null;
	
	private DatabaseUpdateApplierAttributes(){
	}
	
	/**
	 * The only constructor main uses; sysName is the target system from the first argument.
	 */
	private DatabaseUpdateApplierAttributes(String sysName){
		super(sysName);
	}
	
	/**
	 * Expects args as checked in main: target system, reference system, numeric description id,
	 * CSV path. A non-numeric id or CSV number throws NumberFormatException, which is not caught
	 * here and ends the run.
	 */
	private void doDatabase(String[] args) 
		{
		System.out.println("read csv file with update description");
		// Only this generator's srcOm is kept; it resolves the group and object ids in columns 3
		// and 4 of each row.
		ObjectManager srcOm = new DirectUpateGenerator(args[0], args[1]).srcOm;
		// Entry key from column 0 mapped to all CSV rows for that entry, in file order, so one
		// entry can get several attribute changes.
		HashMap<String, ArrayList<CSVObject>> entryMap = new HashMap<String, ArrayList<CSVObject>> ();
		
		
		HashSet<Persistent> dbattrs = new HashSet<Persistent>();
		

		int id = Integer.parseInt(args[2]);
		// The database description whose entries are updated, looked up by id in the target
		// system.
		DBDescription dbd = (DBDescription) this.tom.selectId(POC.DBDESCR, id);
		
		// Benefit types named in column 2 are looked up under this description.
		DBDescription dbdBenefitType = this.tom.getREXSystem().getDBDescriptionBenefitType();
		
		
		fileName = args[3];
		
		// The file is read as ISO 8859-1, so non-ASCII characters need that encoding, not UTF-8.
		CSVObjectTable benefitEventMappings = new CSVObjectTable(fileName, "ISO8859_1");
		CSVObject eventMap=null;
		
		
		for (int i = 0; i < benefitEventMappings.getObjectCount(); i++)
			{
			eventMap  = benefitEventMappings.getObjectAt(i);
			
			// Column 3 holds a group id and column 4 an object id within that group; both must be
			// integers.
			int attrID= Integer.parseInt(eventMap.getElementAt(3));
			int attrAttrID= Integer.parseInt(eventMap.getElementAt(4));
			Persistent p= srcOm.selectId(PersistentGroup.getGroup(attrID),attrAttrID);
			dbattrs.add(p);
			
			String kva = eventMap.getElementAt(0);
			// The first row for a key creates its list, later rows with the same key append to it.
			ArrayList<CSVObject> alkva = entryMap.get(kva);
			if (alkva == null)
				{
				alkva = new ArrayList<CSVObject>();
				entryMap.put(kva, alkva);
				System.out.println("created entrymap for "+kva);
				}
			alkva.add(eventMap);
			System.out.println("added "+eventMap +" to  "+kva);
			
			
			String key = eventMap.getElementAt(5);
			eventAssessDescriptionPersistent.put(key, p);
			System.out.println("dbat= "+p.toInternalString(false));
			}

		
		System.out.println("establish mappings");
		// Keeps only the pairs whose source object was named by some CSV row.
		for (ObjectReferenceDescription ord : referenceObjectMap.keySet())
			{
			Persistent rip = referenceObjectMap.get(ord);
			Persistent orip = ord.getPersistentObject();
			System.out.println("orip "+orip.toInternalString(false));
			if (dbattrs.contains(orip))
				{
				eventAssessMap.put(orip, rip);
				System.out.println("establish mapping"+orip.toInternalString(false) + " -> "+ rip.toInternalString(false)	);
				}
			}
		
		
		
		System.out.println("start loop");
		// Group selections for string values, key attributes, assessment rules and attributes;
		// their results are not used here.
		this.tom.selectGroup(POC.STRVAL);
		this.tom.selectGroup(POC.DBKEYATTR);
		this.tom.selectGroup(POC.STDASSESSRULE);
		this.tom.selectGroup(POC.DBATTR);
		this.tom.selectGroup(POC.TARDBATTR);
		
		
		// Entries are wrapped so they can be sorted; 20000 is only the starting capacity.
		ArrayList dbentries = new ArrayList(20000);
		for (Iterator iter =this.tom.selectGroup(dbd); iter.hasNext(); )
			{
			DBEntry dbe = (DBEntry)iter.next();
			dbentries.add(new GenericObjectWrapper(this.tom, dbe, 10));
			}
		System.out.println("sort dbentries");
		// Entries are processed, and so committed, in the order given by the wrapper's comparison.
		Collections.sort(dbentries);
		for (int i = 0; i < dbentries.size(); i++)
			{
			GenericObjectWrapper gow = (GenericObjectWrapper) dbentries.get(i);
			DBEntry dbe= (DBEntry) gow.getWrappedObject();
			// Depends only on dbd, so every iteration gets the same answer: with no key attribute
			// type, entries are matched by their id string, otherwise by their key attribute
			// string.
			DBKeyAttributeType da = (DBKeyAttributeType) this.tom.selectRelatedObject(dbd, PRC.DBDESC_CANHAVE_DBKEYATTRTY);
			String key =null;
			if (da == null)
				{
				key = dbe.getIdString();
				}
			else
				{
				key = dbe.getDBKeyAttributeString(this.tom);
				}
			// Column 0 must equal the key exactly; an entry with no rows is skipped.
			ArrayList<CSVObject> dbal = entryMap.get(key);
			System.out.println("Testing "+dbe+" "+key+"al"+dbal);
			if (dbal != null)
				{
				for (Iterator<CSVObject> al = dbal.iterator(); al.hasNext(); )
					{
					CSVObject eventmap = al.next();
					if (eventmap != null)
						{
						
						System.out.println("Trying "+dbe+" "+key);
						int groupID= Integer.parseInt(eventmap.getElementAt(3));
						// Unlike the first loop, here column 4 is read as an attribute type id
						// within the group from column 3.
						int dtid = Integer.parseInt(eventmap.getElementAt(4));
						PersistentGroup pg = PersistentGroup.getGroup(groupID);
						
						
						// benefit type
						String sBenType = eventmap.getElementAt(2).trim();
						BenefitType bt = null;
						// A blank column 2 leaves the benefit type null; the tariff attribute
						// lookup and creation then get null.
						if (sBenType.length() != 0)
							{
							int bentyID = Integer.parseInt(eventmap.getElementAt(2));
							bt = (BenefitType)this.tom.selectId(dbdBenefitType , bentyID);
							}
						
						DBAttributeType dbat = null;
						DataType dt = null;
						// Only these two groups give an attribute type; rows of any other group
						// reach neither update method below.
						if (pg.equals(POC.DBATTRTY))
							{
							dbat = DBAttributeType.dBAttributeType(this.tom, dtid);
							dt = dbat.getDataType(this.tom);
							}
						else if (pg.equals(POC.TARDBATTRTY))
							{
							dbat = TariffDBAttributeType.tariffDBAttributeType(this.tom, dtid);
							dt = dbat.getDataType(this.tom);
							}
						Value v = null;
						// Column 8 is only checked for being non-empty. If columns 6, 7 and 8 are
						// all empty, v stays null, which the update methods treat as deleting the
						// current value.
						if (eventmap.getElementAt(6).length() != 0 ||  eventmap.getElementAt(7).length() != 0 || eventmap.getElementAt(8).length() != 0 )
							{
							if (dt.isInstanceOfGroup(POC.BOOLTY))
								{
								// For a boolean type, column 7 is the id of an existing BoolValue.
								int vID = Integer.parseInt(eventmap.getElementAt(7));
								BoolValue bv = BoolValue.boolValue(tom,vID);
								v = bv;
								}
							else if (dt.isInstanceOfGroup(POC.NUMTY))
								{
								// For a numeric type, column 6 is the number, for example "12.5";
								// column 7 is read as a unit id only when the numeric type has a
								// unit relation, otherwise the value has no unit.
								Double dval= Double.parseDouble(eventmap.getElementAt(6));
								SingleValueUnit unit = null;
								SingleValueUnit tunit = (SingleValueUnit)this.tom.selectRelatedObject(dt,  PRC.NUMTY_HAS_SGVALUNIT);
								if (tunit != null)
									{
									int uID = Integer.parseInt(eventmap.getElementAt(7));
									unit = SingleValueUnit.singleValueUnit(this.tom,uID);
									}
								// Reuses a matching SingleValue if there is one, so equal values
								// share one object.
								SingleValue sv = SingleValue.findOrCreate(this.tom, dval, unit);
								v = sv;
								}
							else if (dt.isInstanceOfGroup(POC.STRTY))
								{
								String sval= eventmap.getElementAt(6);
								// An empty column 6 leaves v null, so a string row with only
								// column 7 filled removes the current value.
								if (sval != null & sval.length() != 0)
									{
									StringValue sv = (StringValue) this.tom.createPersistentObject(POC.STRVAL);
									sv.setValue(sval);
									v = sv;
									}
								}
							else if (dt.isInstanceOfGroup(POC.DBREFTY))
								{
								DBDescription dbdref = ((DBReferenceType) dt).getDBDescription(this.tom);
								// For a reference type, column 7 is the key of the referenced
								// entry, found by plain key or by key attribute as the referenced
								// description requires.
								String kva2 = eventmap.getElementAt(7);
								DBEntry refdbe=null;
								DBKeyAttributeType daref = (DBKeyAttributeType) this.tom.selectRelatedObject(dbdref, PRC.DBDESC_CANHAVE_DBKEYATTRTY);
								if (daref == null)
									{
									refdbe = (DBEntry) dbdref.getDBEntry(this.tom, kva2);
									}
								else
									{
									refdbe = dbdref.getDBEntryByGCRKey(this.tom, kva2);
									}
								// Reuses a reference value already pointing to that entry,
								// searched from the entry side of the relation; only if none
								// exists is a new one created and linked.
								DBReferenceValue dbrv = (DBReferenceValue) this.tom.selectRelatedObject(refdbe, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
								if (dbrv == null)
									{
									dbrv = (DBReferenceValue) this.tom.createPersistentObject(POC.DBREFVAL);
									this.tom.createPersistentRelation(dbrv, PRC.DBREFVAL_POINTSTO_DBENTRY, refdbe);
									}
								v = dbrv;
								
								}
							}
						// Plain attributes go without benefit type, tariff attributes with the
						// benefit type from column 2.
						if ( pg.equals(POC.DBATTRTY))
							{
							doEntryDBAttrTy(dbe, dbat,v);
							}
						else if (pg.equals(POC.TARDBATTRTY))
							{
							doEntryTarDBAttrTy(dbe, dbat, v, bt);
							}
						}
					}
				}
			}
		}

	/**
	 * Same decision as doEntryDBAttrTy, except that the tariff attribute is found and created per
	 * attribute type and benefit type. Changes are made only when the old and new values differ:
	 * no old and no new value means nothing to do.
	 */
	private void doEntryTarDBAttrTy(
		DBEntry dbe, 
		DBAttributeType dbat, 
		ValueDescription v, 
		BenefitType bt)
		{
		try
			{
			boolean makeChange = false;
			ValueDescription ovd = null;
			TariffDBAttribute oldatt = null;
			// Any other attribute type leaves oldatt and ovd null, so only a non-null v has an
			// effect.
			if (dbat.isInstanceOfGroup(POC.TARDBATTRTY))
				{
				oldatt = dbe.getTariffDBAttribute((TariffDBAttributeType)dbat, bt, this.tom);
				if (oldatt != null)
					{
					 ovd = oldatt.getValueDescription(this.tom);
					}
				}			

			if (ovd != null)
				{
				if (v != null)
					{
					// An old and a new value that matchForUpdate considers equal give no change,
					// so reruns of the same CSV leave entries untouched.
					makeChange = !ovd.matchForUpdate(this.tom, v, this.tom);
					}
				else
					{
					makeChange=true;
					}
				}
			else
				{
				if (v != null)
					{
					makeChange=true;
					}
				}
			if (makeChange)
				{
				// handle clean removal from superentry
				if (dbe.hasSuperEntry(this.tom))
					{
					// make individual the entry
					makeIndividual(dbe);
					// reevaluate the dbattribute, as now there's a new ovd in place.
					oldatt = dbe.getTariffDBAttribute((TariffDBAttributeType)dbat, bt, this.tom);
					// After detaching, the entry may hold its own copy of the attribute, so oldatt
					// and ovd are read again before anything is changed.
					if (oldatt != null)
						{
						 ovd = oldatt.getValueDescription(this.tom);
						System.out.println("tardbattr indiv: "+(bt == null ? null : bt.toInternalString(false))+" "+ oldatt.toInternalString(false));
						}
					}
				if (v != null)
					{
					if (oldatt == null)
						{
						// create attribute if not there
						oldatt = (TariffDBAttribute) this.tom.createPersistentObject(POC.TARDBATTR);
						// A new attribute is linked to the entry, its type and the benefit type in
						// that order.
						this.tom.createPersistentRelation(dbe, PRC.DBENTRY_CANHAVE_DBATTR, oldatt);
						this.tom.createPersistentRelation(oldatt, PRC.DBATTR_HAS_DBATTRTY, dbat);
						this.tom.createPersistentRelation(oldatt, PRC.TARDBATTR_HAS_BENTY, bt);
						}
					else
						{
						if (ovd != null)
							{
							// there was a change. erase old content, if there was something like that for this attr. type
							// maybe only inheriting from the template
							this.tom.deletePersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC,ovd);
							}
						
						}
					// Runs for both the new and the existing attribute, after any old value link
					// is gone, so the attribute ends with exactly this value link.
					this.tom.createPersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC, v);
					if (dbe.isTemplateEntry(this.tom))
						{
						// A template entry passes the changed attribute to its sub entries; the
						// flags differ from the delete case below.
						dbe.modifyDBAttributesOfSubsOfTemplate(this.tom, oldatt, true,false);
						}
					System.out.println("info: updated "+dbe.toStringWithKey(this.tom)+" "+dbat+" old: "+ovd+ " new: "+v );
					}
				else
					{
					//delete the old one for this attr. type if there is one and no new one is to be set
					if (ovd != null)
						{
						this.tom.deletePersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC,ovd);
						System.out.println("info: deleted "+dbe.toStringWithKey(this.tom)+" "+dbat+" old: "+ovd);
						if (dbe.isTemplateEntry(this.tom))
							{
							dbe.modifyDBAttributesOfSubsOfTemplate(this.tom, oldatt, false,true);
							}
						
						}
					}
				}
			}
		catch (Exception ex)
			{
			// Also reached when makeIndividual throws IllegalStateException for a locked entry;
			// the attribute is then left as it was and the commit below still runs.
			System.out.println("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(ex);
			System.out.println(ex);
			ex.printStackTrace();
			}
		try
			{
			System.out.println("Info: try commit");
			// Runs whether or not the block above changed or failed; a non-zero return code counts
			// as a failed commit and is only reported.
			if (this.tom.commit(true).getReturnCode() != 0)
				{
				System.out.println("Error: commit failed!!!!!!!!!!!!");
				}
			else
				{
				System.out.println("Info : commit ok");
				}
	
			}
		catch (Exception ex)
			{
			System.out.println("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(ex);
			System.out.println(ex);
			ex.printStackTrace();
			}
		
		}

	/**
	 * Handles attributes without benefit type: finds the entry's attribute of the given type,
	 * decides as in doEntryTarDBAttrTy whether a change is needed, then sets, replaces or removes
	 * the value and commits.
	 */
	private void doEntryDBAttrTy (
		DBEntry dbe, 
		DBAttributeType dbat, 
		ValueDescription v)
		{
		try
			{
			boolean makeChange = false;
			ValueDescription ovd = null;
			DBAttribute oldatt = null;
			oldatt = dbe.getDBAttribute(dbat, this.tom);
			
			if (oldatt != null)
				{
				 ovd = oldatt.getValueDescription(this.tom);
				}
			

			if (ovd != null)
				{
				if (v != null)
					{
					makeChange = !ovd.matchForUpdate(this.tom, v, this.tom);
					}
				else
					{
					makeChange=true;
					}
				}
			else
				{
				if (v != null)
					{
					makeChange=true;
					}
				}
			if (makeChange)
				{
				// handle clean removal from superentry
				if (dbe.hasSuperEntry(this.tom))
					{
					// make individual the entry
					makeIndividual(dbe);
					// reevaluate the dbattribute, as now there's a new ovd in place.
					oldatt = dbe.getDBAttribute(dbat, this.tom);
					if (oldatt != null)
						{
						 ovd = oldatt.getValueDescription(this.tom);
						}
					}
				if (v != null)
					{
					if (oldatt == null)
						{
						// create attribute if not there
						oldatt = (DBAttribute) this.tom.createPersistentObject(POC.DBATTR);
						this.tom.createPersistentRelation(dbe, PRC.DBENTRY_CANHAVE_DBATTR, oldatt);
						// A newly created attribute on a non-template entry is also linked to all
						// its sub entries; a template entry reaches its subs through
						// modifyDBAttributesOfSubsOfTemplate further down.
						if (! dbe.isTemplateEntry(this.tom))
							{
							for (Iterator sub = dbe.getAllSubEntries(this.tom); sub.hasNext(); )
								{
								DBEntry subde = (DBEntry) sub.next();
								this.tom.createPersistentRelation(subde, PRC.DBENTRY_CANHAVE_DBATTR, oldatt);
								}
							}
						// The type is linked only after the sub entries, and only for a newly
						// created attribute; an existing one keeps its type.
						this.tom.createPersistentRelation(oldatt, PRC.DBATTR_HAS_DBATTRTY, dbat);
						}
					else
						{
						if (ovd != null)
							{
							// there was a change. erase old content, if there was something like that for this attr. type
							// maybe only inheriting from the template
							this.tom.deletePersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC,ovd);
							}
						
						}
					this.tom.createPersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC, v);
					if (dbe.isTemplateEntry(this.tom))
						{
						dbe.modifyDBAttributesOfSubsOfTemplate(this.tom, oldatt, true,false);
						}
					System.out.println("info: updated "+dbe.toStringWithKey(this.tom)+" "+dbat+" old: "+ovd+ " new: "+v );
					}
				else
					{
					//delete the old one for this attr. type if there is one and no new one is to be set
					if (ovd != null)
						{
						this.tom.deletePersistentRelation(oldatt, PRC.DBATTR_HAS_VALDESC,ovd);
						System.out.println("info: deleted "+dbe.toStringWithKey(this.tom)+" "+dbat+" old: "+ovd);
						if (dbe.isTemplateEntry(this.tom))
							{
							// The flags false and true mark a removal for the template's sub
							// entries, as opposed to true and false after an update.
							dbe.modifyDBAttributesOfSubsOfTemplate(this.tom, oldatt, false,true);
							}
						}
					}
				}
			}
		catch (Exception ex)
			{
			System.out.println("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(ex);
			System.out.println(ex);
			ex.printStackTrace();
			}
		// Every call commits, so each CSV row for a matching entry is its own transaction.
		try
			{
			System.out.println("Info: try commit");
			if (this.tom.commit(true).getReturnCode() != 0)
				{
				System.out.println("Error: commit failed!!!!!!!!!!!!");
				}
			else
				{
				System.out.println("Info : commit ok");
				}
			}
		catch (Exception ex)
			{
			System.out.println("Exception: commit failed!!!!!!!!!!!!");
			JLog.exception(ex);
			System.out.println(ex);
			ex.printStackTrace();
			}
		
		}
		
	public static void main(String[] args)
		{
		// Without four arguments the program prints its usage and exits with status 0.
		if (args.length < 4)
			{
			System.out.println("4 Parameters are required: systemToApplyTo SystemRef DbDescId csvFile-with-description");
			System.exit(0);
			}
		int debugFlags = 32768;
		// Any fifth argument only raises the debug flags by one; its value is not read.
		if (args.length> 4)
			debugFlags++;
		JLog.startLog("Update", JLog.makeAbsoluteLogFileName("Update.log"), false, debugFlags,true);

		JLog.enterArea(32768);

		if (JLog.isTraceInfo())
			JLog.info(new LogText( "update started"));
		System.out.println("update started");
		new DatabaseUpdateApplierAttributes(args[0]).doDatabase(args);
		if (JLog.isTraceInfo())
			JLog.info(new LogText( "update done"));
		}
	/**
	 * Detaches the entry from its super entry and commits straight away. A locked entry is
	 * logged and an IllegalStateException is thrown, so the caller does not carry on.
	 */
	private void makeIndividual(DBEntry dbe) 
		{
		try 
			{
			dbe.removeFromSuperEntry(this.tom);
			System.out.println("made individual "+dbe.toInternalString(false));
			}
		catch (PersistentObjectIsLockedException polex)
			{
			System.out.println("cannot make individual (object is locked) "+dbe.toInternalString(false));
			// Wraps the lock exception so the caller's generic catch logs it and skips the change.
			throw new IllegalStateException("cannot make individual (object is locked) "+dbe.toInternalString(false), polex);
			}
		try
			{
			System.out.println("Info: try help commit");
			// Commits the detachment at once, before the value change; a failed commit is only
			// reported, and the caller carries on.
			if (this.tom.commit(true).getReturnCode() != 0)
				{
				System.out.println("Error: help commit failed!!!!!!!!!!!!");
				}
			else
				{
				System.out.println("Info : help commit ok");
				}
			}
		catch (Exception ex)
			{
			
			System.out.println("Exception: help commit failed!!!!!!!!!!!!");
			JLog.exception(ex);
			System.out.println(ex);
			ex.printStackTrace();
			}
		}

	}

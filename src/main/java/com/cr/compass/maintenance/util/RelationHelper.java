/*
 * Builds shared lookup tables that describe persistent groups, their microattributes and their
 * relations, all read from a properties file. The constructor runs init, which loads the
 * properties, then initBasicTables (short name to group, group to super group), then
 * initMicroAttributes, then initRelationTables unless relations are discarded. Each relation is
 * stored as a forward description on the group that declares it and as a redirected copy on its
 * partner group; super-group relations are merged in last. The static accessors read these tables
 * through one instance created on first use. The remaining static methods print Java method source
 * to standard output from the relation descriptions.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.log.JLog;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class RelationHelper {
	/**
	 * Set by getSingleton on first use; every static accessor reads its tables from this instance.
	 */
	private static RelationHelper singletonInstance = null;
	
	/**
	 * Reassigned by every init call; initRelationTables also passes it to hashKeys2SortedVector as
	 * a Hashtable, so PropertyLoader must be a Hashtable subtype.
	 */
	private static PropertyLoader propertyLoader;
	
	/**
	 * Relation info per group; filled once by initRelationTables and left null when relations are
	 * discarded.
	 */
	private Hashtable<IHelperGroup, RelationInfo> prcs = null;
	
	/**
	 * Only groups whose microattribute count is non-zero get an entry, so lookups for other groups
	 * return null.
	 */
	Hashtable<IHelperGroup, MicroAttributeInfo> micros = null;
	
	/**
	 * Resource path handed to PropertyLoader.getInstance in init.
	 */
	private static String propertyFileName  = "/com/cr/compass/properties/files/prt.properties";

	/**
	 * Maps a relation type to the first forward description registered for it; later descriptions
	 * that resolve to the same type are ignored.
	 */
	private Hashtable<PersistentRelationType, RelationDescription> relationToDescriptionMap = new Hashtable<PersistentRelationType, RelationDescription>(500);
	
	/**
	 * Keys are the text after the last dot of each persistent group's POC class name, plus the
	 * group name of each helper group; helper groups are added second, so on a clash the helper
	 * group replaces the persistent group.
	 */
	private HashMap<String, IHelperGroup> shortClassNameToGroupMap = null;

	
	/**
	 * Holds an entry only when a group's direct Java superclass is not PersistentObject and its
	 * short name resolves to a known group.
	 */
	private HashMap<IHelperGroup, IHelperGroup> groupSuperGroupMap = null;
	
	/**
	 * Persistent groups in PersistentGroup.getGroups order, followed by HelperGroup.HELPER_GROUPS;
	 * initMicroAttributes walks this list.
	 */
	private ArrayList<IHelperGroup> allHelperGroups = null;
	

	
	/**
	 * Read by init and initBasicTables, so it only affects an instance created after
	 * setDiscardRelations was called.
	 */
	private static boolean discardRelations = false;
	
	/**
	 *  This constructor initializes the Information concerning the relations and microattributes.
	 */
	public RelationHelper() {
		init();
		
	}

	/**
	 * Get all registered {@link PersistentRelationType PersistentRelationTypes}.
	 */
	public static Iterator<PersistentRelationType> getAllRelations() {
		// Holds only relation types whose name matched a PRC field and whose partner group
		// resolved; iteration order is not defined because the map is a Hashtable.
		return RelationHelper.getSingleton().relationToDescriptionMap.keySet().iterator();
	}

	/**
	 * Packs group id, type and running count into decimal digits: group id 7, type 2, count 3
	 * gives 1000*7+2 = 7002, then 7002*100+3 = 700203. The parts stay apart only while count is
	 * below 100 and type below 1000. A group that is not a PersistentGroup gets -1.
	 */
	public static int getCodeForMicroAttribute(IHelperGroup helperGroup, int microAttributeType, int count) {
		int result = -1;
		if (helperGroup instanceof PersistentGroup) {
			// code is composed of group id, attribute type and running count per type
			result = 1000 * ((PersistentGroup)helperGroup).getIdInt() + microAttributeType;
			result = 100 * result + count;
		}
		return result;
	}
	
	/**
	 * Returns null for any type that was not registered during initRelationTables.
	 */
	public static RelationDescription getDescriptionForRelation(PersistentRelationType relationType) {
		return RelationHelper.getSingleton().relationToDescriptionMap.get(relationType);
	}
	
	public static MicroAttributeInfo getMicros4POC(ManagedGroup managedGroup) {
		return getMicrosOfGroup(managedGroup.getGroupHelperGroup());
	}
	
	public static MicroAttributeInfo getMicros4POC(Persistent persistent) {
		return getMicrosOfGroup(persistent.getHelperGroup());		
	}
	
	/**
	 * Null when the group declared no microattributes or its count failed to parse.
	 */
	public static MicroAttributeInfo getMicrosOfGroup(IHelperGroup helperGroup) {
		return RelationHelper.getSingleton().micros.get(helperGroup);
	}
	
	public static RelationInfo getPRCs4POC(ManagedGroup managedGroup) {
		return getPRCsOfGroup(managedGroup.getGroupHelperGroup());
	}
	
	public static RelationInfo getPRCs4POC(Persistent persistent) {
		return getPRCsOfGroup(persistent.getHelperGroup());		
	}
	
	/**
	 * For an unknown group this returns a new empty RelationInfo, which is not stored in prcs.
	 */
	static RelationInfo getPRCsOfGroup(IHelperGroup helperGroup) {
		RelationInfo result;
		result = RelationHelper.getSingleton().prcs.get(helperGroup);
		if (result == null) {
			result = new RelationInfo();
		}
		return result;
	}
	
	
	
	/**
	 * "a.b.Request" becomes "Request"; a name without a dot is returned unchanged.
	 */
	private static String getShortClassName(String className) {
		int cut = className.lastIndexOf(".");
		if (cut != -1) {
			return className.substring(cut+1);
		}
		return className;
	}
	
	/**
	 * Lazy creation: the first caller builds every table through the constructor.
	 */
	public static RelationHelper getSingleton() {
		if (singletonInstance == null) {
			singletonInstance = new RelationHelper();
		}
		return singletonInstance;
	}
	
	/**
	 * Null when the group has no known super group, which ends the recursion in
	 * updateSuperGroupRelation.
	 */
	private IHelperGroup getSuperGroup(IHelperGroup helperGroup) {
		return this.groupSuperGroupMap.get(helperGroup);
	}
	
	/**
	 * Collects the class name prefixes (the part before the first ".") of all keys
	 * whose class has a non-zero ".relation.count" entry, sorted alphabetically.
	 * @param tab Hashtable The property table to scan
	 * @return Vector The sorted short class names
	 */
	static Vector<String> hashKeys2SortedVector(Hashtable<?,?> tab) {
		// The class prefix is compared with the literal "0", so a class counts as having relations
		// whenever its count property exists and is any other text.
		Vector<String> keys = new Vector<String>();

		// this will contain the short class names
		HashSet<String> keysWithoutRelations = new HashSet<String>();
		HashSet<String> keysWithRelations = new HashSet<String>();
		
		// key one by one
		String key = null;

		// value of the relation count property
		String tmp = null;

		// Store the keys in the vector
		Enumeration<?> e = tab.keys();
		while (e.hasMoreElements()) {
			// Reads every property key, so a class yields one candidate per property it has; the
			// sets below remove the duplicates.
			key = (String) e.nextElement(); // Cast is ok. Keys are always strings.
			// Never null: a key without a dot is returned whole by xtractClassNameFromKey.
			String className = xtractClassNameFromKey(key);
			if (className != null) {
				// check if the class may have related objects
				tmp = (String) tab.get(className + ".relation.count");
				if (tmp != null) {
					// Every key of one class reads the same count property, so a class with count
					// "0" always takes this branch and is never added to keysWithRelations.
					if (tmp.equals("0")) {
						// remember classes without relations
						keysWithoutRelations.add(className);
					} else if (keysWithoutRelations.contains(className)) {
						// do nothing, discard class
					} else { 
						// map for new class found
						keysWithRelations.add(key.substring(0,key.indexOf(".")));
					}
				}
			}
		}
		
		// Copies the set into a Vector so the names can be sorted; the set has already removed
		// duplicates.
		for (String existingKey : keysWithRelations) {
			keys.add(existingKey);
		}
		// The alphabetical order fixes the order in which initRelationTables processes classes,
		// and with it which description wins in relationToDescriptionMap.
		Collections.sort(keys);
		return keys;
	}

	
	/**
	 * Synchronized on the instance. initBasicTables must run first, because the two later steps
	 * read allHelperGroups and shortClassNameToGroupMap.
	 */
	synchronized void init() {
		// load properties containing general data
		propertyLoader =
			PropertyLoader.getInstance(
				true, RelationHelper.propertyFileName);

		// check if properties loaded
		if (propertyLoader == null) {
			// notify
			JLog.error(8,"Loading of PropertyFile" + RelationHelper.propertyFileName + " failed");
		}
		
		// init HashMaps providing relations between POC and IGroup
		this.initBasicTables();
		
		// fill Hashtable with the objects defined in the properties
		this.initMicroAttributes();
		if (!discardRelations) {
			this.initRelationTables();
		}
	}
	
	/**
	 * Rebuilds the name map and the group list on each call; the super-group map is built only
	 * when relations are kept, because only relation processing reads it.
	 */
	void initBasicTables() {
		// fill HashMap with all existing helper groups
		this.allHelperGroups = new ArrayList<IHelperGroup>(500);
		
		this.shortClassNameToGroupMap =
				new HashMap<String, IHelperGroup>(500);


		for (Iterator<PersistentGroup> it = PersistentGroup.getGroups(); it.hasNext();) {
			PersistentGroup persistentGroup = it.next();
			// POC.classNames is indexed by the group id, and only its text after the last dot is
			// used as the key.
			String key = getShortClassName(POC.classNames[persistentGroup.getGroupId()]);
			this.shortClassNameToGroupMap.put(key, persistentGroup);
			this.allHelperGroups.add(persistentGroup);
		}
		for (HelperGroup helperGroup : HelperGroup.HELPER_GROUPS) {
			this.shortClassNameToGroupMap.put(helperGroup.getGroupName(), helperGroup);
			this.allHelperGroups.add(helperGroup);
		}
		
		if (!discardRelations) {
			// fill HashMap with super group for each helperGroup (if existing)
			this.groupSuperGroupMap = new HashMap<IHelperGroup, IHelperGroup>(500);
			IHelperGroup pGroup = null;
			for (IHelperGroup helperGroup : this.shortClassNameToGroupMap.values()) {
				// Only the direct superclass is looked up, so deeper ancestors are reached through
				// the super group's own entry. A class that directly extends PersistentObject gets
				// no super group.
				Class<?> inheritedClass = helperGroup.getClassOfGroup().getSuperclass();
				if ((inheritedClass != null) && (inheritedClass != PersistentObject.class)) {
					String nextClassNameShort = getShortClassName(inheritedClass.getName());
					// On a miss mapShortNameToGroup prints a line and returns null, and the group
					// then stays out of groupSuperGroupMap.
					pGroup = this.mapShortNameToGroup(nextClassNameShort);
					if (pGroup != null) {
						this.groupSuperGroupMap.put(helperGroup, pGroup);
					}
				}
			}
		}
	
	}
	
	/**
	 * Reads the microattribute definitions of all helper groups from the
	 * properties and stores them in the micros table.
	 */
	void initMicroAttributes() {
		// init data exchange object
		this.micros = new Hashtable<IHelperGroup, MicroAttributeInfo>();
		
		
		for (IHelperGroup helperGroup : this.allHelperGroups) {
			// init data exchange object
			MicroAttributeInfo microInfo = new MicroAttributeInfo();

			// Properties are keyed by the short part of the group's full class name, which need
			// not equal the key used in shortClassNameToGroupMap.
			String curClassNameShort = getShortClassName(helperGroup.getFullClassName());

			try {
				// .microattribute.count, .microattribute.type.{1..k}, .microattribute.name.{1..k}
				String propertyString = null;
				propertyString = this.propertyLoader.getProperty(curClassNameShort + ".microattribute.count");
				// A missing count becomes 0 and the group is skipped. A count that cannot be
				// parsed jumps to the catch below, so nothing is stored for that group.
				int numbericMicroCount = (propertyString != null) ? Integer.parseInt(propertyString.trim()) : 0;	

				if (numbericMicroCount != 0) {
					
					microInfo.setClassName(helperGroup.getFullClassName());
					microInfo.setGroupName(helperGroup.getGroupName());
					microInfo.addMicroCount(numbericMicroCount);

					
	
					// separate running counters for string, double, boolean and int type attributes
					int stringCount=0;		// counts the number of the String-type-attributes
					// Each type numbers its attributes from 0 on its own: String, Int, String get
					// counts 0, 0 and 1 in turn.
					int doubleCount=0;		// counts the number of the Double-type-attributes
					int booleanCount=0;		// counts the number of the Boolean-type-attributes
					int intCount=0;			// counts the number of the Int-type-attributes

					int dbId = 0;
					// parse all microattributes
					for (int k = 1; k <= numbericMicroCount; k++) {
						MicroAttributeDescription attribute = new MicroAttributeDescription();

						// .microattribute.name.{1..k}
						String attName = this.propertyLoader.getProperty(curClassNameShort + ".microattribute.name." + k);
						// A missing name stays null and is still used as the key in
						// addMicroAttributeDescription.
						if (attName != null) attName = attName.trim();
						attribute.setName(attName);

						// .microattribute.type.{1..k}
						String typString = this.propertyLoader.getProperty(curClassNameShort + ".microattribute.type." + k);
						if (typString == null) { // no type found, set to -1
							attribute.setType(-1);
							// notify
							JLog.error(8,"Loading of PersistentGroup failed - check ObjectManager");
						} else if (typString.equals("String")) {
							// The type strings match case-sensitively, and the codes are String 1,
							// Int 2, Boolean 3 and Double 4, whatever order they are checked in.
							attribute.setType(1);
							dbId = getCodeForMicroAttribute(helperGroup, attribute.getType(), stringCount++);
						} else if (typString.equals("Boolean")) {
							attribute.setType(3);
							dbId = getCodeForMicroAttribute(helperGroup, attribute.getType(), booleanCount++);
						} else if (typString.equals("Int")) {
							attribute.setType(2);
							dbId = getCodeForMicroAttribute(helperGroup, attribute.getType(), intCount++);
						} else if (typString.equals("Double")) {
							attribute.setType(4);
							dbId = getCodeForMicroAttribute(helperGroup, attribute.getType(), doubleCount++);
						} else {
							attribute.setType(-1);
						}
						attribute.setDbId(dbId);
						
						microInfo.addMicroAttributeDescription(attribute.getName(), attribute);
					}

					// Stored only after every attribute parsed, so a group is either complete in
					// micros or absent.
					this.micros.put(helperGroup, microInfo);
				}



			} catch (NumberFormatException nfe) {
				// microattribute.count is not a number, skip this group
			}
		}
			
	}
	
	/**
	 * Reads the relation definitions from the properties and fills the
	 * relation tables of all groups involved.
	 */
	void initRelationTables() {
		// init data exchange object
		if (this.prcs == null) {
			// The null check on prcs means a repeated init does not rebuild the relation tables.
			this.prcs = new Hashtable<IHelperGroup, RelationInfo>();
					
			Vector<String> prps = hashKeys2SortedVector(propertyLoader);
			
			if (prps == null) {
				// notify
				JLog.error(8,"Loading of PersistentGroup failed - check ObjectManager");
			}
			
	
			// fill hashtable
			// read out for each POC
			for (String curClassNameShort : prps) {
	
				// A short name with no matching group is logged, and all of that class's relations
				// are skipped.
				IHelperGroup helperGroup = this.mapShortNameToGroup(curClassNameShort);
				if (helperGroup == null) {
					// notify
					JLog.error(8,"groupName resolved to null: " + curClassNameShort);
					continue;
				}
				
				RelationDescription attribute=null;
				RelationInfo pocInfo = null; 	// data exchange object
				String propertyString = null;

				try {
					// .relation.count, .relation.cardinality.supplier.{1..k}, .relation.cardinality.client.{1..k}, .relation.name.{1..k}, .relation.partner.{1..k}
					propertyString = propertyLoader.getProperty(curClassNameShort + ".relation.count");
					if (propertyString != null) {
						// A bad count throws before anything is added for this class; the catch
						// logs it and moves on to the next class.
						int relationCount = Integer.parseInt(propertyString.trim());

						// init data containers
						if ((pocInfo = this.prcs.get(helperGroup)) == null) {
							pocInfo = new RelationInfo();
							this.prcs.put(helperGroup, pocInfo);
						} 
						pocInfo.setGroupName(helperGroup.getGroupName());
						pocInfo.setHelperGroup(helperGroup);

						for (int k = 1; k <= relationCount; k++) {
							attribute = new RelationDescription();

							// .relation.cardinality.supplier.{1..k}
							String valSupplier = propertyLoader.getProperty(curClassNameShort + ".relation.cardinality.supplier." + k);
							// The string setter maps null and unknown text to -1, maps both "+"
							// and "1..n" to 3, and maps "*" to 4.
							attribute.setCardinalitySupplier((valSupplier != null) ? valSupplier.trim() : null);
							if (valSupplier == null) {
								// notify
								JLog.error(8,curClassNameShort + "\t" + "cardinality.supplier." + k + " is null");
							}

							// .relation.cardinality.client.{1..k}
							String valClient = propertyLoader.getProperty(curClassNameShort + ".relation.cardinality.client." + k);
							attribute.setCardinalityClient((valClient != null) ? valClient.trim() : null);
							if (valClient == null) {
								// notify
								JLog.error(8,curClassNameShort + "\t" + "cardinality.client. + " + k + " is null");
							}

							// .relation.name.{1..k}
							String valRelation = propertyLoader.getProperty(curClassNameShort + ".relation.name." + k);
							// This name must equal a field name in PRC for
							// getPersistentRelationType to resolve it.
							attribute.setRelationName((valRelation!=null) ? valRelation.trim() : null);
							if (valRelation == null) {
								// notify
								JLog.error(8,curClassNameShort + "\t" + "relation.name.supplier." + k + " is null");
							}

							// .relation.partner.{1..k}
							String valPartnerName = propertyLoader.getProperty(curClassNameShort + ".relation.partner." + k);
							if (valPartnerName == null) {
								// notify
								JLog.error(8,curClassNameShort + "\t" + "relation.partner." + k + " is null");
							} else {
								valPartnerName = valPartnerName.trim();
							}
					
							// A missing partner is looked up as null, gets no match, and the
							// description keeps no supplier group.
							IHelperGroup suppllierHelperGroup = this.mapShortNameToGroup(valPartnerName);
							if (suppllierHelperGroup == null) {
								// notify
								JLog.error(8,"SupplierGroupName resolved to null: " + valPartnerName);
							} else {
								attribute.setSupplierHelperGroup(suppllierHelperGroup);
							}
							// The group whose properties declare the relation is always the
							// client; the partner is the supplier.
							attribute.setClientHelperGroup(helperGroup);
						
							attribute.setDirection(RelationDescription.DIRECTION_TO);

							// relationsTO
							if (attribute.getRelationName() != null) {
								pocInfo.addRelationToDescription(attribute.getRelationName(), attribute);
							}
						
							// relationsFROM
							if (suppllierHelperGroup != null) {
								// The partner side gets a copy from createRedirection that is
								// marked DIRECTION_FROM but has the same groups and cardinalities.
								RelationInfo pocInfoPart = prcs.get(suppllierHelperGroup);
								if (pocInfoPart == null) {
									pocInfoPart = new RelationInfo();
									this.prcs.put(suppllierHelperGroup, pocInfoPart);
								} 
								pocInfoPart.setHelperGroup(suppllierHelperGroup);
								pocInfoPart.setGroupName(suppllierHelperGroup.getGroupName());

								if (attribute.getRelationName() != null) {
									pocInfoPart.addRelationFromDescription(attribute.getRelationName(), attribute.createRedirection());
								}

								PersistentRelationType prt = attribute.getPersistentRelationType();
								// Only the first description of a type is kept. Because classes
								// arrive in sorted order, the alphabetically first declaring class
								// wins.
								if (prt != null && this.relationToDescriptionMap.get(prt) == null) {
									this.relationToDescriptionMap.put(prt, attribute);
								}
							}

						}
					}
	
				} catch (NumberFormatException e) { // relation.count is n/a, ignore
					JLog.error(8,curClassNameShort + "\t" + e.getMessage());
				}
			}
	
			// all relations processed, now cope with persistent superGroups
			this.updateSuperGroupRelations();
		}
	}
	
 	
	/**
	 * Diagnostic entry point that prints the forward and backward relations of POC.REQUEST and
	 * then ends the VM with System.exit.
	 */
	public static void main (String[] args) {
		JLog.startLog("RelationHelperThread", "/log.txt",
			false, 262143, true);
		
		
		RelationInfo info = getPRCsOfGroup(POC.REQUEST);
		Iterator<RelationDescription> it = info.getRelationToDescriptions();
		
		RelationDescription relationDescription = null; 

		System.out.println("To Relations");
		while (it.hasNext()) {
			relationDescription = it.next();
			System.out.println("RelationName:" + relationDescription.getRelationName());
			System.out.println("PersistentRelationType:" + relationDescription.getPersistentRelationType());
			System.out.println("This Cardinality:" + relationDescription.getCardinalityClient());
			System.out.println("This POC:" + relationDescription.getClientHelperGroup().getGroupName());
			System.out.println("Partner Cardinality:" + relationDescription.getCardinalitySupplier());
			System.out.println("Partner POC:" + relationDescription.getSupplierHelperGroup().getGroupName());
			PersistentGroup supplyingGroup = PersistentGroup.getGroupByName(relationDescription.getSupplierHelperGroup().getGroupName());
			System.out.println("Partner POC:" + relationDescription.getSupplierHelperGroup().getFullClassName() + " " + supplyingGroup.getClassNameOnly() + "\n\n");
		}
		
		it = info.getRelationFromDescriptions();
		System.out.println("From Relations");
		while (it.hasNext()) {
			relationDescription = it.next();
			// An empty client class name is passed, so unless the supplier class name is also
			// empty every generated line is prefixed with //.
			makeRelationMethods("", relationDescription, true);
			System.out.println("RelationName:" + relationDescription.getRelationName());
			System.out.println("PersistentRelationType:" + relationDescription.getPersistentRelationType());
			System.out.println("This Cardinality:" + relationDescription.getCardinalityClient());
			System.out.println("This POC:" + relationDescription.getClientHelperGroup().getGroupName());
			System.out.println("Partner Cardinality:" + relationDescription.getCardinalitySupplier());
			System.out.println("Partner POC:" + relationDescription.getSupplierHelperGroup().getGroupName() + "\n\n");
		}

		System.exit(0);
	}

	/**
	 * A miss is reported on standard output and returns null; the callers decide whether to log
	 * and skip.
	 */
	private IHelperGroup mapShortNameToGroup(String helperGroupName) throws IllegalArgumentException {
		IHelperGroup result = this.shortClassNameToGroupMap.get(helperGroupName);
		if (result == null) {
			System.out.println("NoGroup found: " + helperGroupName);
		}
		return result;
	}
	
	/**
	 * Has no effect on tables already built, since discardRelations is only read while the
	 * instance is created.
	 */
	public static void setDiscardRelations(boolean discardRelations) {
		RelationHelper.discardRelations = discardRelations;
	}

	/**
	 * Depth-first: the super group's own chain is merged before this group takes its descriptions.
	 * Root groups get null, so they are still processed.
	 */
	private void updateSuperGroupRelation(RelationInfo group) {
		IHelperGroup superPGroup = this.getSuperGroup(group.getHelperGroup());
		RelationInfo superGroup = null;
		if (superPGroup != null) {
			// A super group may have no entry yet when neither it nor any partner declared
			// relations, so one is created here.
			superGroup = this.prcs.get(superPGroup);
			if (superGroup == null) {
				superGroup = new RelationInfo();
				this.prcs.put(superPGroup, superGroup);
				superGroup.helperGroup = superPGroup;
				superGroup.setGroupName(superPGroup.getGroupName());
			}
			if (!superGroup.isSuperInitialised()) {
				this.updateSuperGroupRelation(superGroup);
			}
			group.addSuperDescriptions(superGroup);
		} else {
			group.addSuperDescriptions(null);
		}
	}
	
	
	/**
	 * Makes sure every known group has a RelationInfo and registers the relations
	 * of its super groups with it.
	 */
	private void updateSuperGroupRelations() {
		// After this loop every group in shortClassNameToGroupMap has a RelationInfo, so the empty
		// fallback in getPRCsOfGroup only applies to groups outside that map.
		RelationInfo group = null; // the current group
		for (IHelperGroup helperGroup : this.shortClassNameToGroupMap.values()) {
			group = this.prcs.get(helperGroup);
			if (group == null) {
				// none of the preceding could have a reference to this group, thus the groups has no interesting relations
				// -> init it now
				group = new RelationInfo();
				this.prcs.put(helperGroup, group);
				group.helperGroup = helperGroup;
				group.setGroupName(helperGroup.getGroupName());
			}
			if (!group.isSuperInitialised()) {
				this.updateSuperGroupRelation(group);
			}
		}
	}
	
	/**
	 * "Request.relation.count" gives "Request"; a key without a dot is returned unchanged, so the
	 * result is never null.
	 */
	private static String xtractClassNameFromKey(String key) {
		String back = key;
		int cut = key.indexOf(".");
		if (cut != -1) {
			back = key.substring(0, cut);
		}
		return back;
	}

	/**
	 * Prints a banner, the select methods when the group is not abstract, then getters for its
	 * forward and then its backward relations.
	 */
	private static void makeMethods(PersistentGroup group) {
		String className = group.getClassNameOnly();
		System.out.println("//-------------------------------- " + className + " ----------------------------------------------------");
		if (!POCHierarchy.isAbstract(group)) {
			makeGroupMethods(group);
		}
		RelationInfo myInfos = getPRCsOfGroup(group);
		Iterator<RelationDescription> it = myInfos.getRelationToDescriptions();
		
		RelationDescription relationDescription = null; 
		
		while (it.hasNext()) {
			relationDescription = it.next();
			makeRelationMethods(className, relationDescription, false);
		}
		it = myInfos.getRelationFromDescriptions();
		while (it.hasNext()) {
			relationDescription = it.next();
			makeRelationMethods(className, relationDescription, true);
		}
	}

	/**
	 * For class Request this prints requests(om), which selects the whole group, and request(om,
	 * id), which selects one object by id.
	 */
	private static void makeGroupMethods(PersistentGroup group) {
		String className = group.getClassNameOnly();
		System.out.println("\tstatic public IIteratableIterator<" + className + ">" + makeMdName(className, true) + "(ObjectManager om) {");
		System.out.println("\t\t\tIIteratableIterator<" + className + "> ret = om.selectGroup(POC." + group.getGroupName() + ");");
		System.out.println("\t\treturn ret;}");
		System.out.println();
		System.out.println("\tstatic public " + className + " " + makeMdName(className, false) + "(ObjectManager om,int id) {");
		System.out.println( className + " ret = (" + className + ")om.selectId(POC." + group.getGroupName() + ",id);");
		System.out.println("\t\treturn ret;}");
	}

	/**
	 * Lowercases the first letter and adds "s" for the group variant: "Request" becomes
	 * "requests".
	 */
	private static String makeMdName(String name, boolean selectGroup) {
		String ret = name.substring(0, 1).toLowerCase() + name.substring(1);
		if (selectGroup) {
			ret = ret + "s";
		}
		return ret;
	}

	/**
	 * Java class names are resolved from the group names, with "DBEntry" as the fallback. A
	 * cardinality other than 0..1 or 1 (including -1) makes the getter return an iterator instead
	 * of a single object.
	 */
	private static void makeRelationMethods(String ClientClass, RelationDescription rd, boolean outgoing) {
		
		String relationName = rd.getRelationName();
		PersistentGroup clientClassGroupController = PersistentGroup.getGroupByName(rd.getClientHelperGroup().getGroupName());
		String localClientClassName = "DBEntry";
		if (clientClassGroupController != null) {
			localClientClassName = clientClassGroupController.getClassNameOnly();
		}

		PersistentGroup supplyingClassGroupController = PersistentGroup.getGroupByName(rd.getSupplierHelperGroup().getGroupName());
		String localSuppliyingClassName = "DBEntry";
		if (supplyingClassGroupController != null) {
			localSuppliyingClassName = supplyingClassGroupController.getClassNameOnly();
		}

		if (outgoing) { // from Relation
			
			String out = "";
			// For a backward description the supplier is the owning group, so the lines are left
			// uncommented only when the caller's class is that supplier.
			if (!ClientClass.equals(localSuppliyingClassName)) {
				out = "//";
			}
			
			boolean multiple = false;
			int cardinalityClient = rd.getCardinalityClient();
			// The client's cardinality decides here: for example, 3 ("1..n") gives a getUsingXs
			// method that returns an IIteratableIterator.
			switch (cardinalityClient) {
				case  RelationDescription.CARDINALITY_0_1 : 
					multiple=false; break;
				case  RelationDescription.CARDINALITY_1 : 
					multiple=false; break;
				default : 
					multiple=true;
			}

			
			if (multiple) {
				System.out.println(out + " public " + "IIteratableIterator<" + localClientClassName + "> getUsing" + localClientClassName + "s(ObjectManager om){");
				System.out.println(out + "IIteratableIterator<" + localClientClassName + "> ret = om.selectRelatedObjects(this, PRC." + relationName + ",PartnerFrom.singleton());");
				System.out.println(out + "return ret;}");			} else {
				System.out.println(out + " public " + localClientClassName + " getUsing" + localClientClassName + "(ObjectManager om){");
				System.out.println(out + localClientClassName + " ret =(" + localClientClassName + ") om.selectRelatedObject(this, PRC." + relationName + ",PartnerFrom.singleton());");
				System.out.println(out + "return ret;}");
			}
			
		} else { // to Relation

			boolean multiple = false;
			int cardinalitySupplier = rd.getCardinalitySupplier();
			// The forward getter's shape depends on the supplier's cardinality; it calls
			// selectRelatedObjects without the PartnerFrom argument used for backward relations.
			switch (cardinalitySupplier) {
				case  RelationDescription.CARDINALITY_0_1 : 
					multiple=false; break;
				case  RelationDescription.CARDINALITY_1 : 
					multiple=false; break;
				default : 
					multiple=true;
			}
				
			if (multiple) {
				System.out.println(" public " + "IIteratableIterator<" + localSuppliyingClassName + "> get" + localSuppliyingClassName + "s(ObjectManager om){");
				System.out.println("IIteratableIterator<" + localSuppliyingClassName + "> ret = om.selectRelatedObjects(this, PRC." + relationName + ");");
				System.out.println("return ret;}");
			} else {
				System.out.println(" public " + localSuppliyingClassName + " get" + localSuppliyingClassName + "(ObjectManager om){");
				System.out.println(localSuppliyingClassName + " ret =(" + localSuppliyingClassName + ") om.selectRelatedObject(this, PRC." + relationName + ");");
				System.out.println("return ret;}");
			}
		}
	}
}

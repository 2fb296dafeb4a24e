/*
 * Models one database description inside the persistent object pool and answers questions about it
 * through an ObjectManager: which entries, attribute types, relation types and risk types belong
 * to it, and how an entry's index key is built. Configuration flags and numbers are loaded from a
 * MicroAttributesContainer in initFields, and the setters write back to the same boolean and int
 * slots. Risk types are gathered once, on the first call to getRiskTypes or getPOSRiskTypes, into
 * two private lists that later calls reuse. The static genIndexKey pair turns an entry's index
 * attributes into a fixed-width digit string. createDependantObjects makes sure a reference type
 * and a select-by-index operation point at the description.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DBSelectByIndex;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Instances sort by their toString text, so ordering follows the same string that is shown for the
 * description.
 */
public class DBDescription extends MaintDBDescription implements Comparable<DBDescription> {

  /**
   * Returned by genIndexKey(om, DBEntry) when an attribute has no type, so callers receive an
   * empty key instead of a partial one.
   */
  public final static String NO_INDEX = "";

  /**
   * Prefixed to the id in groupString, so the description with id 12 yields "D12".
   */
  public final static String DESC_GROUP_PREFIX = "D";

  /**
   * Defaults to DBENTRY until setInstanceHelperGroup replaces it; this field is not loaded from or
   * saved to the micro-attributes.
   */
  private HelperGroup instanceHelperGroup = HelperGroup.DBENTRY;
  private DBAttributeType lnkDBAttributeType;
  private DBRelationType lnkDBRelationType;
  private boolean searchable;

  @Deprecated
  private boolean dummiTemplate;
  private boolean entryIDIsGenerated;
  /**
   * Bit mask read by isNameRelevant (bit 1), isNameRequired (bit 2) and isNameUnique (bit 4); for
   * example, 5 means relevant and unique but not required.
   */
  private int nameInfo = 0;

  @Deprecated
  private boolean deprecatedDateAndAuthorAreRelevant = true;

  private boolean superEntryPossible = false;
  /**
   * When true, entries are looked up in the pool group numbered pocId rather than in this
   * description's own group.
   */
  private boolean pocBased = false;
  private int pocId = -1;

  /**
   * Together with reservedEnd, defines the half-open id range [reservedStart, reservedEnd) checked
   * by isReservedId; -1 in either field has a special meaning there.
   */
  private int reservedStart;
  private int reservedEnd;

  /**
   * Both caches stay null until the first call to getRiskTypes or getPOSRiskTypes, and are then
   * filled together; nothing in this class clears them afterwards.
   */
  private ArrayList<RiskType> cachedRiskTypes = null;
  private ArrayList<RiskType> cachedPOSRiskTypes = null;

  /**
   * Scans the cached POS risk types and stops at the first one that has a related POS assessment
   * module through RISKTY_HAS_POSASSESSMD; if there are no POS risk types, the result is false.
   */
  public boolean canHavePOSModule(final ObjectManager om) {
    boolean result = false;

    for (Iterator<RiskType> e = this.getPOSRiskTypes(om); e.hasNext();) {
      RiskType risk = e.next();

      if (om.selectRelatedObject(risk, PRC.RISKTY_HAS_POSASSESSMD) != null) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * A null argument returns 1, which places this description after null.
   */
  public int compareTo(DBDescription dbDescription) {
    int result = 1;
    if (dbDescription != null) {
      result = toString().compareTo(dbDescription.toString());
    }
    return result;
  }

  /**
   * Scans every risk type in the pool and keeps those whose resolved description equals this one.
   * A type goes into normal when its standard method is rule-based with entry-specific rules, and
   * into pos when it has a POS assessment method. One type can land in both lists.
   */
  private synchronized void fillRiskTypeCache(ObjectManager om, ArrayList<RiskType> normal,
      ArrayList<RiskType> pos) {
    for (Iterator<RiskType> e = RiskType.riskTypes(om); e.hasNext();) {
      RiskType risk = e.next();
      DBDescription desc = getDBDescriptionForRiskType(risk, om);
      if (this.equals(desc)) {
        StandardAssessmentMethod method = risk.getStdAssessMethod(om);
        // The cast to RuleBasedAssessment is reached only after the group check succeeds, because
        // && short-circuits.
        if (method.isInstanceOfGroup(POC.RULEBASEDMD) && ((RuleBasedAssessment) method).isEntrySpecificRules()) {
          normal.add(risk);
        }
        if (risk.getPOSAssessMethod(om) != null) {
          pos.add(risk);
        }
      }
    }
  }

  /**
   * Builds the key for an entry in the order of its description's index attribute types rather
   * than the order in which the attributes are stored. It first maps each attribute to its type,
   * then reads the values for the index types that have a matching attribute and passes them to
   * the iterator overload.
   */
  public static String genIndexKey(final ObjectManager om, DBEntry dbEntry) {

    ArrayList<ValueDescription> valueDescs = new ArrayList<ValueDescription>();
    Iterator<DBAttribute> attributes = om.selectRelatedObjects(dbEntry, PRC.DBENTRY_CANHAVE_DBATTR);
    Iterator<DBAttributeType> indexTypes = om.selectRelatedObjects((DBDescription) dbEntry.getGroup(),
        PRC.DBDESC_HAS_INDEX);

    DBAttribute currentDBAttribute = null;

    DBAttributeType currentDBAttributeType = null;
    Map<DBAttributeType, DBAttribute> typesToAttributes = new HashMap<DBAttributeType, DBAttribute>(7);
    while (attributes.hasNext()) {
      currentDBAttribute = attributes.next();
      currentDBAttributeType = (DBAttributeType) om.selectRelatedObject(currentDBAttribute, PRC.DBATTR_HAS_DBATTRTY);
      if (currentDBAttributeType == null) {
        // An attribute without a type makes the whole key unusable, so the fatal condition is
        // reported and NO_INDEX is returned at once.
        FatalExceptionManager.handle(new CompassFatalException(395 + dbEntry.toString()));
        return NO_INDEX;
      }
      // When two attributes share a type, the one iterated later overwrites the earlier one in the
      // map.
      typesToAttributes.put(currentDBAttributeType, currentDBAttribute);
    }

    // collect the values in the order of the description's index attribute types
    while (indexTypes.hasNext()) {
      DBAttributeType currentIndexType = indexTypes.next();
      currentDBAttribute = typesToAttributes.get(currentIndexType);
      // An index type with no matching attribute is skipped, so the resulting key is four
      // characters shorter for each missing value.
      if (currentDBAttribute != null) {
        valueDescs.add(currentDBAttribute.getValueDescription(om));
      }
    }
    return genIndexKey(om, valueDescs.iterator());
  }

  /**
   * Concatenates the integer ids of the entries referenced by each value, each written as four
   * digits. For example, ids 7 and 42 give "00070042". Values that are not reference values, or
   * that fail to resolve, are skipped. A reference with no entry stops the loop and returns what
   * has been built so far.
   */
  public static String genIndexKey(ObjectManager om, Iterator<? extends ValueDescription> refColl) {
    int currentIndex = 0;
    String subID = "0";
    String toShortString = "00";
    String shortString = "000";
    StringBuilder indexKey = new StringBuilder();
    IDBEntry indexAsIDBEntry = null;
    DBReferenceValue dbRefVal = null;
    int i = 0;
    while (refColl.hasNext()) {
      // i counts every value taken from the iterator, including skipped ones; the check fires from
      // the sixth value on, and the loop keeps running after the handler returns.
      if (i++ > 4) {
        FatalExceptionManager.handle(new CompassFatalException(217));
      }

      try {
        // The iterator has already advanced when the cast fails, so continue moves on to the next
        // value.
        dbRefVal = (DBReferenceValue) refColl.next();
      } catch (ClassCastException ex) {
        System.out.println("ClassCastException when generating Index, only DBREFVALs allowed as DB-IndexAttribute");
        continue;
      }

      try {
        indexAsIDBEntry = dbRefVal.getDBEntry(om);
      } catch (ClassCastException ex) {
        System.out.println(
            "ClassCastException when finding DBEntry related to DBREFVAL, in genIndexKey(om,iterator)");
        continue;
      }

      if (indexAsIDBEntry == null) {
        System.out.println("No related DBEntry found for DBREFVAL: " + dbRefVal + " in genIndexKey(om,iterator)!");
        break;
      } else {
        currentIndex = indexAsIDBEntry.getIdInt();
      }

      // each id is zero-padded to four digits
      if (currentIndex < 10) {
        indexKey.append(shortString + currentIndex);
      } else if (currentIndex < 100) {
        indexKey.append(toShortString + currentIndex);
      } else if (currentIndex < 1000) {
        indexKey.append(subID + currentIndex);
      } else if (currentIndex < 10000) {
        indexKey.append(currentIndex);
      } else {
        // Ids of 10000 or more cannot fit four digits; they are reported and nothing is appended
        // for them.
        FatalExceptionManager.handle(new CompassFatalException(218));
      }
    }
    return indexKey.toString();
  }

  public IIterableIterator<DBAttributeType> getDBAttributeTypes(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBDESC_CANHAVE_DBATTRTY);
  }

  /**
   * Prefers the risk type's own description. Otherwise it climbs the super-risk-type chain and
   * stops at the first ancestor whose description is neither the system's benefit-type nor its
   * event-type description.
   */
  public static DBDescription getDBDescriptionForRiskType(final RiskType riskty, final ObjectManager om) {
    DBDescription result = riskty.getDBDescription(om);
    if (result == null) {
      // walk up the super risk types until a suitable description is found
      RiskType par = riskty;
      while (true) {
        par = par.getSuperRiskType(om);
        if (par == null) {
          break;
        }
        result = par.getDBDescription(om);
        if ((result != null) && result != om.getREXSystem().getDBDescriptionBenefitType()
            && result != om.getREXSystem().getDBDescriptionEventType()) {
          break;
        }
      }
    }
    return result;
  }

  /**
   * For POC-based descriptions, the entries come from the pool group with id pocId, so they may
   * not be DBEntry instances of this description.
   */
  public Iterator<IDBEntry> getIDBEntries(final ObjectManager om) {
    if (!pocBased) {
      return om.selectGroup(this);
    }
    return om.selectGroup(PersistentGroup.getGroup(pocId));
  }

  /**
   * Unlike getIDBEntries, this refuses POC-based descriptions with IllegalArgumentException,
   * because their group's members are not typed as DBEntry here.
   */
  public Iterator<DBEntry> getDBEntries(final ObjectManager om) {
    if (!pocBased) {
      return om.selectGroup(this);
    }
    throw new IllegalArgumentException();
  }

  public IDBEntry getDBEntry(final ObjectManager om, int id) {
    if (!pocBased) {
      return (IDBEntry) om.selectId(this, id);
    }
    return (IDBEntry) om.selectId(PersistentGroup.getGroup(pocId), id);
  }

  /**
   * The id text is parsed with Integer.parseInt, so a non-numeric string throws
   * NumberFormatException before any lookup happens.
   */
  public IDBEntry getDBEntry(final ObjectManager om, String id) {
    return getDBEntry(om, Integer.parseInt(id));
  }

  /**
   * Customer-key lookup is only done for non-POC descriptions; a POC-based one always yields null.
   */
  public IDBEntry getDBEntryByCustKey(final ObjectManager om, final String custKey) {
    if (!pocBased) {
      return om.selectByCustKey(this, custKey);
    }
    return null;
  }

  /**
   * Unlike the other entry lookups, this one does not check pocBased and always searches this
   * description's own group.
   */
  public DBEntry getDBEntryByGCRKey(final ObjectManager om, final String gcreKey) {

    return om.selectByGcreKey(this, gcreKey);
  }

  public DBKeyAttributeType getDBKeyAttributeType(final ObjectManager om) {

    return (DBKeyAttributeType) om.selectRelatedObject(this, PRC.DBDESC_CANHAVE_DBKEYATTRTY);
  }

  public IIterableIterator<DBRelationType> getEndingDBRelationTypes(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBRELTY_LINKTO_DBDESC, PartnerFrom.singleton());
  }

  /**
   * Returns the first element of the cached POS list, or null when that list is empty; filling the
   * cache is a side effect of the first call.
   */
  public RiskType getFirstPOSRiskType(final ObjectManager om) {
    RiskType result = null;
    for (Iterator<RiskType> e = this.getPOSRiskTypes(om); e.hasNext();) {
      result = e.next();
      break;
    }
    return result;
  }

  public RiskType getFirstRiskType(final ObjectManager om) {
    RiskType result = null;
    for (Iterator<RiskType> e = this.getRiskTypes(om); e.hasNext();) {
      result = e.next();
      break;
    }
    return result;
  }

  @Override
  public String getGroupName() {
    return this.getName();
  }

  @Override
  public int getGroupType() {
    return 2;
  }

  @Override
  public IHelperGroup getHelperGroup() {
    return POC.DBDESCR;
  }

  /**
   * Follows DBRELTY_LINKTO_DBDESC from the partner side, meaning relation types that end at this
   * description, and returns the first one flagged as a link to a template.
   */
  public DBRelationType getIncomingTemplateRelationType(final ObjectManager om) {
    DBRelationType result = null;
    Iterator<?> iterator = om.selectRelatedObjects(this, PRC.DBRELTY_LINKTO_DBDESC, PartnerFrom.singleton());
    DBRelationType currentRelType = null;
    while (iterator.hasNext()) {
      currentRelType = (DBRelationType) iterator.next();
      if (currentRelType.isLinkToTemplate()) {
        result = currentRelType;
        break;
      }

    }
    return result;
  }

  public IIterableIterator<DBAttributeType> getIndexAttributeTypes(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBDESC_HAS_INDEX);
  }

  /**
   * Only checks whether a first index type exists; no values are read.
   */
  public boolean hasIndex(final ObjectManager om) {
    return this.getIndexAttributeTypes(om).hasNext();
  }

  /**
   * Drops key attribute types and customer code types, so only ordinary attribute types are
   * returned, in relation order, as a snapshot list.
   */
  public Iterator<DBAttributeType> getInheritableDBAttributeTypes(final ObjectManager om) {
    ArrayList<DBAttributeType> result = new ArrayList<DBAttributeType>();
    Iterator<?> dbAttributeTypes = getDBAttributeTypes(om);
    DBAttributeType curDBAttributeType = null;
    while (dbAttributeTypes.hasNext()) {
      curDBAttributeType = (DBAttributeType) dbAttributeTypes.next();
      if ((!curDBAttributeType.isInstanceOfGroup(POC.DBKEYATTRTY))
          && (!curDBAttributeType.isInstanceOfGroup(POC.DBCUSTCODETY))) {
        result.add(curDBAttributeType);
      }
    }
    return result.iterator();
  }

  @Override
  public IHelperGroup getInstanceHelperGroup() {
    return this.instanceHelperGroup;
  }

  @Override
  public String getName() {
    return super.getName();
  }

  public int getNameInfo() {
    return nameInfo;
  }

  /**
   * Counting walks the cached POS list, so the count reflects the cache as it was first filled.
   */
  public int getNumberOfPOSRiskTypes(final ObjectManager om) {
    int result = 0;
    for (Iterator<RiskType> e = getPOSRiskTypes(om); e.hasNext(); e.next()) {
      result++;
    }
    return result;
  }

  public int getNumberOfRiskTypes(final ObjectManager om) {
    int result = 0;
    for (Iterator<RiskType> e = getRiskTypes(om); e.hasNext(); e.next()) {
      result++;
    }
    return result;
  }

  public DBEntry getOtherDBEntry(final ObjectManager om) {
    return (DBEntry) om.selectRelatedObject(this, PRC.DBDESC_CANHAVE_OTHER_DBENTRY);
  }

  public DBRelationType getOutgoingTemplateRelationType(final ObjectManager om) {
    DBRelationType result = null;
    Iterator<?> iterator = om.selectRelatedObjects(this, PRC.DBDESC_LINKFROM_DBRELTY);
    DBRelationType currentRelType = null;
    while (iterator.hasNext()) {
      currentRelType = (DBRelationType) iterator.next();
      if (currentRelType.isLinkToTemplate()) {
        result = currentRelType;
        break;
      }

    }
    return result;
  }

  public int getPocId() {
    return pocId;
  }

  /**
   * Both getters fill both caches on first use, so calling either one first produces the same
   * lists.
   */
  public Iterator<RiskType> getPOSRiskTypes(final ObjectManager om) {
    if (this.cachedRiskTypes == null) {
      this.cachedRiskTypes = new ArrayList<RiskType>();
      this.cachedPOSRiskTypes = new ArrayList<RiskType>();
      this.fillRiskTypeCache(om, this.cachedRiskTypes, this.cachedPOSRiskTypes);
    }
    return this.cachedPOSRiskTypes.iterator();
  }

  public int getReservedEnd() {
    return reservedEnd;
  }

  public int getReservedStart() {
    return reservedStart;
  }

  public Iterator<RiskType> getRiskTypes(final ObjectManager om) {
    if (this.cachedRiskTypes == null) {
      this.cachedRiskTypes = new ArrayList<RiskType>();
      this.cachedPOSRiskTypes = new ArrayList<RiskType>();
      this.fillRiskTypeCache(om, this.cachedRiskTypes, this.cachedPOSRiskTypes);
    }
    return this.cachedRiskTypes.iterator();
  }

  public Iterator<DBRelationType> getStartingDBRelationTypes(final ObjectManager om) {

    return om.selectRelatedObjects(this, PRC.DBDESC_LINKFROM_DBRELTY);
  }

  /**
   * The count covers all cached risk types, not only the argument. With more than one, the tab
   * takes the given type's name or id; with zero or one, it takes a fixed localized text.
   */
  public String getTabName4RiskType(final ObjectManager om, final RiskType riskType) {
    String tabName = null;
    Iterator<?> riskTypes = getRiskTypes(om);
    int count = 0;
    while (riskTypes.hasNext()) {
      riskTypes.next();
      count++;
    }

    if (count > 1) {
      tabName = riskType.getNameOrId();
    } else {
      tabName = CP.getText(15059);
    }
    return tabName;
  }

  @Override
  public String groupString() {
    return DESC_GROUP_PREFIX + getId();
  }

  /**
   * Uses the same rule-based, entry-specific test as the normal cache list, but recomputes it over
   * all risk types each time. It compares descriptions by identity and stops at the first match.
   */
  public boolean hasRiskType(final ObjectManager om) {
    boolean result = false;
    for (Iterator<RiskType> e = RiskType.riskTypes(om); e.hasNext();) {
      RiskType risk = e.next();
      DBDescription desc = getDBDescriptionForRiskType(risk, om);
      if (desc != this) {
        continue;
      }
      StandardAssessmentMethod method = risk.getStdAssessMethod(om);
      if (method.isInstanceOfGroup(POC.RULEBASEDMD) && ((RuleBasedAssessment) method).isEntrySpecificRules()) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Booleans and ints are read from separate slot sequences that both start at 0; the order here
   * defines the slot numbers that the setters write to, such as boolean 5 for pocBased and int 3
   * for reservedEnd.
   */
  @Override
  public void initFields(final MicroAttributesContainer ma) {
    this.setMicroAttributes(ma);
    int i = 0;
    this.searchable = ma.getBoolean(i++);
    this.dummiTemplate = ma.getBoolean(i++);
    this.entryIDIsGenerated = ma.getBoolean(i++);
    this.deprecatedDateAndAuthorAreRelevant = ma.getBoolean(i++);
    this.superEntryPossible = ma.getBoolean(i++);
    this.pocBased = ma.getBoolean(i++);

    i = 0;
    this.nameInfo = ma.getInt(i++);
    this.pocId = ma.getInt(i++);
    this.reservedStart = ma.getInt(i++);
    this.reservedEnd = ma.getInt(i++);
  }

  @Override
  public boolean isDateAndAuthorRelevant() {
    return true;
  }

  public boolean isEntryIDGenerated() {
    return entryIDIsGenerated;
  }

  public boolean isNameRelevant() {
    return (this.nameInfo & 1) == 1;
  }

  public boolean isNameRequired() {
    return (this.nameInfo & 2) == 2;
  }

  public boolean isNameUnique() {
    return (this.nameInfo & 4) == 4;
  }

  public boolean isPocBased() {
    return pocBased;
  }

  /**
   * A reservedEnd of -1 marks every id as reserved; otherwise a reservedStart of -1 marks none.
   * Otherwise the range is half-open: with 100 and 200, 150 and 100 are reserved but 200 is not.
   */
  public boolean isReservedId(int i) {
    boolean result = false;
    if (this.reservedEnd == -1) {
      result = true;
    } else {
      if (this.reservedStart == -1) {
        result = false;
      } else {
        result = (i < this.reservedEnd) && (i >= this.reservedStart);
      }
    }
    return result;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public boolean isSuperEntryPossible() {
    return superEntryPossible;
  }

  /**
   * A description counts as a template database when some relation type ending at it is flagged as
   * a link to a template.
   */
  public boolean isTemplateDB(final ObjectManager om) {

    return this.getIncomingTemplateRelationType(om) != null;
  }

  @Override
  @Deprecated
  public void setDateAndAuthorAreRelevant(boolean b) {
    // Writes boolean slot 3 whether or not the object is persistent, and keeps the field in sync
    // with it.
    this.getMicroAttributes().setBoolean(3, b);
    deprecatedDateAndAuthorAreRelevant = b;
  }

  public void setEntryIDIsGenerated(boolean b) {
    // The micro-attribute slot is only written once the object is persistent; before that, only
    // the field changes.
    if (isPersistent()) {
      this.getMicroAttributes().setBoolean(2, b);
    }
    this.entryIDIsGenerated = b;
  }

  public void setInstanceHelperGroup(HelperGroup helperGroup) {
    this.instanceHelperGroup = helperGroup;
  }

  /**
   * Writes int slot 0 without the isPersistent check used by the other setters.
   */
  public void setNameInfo(int nameInfo) {
    this.nameInfo = nameInfo;
    this.getMicroAttributes().setInt(0, nameInfo);
  }

  public void setPocBased(boolean pocBased) {
    if (isPersistent()) {
      this.getMicroAttributes().setBoolean(5, pocBased);
    }
    this.pocBased = pocBased;
  }

  public void setPocId(int pocId) {
    if (isPersistent()) {
      this.getMicroAttributes().setInt(1, pocId);
    }
    this.pocId = pocId;
  }

  /**
   * Resolves the template's description as the starting side of the incoming template relation
   * type, or null when there is none.
   */
  public DBDescription getUsingTemplateDBDescription(final ObjectManager om) {
    DBDescription templateDBDescription = null;
    DBRelationType incomingTemplateRelationType = this.getIncomingTemplateRelationType(om);
    if (incomingTemplateRelationType != null) {
      templateDBDescription = incomingTemplateRelationType.getStartingDBDescription(om);
    }
    return templateDBDescription;
  }

  public void setReservedEnd(int reservedEnd) {
    if (isPersistent()) {
      this.getMicroAttributes().setInt(3, reservedEnd);
    }
    this.reservedEnd = reservedEnd;
  }

  public void setReservedStart(int reservedStart) {
    if (isPersistent()) {
      this.getMicroAttributes().setInt(2, reservedStart);
    }
    this.reservedStart = reservedStart;
  }

  public void setSearchable(boolean searchable) {
    if (isPersistent()) {
      this.getMicroAttributes().setBoolean(0, searchable);
    }
    this.searchable = searchable;
  }

  public void setSuperEntryPossible(boolean superEntryPossible) {
    this.superEntryPossible = superEntryPossible;
    if (isPersistent()) {
      this.getMicroAttributes().setBoolean(4, superEntryPossible);
    }
  }

  /**
   * Makes sure exactly the needed helper objects exist: a reference type pointing at this
   * description and a select-by-index operation using it. Each is created and linked only when no
   * partner of that group is already related. An existing reference type is instead asked to
   * create its own dependants.
   */
  public void createDependantObjects(TransactionObjectManager om) {
    Persistent dependantObject = null;
    PersistentRelationType relationType = null;
    if (!existsRelationToGp(om, this, PRC.DBREFTY_POINTSTO_DBDESCR, com.cr.compass.pool.PartnerFrom.singleton(),
        POC.DBREFTY)) {
      dependantObject = om.createPersistentObject(POC.DBREFTY);
      relationType = PRC.DBREFTY_POINTSTO_DBDESCR;
      // The relation must exist before setNormalizedNames runs, so the reference type can reach
      // this description when it builds its names.
      om.createPersistentRelation(dependantObject, relationType, this);
      ((DBReferenceType) dependantObject).setNormalizedNames(om);
      if (JLog.isTraceInfo()) {
        JLog.info(32768, " DBrefty created for " + POC.DBDESCR.getGroupName() + getLogName());
      }

    } else {
      DBReferenceType t = this.getUsingDBReferenceType(om);
      t.createDependantObjects(om);
    }

    dependantObject = null;
    relationType = null;
    if (!existsRelationToGp(om, this, PRC.DBSELECTOP_HAS_DBDESCR, com.cr.compass.pool.PartnerFrom.singleton(),
        POC.DBSELECTOP)) {
      dependantObject = om.createPersistentObject(POC.DBSELECTOP);
      relationType = PRC.DBSELECTOP_HAS_DBDESCR;
      om.createPersistentRelation(dependantObject, relationType, this);
      ((DBSelectByIndex) dependantObject).setNormalizedNames(om);
      if (JLog.isTraceInfo()) {
        JLog.info(32768, " DBrefty created for " + POC.DBDESCR.getGroupName() + getLogName());
      }

    }
  }

  /**
   * Checks whether any object related through partnerRelType, seen from relTypePartner's side,
   * belongs to the given group; the group is compared by identity, and an empty relation gives
   * false.
   */
  public boolean existsRelationToGp(TransactionObjectManager om, Persistent referredObject,
      com.cr.compass.pool.PersistentRelationType partnerRelType, com.cr.compass.pool.RelationPartner relTypePartner,
      com.cr.compass.pool.PersistentGroup referredObjectMustBeInGroup) {

    boolean result = false;
    Persistent partner = null;
    Iterator<?> allRelatedObjects = om.selectRelatedObjects(referredObject, partnerRelType, relTypePartner);

    while (allRelatedObjects.hasNext()) {
      partner = (Persistent) allRelatedObjects.next();
      if (partner.getGroup() == referredObjectMustBeInGroup) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the localized name, or the id string if the name is empty.
   */
  @Override
  public String normName(Persistent p, Locale locale) {
    String locatedNames = p.getName(locale);
    if (locatedNames.length() == 0) {
      locatedNames = p.getIdString();
    }
    return locatedNames;
  }

  /**
   * Every description in the pool, read from the POC.DBDESCR group.
   */
  public static IIterableIterator<DBDescription> dBDescriptions(final ObjectManager om) {
    return om.selectGroup(POC.DBDESCR);
  }

  public static DBDescription dBDescription(final ObjectManager om, int id) {
    return (DBDescription) om.selectId(POC.DBDESCR, id);
  }

  /**
   * Follows the same relation as getOtherDBEntry, so both return the same entry.
   */
  public DBEntry getDBEntry(final ObjectManager om) {
    return (DBEntry) om.selectRelatedObject(this, PRC.DBDESC_CANHAVE_OTHER_DBENTRY);
  }

  public DBCustomerCodeType getDBCustomerCodeType(final ObjectManager om) {
    return (DBCustomerCodeType) om.selectRelatedObject(this, PRC.DBDESC_CANHAVE_DBCUSTCODETY);
  }

  public IIterableIterator<DBRelationType> getDBRelationTypes(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBDESC_LINKFROM_DBRELTY);
  }

  /**
   * Reads from the partner side, returning the reference type that points to this description;
   * createDependantObjects uses it when one already exists.
   */
  public DBReferenceType getUsingDBReferenceType(final ObjectManager om) {
    return (DBReferenceType) om.selectRelatedObject(this, PRC.DBREFTY_POINTSTO_DBDESCR,
        PartnerFrom.singleton());
  }

  public IIterableIterator<DBSelectByIndex> getUsingDBSelectByIndexs(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBSELECTOP_HAS_DBDESCR, PartnerFrom.singleton());
  }

  public IIterableIterator<DBRelationType> getUsingDBRelationTypes(final ObjectManager om) {
    return om.selectRelatedObjects(this, PRC.DBRELTY_LINKTO_DBDESC, PartnerFrom.singleton());
  }

}

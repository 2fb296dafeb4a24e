/*
 * Points from a value to an entry (IDBEntry) of the database described by its DBReferenceType. A
 * persistent value finds its entry and type through object-manager relations on each call. A
 * transient value holds the entry directly, or an id, a GCR key or only a name; getDBEntry turns
 * the id or key into an entry lazily and caches it in lnkDBEntry. Evaluation, comparison,
 * printing, selection ids and copying all go through getDBEntry. The id, key and name setters
 * first clear every other identifier and the cache, so a transient value normally carries one
 * identifier at a time.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.external.ExternalSelectionValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.gui.pos.dialog.process.OrganCategoryWizardProcess;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

public class DBReferenceValue
extends ReferenceValue
implements ExternalSelectionValue
{
  /**
   * Read only for transient values; for persistent ones getDBReferenceType derives the type from
   * the related entry and ignores this field.
   */
  private DBReferenceType lnkDBReferenceType;
  /** the ID of the DBEntry implementation */
  private String dbEntryID = null;
  /** the name of the DBEntry implementation */
  private String dbEntryName;
  /** the GCR key of the DBEntry implementation */
  private String dbEntryKeyGCR = null;
  /** language used for the entry name */
  private Locale dbEntryLanguage = null;
  /** the DBEntry-object to which this DBReferenceValue points to */
  private IDBEntry lnkDBEntry;


  public DBReferenceValue()  {
  }

  public ValueDescription apply(Proposal proposal, AttributeType attributeType)
  {
    ObjectManager source = proposal.getObjectManager();
    DBAttributeType targetAttribType = (DBAttributeType)attributeType;
    IDBEntry  entry  = getDBEntry(source);
    if(entry == null)
      return attributeType.getDataType(proposal.getObjectManager()).getUnknownValue(proposal);
    DBAttribute lnkAttribute = entry.getDBAttribute(targetAttribType, source);
    if(lnkAttribute == null)
      return attributeType.getDataType(source).getUnknownValue(proposal);
    ValueDescription value = lnkAttribute.getValueDescription(source);
    if(value == null) return attributeType.getDataType(source).getUnknownValue(proposal);
    return value;
  }

  public ValueDescription apply(Proposal proposal, AttributeType attributeType, SourceType sourceType)
  {
    return apply(proposal, attributeType);
  }

  /**
   * Clears all id and gcr keys and name.
   */
  public void clearIdKeysAndName()
  {
    // Dropping the cached entry forces the next getDBEntry call to resolve again from whatever
    // identifier is set afterwards; language and type are kept.
    this.dbEntryID = null;
    this.dbEntryKeyGCR = null;
    this.dbEntryName = null;
    this.lnkDBEntry = null;
  }

  /**
   * @param dbentry to which DBReferenceValue points to
   */
  public static DBReferenceValue create(IDBEntry dbentry, Proposal proposal)
  {
    DBReferenceValue drv = create(proposal);
    // The entry is stored in the field, not as a relation, so this form serves transient values.
    drv.lnkDBEntry = dbentry;
    return drv;
  }

  public static DBReferenceValue create(Proposal proposal)
  {
    return new DBReferenceValue();
  }

  /**
   * @see TreeEditable
   **/
  public TreeEditable deepCopy(CopyConfiguration config)
  {
    // A local copy returns this value itself.
    if(config.isLocalCopy())
      return this;

    DBReferenceValue clone = null;
    TransactionObjectManager target = config.getDestObjectManager();
    ObjectManager  source = config.getSrcObjectManager();
    IDBEntry newEntry = null;

    IDBEntry dbEntry = this.getDBEntry(source);
    // Case attribute types and result types are mapped as they are. Any other entry is cast to
    // DBEntry and matched in the target by its GCR key when the description has a key attribute,
    // or else by its int id, with a remote copy created when the id is absent.
    if(dbEntry instanceof CaseAttributeType || dbEntry instanceof ResultType) {
      // value of case attribute type.
      clone = OrganCategoryWizardProcess.getOrCreateDBRefValue(dbEntry, target);
    }
    else {
      DBEntry entry = (DBEntry)dbEntry;
      DBDescription dbDesc = entry.getDBDescription();
      if(dbDesc.getDBKeyAttributeType(source) != null) {
        String gcrKey = entry.getDBKeyAttributeString(source);
        newEntry = target.selectByGcreKey(dbDesc, gcrKey);
        if(newEntry == null) {
          newEntry = (DBEntry)BenefitType.benefitTypes(target).next();
          JLog.error("entry is null after search by key " + gcrKey + " in " + dbDesc.toInternalString(false) + " using " + newEntry.toInternalString(false));
        }
      }
      else {
        IDBEntry existingEntry = (DBEntry)target.selectId(dbDesc, entry.getIdInt());
        if(existingEntry == null) {
          newEntry = (DBEntry)entry.locateOrCreateRemote(config);
        }
        else {
          newEntry = entry;
        }
      }
      clone = OrganCategoryWizardProcess.getOrCreateDBRefValue(newEntry, target);
    }
    return clone;
  }

  public boolean equalTo(ObjectManager source, Value value)
  {
    // Entries are compared by identity. Without an own entry, two values are equal only if the
    // other also has no entry and both names match ignoring case, e.g. "ICD" and "icd"; two
    // unresolved values without names are never equal.
    if (value instanceof DBReferenceValue) {
      DBReferenceValue rfv = (DBReferenceValue)value;
      IDBEntry dbEntry = getDBEntry(source);
      if (dbEntry == null) {
        if (rfv.getDBEntry(source) == null &&
            dbEntryName != null && dbEntryName.equalsIgnoreCase(rfv.dbEntryName)){
          return true;
        }
        else { return false; }
      }
      else {
        return dbEntry == rfv.getDBEntry(source);
      }
    }
    return false;
  }

  /**
   * Like equalTo, but additionally compares the entry names if a name is set.
   */
  public boolean equalForResultCompare(Proposal proposal, Value value)
  {
    ObjectManager source = proposal.getObjectManager();
    if (value instanceof DBReferenceValue) {
      DBReferenceValue rfv = (DBReferenceValue)value;
      IDBEntry dbEntry = getDBEntry(source);
      if (dbEntry == null) {
        if (rfv.getDBEntry(source) == null &&
            dbEntryName != null && dbEntryName.equalsIgnoreCase(rfv.dbEntryName)){
          return true;
        }
        else { return false; }
      }
      else {
        boolean isEqual = dbEntry == rfv.getDBEntry(source);
        // A null name on the other side makes equalsIgnoreCase return false, so a named value
        // never equals an unnamed one with the same entry.
        if(isEqual && dbEntryName!= null){
          isEqual = dbEntryName.equalsIgnoreCase(rfv.dbEntryName);
        }
        return isEqual;
      }
    }
    return false;
  }

  public Literal evaluate(EvaluationContext context)
  {
    ObjectManager source = context.getObjectManager();
    DBReferenceValue result = this;
    // Only a value without a language and with a resolvable entry is replaced. The copy gets the
    // entry, the type, and the context language if the description is searchable; it carries no
    // id, key or name. In every other case this value is returned itself.
    if(getLanguage() == null && getDBEntry(source) != null)
    {
      Proposal proposal = context.getProposal();
      result = DBReferenceValue.create(this.getDBEntry(source), proposal);
      DBReferenceType reft = this.getDBReferenceType(source);
      result.setDBReferenceType(reft);
      if(reft.getDBDescription(source).isSearchable()) {
        result.setLanguage(context.getLanguage());
      }
    }

    if(JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsAssess.START_EVAL_EXPRESSION, this,1);
    if(JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsAssess.RESULT_IS, result);
    if(JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsAssess.END_EVAL_EXPRESSION, this,-1);
    return result;
  }

  public IDBEntry getDBEntry(ObjectManager source)
  {
    // Persistent values query the relation on every call, and the result is not cached.
    if (this.isPersistent())
      return (IDBEntry)source.selectRelatedObject(this, PRC.DBREFVAL_POINTSTO_DBENTRY);
    else {
      if (lnkDBEntry != null)
        return lnkDBEntry;

      // A value holding only a name, as after setNotMappableName, resolves to null without any
      // lookup.
      if (dbEntryID == null && dbEntryKeyGCR == null)
        return null;

      // Transient values resolved by id or key need a type, which is set through
      // setDBReferenceType or derived from a cached entry.
      DBDescription db = getDBReferenceType(source).getDBDescription(source);
      String keyInfo = null;
      // The GCR key takes precedence over the id, and empty strings count as absent for both.
      if (dbEntryKeyGCR != null && dbEntryKeyGCR.length() > 0) {
        lnkDBEntry = db.getDBEntryByGCRKey(source, dbEntryKeyGCR);
        keyInfo = dbEntryKeyGCR;
      }
      else if (dbEntryID != null && dbEntryID.length() > 0) {
        lnkDBEntry = db.getDBEntry(source, dbEntryID);
        keyInfo = dbEntryID;
      }

      // If the key or id matches no entry, the description's other entry is used and cached, with
      // warning 322. Only when that is also missing is operation error 33 reported.
      if (lnkDBEntry == null && keyInfo != null) {
        lnkDBEntry  = db.getOtherDBEntry(source);
        if(lnkDBEntry == null) {
          FatalExceptionManager.handle (new CompassOperationException(33, db.getLogName() + " " + keyInfo));
        }
        else {
          FatalExceptionManager.handle (new CompassWarning(322, db.getLogName() + " " + keyInfo));
        }
      }
      return lnkDBEntry;
    }
  }

  public String getDBEntryId(ObjectManager source)
  {
    // A stored id is returned as is, without checking that it resolves.
    if (this.dbEntryID != null)
      return dbEntryID;

    IDBEntry entry = getDBEntry(source);
    if (entry != null) {
      return entry.getIdString();
    }
    return null;
  }

  public String getDBEntryName(ObjectManager source, Locale localeForNonSearchable)
  {
    // A stored name wins. Otherwise the entry's name or id is given in the value's own language
    // when set, else in the caller's locale.
    if (this.dbEntryName == null) {
      IDBEntry entry = getDBEntry(source);
      if (entry == null) {
        return null;
      }
      else
        if(this.getLanguage() != null) {
          return entry.getNameOrId(this.getLanguage());
        }
        else {
          return entry.getNameOrId(localeForNonSearchable);
        }
    }
    return dbEntryName;
  }

  public DBReferenceType getDBReferenceType(ObjectManager source)
  {
    if (this.isPersistent()) {
      IDBEntry entry = (IDBEntry)source.selectRelatedObject(this, PRC.DBREFVAL_POINTSTO_DBENTRY);
      DBDescription dbType = entry.getDBDescription(source);
      return (DBReferenceType)source.selectRelatedObject(dbType, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());
    }
    // Only a cached entry can fill a missing type; an id or key alone cannot.
    if (lnkDBReferenceType == null) {
      if (lnkDBEntry != null) {
        setDBReferenceType(DBReferenceType.getReferenceType(lnkDBEntry.getDBDescription(source), source));
      }
    }
    return lnkDBReferenceType;
  }

  public String getGCRKey(ObjectManager source)
  {
    IDBEntry dbEntry =  getDBEntry(source);
    if (dbEntry != null) {
      // The key is read from the entry's key attribute, not from dbEntryKeyGCR, so a key set on an
      // unresolved value is not returned here.
      if (dbEntry instanceof DBEntry) {
        DBAttribute dbKey = ((DBEntry)dbEntry).getDBKeyAttribute(source);
        if(dbKey != null) {
          StringValue stringValue = (StringValue)dbKey.getValueDescription(source);
          if (stringValue != null) {
            return stringValue.getValue();
          }
        }
      }
    }
    return null;
  }

  public String getIdForUISelection(ObjectManager source)
  {
    IDBEntry dbEntry = getDBEntry(source);
    if (dbEntry == null) {
      return null;
    }
    else {
      return dbEntry.getIdString();
    }
  }

  public Locale getLanguage()
  {
    return dbEntryLanguage;
  }

  public String getLogName(Locale l)
  {
    if(this.isPersistent()) {
      IDBEntry dbEntry = getDBEntry(getObjectManager());
      if (dbEntry == null)
        return getNameOrId(l);
      return dbEntry.getLogName(l);
    }
    else {
      // Transient log names prefer the name, then the id or key when no entry is cached, and never
      // trigger resolution.
      if (dbEntryName != null) return dbEntryName;
      if (lnkDBEntry == null) {
        if(dbEntryID == null)
          return this.dbEntryKeyGCR;
        return dbEntryID;
      }
      return lnkDBEntry.getLogName(l);
    }
  }

  public int getSelectionId()
  {
    // A persistent value caches its entry here so later calls skip the lookup.
    if(lnkDBEntry == null && isPersistent()) {
      lnkDBEntry = getDBEntry(getObjectManager());
    }
    int id;
    if (lnkDBEntry != null) {
      id = lnkDBEntry.getIdInt();
    }
    else {
      // Without an entry, the stored id must parse as an integer; "42" gives 42, while a
      // non-numeric id such as "e73" is reported with code 35.
      if(dbEntryID != null) {
        Integer objectID = null;
        try {
          objectID = new Integer(dbEntryID);
        }
        catch(java.lang.NumberFormatException nfe){
          FatalExceptionManager.handle(new CompassOperationException(35,dbEntryID));
        }
        id = objectID.intValue();
      }
      else  {
        FatalExceptionManager.handle(new CompassOperationException(33, getLogName()));
        // With no entry and no id, error 33 is reported and 0 is the id.
        id = 0;
      }
    }
    return id;
  }

  public void initFields(MicroAttributesContainer map)
  {
    setMicroAttributes(map);
  }

  public void prettyPrint(LinkedList<PrettyPrintContainer> result, ObjectManager source, Locale l, int level)
  {
    String name = null;
    if(isPersistent()) {
      // Persistent values print the entry's name in the given locale.
      name = getDBEntry(source).getNameOrId(l);
    }
    else {
      // Transient values follow the same order as getDBEntryName, then fall back to the id and
      // finally the GCR key.
      if (this.dbEntryName != null) {
        name = this.dbEntryName;
      }
      else {
        IDBEntry dbEntry = getDBEntry(source);
        if (dbEntry == null) {
          if(dbEntryID != null)
            name = dbEntryID;
          else
            name = dbEntryKeyGCR;
        }
        else {
          if (this.getLanguage() != null) {
            name = dbEntry.getNameOrId(this.getLanguage());
          }
          else {
            name = dbEntry.getNameOrId(l);
          }
        }
      }
    }
    result.addLast(new PrettyPrintContainer(level, name));
  }

  /**
   * Sets the DBEntry relation; only has an effect on a persistent DBRefValue
   */
  public void setDBEntry(TransactionObjectManager target, IDBEntry entry)
  {
    if(this.isPersistent()) {
      target.createPersistentRelation(this, PRC.DBREFVAL_POINTSTO_DBENTRY, entry);
    }
  }

  public void setDBEntryId(String entryID)
  {
    // Setting an id removes any key, name and cached entry, so getDBEntry resolves anew by this
    // id.
    clearIdKeysAndName();
    dbEntryID = entryID;
  }

  public void setDBEntryIdAndName(String entryID, String entryName)
  {
    clearIdKeysAndName();
    dbEntryID = entryID;
    dbEntryName = entryName;
  }

  public void setDBEntryName(String entryName)
  {
    if(isPersistent()) {
      // Persistent values also store the name in micro attribute slot 0.
      getMicroAttributes().setString(0,entryName);
      dbEntryName = entryName;
    }
    else {
      dbEntryName = entryName;
    }
  }

  public void setDBReferenceType(DBReferenceType dbRT)
  {
    if(isPersistent()) {
      lnkDBReferenceType = dbRT;
    }
    else {
      lnkDBReferenceType = dbRT;
    }
  }

  public void setGCRKey(String dbEntryKeyGCR)
  {
    clearIdKeysAndName();
    this.dbEntryKeyGCR = dbEntryKeyGCR;
  }

  public void setLanguage(Locale language)
  {
    // The language decides which locale names are shown in and whether evaluate makes a
    // language-bound copy.
    this.dbEntryLanguage = language;
  }

  public void setNotMappableName(String name)
  {
    clearIdKeysAndName();
    this.dbEntryName = name;
  }

  public TypecheckResult typecheck(EvaluationContext context)
  {
    // The type check result is built from getDBReferenceType, so a transient value with no type
    // and no cached entry passes null.
    return TypecheckResult.create(getDBReferenceType(context.getObjectManager()));
  }

  public static IIterableIterator<DBReferenceValue> dBReferenceValues(ObjectManager em)
  {
    return em.selectGroup(POC.DBREFVAL);
  }

  public static DBReferenceValue dBReferenceValue(ObjectManager em, int id)
  {
    return (DBReferenceValue)em.selectId(POC.DBREFVAL, id);
  }

  public IIterableIterator<UIAppearanceDescription> getUsingUIAppearanceDescriptions(ObjectManager om)
  {
    // The three lookups walk relations from the UI descriptions back to this value, listing the
    // descriptions that use it as an icon or a country code.
    return om.selectRelatedObjects(this, PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL, PartnerFrom.singleton());
  }

  public IIterableIterator<UIDateInputDescription> getUsingUIDateInputDescriptions(ObjectManager om)
  {
    return om.selectRelatedObjects(this, PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL, PartnerFrom.singleton());
  }

  public IIterableIterator<UITimeInputDescription> getUsingUITimeInputDescriptions(ObjectManager om)
  {
    return om.selectRelatedObjects(this, PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL, PartnerFrom.singleton());
  }
}

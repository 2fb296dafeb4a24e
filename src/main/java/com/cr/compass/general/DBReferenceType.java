/*
 * Ties a reference data type to one DBDescription through the PRC.DBREFTY_POINTSTO_DBDESCR
 * relation, and every lookup of that description goes through getDBDescription on a given
 * ObjectManager. Values of the type are made in two ways: persistent ones are reused or created
 * per entry, and transient ones are parsed from an "id/name" string. deepCopy maps the type into a
 * target manager by reusing a type already linked to the same description there. Per-locale names
 * and base names come from the description's normalized name.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.OldObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DBReferenceType
extends ReferenceType
{
  /**
   * The DBDescription to which this DBReferenceType points to
   **/
  private DBDescription lnkLogicalDBType;


  /**
   * Looks up a persistent value already related to dbentry, so repeated calls for the same entry
   * reuse it. Only when none exists is a new POC.DBREFVAL object created and linked to the entry
   * via setDBEntry.
   */
  public DBReferenceValue createPersistentValue(TransactionObjectManager em, IDBEntry dbentry)
  {
    DBReferenceValue dbReferenceValue = (DBReferenceValue)em.selectRelatedObject(dbentry, PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton());
    if(dbReferenceValue != null)
      return dbReferenceValue;

    dbReferenceValue = (DBReferenceValue)em.createPersistentObject(POC.DBREFVAL);
    dbReferenceValue.setDBEntry(em, dbentry);
    return dbReferenceValue;
  }

  /**
   * Creates an instance of DBReferenceValue
   * If stringId == "/" then neither id nor name is set, otherwise the part
   * before the first "/" is set as id and the part behind it as name.
   * E.g.: "e73/Some Name" -> id = "e73", name = "Some Name"
   *       "/HNO-Arzt" -> id = "", name = "HNO-Arzt"
   *
   **/
  public Value createValueWithStringId(OldObjectManager em, Proposal proposal, String stringId)
  {
    DBReferenceValue ref = DBReferenceValue.create(proposal);
    ref.setDBReferenceType(this);
    int slashPosition = stringId.indexOf("/");
    if(slashPosition != -1) {
      String id = stringId.substring(0, slashPosition);
      String name = stringId.substring(slashPosition+1);
      boolean oneValueSet = false;
      // The id must be set before the name, because setDBEntryId calls clearIdKeysAndName, which
      // would wipe a name set earlier.
      if(id.length() > 0) {
        String idValue = em.selectId(getDBDescription(em), id).getIdString();
        ref.setDBEntryId(idValue);
        oneValueSet = true;
      }
      if(name.length() > 0)  {
        ref.setDBEntryName(name);
        oneValueSet = true;
      }
      // Both "/" (nothing on either side) and a string with no slash at all, such as "e73", are
      // reported with code 33; if handling returns, the half-filled ref is still returned.
      if(!oneValueSet) FatalExceptionManager.handle (new CompassOperationException(33, stringId));
    }
    else
      FatalExceptionManager.handle(new CompassOperationException(33, stringId)); 
    return ref;
  }

  public DataType deepCopy(CopyConfiguration copyConf)
  {
    // A local copy shares this type object instead of duplicating it.
    if(copyConf.isLocalCopy())
      return this;

    ObjectManager source = copyConf.getSrcObjectManager();
    DataType result = null;
    TransactionObjectManager target = copyConf.getDestObjectManager();

    // The description is read from the source manager, and the target is asked for a type already
    // pointing to it. This object is copied and linked only when none is found, so repeated copies
    // reuse the first.
    DBDescription targetDB = getDBDescription(source);
    ReferenceType targetReferenceType = (ReferenceType)target.selectRelatedObject(targetDB, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());

    if(targetReferenceType != null) {
      result = targetReferenceType;
    }
    else {
      result = (DataType)target.copyPersistentObject(this);
      target.createPersistentRelation(result, PRC.DBREFTY_POINTSTO_DBDESCR, targetDB);
    }
    return result;
  }

  public void setNormalizedNames(ObjectManager source)
  {
    DBDescription db = getDBDescription(source);
    //Werte-Name == "<DBName>-Zeiger" z.B. ICD-10-Zeiger bzw. ICD-10-Pointer
    String valueName;
    for(Iterator i = LanguageManager.getAllLocales(); i.hasNext();)  {
      Locale locale = (Locale)i.next();
      valueName = normName(db, locale);
      // Locale.equals also compares country and variant, so a locale such as German-Germany does
      // not match Locale.GERMAN and gets "-Pointer".
      valueName += (locale.equals(Locale.GERMAN)) ? "-Zeiger" : "-Pointer";
      setName(valueName, locale);
    }
  }

  public String getBaseName(ObjectManager source, Locale l)
  {
    DBDescription db = getDBDescription(source);
    return normName(db, l);
  }

  public DBDescription getDBDescription(ObjectManager source)
  {
    // Callers such as deepCopy and getSuitableValuesType use the result directly, so a missing
    // relation is reported as fatal error 34 with this type's log name.
    DBDescription db = (DBDescription)source.selectRelatedObject(this, PRC.DBREFTY_POINTSTO_DBDESCR);
    if(db == null) {
      FatalExceptionManager.handle (new CompassFatalException(34, getLogName()));
    }
    return db;
  }

  public static DBReferenceType getReferenceType(DBDescription db, ObjectManager source)
  {
    // Reverse of getDBDescription: it walks the same relation from the description side and
    // reports fatal error 32 when no type points to db.
    DBReferenceType referenceType = (DBReferenceType)source.selectRelatedObject(db, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());
    if(referenceType == null) {
      FatalExceptionManager.handle(new CompassFatalException(32, db.getLogName()));
    }
    return referenceType;
  }

  public Iterator<DBReferenceValue> getSuitableValues(EvaluationContext context)
  {
    return filterValues(DBReferenceValue.dBReferenceValues(context.getObjectManager()), context);
  }

  public List<ManagedGroup> getSuitableValuesType(EvaluationContext context)
  {
    List<ManagedGroup> result = new ArrayList<ManagedGroup>();
    DBDescription db = getDBDescription(context.getObjectManager());
    //DBDescription can be bound to more than one Reference Values of a POC
    Iterator iter = null;
    // Descriptions based on a POC are checked through the group of their POC id rather than their
    // own group.
    if(!db.isPocBased())
      iter = context.getObjectManager().selectGroup(db);
    else
      iter = context.getObjectManager().selectGroup(PersistentGroup.getGroup(db.getPocId()));

    // The result is either empty or holds only POC.DBREFVAL, depending on whether the checked
    // group has at least one element.
    if(iter != null && iter.hasNext()) {
      result.add(POC.DBREFVAL);
    }
    return result;
  }

  public boolean subsumes(DataType dt, ObjectManager source)
  {
    // Subsumption is identity only, so even another DBReferenceType for the same description is
    // not subsumed.
    if(dt == this) {
      return true;
    }
    return false;
  }

  public static IIterableIterator<DBReferenceType> dBReferenceTypes(ObjectManager em)
  {
    return em.selectGroup(POC.DBREFTY);
  }

  public static DBReferenceType dBReferenceType(ObjectManager em, int id)
  {
    return (DBReferenceType)em.selectId(POC.DBREFTY, id);
  }
}

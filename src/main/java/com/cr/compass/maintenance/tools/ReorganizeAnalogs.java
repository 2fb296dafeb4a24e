package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/** Compares the analog structure (super entries) of a GCRE group with its key hierarchy.
 *  If an entry has the same assessment as the entry up in the key hierarchy, that entry is set as its super entry.
 *  If the assessment differs, a super entry that does not match the key hierarchy is removed.
 *
 *  The assessment of an entry is taken from toStringForAnalog().
 */
public class ReorganizeAnalogs {

  private String SYSTEM_ID = null;
  private TransactionObjectManager tom = null;  // the one and only transaction manager for this application

  /** existing GCRE group. which current structure we analyze   */
  private int dbDescId = -1;

  private String filename;
  
  private HashMap<String, String> assessMap = new HashMap<String, String> (); // mapping assessment of various occurrences
  private HashMap< String, HashMap<String, Integer> > upperMap = new HashMap< String, HashMap<String, Integer> > (); 
      // mapping of assessment strings (keys are upper levels, inner map the various assessments)
  private HashMap<String, String > keyAssessMap = new HashMap<String, String>();  // mapping of keys to assessments

  private ReorganizeAnalogs() {
  }
  

  /** constructor with parameterised transaction object manager  */
  public ReorganizeAnalogs(TransactionObjectManager tom) {
    this.tom = tom;
  }

  /** 
   * creates the entries listed in the CSV file and adds them to their super entries
   */
  public void add() {
    // Rows are: key, super key, then pairs of language technical name and title.
    int i,j, objectCount,itemCount;
    String key, superKey, lang, title;
    
    DBDescription dbDescr = (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
      tom.selectGroup(dbDescr);
      CSVObjectTable csvTable = new CSVObjectTable(filename, "Unicode");
      objectCount = csvTable.getObjectCount();
    for (i = 0; i < objectCount; i++) {
        ArrayList<LocaleValueTuple> langTitles = new ArrayList<LocaleValueTuple>();
        CSVObject dataObject = csvTable.getObjectAt(i);
        //create entry objects
        key = dataObject.getElementAt(0);
        superKey = dataObject.getElementAt(1);
        DBEntry superEntry = tom.selectByGcreKey(dbDescr, superKey);
        if (superEntry == null) {
            System.out.println("Error: Superentry not found " + key + " Super: " + superKey + " " + dataObject.getElementAt(3));
        } else {
        itemCount = dataObject.getItemCount();
        // Steps two columns per pass: j++ in the body reads the language, the loop update moves
        // past the title.
        for (j = 2; j < itemCount; j++) {
            lang = dataObject.getElementAt(j++);
            title = dataObject.getElementAt(j);
            // Pairs with an empty language, an unknown locale or an empty title are skipped.
            if (lang == null || lang.length() <= 0) continue;
            Locale loc = LanguageManager.getLocaleFromTechnicalName(lang);
            if (loc == null || title == null || title.length() <= 0) continue;
            langTitles.add(new LocaleValueTuple(loc, title));
        }

          // An existing key is not overwritten; the row is skipped before anything is created.
          DBEntry tmpDBEntry;
          tmpDBEntry = tom.selectByGcreKey(dbDescr, key);
          if (tmpDBEntry != null) {
              System.out.println("Error: Entry with key " + key + " does already exist " + tmpDBEntry.toInternalString(false));
              continue;
          }
          DBEntry newEntry =(DBEntry) tom.createPersistentObject(dbDescr);
          newEntry.setNames(langTitles.iterator());
          newEntry.setDBKeyAttributeString(tom, key);
          
          try {
              newEntry.addToSuperEntry(superEntry, tom);   // add the newEntry as a SUBENTRY to the super
              System.out.println("INFO:Added:" + newEntry.toStringWithKey(tom) + " to " + superEntry.toStringWithKey(tom));
          } catch (PersistentObjectIsLockedException e1) {
              JLog.exception(e1);
              System.out.println("Error: cannot add " + newEntry.toStringWithKey(tom) + " to " + superEntry.toStringWithKey(tom));
          }
          
          DBKeyAttribute dbKeyAttribute =   newEntry.getDBKeyAttribute(tom);
          // Called even when adding to the super entry failed, so the new entry keeps its key.
          tom.updateKeysOfDBEntry(newEntry, null, dbKeyAttribute);
        }

        // Commits after every CSV row, including rows whose super entry was missing.
        if (tom.commit(true).getReturnCode() == 0) {
            if (JLog.isTraceInfo())
                JLog.info(new LogText("INFO: commit ok " ));
            System.out.println("INFO: commit ok ");
        }
        else {
            JLog.error("ERROR: commit error ");
            System.out.println("ERROR: commit error ");
        }
      }  // for objects, one object has been treated
  }

  
  /** 
   * prints the key hierarchy of the group with super keys and assessments
   */
  public void analyze() {
    int i, lastLevel, level;
    // Hierarchy depth is capped at 20 levels by the stack arrays.
    final int maxLevel = 20;
    String assessment, superKey, stripedKey;

    DBEntry superEntry;
    // Holds at most maxLevel (20) levels; a deeper hierarchy overflows the array.
    String[] stack = new String[maxLevel];
    String[] stackKey = new String[maxLevel];


    DBDescription dbDescr = (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
    DBEntry aDBEntry;
    tom.getObjectManager().initialLoadAll();
  ArrayList<GenericObjectWrapper> list = new ArrayList<GenericObjectWrapper>(20000);
  for (Iterator it = tom.selectGroup(dbDescr); it.hasNext(); ) {
      aDBEntry = (DBEntry) it.next();
      list.add(new GenericObjectWrapper(tom, aDBEntry, 10));
  }
  Collections.sort(list);

    lastLevel = 0;
    // Starts at -1 so the first entry lands on level 0.
    level = -1;
  for (GenericObjectWrapper wrp: list) {
      aDBEntry = (DBEntry) wrp.getWrappedObject();
      stripedKey = aDBEntry.getDBKeyAttributeString(tom);
      // Key length stands for depth in the key hierarchy; the sorted list is expected to put a
      // parent right before its children.
      i = stripedKey.length();
      if (i > lastLevel) {
        level++;
          stackKey[level] = stripedKey;
      } else if (i < lastLevel) {
          int newLevel = 0;
          for (int j = level; j >= 0; j--) {
              if (stripedKey.startsWith(stackKey[j])) {
                  newLevel = j + 1;
                  break;
              }
          }
          level = newLevel;
          stackKey[level] = stripedKey; // new last member
      } else {
          stackKey[level] = stripedKey; // last member same level same parent
      }
      lastLevel = i;
      superEntry = aDBEntry.getSuperEntry(tom);
      
      if (superEntry != null) superKey = superEntry.getDBKeyAttributeString(tom);
      else superKey = "";
      assessment = aDBEntry.toStringForAnalog(tom);
      stack[level] = assessment;
      
      String upLevelKey = "";
      String upLevelAssess = "";
      
      if (level > 0) {
          i = level-1;
          upLevelKey = stackKey[i];
          upLevelAssess = stack[i];
      } else {
          upLevelKey = "";
          upLevelAssess = "";
      }
      // On level 0 the up-level assessment is "", so equal is true only for an empty assessment.
      boolean equal = upLevelAssess.equals(assessment);
      System.out.println(stripedKey + "\t" + superKey + "\t" + aDBEntry + "\t" + level + "\t" + upLevelKey + "\t" + equal + "\t" + assessment);
    } // while next entry is available
  }

  /** initialize basical system, required for each test-method
   */
  private void init(String[] args) {
    // Expects the system id, the numeric id of the GCRE group and optionally the CSV file for
    // add(); anything else prints usage and exits.
    if (args.length != 2 && args.length != 3) {
        System.out.println("ReorganizeAnalogs  SYSTEM PersistentGroupId [Filename]");
      System.exit(0);
    }
    SYSTEM_ID = args[0];
      ObjectManager oManager = ObjectManager.create(SYSTEM_ID, false, false, false);
    CP.init(oManager);
    tom = new TransactionObjectManager(oManager);
    dbDescId = Integer.parseInt(args[1]);
    if (args.length == 3) filename = args[2];
   }

 public static void main(String[] args) {
     JLog.startLog("ReorganizeAnalogs", JLog.makeAbsoluteLogFileName("ReorganizeAnalogs.log"), false, 32768, true);
     JLog.enterArea(32768);
     System.out.println("ReorganizeAnalogs started");
     ReorganizeAnalogs inst = new ReorganizeAnalogs();
     inst.init(args);
     // With a file the entries it lists are added first, then the group is optimized.
     if (inst.filename != null) inst.add();
     inst.optimize();
     System.out.println("ReorganizeAnalogs done");
 }
 
 /**
  * Interns assessment strings: equal texts map to the first instance seen, and assessMap.size()
  * counts the distinct assessments.
  */
 private String normAssessment (String s) {
     String t = assessMap.get(s);
     if (t == null) {
         t = s;
         assessMap.put(s, s);
     }
     return t;
 }

 /**
  * Counts each assessment under its parent key and under every shorter prefix down to two
  * characters, e.g. upValues "1234" counts under "1234", "123" and "12". A key of two characters
  * or fewer gets only its own count.
  */
 private void noteAssessment(String upValues, String fullKey, String assessment) {
     HashMap< String, Integer> upMap = upperMap.get(upValues);
     if (upMap == null) {
         upMap = new HashMap<String, Integer>();
         upperMap.put(upValues, upMap);
     }
     // The stored number is one less than the occurrences: the first sighting stores 0, the second
     // 1.
     Integer i = upMap.get(assessment);
     if (i == null) {
         i = new Integer(0);
     } else {
         i = new Integer(i.intValue()+1);
     }
     upMap.put(assessment, i);
     int l = upValues.length();
     if (l>2) {
         noteAssessment(upValues.substring(0, l-1), fullKey, assessment);
     }
 }
  
  
/** 
 * aligns the super entries of the group with the key hierarchy and the assessments
 */
public void optimize() {
    int i, lastLevel, level;
  final int maxLevel = 20;
  
    String assessment, superKey, stripedKey;

    DBEntry superEntry;
    String[] stack = new String[maxLevel];
    String[] stackKey = new String[maxLevel];


    DBDescription dbDescr = (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
    DBEntry aDBEntry;
    tom.getObjectManager().initialLoadAll();
    ArrayList<GenericObjectWrapper> list = new ArrayList<GenericObjectWrapper>(20000);
    for (Iterator it = tom.selectGroup(dbDescr); it.hasNext(); ) {
        aDBEntry = (DBEntry) it.next();
        list.add(new GenericObjectWrapper(tom, aDBEntry, 10));
    }
    Collections.sort(list);

    lastLevel = 0;
    level = -1;
  for (GenericObjectWrapper wrp: list) {
      aDBEntry = (DBEntry) wrp.getWrappedObject();

      stripedKey = aDBEntry.getDBKeyAttributeString(tom);
      i = stripedKey.length();
      if (i > lastLevel) {
        level++;
          stackKey[level] = stripedKey;
      } else if (i < lastLevel) {
          int newLevel = 0;
          for (int j = level; j >= 0; j--) {
              if (stripedKey.startsWith(stackKey[j])) {
                  newLevel = j + 1;
                  break;
              }
          }
          level = newLevel;
          stackKey[level] = stripedKey; // new last member
      }  else {
          stackKey[level] = stripedKey; // last member same level same parent
      }
      lastLevel = i;
      superEntry = aDBEntry.getSuperEntry(tom);
      
      if (superEntry != null) {
         superKey = superEntry.getDBKeyAttributeString(tom);  
      }
      else superKey = " ";
      assessment = normAssessment(aDBEntry.toStringForAnalog(tom));
      stack[level] = assessment;
      
      String upLevelKey = "";
      String upLevelAssess = "";
      
      if (level > 0) {
          i = level-1;
          upLevelKey = stackKey[i];
          upLevelAssess = stack[i];
      } else {
          upLevelKey = "";
          upLevelAssess = "";
      }
      boolean equal = upLevelAssess.equals(assessment);
      keyAssessMap.put(stripedKey, assessment);
      System.out.println(stripedKey + "\t" + superKey + "\t" + aDBEntry + "\t" + level + "\t" + upLevelKey + "\t" + equal + "\t" + assessment);
      noteAssessment(upLevelKey, stripedKey, assessment);
      
      // if superKey is different to upLevelKey, then the super entry does not match the key up in hierarchy
      
      if (upLevelKey.equals(superKey) && ! equal) {
          JLog.error(stripedKey + " is analog to " + superKey + " but has different Assessment");
      }

      // Nonempty superKey here means the super entry differs from the up-level key.
      if (! upLevelKey.equals(superKey)) {
          if (equal) {
              // same assessment as up in hierarchy: the entry up in hierarchy becomes the super entry
              if (superKey.trim().length() > 0) {
                  JLog.error(stripedKey + " is analog to " + superKey + " but super key is " + upLevelKey);
              }
              // For a level-0 entry upLevelKey is "", so the lookup is done with an empty key.
              setAnalog(aDBEntry, stripedKey, upLevelKey, superKey, tom);
          } else {  // assessment also not equal
              if (superKey.trim().length() > 0) {
                  JLog.error(stripedKey + " is analog to (including assessmemnt) " + superKey + " but key up in hierarchy is " + upLevelKey);
                  // ok, this is inconsitent, but cannot resolve; we remove the superEntry
                  try {
                      aDBEntry.removeFromSuperEntry(tom);
                      JLog.info(new LogText(stripedKey + " removed from superEntry" ));
                  } catch (PersistentObjectIsLockedException e) {
                      JLog.exception(e);
                  }
              }
          }
      }


      // Commits once per entry, so entries handled before a failure stay committed.
      if (tom.commit(true).getReturnCode() == 0) {
          if (JLog.isTraceInfo())
              JLog.info(new LogText("commit ok " ));
          System.out.println("INFO: commit ok ");
      }
      else {
          JLog.error("commit error ");
          System.out.println("ERROR: commit error ");
      }
  } // while next entry is available
  
  // Final commit after the loop; with an empty group this is the only commit.
  if (tom.commit(true).getReturnCode() == 0) {
      if (JLog.isTraceInfo())
          JLog.info(new LogText("commit ok " ));
      System.out.println("INFO: commit ok ");
  }
  else {
      JLog.error("commit error ");
      System.out.println("ERROR: commit error ");
  }
    showMaps();
} 


/**
 * The entry with upLevelKey becomes the super entry; if no entry has that key, null is passed to
 * addToSuperEntry.
 */
private void setAnalog(DBEntry aDBEntry, String stripedKey, String upLevelKey, String superKey, TransactionObjectManager tom2) {
    DBEntry e;
    JLog.info(new LogText(stripedKey + " was analog to " + superKey + " now is analog to " + upLevelKey));
    DBDescription dbDescr = aDBEntry.getDBDescription();
    // identify superEntry for upLevelKey
    e = tom2.selectByGcreKey(dbDescr, upLevelKey);
    // set linking to superEntry
    try {
        aDBEntry.addToSuperEntry(e, tom2);
    } catch (PersistentObjectIsLockedException e1) {
        JLog.error(aDBEntry.toInternalString(false) + " is locked");
    }    
}


/** 
 * prints all entries of the group with super keys and assessments
 */
public void show() {

    DBDescription dbDescr = (DBDescription) tom.selectId(POC.DBDESCR, dbDescId);
    DBEntry aDBEntry;
    tom.getObjectManager().initialLoadAll();
  ArrayList<GenericObjectWrapper> list = new ArrayList<GenericObjectWrapper>(20000);
  for (Iterator it = tom.selectGroup(dbDescr); it.hasNext(); ) {
      aDBEntry = (DBEntry) it.next();
      list.add(new GenericObjectWrapper(tom, aDBEntry, 10));
  }
  Collections.sort(list);


    String  superKey, stripedKey;
    DBEntry superEntry;
  for (GenericObjectWrapper wrp: list) {
      aDBEntry = (DBEntry) wrp.getWrappedObject();
      stripedKey = aDBEntry.getDBKeyAttributeString(tom);
      superEntry = aDBEntry.getSuperEntry(tom);
      
      if (superEntry != null) superKey = superEntry.getDBKeyAttributeString(tom);
      else superKey = "";
      String assessment = aDBEntry.toStringForAnalog(tom);
      System.out.println(stripedKey + "\t" + superKey + "\t" + aDBEntry + "\t" + assessment);
    } // whole tree is parsed
} 
 
  /**
   * Prints per up-level key its own assessment and the counts of each assessment below it, with
   * whether they match.
   */
  private void showMaps() {
      System.out.println("MAPS");
      for (Object o: upperMap.keySet()) {
          String key = (String) o;
          String original =  keyAssessMap.get(key);
          System.out.println(key + "\t\t" +  original);
          HashMap<String, Integer> uMap = upperMap.get(key); 
          for (Object oo: uMap.keySet()) {
              String assessment = (String) oo;
              Integer length = uMap.get(oo);
              boolean equal = assessment.equals(original);
              System.out.println(key + "\t" + length + "\t" + equal + "\t" + assessment);
          }
      }
      System.out.println("Count of different assessments is " + assessMap.size());
  }


}

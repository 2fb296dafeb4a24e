/*
 * Command-line tool that reads a Unicode CSV file and creates a new entry for each row under an
 * existing parent entry of one database description. main starts logging, init reads three
 * arguments (system id, description id, file name) and builds the transaction manager, then add
 * walks the rows. Each row gives the child key, the parent key, an individual flag and then pairs
 * of language name and localized name. Each row is committed at its end, except rows whose child
 * key already exists. init must run before add, because add relies on tom, dbDescId and filename.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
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
import java.util.Locale;

public class AddAnalogs
{

  String             SYSTEM_ID    = null;
  TransactionObjectManager tom         = null;
  int               dbDescId  = -1;
  String filename;
  /**
   * Used only by main, so tom stays null until init sets it.
   */
  private AddAnalogs()
  {
  }
  /**
   * Only tom is set here; dbDescId stays -1 and filename null, so both must be assigned before add
   * is called.
   */
  public AddAnalogs(TransactionObjectManager tom)
  {
    super();
    this.tom = tom;
  }

  public void add()
  { 
    
    DBDescription dbdes = (DBDescription)tom.selectId(POC.DBDESCR, dbDescId);
    tom.selectGroup(dbdes);

    CSVObjectTable  md = new CSVObjectTable(filename, "Unicode");
    int n = md.getObjectCount();

    DBEntry parent, child;
    CSVObject objt;     
    String parentKey, childKey, nn, cn, individual;
    ArrayList lnv;
    for (int i=0; i<n; i++) 
    {   
      lnv = new ArrayList();
      objt = md.getObjectAt(i);
      childKey = objt.getElementAt(0);
      parentKey = objt.getElementAt(1);
      individual = objt.getElementAt(2);
      // A missing parent only prints an error; the row still reaches the commit at the end of the
      // loop.
      parent = tom.selectByGcreKey(dbdes, parentKey);
      if (parent == null)
      {
        System.out.println("Error: Superentry not found " + childKey + " Super: " + parentKey + " " + objt.getElementAt(3));
      }
      else
      {   
        
        Locale lc;
        // remaining columns come in pairs: language technical name, localized name
        for (int j=3, m = objt.getItemCount(); j<m;j++)
        {
          // The j++ here plus the loop increment step two columns per pair; with seven items the
          // pairs are columns 3/4 and 5/6.
          nn = objt.getElementAt(j++);
          cn = objt.getElementAt(j);  

          // A pair is dropped when the language name is empty or unknown to LanguageManager, or
          // when the localized name is empty.
          if (nn != null && nn.length() > 0)
          { 
            lc = LanguageManager.getLocaleFromTechnicalName(nn);
            if (lc != null && cn != null && cn.length() > 0){
              lnv.add(new LocaleValueTuple(lc,cn));
            }
          } 
        } 

      
        /* Check if Item already exists */
        DBEntry tst = tom.selectByGcreKey(dbdes, childKey);
        if (tst != null)
        { 
          System.out.println("Error: Entry with key " + childKey + " does already exist " + tst.toInternalString(false));
          // continue skips the commit below, which is harmless because nothing was created for
          // this row.
          continue;
        }
      
        child = (DBEntry)tom.createPersistentObject(dbdes);
        child.setNames(lnv.iterator());
        child.setDBKeyAttributeString(tom, childKey);
      
        try{
          child.addToSuperEntry(parent,tom);
          System.out.println("INFO:Added:" + child.toStringWithKey(tom) + " to " + parent.toStringWithKey(tom));
        }
        catch(PersistentObjectIsLockedException ex){
          JLog.exception(ex);
          System.out.println("Error: cannot add " + child.toStringWithKey(tom) + " to "+ parent.toStringWithKey(tom));
        }

        // Keys are registered after linking, and also when addToSuperEntry failed with a lock.
        DBKeyAttribute keyAtt = child.getDBKeyAttribute(tom);
        tom.updateKeysOfDBEntry(child, null, keyAtt);
      
        try{
          // An "x" in the third column, in any case, detaches the new entry from the parent it was
          // just added to, leaving it standalone.
          if( individual.equalsIgnoreCase("x"))
          {
            child.removeFromSuperEntry(tom);
            System.out.println("INFO:Individual:" + child.toStringWithKey(tom));
          }
        }
        catch(PersistentObjectIsLockedException ex){
           JLog.exception(ex);
          System.out.println("Error: cannot individualize " + child.toStringWithKey(tom));
        }

      }
      
      // A return code of 0 from commit(true) is treated as success; any other code is only logged
      // and printed.
      if (tom.commit(true).getReturnCode() == 0) {
        if (JLog.isTraceInfo())  
          JLog.info(new LogText( "INFO: commit ok "));
        System.out.println("INFO: commit ok ");
      }
      else {
        JLog.error("ERROR: commit error ");
        System.out.println("ERROR: commit error ");
      }
        
    }    
  }
  private void init(String[] pars)
  {
    // Any count other than three prints the usage and ends the process with status 0.
    if (pars.length != 3){
      System.out.println("AddAnalogs  SYSTEM PersistentGroupId Filename");
      System.exit(0);
    }   
    
    SYSTEM_ID = pars[0];       
   
    ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
    CP.init(om);
    tom = new TransactionObjectManager(om);
    
    // Integer.parseInt throws NumberFormatException on a non-numeric description id.
    dbDescId = Integer.parseInt(pars[1]);
    filename = pars[2];
    
  }
  
  public static void main(String[] args)
  {
    JLog.startLog("AddAnalogs", JLog.makeAbsoluteLogFileName("AddAnalogs.log"),
                  false, 32768, true);
    JLog.enterArea(32768);
    System.out.println("AddAnalogs started");

    AddAnalogs var = new AddAnalogs();
    var.init(args);

    var.add();

    System.out.println("AddAnalogs done");
  }

}

/*
 * Fills a single shared Swing list model with the localized names of every database description
 * from the object manager whose ID is below 9999, sorted in the wrappers' natural order, with
 * repeated names dropped. orderedDbDescriptionIDs maps each row to its description ID, and
 * getSelectedIndices maps IDs back to rows. This class does not override removeAllElements, so
 * init clears only the rows and leaves every stored selection in Settings untouched.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/*
 *
 * Title:   DatabaseListModel
 * Description: This class provides the
 * model of a list containing database descriptions
 *
 */

public class DatabaseListModel extends DefaultListModel {
  
  public static int[] orderedDbDescriptionIDs = {};
  private static DatabaseListModel databaseListModel = null;
  
  /**
   * The constructor also registers itself as the singleton, so the assignment in getInstance
   * stores the same object.
   */
  private DatabaseListModel() {
    databaseListModel = this;
  }
  
  public static DatabaseListModel getInstance(){
    if (databaseListModel == null){
      databaseListModel = new DatabaseListModel();
    }
    return databaseListModel;
  }
  
  /**
   * For each ID, gives the first matching row; an unknown ID gives 0. For example, table {12, 4}
   * with input {4} gives {1}.
   */
  public static int[] getSelectedIndices(int[] pDbIDs){
    int[] selectedIndizes = new int[pDbIDs.length];
    for (int i=0; i < pDbIDs.length; i++){
      int id = pDbIDs[i];
      for (int j=0; j < orderedDbDescriptionIDs.length; j++){
        if (id == orderedDbDescriptionIDs[j]){
          selectedIndizes[i] = j;
          break;
        }
      }
    }
    return selectedIndizes;
  }
  
  /**
   * initialize model. Put information into the
   * model.
   */
  
  public void init(){
    // get all database descriptions
    removeAllElements();
    ObjectManager om = Settings.getOm();
    Iterator iter = null;
    iter = om.selectGroup(POC.DBDESCR);
    ArrayList wrapperList = new ArrayList(999);
    GenericObjectWrapper wrapper;
    DBDescription attr = null;
    Iterator wrapperIter = null;
    String name;
    int counter = 0;
    while (iter.hasNext()) {
      attr = (DBDescription)iter.next();
      // Only IDs below 9999 are listed, and counter counts only those, so the table size matches
      // the filtered count before duplicate names are dropped.
      if (attr.getIdInt() < 9999){
        wrapper = new GenericObjectWrapper(Settings.getOm(), attr,
            1,
            LanguageManager.getMainLocale());
        wrapperList.add(wrapper);
        counter++;
      }
    }
    Collections.sort(wrapperList);
    wrapperIter = wrapperList.iterator();
    orderedDbDescriptionIDs = new int[counter];
    int j = 0;
    
    while (wrapperIter.hasNext()) {
      GenericObjectWrapper wrp = (GenericObjectWrapper)wrapperIter.next();
      PersistentObject obj = (PersistentObject)wrp.getObject();
      name = null;
      name = obj.getName(LanguageManager.getMainLocale());
      // A repeated name is skipped and its ID is not recorded, which leaves a trailing 0 in the
      // table.
      if (! contains(name)) {
        orderedDbDescriptionIDs[j] = obj.getIdInt();
        j++;
        addElement(name);
      }
    }
  }
}

/*
 * Builds a single shared Swing list model of benefit names for the attribute type IDs currently
 * stored as selected in Settings, in the wrappers' sorted order, with repeated names dropped.
 * orderedBenefitIDs maps each row to a benefit ID, and getSelectedIndices maps IDs back to rows.
 * initBenModel keeps only the stored benefit selections that are still listed and applies them to
 * the frame's benefit list, so its result depends on the attribute type selection being set first.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/*
 *
 * Title:     BenefitTypeListModel
 * Description: This class provides the
 * model of a list containing the benefits
 *
 */

public class BenefitTypeListModel extends DefaultListModel {
  
  private static BenefitTypeListModel benefitListModel = null;
  /**
   * Entry j is the benefit ID at row j. The table is sized before duplicate names are skipped, so
   * any unused trailing entries stay 0.
   */
  public static int[] orderedBenefitIDs = {};
  
  private BenefitTypeListModel() {
  }
  
  /**
   * Creates the instance lazily on the first call and hands back the same instance on later calls.
   */
  public static BenefitTypeListModel getInstance(){
    if (benefitListModel == null){
      benefitListModel = new BenefitTypeListModel();
    }
    return benefitListModel;
  }
  
  /**
   * Returns, for each ID, the first table position that holds it. An absent ID yields 0, the same
   * value a match at row 0 gives; for example, table {4, 11} with input {11, 5} gives {1, 0}.
   */
  public static int[] getSelectedIndices(int[] pBenefitIDs){
    int[] selectedIndizes = new int[pBenefitIDs.length];
    for (int i=0; i < pBenefitIDs.length; i++){
      int id = pBenefitIDs[i];
      for (int j=0; j < orderedBenefitIDs.length; j++){
        if (id == orderedBenefitIDs[j]){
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
  
  public void initBenModel(){
    ObjectManager om = Settings.getOm();
    Iterator iter = null;
    ArrayList benefits = Settings.getBenefitsForAttributeIDs(Settings.getSelectedAttributeTypeIDs());
    iter = benefits.iterator();
    String name;
    
    // Read before removeAllElements, whose override empties the stored benefit selection.
    int[] selectedBenefits = Settings.getSelectedBenefitTypeIDs();
    ArrayList selectedBenefitsList = new ArrayList();
    for (int i=0; i < selectedBenefits.length; i++){
      selectedBenefitsList.add(new Integer(selectedBenefits[i]));
    }
    ArrayList selectedIDList = new ArrayList();
    ArrayList selectedIDs = new ArrayList();
    
    ArrayList wrapperList = new ArrayList(99);
    int counter = 0;
    while ((iter.hasNext())){
      Persistent attr = (Persistent)iter.next();
      GenericObjectWrapper wrapper = new GenericObjectWrapper(om, attr,
                                                  1,
                                                  LanguageManager.getMainLocale());
      wrapperList.add(wrapper);
      counter++;
    }
    // Sorting before the table is built keeps the benefit IDs aligned index for index with the
    // rows added below.
    Collections.sort(wrapperList);
    Iterator wrapperIter = wrapperList.iterator();
    orderedBenefitIDs = new int[counter];
    int j = 0;
    
    removeAllElements();
    while (wrapperIter.hasNext()) {
      GenericObjectWrapper wrp = (GenericObjectWrapper)wrapperIter.next();
      PersistentObject attr = (PersistentObject)wrp.getObject();
      name = null;
      name = attr.getName(LanguageManager.getMainLocale());
      // For a repeated name, only the first occurrence in sorted order is kept. Benefit IDs are
      // stored as they are, with no group offset, unlike the attribute list.
      if (! contains(name)) {
        orderedBenefitIDs[j] = attr.getIdInt();
        if (selectedBenefitsList.contains(new Integer(attr.getIdInt()))){
          selectedIDList.add(new Integer(attr.getIdInt()));
          selectedIDs.add(new Integer(j));
        }
        j++;
        addElement(name);
      }
    }
    int[] selectedIDListInt = new int[selectedIDList.size()];
    int[] selectedIDsInt = new int[selectedIDs.size()];
    for (int i=0; i < selectedIDList.size(); i++){
      selectedIDListInt[i] = ((Integer)selectedIDList.get(i)).intValue();
    }
    for (int i=0; i < selectedIDs.size(); i++){
      selectedIDsInt[i] = ((Integer)selectedIDs.get(i)).intValue();
    }
    // Only the selections still listed are stored back. For example, stored {4, 11} with rows [11,
    // 2] leaves {11} and selects row 0 in the frame's benefit list.
    Settings.setSelectedBenefitTypeIDs(selectedIDListInt);
    Settings.getFrame().getJListBenefits().setSelectedIndices(selectedIDsInt);
  }
  
  /**
   * Emptying the model also resets the stored benefit selection to an empty array.
   */
  public void removeAllElements(){
    super.removeAllElements();
    Settings.setSelectedBenefitTypeIDs(new int[0]);
  }
}

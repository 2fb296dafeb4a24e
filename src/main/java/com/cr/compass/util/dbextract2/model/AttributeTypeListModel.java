/*
 * Fills a single shared Swing list model with the localized names of the attribute types that
 * belong to the database descriptions selected in Settings, sorted by the wrappers' natural order,
 * with repeated names dropped. The static ordered ID array maps each row index to an attribute ID,
 * offset by group, and getSelectedIndices uses it to turn IDs back into rows. initAttrModel also
 * trims the stored selection to the IDs still listed and applies it to the frame's attribute list.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/*
 *
 * Title: AttributeTypeListModel
 * Description: 
 * This class provides the
 * model of a list containing the attribute types
 *
 */

public class AttributeTypeListModel extends DefaultListModel {
  
  /**
   * Row-to-ID table rebuilt by initAttrModel: entry j holds the ID, possibly offset, shown at row
   * j. It is sized to the number of attributes before duplicates are skipped, so trailing entries
   * stay 0 when names repeat.
   */
  public static int[] orderedAttributeIDs = {};
  private static AttributeTypeListModel attributeListModel = null;
  
  private AttributeTypeListModel() {
  }
  
  /**
   * Creates the single instance on the first call and returns that same instance afterwards.
   */
  public static AttributeTypeListModel getInstance(){
    if (attributeListModel == null){
      attributeListModel = new AttributeTypeListModel();
    }
    return attributeListModel;
  }
  
  /**
   * Looks up each ID in orderedAttributeIDs in a linear search and keeps the first match. For
   * example, with table {7, 3, 5} and input {5, 8} the result is {2, 0}, because an ID not in the
   * table leaves its slot at the default 0.
   */
  public static int[] getSelectedIndices(int[] pAttributeTypeIDs){
    int[] selectedIndizes = new int[pAttributeTypeIDs.length];
    for (int i=0; i < pAttributeTypeIDs.length; i++){
      int id = pAttributeTypeIDs[i];
      for (int j=0; j < orderedAttributeIDs.length; j++){
        if (id == orderedAttributeIDs[j]){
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
  
  public void initAttrModel(){
    Settings.getOm();

    Iterator iter = null;
    
    ArrayList attributes = Settings.getAttributesForDBDescIDs(Settings.getSelectedDbDescriptionIDs());
    iter = attributes.iterator();
    
    // The stored selection is copied into a list before removeAllElements runs, because that
    // override resets the stored selection to an empty array.
    int[] selectedAttributeTypes = Settings.getSelectedAttributeTypeIDs();
    ArrayList selectedAttributeTypesList = new ArrayList();
    for (int i=0; i < selectedAttributeTypes.length; i++){
      selectedAttributeTypesList.add(new Integer(selectedAttributeTypes[i]));
    }
    ArrayList selectedIDList = new ArrayList();
    ArrayList selectedIDs = new ArrayList();
    
    ArrayList wrapperList = new ArrayList(99);
    int counter = 0;
    while ((iter.hasNext())){
      DBAttributeType attr = (DBAttributeType)iter.next();
      GenericObjectWrapper wrapper = new GenericObjectWrapper(Settings.getOm(), attr,
                                                  1,
                                                  LanguageManager.getMainLocale());
      wrapperList.add(wrapper);
      counter++;
    }
    // Rows and table entries are filled in the wrappers' sorted order, so index j means the same
    // item in both.
    Collections.sort(wrapperList);
    Iterator wrapperIter = wrapperList.iterator();
    orderedAttributeIDs = new int[counter];
    int j = 0;
    
    removeAllElements();
    while (wrapperIter.hasNext()) {
      GenericObjectWrapper wrp = (GenericObjectWrapper)wrapperIter.next();
      DBAttributeType attr = (DBAttributeType)wrp.getObject();
      String name = null;
     
      name = attr.getName(LanguageManager.getMainLocale());
      // internal ID: target attribute types get an offset of 2000000, key attribute types one of 1000000
      int value = attr.getIdInt();
      
      // The group checks run in this order, so an attribute in both groups gets the 2000000
      // offset. With language 0, a target type with ID 42 shows as its name plus " (T)" and has
      // value 2000042; otherwise the suffix is " (B)".
      if (attr.isInstanceOfGroup(POC.TARDBATTRTY)){
        if (Settings.getLanguage() == 0){
          name = attr.getName(LanguageManager.getMainLocale()) + " (T)";
        }
        else {
          name = attr.getName(LanguageManager.getMainLocale()) + " (B)";
        }
        value = 2000000 + attr.getIdInt();
      }
      else if (attr.isInstanceOfGroup(POC.DBKEYATTRTY)){
        value = 1000000 + attr.getIdInt();
        name = attr.getName(LanguageManager.getMainLocale());
      }
      else{   
        name = attr.getName(LanguageManager.getMainLocale());
      }
      
      // A name already in the list is skipped without recording its ID, so the first wrapper in
      // sorted order wins; j counts only the rows actually added.
      if (! contains(name)) {
        orderedAttributeIDs[j] = value;
        // A stored selection survives only if it matches the offset value exactly. For example, a
        // stored 1000042 reselects a key type with ID 42, but a stored 42 does not.
        if (selectedAttributeTypesList.contains(new Integer(value))){
          selectedIDList.add(new Integer(value));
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
    // Settings keeps only the surviving IDs, and the frame's attribute list selects their rows.
    // For example, a stored selection {5, 9} with rows [9, 3] leaves Settings with {9} and selects
    // row 0.
    Settings.setSelectedAttributeTypeIDs(selectedIDListInt);
    Settings.getFrame().getJListAttributes().setSelectedIndices(selectedIDsInt);
  }
  
  /**
   * Clearing the rows also clears the stored attribute type selection, so any caller that empties
   * the model loses that selection.
   */
  public void removeAllElements(){
    super.removeAllElements();
    Settings.setSelectedAttributeTypeIDs(new int[0]);
  }
}

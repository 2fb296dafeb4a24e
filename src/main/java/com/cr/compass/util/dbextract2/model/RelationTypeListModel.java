/*
 * Builds a single shared Swing list model of relation type names for the database descriptions
 * selected in Settings, sorted in the wrappers' natural order, with repeated names removed.
 * orderedRelTypeIDs holds the relation type ID behind each row, and getSelectedIndices maps IDs
 * back to row indices through it. initRelModel keeps only the stored relation type selections that
 * still appear, writes them back to Settings and selects their rows in the frame's relation list.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/*
 *
 * Title:     RelationTypeListModel
 * Description: 
 * This class provides the
 * model of a list containing the relation types
 *
 */

public class RelationTypeListModel extends DefaultListModel {
    
  private static RelationTypeListModel relationListModel = null;
  /**
   * Row-to-ID table rebuilt by initRelModel. Its length is the number of relation types fetched,
   * so it can be longer than the row count when names repeat, with 0 in the spare entries.
   */
  public static int[] orderedRelTypeIDs = {}; 
  
  private RelationTypeListModel() {
  }
  
  public static RelationTypeListModel getInstance(){
    if (relationListModel == null){
      relationListModel = new RelationTypeListModel();
    }
    return relationListModel;
  }
  
  /**
   * Maps each ID to the first table position that holds it; an ID not found yields 0, the same
   * value a match at row 0 gives. For table {3, 1} and input {1, 3} the result is {1, 0}.
   */
  public static int[] getSelectedIndices(int[] pRelationTypeIDs){
    
    int[] selectedIndizes = new int[pRelationTypeIDs.length];
    for (int i=0; i < pRelationTypeIDs.length; i++){
      int id = pRelationTypeIDs[i];
      for (int j=0; j < orderedRelTypeIDs.length; j++){
        if (id == orderedRelTypeIDs[j]){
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
	
	public void initRelModel(){
		ObjectManager om = Settings.getOm();
    Iterator iter = null;
    ArrayList relations = Settings.getRelationsForDBDescIDs(Settings.getSelectedDbDescriptionIDs());
    iter = relations.iterator();
	  String name; 
    
    // Read before removeAllElements, since that override sets the stored relation type selection
    // to an empty array.
    int[] selectedRelationTypes = Settings.getSelectedRelationTypeIDs();
    ArrayList selectedRelationTypesList = new ArrayList();
    for (int i=0; i < selectedRelationTypes.length; i++){
      selectedRelationTypesList.add(new Integer(selectedRelationTypes[i]));
    }
    ArrayList selectedIDList = new ArrayList();
    ArrayList selectedIDs = new ArrayList();
    
    ArrayList wrapperList = new ArrayList(99);
    int counter = 0;
		while ((iter.hasNext())){
      // The cast requires every element of the fetched list to be a DBRelationType.
      DBRelationType attr = (DBRelationType)iter.next();
			GenericObjectWrapper wrapper = new GenericObjectWrapper(om, attr,
                                                  1,
                                                  LanguageManager.getMainLocale());
      wrapperList.add(wrapper);
      counter++;
	  }
    Collections.sort(wrapperList);
    Iterator wrapperIter = wrapperList.iterator();
    orderedRelTypeIDs = new int[counter];
    int j = 0;
   
    removeAllElements();
      while (wrapperIter.hasNext()) {
        GenericObjectWrapper wrp = (GenericObjectWrapper)wrapperIter.next();
        PersistentObject attr = (PersistentObject)wrp.getObject();
        name = null;
        name = attr.getName(LanguageManager.getMainLocale());
        // A relation type whose name is already listed is dropped and its ID is never recorded;
        // the first one in sorted order keeps the row.
        if (! contains(name)) {
          orderedRelTypeIDs[j] = attr.getIdInt();
          if (selectedRelationTypesList.contains(new Integer(attr.getIdInt()))){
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
    // Stores the surviving IDs and selects their rows. For example, stored {3, 7} with rows [1, 3]
    // stores {3} and selects row 1.
    Settings.setSelectedRelationTypeIDs(selectedIDListInt);
    Settings.getFrame().getJListRelations().setSelectedIndices(selectedIDsInt);
	}
  /**
   * Emptying the model also resets the stored relation type selection.
   */
  public void removeAllElements(){
    super.removeAllElements();
    Settings.setSelectedRelationTypeIDs(new int[0]);
  }
}

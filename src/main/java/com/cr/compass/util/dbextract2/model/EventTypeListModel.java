/*
 * Builds a single shared Swing list model of event type names for the database descriptions
 * selected in Settings, sorted by the wrappers' natural order, with repeated names dropped.
 * orderedEventTypeIDs pairs each row with an event type ID, and getSelectedIndices converts IDs
 * back to rows. initEvModel then narrows the stored event type selection to the IDs still present
 * and selects their rows in the frame's event list.
 */
package com.cr.compass.util.dbextract2.model;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.DefaultListModel;

/*
 *
 * Title:     EventTypeListModel
 * Description: 
 * This class provides the
 * model of a list containing the event types
 *
 */

public class EventTypeListModel extends DefaultListModel {
  
  private static EventTypeListModel eventListModel = null;
  /**
   * Entry j is the event type ID at row j. The table is allocated for every event before
   * duplicates are dropped, so trailing entries may stay 0.
   */
  public static int[] orderedEventTypeIDs = {}; 
  
  private EventTypeListModel() {
  }
  
  public static EventTypeListModel getInstance(){
    if (eventListModel == null){
      eventListModel = new EventTypeListModel();
    }
    return eventListModel;
  }
  
  /**
   * Runs a first-match linear search for each ID. With table {2, 6, 9} and input {9, 1} the result
   * is {2, 0}, since a missing ID keeps the default 0.
   */
  public static int[] getSelectedIndices(int[] pEventTypeIDs){
    int[] selectedIndizes = new int[pEventTypeIDs.length];
    for (int i=0; i < pEventTypeIDs.length; i++){
      int id = pEventTypeIDs[i];
      for (int j=0; j < orderedEventTypeIDs.length; j++){
        if (id == orderedEventTypeIDs[j]){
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
	
	public void initEvModel(){
    ObjectManager om = Settings.getOm();
    Iterator iter = null;
    ArrayList events = Settings.getEventsForDBDescIDs(Settings.getSelectedDbDescriptionIDs());
    iter = events.iterator();
	  String name; 
    
    // Captured before removeAllElements, which resets the stored event type selection and would
    // otherwise discard it.
    int[] selectedEventTypes = Settings.getSelectedEventTypeIDs();
    ArrayList selectedEventTypesList = new ArrayList();
    for (int i=0; i < selectedEventTypes.length; i++){
      selectedEventTypesList.add(new Integer(selectedEventTypes[i]));
    }
    ArrayList selectedIDList = new ArrayList();
    ArrayList selectedIDs = new ArrayList();
    
    ArrayList wrapperList = new ArrayList(99);
    int counter = 0;
		while ((iter.hasNext())){
      // Each element of the fetched list must be an EventType, or this cast throws
      // ClassCastException.
      EventType attr = (EventType)iter.next();
			GenericObjectWrapper wrapper = new GenericObjectWrapper(om, attr,
                                                  1,
                                                  LanguageManager.getMainLocale());
      wrapperList.add(wrapper);
      counter++;
	  }
    Collections.sort(wrapperList);
    Iterator wrapperIter = wrapperList.iterator();
    orderedEventTypeIDs = new int[counter];
    int j = 0;
   
    removeAllElements();
      while (wrapperIter.hasNext()) {
        GenericObjectWrapper wrp = (GenericObjectWrapper)wrapperIter.next();
        PersistentObject attr = (PersistentObject)wrp.getObject();
        name = null;
        name = attr.getName(LanguageManager.getMainLocale());
        // Only the first event in sorted order with a given name becomes a row; j advances only
        // for rows actually added.
        if (! contains(name)) {
          orderedEventTypeIDs[j] = attr.getIdInt();
          if (selectedEventTypesList.contains(new Integer(attr.getIdInt()))){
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
    // The stored selection becomes the subset still listed. For example, stored {6, 8} with rows
    // [2, 6, 9] stores {6} and selects row 1.
    Settings.setSelectedEventTypeIDs(selectedIDListInt);
    Settings.getFrame().getJListEvents().setSelectedIndices(selectedIDsInt);
	}
  
  /**
   * Clears the rows and the stored event type selection together.
   */
  public void removeAllElements(){
    super.removeAllElements();
    Settings.setSelectedEventTypeIDs(new int[0]);
  }
  
}

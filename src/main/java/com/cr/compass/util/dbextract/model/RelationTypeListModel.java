/*
 * Lists the relation types linked from the database descriptions selected in Settings, each only
 * once. Rebuilding first clears both the list and the stored relation type selection, then walks
 * the selected indices into DatabaseListModel and collects the objects related to each
 * description. The result depends on DatabaseListModel having been filled in the same sort order
 * that produced the stored indices.
 */
package com.cr.compass.util.dbextract.model;

import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

import javax.swing.DefaultListModel;

public class RelationTypeListModel extends DefaultListModel {
	private static RelationTypeListModel typeListModel = null;

	/**
	 * Relation type used to find the relation types linked from a database description.
	 */
	protected PersistentRelationType persRelType = PRC.DBDESC_LINKFROM_DBRELTY;

	private RelationTypeListModel() {
	}

	public static RelationTypeListModel getInstance() {
		if (typeListModel == null) {
			typeListModel = new RelationTypeListModel();
		}
		return typeListModel;
	}

	public void init() {
		// Clears the entries and the stored relation type selection, so no choice from an earlier
		// database selection remains.
		this.removeAllElements();
		// get database types
		Object dbType = null;
		Object element = null;
		// get all selected database types
		DatabaseListModel dbListModel = DatabaseListModel.getInstance();
		// Holds positions in DatabaseListModel, not objects; with indices [1] only the second
		// sorted description is read.
		int[] selDbDescr = Settings.getInstance().getSelectedDbDescriptions();

		for (int i = 0; i < selDbDescr.length; i++) {
			// Gibt die fuer einen Objekt angebundenen Objekte (verknuepft durch
			// eine Klassifizierungsbeziehung des uebergebenen Typs zurueck.
			dbType = (DBDescription) dbListModel.getElementAt(selDbDescr[i]);
			
			Iterator iter = LocalObjectManager.getObjectManager().selectRelatedObjects((DBDescription)dbType, persRelType);
			while (iter.hasNext()) {
				element = iter.next();
				
				// relationType already exist ?
				if ((contains(element)) == false) {
					// A relation type linked from several selected databases is added once, at the
					// position of its first occurrence.
					addElement(element);
				}
			}
		}
	}

	public void removeAllElements() {
		super.removeAllElements();
		// The selection is cleared only when Settings already holds a list.
		if (Settings.getInstance().getSelectedRelationTypes() != null) {
			Settings.getInstance().getSelectedRelationTypes().clear();
		}
	}
}

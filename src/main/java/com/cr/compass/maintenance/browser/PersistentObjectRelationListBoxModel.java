/*
 * Fills a list model with the objects related to whichever object is selected in a persistent
 * object list, with one entry per relation hit across every relation type. The interactor's from
 * button sets the direction: selected means relations are queried with PartnerFrom, otherwise with
 * PartnerTo. A selection event on the object list and an action event both funnel into
 * changeInPersistentObjectList, which clears the model and refills it. A double-click on an entry
 * works the other way: it selects the related object's group in the POC list, then that object in
 * the object list, and then reselects the clicked relation entry.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PersistentObjectRelationListBoxModel
	extends DefaultListModel
	implements
		ListSelectionListener,
		MouseListener,
		ActionListener {

	/**
	 * Runs the same rebuild as a selection change, but reads the interactor's object list instead
	 * of an event source. Any action event this model receives therefore refills the entries with
	 * the current from/to setting.
	 */
	public void actionPerformed(ActionEvent arg0) {
		changeInPersistentObjectList(interactor.getPersistentObjectList());
	}
	/**
	 * Id compared against the selected element's id to decide whether to rebuild; it starts at -1.
	 */
	private int oldSelectedElement = -1;
	private ListInteractor interactor;
	/**
	 * Starts at -2, which getSelectedIndex never returns (it gives -1 for no selection), so the
	 * first call with a selection always passes the index test.
	 */
	private int oldIndex = -2;
	/**
	 * The interactor must be set before any event arrives, because every rebuild and double-click
	 * dereferences it.
	 */
	public PersistentObjectRelationListBoxModel(ListInteractor interactor_) {
		this.setInteractor(interactor_);
	}
	/**
	 * Requires the list's model to be a PersistentObjectListBoxModel holding
	 * PersistentObjectElement entries; any other type fails with a ClassCastException.
	 */
	private void changeInPersistentObjectList(JList list_) {
		int newIndex = list_.getSelectedIndex();
		// With nothing selected it returns early, so the entries from the previous selection stay
		// visible.
		if (list_.getSelectedValue() == null) {
			return;
		}
		int newSelectedElement =
			((PersistentObjectElement)list_.getSelectedValue()).getId();
		// A rebuild happens when the selected index differs from the last rebuilt index, or when
		// the selected id differs from oldSelectedElement.
		if (this.oldIndex != newIndex
			|| oldSelectedElement != newSelectedElement) {
			this.oldIndex = newIndex;

			PersistentObjectListBoxModel persistentObjectListBoxModel =
				(PersistentObjectListBoxModel)list_.getModel();
			ManagedGroup group =
				persistentObjectListBoxModel.getPersistentGroup();

			// The id is read from the model element at the selected index, and the group comes
			// from the same model, so the lookup below stays within that group.
			int id =
				((PersistentObjectElement)persistentObjectListBoxModel
					.getElementAt(
					newIndex))
					.getId();
			// Old entries are dropped first so the model holds only the relations of the new
			// selection.
			if (this.getSize() != 0) {
				this.removeAllElements();
			}
			// Visits every relation type by name. Each matching related object adds one entry
			// labelled with that type's relation name, so two hits for one type produce two
			// entries with the same label.
			for (String name : PersistentRelationType.getNames()) {
				PersistentRelationType persistentRelationType =
					PersistentRelationType.getPersistentRelationTypeByName(
						name);
				// The root object is looked up again for every relation type. If the id is not
				// found in the group, the result is null and no entries are added for any type.
				Persistent rootPersistent =
					this.interactor.getObjectManager().selectId(group, id);
				if (rootPersistent != null) {
					Persistent toElement = null;
					// the from button decides in which direction the relations are followed
					if (interactor.getFromButton().isSelected()) {
						// Each object returned by the iterator becomes one entry; the PartnerTo
						// branch below does the same with the opposite partner.
						for (Iterator i =
							interactor.getObjectManager().selectRelatedObjects(
								rootPersistent,
								persistentRelationType,
								PartnerFrom.singleton());
							i.hasNext();
							) {
							toElement = (Persistent) i.next();
							this.addElement(
								new PersistentRelationListElement(
									persistentRelationType.getRelationName(),
									toElement));
						}
					} else {
						for (Iterator i =
							interactor.getObjectManager().selectRelatedObjects(
								rootPersistent,
								persistentRelationType,
								PartnerTo.singleton());
							i.hasNext();
							) {
							toElement = (Persistent) i.next();
							this.addElement(
								new PersistentRelationListElement(
									persistentRelationType.getRelationName(),
									toElement));
						}
					}

				}
			}
		}

	}
	public ListInteractor getInteractor() {
		return interactor;
	}

	/** Handle the mouse click. */
	public void mouseClicked(MouseEvent e) {
		// Only a double-click navigates; single clicks are left to ordinary list selection.
		if (e.getClickCount() == 2) {
				// Reads the selected index of the clicked JList. It assumes that list uses this
				// model and has a selection, because an index of -1 makes getElementAt throw.
				PersistentRelationListElement persistentRelationListElement =
						(PersistentRelationListElement) this.getElementAt(((JList)e.getSource()).getSelectedIndex());
				// JList.setSelectedValue finds its target with equals, so this new POCListElement
				// selects something only if an equal element is already in the POC list. The true
				// argument scrolls the match into view.
				POCListElement pocListElement  = new POCListElement(persistentRelationListElement.getRelatedObject().getGroup().getGroupName(), persistentRelationListElement.getRelatedObject().getGroup());
				interactor.getPocList().setSelectedValue(pocListElement ,true);
				Persistent persistent = persistentRelationListElement.getRelatedObject();
				// The object is matched the same way, through a fresh PersistentObjectElement
				// built from its int and string ids.
				PersistentObjectElement persistentObjectElement = new PersistentObjectElement(persistent, persistent.getIdInt(), persistent.getIdString());
				interactor.getPersistentObjectList().setSelectedValue(persistentObjectElement, true);
				// The relation entry is selected last, after the two selections above, so it is
				// looked up in whatever the relation list holds at that point.
				interactor.getPersistentRelationList().setSelectedValue(persistentRelationListElement, true);

		}
	}
	/** Mouse interface - currently empty methods. */
	public void mouseEntered(MouseEvent e) {};
	public void mouseExited(MouseEvent e) {};
	public void mousePressed(MouseEvent e) {};
	public void mouseReleased(MouseEvent e) {};

	public void setInteractor(ListInteractor interactor) {
		this.interactor = interactor;
	}

	/**
	 * Casts the event source to JList. Adjusting events are not filtered out, so this runs for
	 * every selection event the source list fires.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
		changeInPersistentObjectList((JList) arg0.getSource());
	}
}

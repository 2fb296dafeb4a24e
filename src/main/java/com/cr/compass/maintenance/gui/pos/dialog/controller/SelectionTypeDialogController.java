package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.maintenance.gui.pos.dialog.model.SelectionTypeElementWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.process.DBDescCreatorProc;
import com.cr.compass.maintenance.gui.pos.dialog.view.SelectionTypeDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Controller for a SelectionTypeDialog.
 * It takes care of all actions which are triggered
 * in the underlying view of the controller.
 */
public class SelectionTypeDialogController extends POSDialogController implements MouseListener
{

	/**
	 * The used object manager
	 */
	private TransactionObjectManager tom = null;

	/**
	 * The selection type to view/edit
	 */
	private DBDescription dbDesc = null;

	/**
	 * Holds the Dialog-View
	 */
	private SelectionTypeDialog dialogView = null;

	/**
	 * The model for the list with all selectable entries
	 */
	private DefaultListModel entriesModel = null;

	/**
	 * A <code>Controller</code> for the second window in chain
	 */
	private LanguageDialogController entryNameCtrl = null;

	/**
	 * List with all Elements which has to be removed
	 */
	private ArrayList<SelectionTypeElementWrapper> removedList = null;

	/**
	 * Holds the modified name of the DBDescription
	 */
	private String editedDBDescName = null;

	/**
	 * Holds the modified DBDescription
	 */
	private DBDescription editedDBDesc = null;
	
	/**
	 * A list of PersistentRelationTypes leading from compound Expressions to those POC instances which allow relations
	 * without block their removal.
	 */
	private SimpleArrayList<PersistentRelationType> excludingRelationFromCompExp = new SimpleArrayList<PersistentRelationType>();

	/**
	 * standard-constructor fills the list of relation types excluded from the usage check
	 */
	public SelectionTypeDialogController()
	{
		// Links from a composed expression through these two relations are followed by
		// getUsingCompExp, so they must not also count as blocking usage in isPersistentUsed.
		excludingRelationFromCompExp.add(PRC.COMPEXPR_HAS_INARG);
		excludingRelationFromCompExp.add(PRC.COMPEXPR_HAS_OPPARAM);
	}

	/**
	 * Interprets the <code>ActionEvent</code>
	 *
	 * @param e <code>ActionEvent</code> in
	 */
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		try
		{
			// The command is compared against several fixed strings; one that matches none of them
			// does nothing.
			if(e.getActionCommand().equals("OKAY")) okayAction();
			if(e.getActionCommand().equals("CANCEL")) cancelAction();
			if("ADD".equals(cmd)) addAction();
			if("DEL".equals(cmd)) deleteAction();
			if("MODIFY".equals(cmd)) modifyAction();

		}
		catch(Exception ex)
		{
			RuntimeExceptionHandler.handleException(view,ex);
		}
	}

	/**
	 * Action for the add button
	 */
	private void addAction()
	{
		if(entryNameCtrl == null) entryNameCtrl = new LanguageDialogController();
		// The entry is created in the object manager before its names are entered, so the language
		// dialog can edit a real object; on cancel it is deleted again.
		DBEntry entry = (DBEntry)tom.createPersistentObject(dbDesc);
		// call the second window in chain for input the new values
		if(entryNameCtrl.showDialog(tom,entry))
		{
			entry.setNames(entryNameCtrl.getNewNamesIterator());
			SelectionTypeElementWrapper wrapper = new SelectionTypeElementWrapper(entry);
			wrapper.setName(entry.getName(LanguageManager.getMainLocale()));
			entriesModel.addElement(wrapper);
			sortModelAndSelect(wrapper);
		}
		else
		{
			try
			{
				// Removes the entry created above when the name input was cancelled, so no
				// nameless entry is left behind.
				tom.deletePersistentObject(entry);
			}
			catch(PersistentObjectIsLockedException e)
			{
				RuntimeExceptionHandler.handleException(view,e);
			}
		}
	}

	/**
	 * Has the input of the user in the Dialog the expected values ?
	 *
	 * @see POSDialogController#checkValues()
	 */
	protected boolean checkValues()
	{
		// The name is checked as filed by fileValues, so okayAction must call fileValues before
		// this.
		if(editedDBDescName == null || editedDBDescName.length() == 0)
		{
			new MessageDialogController().showDialog(5230,5231);
			return false;
		}
		// A selection type must keep at least one entry.
		if(entriesModel.getSize() == 0)
		{
			new MessageDialogController().showDialog(5230,5232);
			return false;
		}
		// the name of a DBDesc must be unique
		Iterator iter = tom.selectGroup(POC.DBDESCR);
		boolean found = false;
		while(iter.hasNext() && !found)
		{
			DBDescription desc = (DBDescription)iter.next();
			// The description being edited is skipped, so keeping its own unchanged name does not
			// count as a duplicate.
			if(desc != dbDesc)
			{
				// The comparison is exact and case-sensitive; "Colour" and "colour" count as
				// different names.
				if(desc.getName().equals(editedDBDescName))
				{
					found = true;
				}
			}

		}
		if(found)
		{
			new MessageDialogController().showDialog(5230,5237);
			return false;
		}
		return true;
	}

	/**
	 * Action for the delete button
	 */
	private void deleteAction()
	{
		int idx = dialogView.getEntriesList().getSelectedIndex();
		SelectionTypeElementWrapper selectedValue = (SelectionTypeElementWrapper)dialogView.getEntriesList().getSelectedValue();
		if(selectedValue != null)
		{
			String selectedName = CP.getText(5228);
			if(new ConfirmDialogController().showDialog(5227,selectedName + " " + selectedValue.getName()))
			{
				if(removedList == null) removedList = new ArrayList<SelectionTypeElementWrapper>();
				// Only entries that already exist in the object manager are queued for deletion;
				// wrappers without an entry are simply dropped from the list.
				if(selectedValue.getEntry() != null) removedList.add(selectedValue);
				// The view is the only thing changed here; the deletion itself happens in
				// saveValues, after Okay.
				entriesModel.removeElementAt(idx);
			}
		}
	}

	/**
	 * Store the values from the Dialog View in the inner state of the controller
	 * @see POSDialogController#fileValues()
	 */
	protected void fileValues()
	{
		editedDBDescName = dialogView.getNameTextField().getText();
	}

	/**
	 * get the modified {@link DBDescription}
	 *
	 * @return the edited <code>DBDescription</code>
	 */
	public DBDescription getEditedDBDesc()
	{
		return editedDBDesc;
	}

	/**
	 * returns all the ComposedExpressions in a MaintArrayList which has the given persistent in their input parameter list
	 * @param persistent the Persistent being in an ComposedExpressions input parameter list
	 * @return MaintArrayList<ComposedExpression>
	 */
	private MaintArrayList<ComposedExpression> getUsingCompExp(Persistent persistent)
	{
		IIterableIterator iter = tom.selectRelatedObjects(persistent,PRC.COMPEXPR_HAS_INARG,PartnerFrom.singleton());
		// The two relation kinds are combined, so an expression related by both appears twice;
		// this changes only how often it is checked, not the result.
		MaintArrayList ret = new MaintArrayList(iter);
		iter = tom.selectRelatedObjects(persistent,PRC.COMPEXPR_HAS_OPPARAM,PartnerFrom.singleton());
		// The second lookup is guarded against null, unlike the first, which is handed straight to
		// the list.
		while(iter != null && iter.hasNext())
 		{
			ret.add(iter.next());
		}
		return ret;
	}

	/**
	 * decides if a given ComposedExpression can be modified or deleted.
	 * @param composedExp ComposedExpression
	 * @return boolean depending on wether the SelectionType is used or not
	 */
	private boolean isComposedExpressionUsed(ComposedExpression composedExp)
	{
		MaintArrayList<ComposedExpression> compExpList = getUsingCompExp(composedExp);
		// Its own relations decide first, except for the two composed-expression links; then the
		// expressions using it are checked.
		if(isPersistentUsed(composedExp, excludingRelationFromCompExp)) return true;
		for(int i=0; i<compExpList.size();i++)
		{
			// Usage is searched upward through nested expressions: the item counts as used when
			// any expression in the chain is used elsewhere. A cycle of expressions would recurse
			// without end.
			if(isComposedExpressionUsed(compExpList.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * decides if a POC instance can be modified and deleted
	 * @param persistent the POC instance to check 
	 * @param exclusion a list PersistentRelationTypes to exlude for block check.
	 * @return A boolean representing the fact wether a persistent is used or not
	 */
	private boolean isPersistentUsed(Persistent persistent, SimpleArrayList<PersistentRelationType> exclusion)
	{
		Iterator allRelationFroms = RelationHelper.getPRCs4POC(persistent).getRelationFromDescriptions();
		while(allRelationFroms.hasNext())
		{
			RelationDescription currentRelation = (RelationDescription)allRelationFroms.next();
			if(!exclusion.contains(currentRelation.getPersistentRelationType()))
			{
				// A single related object in any relation that is not excluded is enough to count
				// as used.
				Iterator iter = tom.selectRelatedObjects(persistent, currentRelation.getPersistentRelationType(), PartnerFrom.singleton());
				if(iter.hasNext())
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * is DBRefValue being used by any ComposedExpression ?
	 * @param dbRefValue the DBRefValue
	 * @return boolean depending on wether the SelectionType is used or not
	 */
	private boolean isRefValueUsed(DBReferenceValue dbRefValue)
	{
		MaintArrayList<ComposedExpression> compExpList = getUsingCompExp(dbRefValue);
		if(isPersistentUsed(dbRefValue, excludingRelationFromCompExp)) return true;
		for(int i=0; i<compExpList.size();i++)
		{
			if(isComposedExpressionUsed(compExpList.get(i)))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Action for the modify Button
	 */
	private void modifyAction()
	{
		int idx = dialogView.getEntriesList().getSelectedIndex();
		SelectionTypeElementWrapper selectedValue = (SelectionTypeElementWrapper)dialogView.getEntriesList().getSelectedValue();
		if(selectedValue==null) return;

		if(entryNameCtrl == null) entryNameCtrl = new LanguageDialogController();
		if(entryNameCtrl.showDialog(tom,selectedValue.getEntry()))
		{
			// DBEntry ensure validity
			DBEntry entry = selectedValue.getEntry();
			try
			{
				// The entry must be modifiable in the transaction before its names change; the
				// object returned here replaces the one held. If it is locked, the error is shown
				// and nothing is changed.
				entry = tom.modifyPersistentObject(entry);
			}
			catch(PersistentObjectIsLockedException e)
			{
				RuntimeExceptionHandler.handleException(null,e);
				return;
			}

			entry.setNames(entryNameCtrl.getNewNamesIterator());
			selectedValue.setEntry(entry);
			selectedValue.setName(selectedValue.getEntry().getName(LanguageManager.getMainLocale()));

			// Remove and re-insert at the same index so the list shows the changed name before it
			// is sorted again.
			entriesModel.removeElementAt(idx);
			entriesModel.insertElementAt(selectedValue, idx);

			// sort the list and select the modified object
			sortModelAndSelect(selectedValue);
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent me)
	{
		if(SwingUtilities.isRightMouseButton(me))
		{
			JList list = dialogView.getEntriesList();
			int index = list.locationToIndex(new Point(me.getX(), me.getY()));
			// A right-click below the last row gives no index; the current selection is then kept.
			if (index>=0) list.setSelectedIndex(index);
			SelectionTypeElementWrapper selectedValue = (SelectionTypeElementWrapper)dialogView.getEntriesList().getSelectedValue();
			if(selectedValue != null && selectedValue.getEntry() != null)
			{	
				// Only entries that a reference value points to can be blocked; an entry without
				// one can always be deleted.
				DBReferenceValue dbRefValue = (DBReferenceValue)tom.selectRelatedObject(selectedValue.getEntry(),PRC.DBREFVAL_POINTSTO_DBENTRY,PartnerFrom.singleton());
				if(dbRefValue != null)
				{
					dialogView.getDeleteObjectItem().setEnabled(!isRefValueUsed(dbRefValue));
				}
				else
				{
					// Entries without a reference value stay deletable.
					dialogView.getDeleteObjectItem().setEnabled(true);	
				}
			}
			else
			{
				dialogView.getDeleteObjectItem().setEnabled(true);
			}
			dialogView.showPopup(me.getX(),me.getY());
		}
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent me)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent e)
	 */
	public void mouseExited(MouseEvent me)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent e)
	 */
	public void mousePressed(MouseEvent me)
	{
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent e)
	 */
	public void mouseReleased(MouseEvent me)
	{
	}

	/**
	 * Action for the Okay Button
	 */
	protected void okayAction()
	{
		// Here the name is filed before the check, unlike the base okayAction, because checkValues
		// tests the filed name.
		fileValues();
		if(checkValues())
		{
			saveValues();
			view.setVisible(false);
			view.removeControllers();
			prepareForReuse();
		}
	}

	/**
	 * Prepare the controller for multiple use
	 *
	 * @see POSDialogController#prepareForReuse()
	 */
	protected void prepareForReuse()
	{
		tom = null;
		// dbDesc, the entry model and editedDBDesc survive reuse; getEditedDBDesc must still
		// return the result after the dialog has closed.
		removedList = null;
	}

	/**
	 * Save the modified values of the Dialog in the DBDescription
	 */
	private void saveValues()
	{
		// ensure validity
		if(dbDesc == null)
		{
			// A null dbDesc means a new selection type is being created under the edited name.
			editedDBDesc = DBDescCreatorProc.getNewDBDesc(editedDBDescName, tom);
			valuesChanged = true;
		}
		else
		{
			editedDBDesc = dbDesc;
			if(!editedDBDescName.equals(dbDesc.getName()))
			{
				// ensure validity
				try
				{
					// When the description is locked, the error is shown and editedDBDesc
					// stays the unmodified dbDesc, which is not renamed.
					editedDBDesc = tom.modifyPersistentObject(dbDesc);
					editedDBDesc.setName(editedDBDescName, LanguageManager.getMainLocale());
					valuesChanged = true;
				}
				catch(PersistentObjectIsLockedException e)
				{
					RuntimeExceptionHandler.handleException(null,e);
				}
			}
		}

		if(removedList != null)
		{
			for(int i = 0; i < removedList.size(); i++)
			{
				SelectionTypeElementWrapper entryWrapper = removedList.get(i);
				try
				{
					// Deletion runs before the loop below, which may create new entries under
					// editedDBDesc.
					tom.deletePersistentObjectAndItsRelations(entryWrapper.getEntry());
				}
				catch(PersistentObjectIsLockedException e)
				{
					RuntimeExceptionHandler.handleException(null,e);
				}
				valuesChanged = true;
			}
		}
		for(int i = 0; i < entriesModel.size(); i++)
		{
			SelectionTypeElementWrapper entryWrapper = (SelectionTypeElementWrapper)entriesModel.getElementAt(i);
			// Wrappers without an entry get a new DBEntry under the edited description, named in
			// the main locale only.
			if(entryWrapper.getEntry() == null)
			{
				DBEntry entry = (DBEntry)tom.createPersistentObject(editedDBDesc);
				entry.setName(entryWrapper.getName(),LanguageManager.getMainLocale());
				valuesChanged = true;
			}
			else if(!entryWrapper.getName().equals(entryWrapper.getEntry().getName()))
			{
				DBEntry entry = null;
				// ensure validity
				try
				{
					entry = tom.modifyPersistentObject(entryWrapper.getEntry());
					entry.setName(entryWrapper.getName(),LanguageManager.getMainLocale());
					valuesChanged = true;
				}
				catch(PersistentObjectIsLockedException e)
				{
					RuntimeExceptionHandler.handleException(null,e);
				}
			}
		}
	}

	/**
	 * Prepare the Dialog for viewing
	 * @see POSDialogController#setValues()
	 */
	protected void setValues()
	{
		super.setValues();
		this.dialogView = (SelectionTypeDialog)view;

		if(dbDesc != null)
		{
			dialogView.getNameTextField().setText(dbDesc.getName());
		}
		else
		{
			dialogView.getNameTextField().setText("");
		}

		// The list model is created once and kept across reuse; it is only emptied here for each
		// showing.
		if(entriesModel == null) entriesModel = new DefaultListModel();
		entriesModel.removeAllElements();
		if(dbDesc != null)
		{
			Iterator iter = tom.selectGroup(dbDesc);
			ArrayList<SelectionTypeElementWrapper> allEntries = new ArrayList<SelectionTypeElementWrapper>();
			while(iter.hasNext())
			{
				DBEntry entry = (DBEntry)iter.next();
				allEntries.add(new SelectionTypeElementWrapper(entry));
			}

			Object[] sortAbleEntries = allEntries.toArray();
			// Entries are sorted by the wrapper's natural order, so the wrappers must be mutually
			// comparable.
			Arrays.sort(sortAbleEntries);
			for(int i = 0; i < sortAbleEntries.length; i++)
			{
				entriesModel.addElement(sortAbleEntries[i]);
			}
		}
		dialogView.getEntriesList().setModel(entriesModel);
		if(entriesModel.size() > 0)
		{
			// When the list is not empty, the first entry is preselected so that Modify and Delete
			// have a target straight away.
			dialogView.getEntriesList().setSelectedIndex(0);
			dialogView.getEntriesList().ensureIndexIsVisible(0);
		}
	}

	/**
	 * Create a new Instance of the view and show it. The given member variables of the
	 * Controller are stored for further use. Whenever the view has finished an interaction
	 * with the user add a new selection type or modify an old one, the boolean return value
	 * indicates also the updating of the object manager out of the calling procedure.
	 *
	 * @param mgr The object manager which holds the selection type
	 * @param theTitleId The Id of the title to be displayed
	 * @param theDBDesc The existing selection type or <code>null</code> if a new one is to add
	 * @return boolean indicating the true changes by the user
	 */
	public boolean showDialog(TransactionObjectManager mgr, int theTitleId, DBDescription theDBDesc)
	{
		tom = mgr;
		titleId = theTitleId;
		dbDesc = theDBDesc;
		editedDBDesc = null;
		valuesChanged = false;
		// The dialog is fetched as modal, so packAndShowDialog blocks and valuesChanged is final
		// when it is returned.
		this.view =  (SelectionTypeDialog)SelectionTypeDialog.getInstance(this.mainFrame, true);
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		return valuesChanged;
	}

	/**
	 * sort the list and select the modified object
	 * 
	 * @param selectedValue
	 */
	private void sortModelAndSelect(SelectionTypeElementWrapper selectedValue)
	{
		ArrayList<Object> allEntries = new ArrayList<Object>();
		for(int i = 0; i < entriesModel.size(); i++)
		{
			allEntries.add(entriesModel.getElementAt(i));
		}

		Object[] sortAbleEntries = allEntries.toArray();
		Arrays.sort(sortAbleEntries);
		entriesModel.removeAllElements();
		for(int i = 0; i < sortAbleEntries.length; i++)
		{
			entriesModel.addElement(sortAbleEntries[i]);
		}
		// The model is set again after the rebuild; setSelectedValue finds the wrapper by equals
		// and scrolls it into view.
		dialogView.getEntriesList().setModel(entriesModel);
		if(entriesModel.size() > 0) dialogView.getEntriesList().setSelectedValue(selectedValue,true);
	}
}

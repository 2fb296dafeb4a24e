/*
 * Lets the user pick a data type from two linked lists: one label per persistent group that
 * currently has objects, and a second list refilled with that group's filtered, sorted objects
 * whenever the group selection changes. showDialog stores the transaction object manager, builds
 * or reuses the group list, selects the first group and shows the view. fileValues copies the
 * selected object into editedDataType, which callers read through getEditedDataType. In the group
 * whose label matches text 5214, a right-click popup offers add, modify and rename of
 * DBDescription entries. Each of these is handed to a sub-dialog controller; on success the object
 * list is reloaded, the affected entry is reselected and valuesChanged is set.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.StringType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.process.DBDescCreatorProc;
import com.cr.compass.maintenance.gui.pos.dialog.view.DataTypeDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.StringWrapperImpl;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller to data type view
 */
public class DataTypeDialogController extends POSDialogController implements
	ListSelectionListener, MouseListener
{

	private DataTypeDialog dialogView = null;
	private DefaultListModel groupModel = null;
	private DefaultListModel objectModel = null;
	/**
	 * Parallel to pocLabelIdList, so entry i is the group listed under label i. DBREFTY appears
	 * twice, at indexes 5 and 8. Database reference types are therefore shown as two separate
	 * groups, which showObjectAllowed tells apart only by the label text.
	 */
	private static PersistentGroup[] pocList = { POC.BOOLTY, POC.DATETY,
		POC.DUALVALTY, POC.NUMTY, POC.PERIODTY, POC.DBREFTY, POC.STRTY,
		POC.TIMETY, POC.DBREFTY };
	private static int[] pocLabelIdList = { 5297,
		5209, 5210, 5212,
		5213, 5214, 5216,
		5217, 5298 };
	private TransactionObjectManager tom = null;
	private DataType editedDataType = null;
	private SelectionTypeDialogController selectionDialogCtrl = null;
	private LanguageDialogController entryNameCtrl = null;


	/**
	 * Method called when a button is clicked
	 *
	 * @param	event
	 *				button that is pressed
	 */
	public void actionPerformed(ActionEvent event)
	{
		// valuesChanged becomes the value showDialog returns. OK sets it true and CANCEL sets it
		// false, so a cancel undoes the flag even after an earlier add, modify or rename set it.
		String evAction = event.getActionCommand();
		try
		{
			if (event.getActionCommand().equals("OKAY"))
			{
				okayAction();
				valuesChanged = true;
			}
			if (event.getActionCommand().equals("CANCEL"))
			{
				cancelAction();
				valuesChanged = false;
			}
			if ("ADD".equals(evAction))
			{
				addAction();
			}

			if ("MODIFY".equals(evAction))
			{
				modifyAction();
			}

			if ("RENAME".equals(evAction))
			{
				renameAction();
			}
		}
		catch (Exception exception)
		{
			RuntimeExceptionHandler.handleException(view, exception);
		}
	}


	/**
	 * Renames the selected DBdescription entry
	 */
	private void renameAction()
	{
		// The name editor is created lazily and then kept for later renames and adds.
		if(null == entryNameCtrl)
		{
			entryNameCtrl = new LanguageDialogController();
		}
		GenericObjectWrapper gow = getDataTypeWrapper();
		// Does nothing when no data type is selected. The selection is cast to DBReferenceType,
		// which matches the reference-type group where the popup is offered.
		if (null != gow)
		{
			DBReferenceType pers = (DBReferenceType) gow.getObject();
			DBDescription dbDescription = pers.getDBDescription(tom);
			final boolean b = entryNameCtrl.showDialog(tom, dbDescription);
			if (b)
			{
				try
				{
					// The names are set on the modifiable copy returned by the manager. The list
					// is then rebuilt before reselecting, so the renamed entry is looked up in the
					// fresh model.
					DBDescription copy = tom.modifyPersistentObject(dbDescription);
					copy.setNames( entryNameCtrl.getNewNamesIterator() );
					valueChangedInGroupList();
					selectDBDesc( copy );
					valuesChanged = true;
				}
				catch ( Exception e )
				{
					RuntimeExceptionHandler.handleException( null, e );
				}

			}

		}
	}


	private GenericObjectWrapper<DataType> getDataTypeWrapper()
	{
		// The object list holds the GenericObjectWrapper entries built in valueChangedInGroupList.
		// The result is null when nothing is selected.
		return (GenericObjectWrapper<DataType>)dialogView.getDataTypeList().getSelectedValue();
	}


	/**
	 * Add a <code>DBDescription</code> object to the model
	 */
	private void addAction()
	{
		if(null == entryNameCtrl)
		{
			entryNameCtrl = new LanguageDialogController();
		}
		// The description is created before the name dialog opens because that dialog edits an
		// existing object. If the user cancels, the else branch deletes it again, so no unnamed
		// description stays in the transaction.
		DBDescription dbDesc = (DBDescription) tom.createPersistentObject(POC.DBDESCR);
		dbDesc.setEntryIDIsGenerated(true);
		dbDesc.setReservedStart(-1);
		dbDesc.setNameInfo( 7 );

		final boolean bs = entryNameCtrl.showDialog( tom, dbDesc );
		if (bs)
		{
			dbDesc.setNames( entryNameCtrl.getNewNamesIterator() );
			// Dependent objects are created before the reload so that selectDBDesc can find a list
			// entry whose description is this one. If no entry matches, the selection is left as
			// the reload set it.
			DBDescCreatorProc.createDependantObjectsForDBDesc(dbDesc, tom);
			valueChangedInGroupList();
			selectDBDesc(dbDesc);
			valuesChanged = true;
		}
		else
		{
			try
			{
				tom.deletePersistentObject(dbDesc);
			}
			catch ( PersistentObjectIsLockedException e )
			{
				RuntimeExceptionHandler.handleException( view, e );
			}
		}
	}

	public boolean addAllowed()
	{
		// Compares the selected group's label with the text for id 5214, so the popup is offered
		// only for that group. A group must be selected, or swd is null; setValues selects index 0
		// for this reason.
		final String enumeration = CP.getText(5214);
		StringWrapperImpl swd = (StringWrapperImpl)dialogView.getDataTypeGroupList().getSelectedValue();
		final String groupValue = swd.toString();
		if(groupValue.equals(enumeration))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks values from View.
	 *
	 * @return	status of read values
	 */
	protected boolean checkValues()
	{
		return true;
	}

	/**
	 * Puts values from view to controller
	 */
	protected void fileValues()
	{
		// Keeps the earlier value when nothing is selected. Because showDialog clears
		// editedDataType first, it stays null unless a selection is filed.
		final GenericObjectWrapper<DataType> dataTypeGOW = getDataTypeWrapper();
		if(null != dataTypeGOW)
		{
			editedDataType = dataTypeGOW.getObject();
		}
	}

	public DataType getEditedDataType()
	{
		return editedDataType;
	}

	protected void initListPopup()
	{
	}

	/**
	 * Modify action
	 */
	private void modifyAction()
	{
		if(null == selectionDialogCtrl)
		{
			selectionDialogCtrl = new SelectionTypeDialogController();
		}
		final GenericObjectWrapper dataTypeWrapper = getDataTypeWrapper();
		if (null != dataTypeWrapper)
		{
			DBReferenceType pers = (DBReferenceType) dataTypeWrapper.getObject();
			DBDescription dbDescription = pers.getDBDescription(tom);
			// Opens the selection editor on the description behind the selected reference type. On
			// success the list is reloaded and the entry for the description the editor reports
			// back is reselected.
			final boolean bs = selectionDialogCtrl.showDialog(tom, 5219, dbDescription);
			if (bs)
			{
				valueChangedInGroupList();
				selectDBDesc(selectionDialogCtrl.getEditedDBDesc());
				valuesChanged = true;
			}
		}
	}

	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		// A left double-click acts as OK on the current selection.
		if (e.getClickCount() == 2)
		{
			if (SwingUtilities.isLeftMouseButton(e))
			{
				okayAction();
				valuesChanged = true;
			}
		}
		// A right click, only in the group where adding is allowed, first moves the selection to
		// the row under the pointer. locationToIndex gives -1 on an empty list, and the popup
		// still appears in that case.
		if(SwingUtilities.isRightMouseButton(e) && addAllowed())
		{
			JList tList = dialogView.getDataTypeList();
			int index = tList.locationToIndex(new Point(e.getX(), e.getY()));

			if (index >= 0)
			{
				tList.setSelectedIndex(index);
				dialogView.showPopup(e.getX(), e.getY());
			}
			else	// display popup, but not for list cell
			{
				dialogView.showPopup(e.getX(), e.getY());
			}
		}
	}

	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}

	/**
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * @see MouseListener#mouseReleased(MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * Method called to reset the controller
	 */
	protected void prepareForReuse()
	{
		tom = null;
	}

	/**
	 * Selects the list entry that references the given DBDescription.
	 */
	private void selectDBDesc(DBDescription dbDesc)
	{
		// Linear search for the first entry whose reference type's description equals dbDesc.
		// Every entry is cast to DBReferenceType, so this only works while a reference-type group
		// is shown. The index stays -1 when nothing matches, and the selection is then left
		// unchanged.
		int index = -1;
		for(int i = 0; i < objectModel.size() && index == -1; i++)
		{
			DBReferenceType wrappedPers = (DBReferenceType) ((GenericObjectWrapper) objectModel.elementAt(i)).getObject();
			DBDescription modDesc = wrappedPers.getDBDescription(tom);
			if(modDesc.equals(dbDesc))
			{
				index = i;
			}
		}
		if(index != -1)
		{
			dialogView.getDataTypeList().setSelectedIndex(index);
			dialogView.getDataTypeList().ensureIndexIsVisible(index);
		}

	}



	/**
	 * Method that gets variables from the model, and send it to the view
	 */
	protected void setValues()
	{
		super.setValues();
		dialogView = (DataTypeDialog) view;


		// The group list is built only once per controller and reused by later showDialog calls. A
		// label is added only if its group currently has objects, so positions in groupModel need
		// not match positions in pocList. For that reason valueChangedInGroupList matches groups
		// by label text rather than by index.
		if (null == groupModel)
		{
			groupModel = new DefaultListModel();
			
			for (int i = 0; i < pocLabelIdList.length; i++)
			{
				Iterator groupIt = tom.selectGroup(pocList[i]);
				if(groupIt != null && groupIt.hasNext())
				{
					groupModel.addElement(new StringWrapperImpl(CP.getText(pocLabelIdList[i])));
				}
			}
		}
		dialogView.getDataTypeGroupList().setModel(groupModel);
		// A fresh object model is installed before the first group is selected. valueChanged
		// returns early while objectModel is null, so the model must exist before a group
		// selection reaches it.
		objectModel = new DefaultListModel();
		
		dialogView.getDataTypeList().setModel(objectModel);
		
		dialogView.getDataTypeGroupList().setSelectedIndex(0);
		dialogView.getDataTypeGroupList().ensureIndexIsVisible(0);
	}

	/**
	 * Sets the dialog's GUI, based on a mode.
	 *
	 * @param	tom transaction object manager
	 * @param 	titleId	Dialog title id
	 */
	public boolean showDialog(TransactionObjectManager tom, int titleId)
	{
		this.tom = tom;
		this.titleId = titleId;
		// Clears the results of any earlier use before the view is shown.
		editedDataType = null;
		valuesChanged = false;
		view = DataTypeDialog.getInstance(mainFrame, true);
		// The view is wired to this controller before setValues selects the first group, so
		// listeners added by addControllers see that selection.
		view.addControllers(this);
		setValues();
		packAndShowDialog();
		return valuesChanged;
	}
	
	/**
	 * This method contains the special allow view Object logic for each object
	 * group.
	 * 
	 * @param p
	 *            a <code>Persistent</code> representing a PO
	 * @param gLabel
	 *            a <code>String</code> representing the current Group
	 * @return a <code>boolean</code> whether to show the PO or not
	 */
	private boolean showObjectAllowed(Persistent p, String gLabel)
	{
		// Reference types are split by their description. The group whose label is text 5214 shows
		// only non-searchable ones, and the other reference-type group shows only searchable ones.
		if(p.isInstanceOfGroup(POC.DBREFTY))
		{
			DBReferenceType dbty = (DBReferenceType) p;
			DBDescription dbd = dbty.getDBDescription(tom);
			final String enumeration = CP.getText(5214);
			if(gLabel.equals(enumeration))
			{
				return dbd.isSearchable() == false;
			}
			else
			{
				return dbd.isSearchable();
			}
		}
		else
		{
			// the general types are never shown
			if(p == GeneralDataType.getGeneralDataType(tom))
			{
				return false;
			}
			if(p == NumericType.getGeneralNumberType(tom))
			{
				return false;
			}
			if(p == StringType.getGeneralStringType(tom))
			{
				return false;
			}
			//ok all others are ok
			return true;
		}
	}

	/**
	 * @see ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (objectModel == null)
		{
			return;
		}
		valueChangedInGroupList();
	}

	private void valueChangedInGroupList()
	{
		int index;
		JList listBox = dialogView.getDataTypeGroupList();
		if (-1 == (index = listBox.getSelectedIndex()))
		{
			index = 0;
		}
		StringWrapperImpl swr = (StringWrapperImpl)listBox.getSelectedValue();
		// With no group selected, the method returns before clearing, so the object list keeps its
		// old entries.
		if(null == swr) return;
		
		objectModel.removeAllElements();

		boolean bfound = false;
		index = 0;
		// Finds the pocList position by comparing the selected label with each label text in
		// order. For example, the labels for 5214 and 5298 stop the loop at index 5 and 8. Both
		// positions select DBREFTY and differ only in the showObjectAllowed filter.
		while (index < pocLabelIdList.length && !bfound)
		{
			String selection = swr.toString();
			if(selection.equals(CP.getText(pocLabelIdList[index])))
			{
				bfound = true;
			}
			else
			{
				index++;
			}
		}
		Iterator branchIt = null;
		PersistentGroup pg = pocList[index];
		{
			branchIt = tom.selectGroup(pg);
		}
		// Allowed objects are wrapped, then ordered by Arrays.sort, which relies on the natural
		// ordering of GenericObjectWrapper.
		ArrayList wntToSort = new ArrayList();
		if (null != branchIt)
		{
			while(branchIt.hasNext())
			{
				PersistentObject pObj = (PersistentObject) branchIt.next();
				if (showObjectAllowed(pObj, swr.toString()))
				{
					wntToSort.add(new GenericObjectWrapper(tom, pObj, 4));
				}
			}
		}
		GenericObjectWrapper[] wnt = (GenericObjectWrapper[]) wntToSort.toArray(new GenericObjectWrapper[0]);
		Arrays.sort(wnt);
		
		for(int i = 0; i < wnt.length; i++)
		{
			objectModel.addElement(wnt[i]);
		}

		dialogView.getDataTypeList().setModel(objectModel);
		// The first object is selected whenever the list isn't empty, so getDataTypeWrapper has a
		// value right after a group change.
		if (objectModel.size() > 0)
		{
			dialogView.getDataTypeList().setSelectedIndex(0);
			dialogView.getDataTypeList().ensureIndexIsVisible(0);
		}
	}
}

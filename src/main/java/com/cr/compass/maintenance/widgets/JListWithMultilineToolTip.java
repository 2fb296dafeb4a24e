/*
 * List whose tooltips describe the entry under the mouse, shown in a multi-line tooltip.
 * createToolTip builds a MultiLineToolTip tied to the session's main frame, and getToolTipText
 * maps the hovered element to text by testing its type in a fixed order. Persistent elements get
 * name, author and date, with an id for some types or a data type name for source attribute
 * descriptions. Wrapped selection-dialog elements use their own tooltip first, then their wrapped
 * object. Anything else shows its toString.
 */
package com.cr.compass.maintenance.widgets;

import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.ToolTipManager;

public class JListWithMultilineToolTip extends JList
{
	/**
	 * Each constructor registers the list with the shared ToolTipManager so it asks this list for
	 * tooltip text on hover.
	 */
	public JListWithMultilineToolTip()
	{
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public JListWithMultilineToolTip(final Object[] listData)
	{
		super(listData);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public JListWithMultilineToolTip(final Vector listData)
	{
		super(listData);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public JListWithMultilineToolTip(final ListModel dataModel)
	{
		super(dataModel);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public JToolTip createToolTip()
	{
		// The main frame supplies the font metrics the multi-line UI uses for sizing and painting.
		MultiLineToolTip tip = new MultiLineToolTip(Session.instance().getMainFrame());

		tip.setComponent(this);
		return tip;
	}

	public String getToolTipText(MouseEvent event)
	{
		// locationToIndex gives -1 only for an empty list; below the last cell it returns the
		// nearest index, so that element's tooltip shows.
		int index = this.locationToIndex(event.getPoint());
		if (index == -1)
			return null;
		Object obj = getModel().getElementAt(index);
		// Fetched on every hover but used only by the source attribute description branch.
		TransactionObjectManager tom = POSEditor.getTransactionObjectManager();
		if (obj instanceof Persistent)
		{
			Persistent per = (Persistent) obj;
			// Checked first, so a source attribute description shows its data type name through
			// the case attribute type instead of author details; a missing link yields an error
			// string.
			if (per.isInstanceOfGroup(POC.SRCATTRDESCR))
			{
				SourceAttributeDescription sad = (SourceAttributeDescription) per;
				CaseAttributeType cat = sad.getCaseAttributeType(tom);
				if (cat == null)
					return "Error cannot find cat for sad";
				DataType dt = cat.getDataType(tom);
				if (dt == null)
					return "Error cannot find dt for cat";
				return POHelper.getDataTypeNameForPOSEditor(tom, dt);
			}
			if (per instanceof DBEntry)
			{
				DBEntry dbEntry = (DBEntry) per;
				return CP.getNameAndAuthorAndDateOfDBEntry(dbEntry);
			}
			// Company specific settings add the id to the name, author and date.
			if (per instanceof CompanySpecificSetting)
				return CP.getNameAndAuthorAndDateAndId(per);
			return CP.getNameAndAuthorAndDate(per);
		}
		else if (obj instanceof ObjectsSelectionDialogElementWrapper)
		{
			ObjectsSelectionDialogElementWrapper el = (ObjectsSelectionDialogElementWrapper) obj;
			// An explicit tooltip on the wrapper takes precedence over anything derived from the
			// wrapped object.
			if (el.getToolTip() != null)
			{
				return el.getToolTip();
			}

			Object o = el.getObject();

			if (o == null)
			{
				return null;
			}

			if (o instanceof Persistent)
			{
				if (o instanceof DBEntry)
				{
					DBEntry dbEntry = (DBEntry) o;
					return CP.getNameAndAuthorAndDateOfDBEntry(dbEntry);
				}
				if (o instanceof DBReferenceType)
				{
					DBReferenceType dbReference = (DBReferenceType) o;
					// The reference's description is looked up through the related-object
					// relation; without one the tooltip is an empty string.
					DBDescription desc = (DBDescription) dbReference.getObjectManager()
					        .selectRelatedObject(dbReference, PRC.DBREFTY_POINTSTO_DBDESCR);
					if (desc != null)
						return CP.getNameAndAuthorAndDateAndId(desc);
					return "";
				}
				if (o instanceof CaseAttributeType)
				{
					CaseAttributeType cat = (CaseAttributeType) o;
					return CP.getNameAndAuthorAndDateAndId(cat);
				}
				if (o instanceof CaseObjectType)
				{
					CaseObjectType co = (CaseObjectType) o;
					return CP.getNameAndAuthorAndDateAndId(co);
				}
				else if (o instanceof MaintDBEntry)
				{
					MaintDBEntry dbEntry = (MaintDBEntry) o;
					return CP.getNameAndAuthorAndDateOfMaintDBEntry(dbEntry);
				}
				else if (o instanceof Persistent)
				{
					return CP.getNameAndAuthorAndDate((Persistent) o);
				}
			}
			else
			{
				// A non-persistent wrapped object shows the wrapper's own text, not the wrapped
				// object's.
				return obj.toString();
			}
		}
		else
		{
			return obj.toString();
		}
		return null;

	}
}

/*
 * Extracted item that has a localized text, a type id and name, and a position. It adds map-key
 * builders for managed groups and persistent objects, a one-column header and row, and output
 * text. The placeholder text "*" is written as it is, while any other text is written in the
 * requested locale and can be wrapped in a delimiter.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class Element extends DbExtractObjects
{
	protected TypeElementText text;
	protected int typeId;
	protected String typeName;
	protected int position;
	public static int maxLength = Settings.getInstance().getFormatMaxLenOfElement();

	/**
	 * The text starts as the "*" placeholder and the position as -1, so output gives "*" until
	 * setText is called.
	 */
	public Element()
	{
		super();
		text = TypeElementText.create("*");
		position = -1;
	}

	protected static String createMapGroupId (ManagedGroup aManagedGroup)
	{
		/**
		 * Get cache key for map which groups identical result lists. 
		 */
		String groupKeyDistinct = "";
		if (aManagedGroup != null)
		{
			groupKeyDistinct = "X" + aManagedGroup.getGroupName() + "X";
		}
		// Only a null group leaves the key empty and yields "?". A group named "Risk" gives
		// "XRiskX", and an empty name still gives "XX".
		if (groupKeyDistinct.equalsIgnoreCase(""))
		{
			groupKeyDistinct = "?";
		}

		return groupKeyDistinct;
	}
	
	protected static String createMapGroupId (PersistentObject aPersistentObject)
	{
		/**
		 * Get cache key for map which groups identical result lists. 
		 */
		String groupKeyDistinct = "";
		if (aPersistentObject != null)
		{
			// Reads the group through the object, so an object whose getGroup returns null throws
			// here.
			groupKeyDistinct = "X" + aPersistentObject.getGroup().getGroupName() + "X";
		}
		if (groupKeyDistinct.equalsIgnoreCase(""))
		{
			groupKeyDistinct = "?";
		}

		return groupKeyDistinct;
	}

	/**
	 * This takes no argument, so it sits beside the base elementHeaderIterator(boolean) and does
	 * not override it. It returns the single header "<main locale>_Name", for example
	 * "de_DE_Name".
	 */
	public Iterator elementHeaderIterator()
	{
		ArrayList columnHeaders = null;
		String mainLocale = null;
		columnHeaders = new ArrayList();
		mainLocale = LanguageManager.getMainLocale().toString();
		columnHeaders.add(mainLocale+"_Name");
		return columnHeaders.iterator();		
	}

	
	public Iterator elementIterator(String aLocale)
	{
		ArrayList elementColumns = null;
		
		elementColumns = new ArrayList();
		
		// getIdInt parses the id, so the default "-1" yields an empty row with no columns.
		if (getIdInt()>=0)
		{
			
			elementColumns.add(getTextString(aLocale)); 
		}
		return elementColumns.iterator();		
	}

	public void finalize()
	{
		text = null;
		typeName = null;
		persistentGroup = null;
	}

	public String getIdString()
	{
		return getId();
	}

	protected int getPosition()
	{
		return position;
	}
	
	protected TypeElementText getText()
	{
		return text;
	}

	public String getTextString()
	{
		return text.toString();
	}
	
	public String getTextString(String aLocale)
	{
		return text.toString(aLocale);
	}

	protected int getTypeId()
	{
		return typeId;
	}

	protected String getTypeIdString()
	{
		String s = "";
		// Parses the id and converts it back to text, so "007" becomes "7" and a non-numeric id
		// throws.
		s = new Integer(getId()).toString();
		return s;
	}

	protected String getTypeName()
	{
		return typeName;
	}

	protected int[] getTypeOrder()
	{
		// By default there is no type order; the result is an empty array.
		return new int[0];
	}
	
	public String selectPersistentObjectText(ValueDescription aValueDescription)
	{
		String aText = "";
		aText =
			PrettyPrintHelper.prettyPrintSingleLineShort(
				aValueDescription,
				LocalObjectManager.getObjectManager (),
				LanguageManager.getMainLocale ());
		return aText;
	}

	public String selectPersistentObjectText(PersistentObject aPersistentObject)
	{
		String aText = "";
		if (aPersistentObject != null)
		{
			// A null object gives "". An object with an empty name in the main locale gives the
			// "*" placeholder and is not pretty-printed.
			if (aPersistentObject.getName(LanguageManager.getMainLocale()).equalsIgnoreCase(""))
			{
				aText="*";
			}
			else{
				aText = PrettyPrintHelper.prettyPrintSingleLineShort(aPersistentObject,
					LocalObjectManager.getObjectManager (),
					LanguageManager.getMainLocale ());
			}
		}

		return aText;
	}

	protected void setPosition(int newPosition)
	{
		position = newPosition;
	}
	
	protected void setText(TypeElementText aText)
	{
		text = aText;
	}

	protected void setTypeId(int newTypeId)
	{
		typeId = newTypeId;
	}

	protected void setTypeName(String newTypeName)
	{
		typeName = newTypeName;
	}

	public String toOutput(String aLocale)
	{
		StringBuffer aResult = new StringBuffer();

		// The placeholder check ignores case and uses the default text, so "*" is never localized.
		if (getTextString().equalsIgnoreCase(DbExtractObjects.getEmptyElement()))
			aResult.append(getTextString());
		else
			aResult.append(getTextString(aLocale));
		return aResult.toString();
	}

	public String toOutput(String aLocale, char delimeter)
	{
		StringBuffer aResult = new StringBuffer();
		// Only real text is wrapped. With delimiter '"' the text Name becomes "Name", while "*"
		// stays bare.
		if (getTextString().equalsIgnoreCase(DbExtractObjects.getEmptyElement()))
			aResult.append(getTextString());
		else
	{
			aResult.append(delimeter);
			aResult.append(getTextString(aLocale));
			aResult.append(delimeter);
		}
		return aResult.toString();
	}
	
	public String toString()
	{
		// For example, id 12 with text Name gives (12) 'Name'.
		StringBuffer aResult = new StringBuffer();

		aResult.append("(");
		aResult.append(getIdString());
		aResult.append(") '");
		aResult.append(getTextString());
		aResult.append("'");

		return aResult.toString();
	}
}

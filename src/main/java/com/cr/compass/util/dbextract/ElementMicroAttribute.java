/*
 * Builds an element for an attribute. The DbExtractPO id chooses the text: 0 uses the attribute's
 * id string, and any other n uses the attribute's name in the n-th locale of the DBExtractLocals
 * list. An empty text becomes the "*" placeholder, the type id is stored as the position, and the
 * element is marked initialized.
 */
package com.cr.compass.util.dbextract;

import com.cr.compass.pool.PersistentObject;
import com.cr.compass.util.dbextract.controller.DBExtractLocals;

import java.util.List;
import java.util.Locale;

public class ElementMicroAttribute extends Element
{
	public ElementMicroAttribute()
	{
		super();
	}
	
	public static ElementMicroAttribute create (PersistentObject anAttribute, DbExtractPO po, int aTypeId)
	{
		ElementMicroAttribute anElement = null;
		List aLanguages = null;
		Locale aLocale = null;
		
		if (po.getIdInt() == 0)
		{
			anElement = new ElementMicroAttribute();
			anElement.init(anAttribute, anAttribute.getIdString(), aTypeId);
		}
		else 
		{
			aLanguages = DBExtractLocals.get().getLocalesList();
			// The list is zero-based, so id 2 picks the second locale and id 1 picks the first. An
			// id beyond the list size throws IndexOutOfBoundsException.
			aLocale = (Locale)aLanguages.get(po.getIdInt() -1 );
			anElement = new ElementMicroAttribute();
			anElement.init(anAttribute, anAttribute.getName(aLocale), aTypeId);
		}	
		return anElement;
	}

	protected void init(PersistentObject anAttribute, String aName, int aTypeId)
	{
		String displayName = "";

		// An empty name falls back to the "*" placeholder, which toOutput then writes without
		// localizing or wrapping it.
		if (aName.equalsIgnoreCase(""))
			displayName = DbExtractObjects.getEmptyElement();
		else
			displayName = aName;
			
		setText(TypeElementText.create(displayName));
		setId(anAttribute.getIdInt());			
		// The type id is stored as the position, not through setTypeId.
		setPosition(aTypeId);
			
		setInitialized(true);
	}
}

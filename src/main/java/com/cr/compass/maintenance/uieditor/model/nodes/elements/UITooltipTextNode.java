/*
 * Wraps a persistent tooltip text of an appearance description as a tree node. Constructors either
 * create a new persistent object or wrap a given one. The variants that take a parent appearance
 * node also store a relation from that appearance description to the text. Names are read in the
 * main locale and can be written in the main locale or in a given one.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.knowledge.userinterface.UITooltipText;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.Locale;

public class UITooltipTextNode extends AbstractUINode {

	public UITooltipTextNode() {
		super(getTransactionObjectManager().createPersistentObject(POC.UITOOLTIPTEXT));
	}

	public UITooltipTextNode(UITooltipText description) {
		super(description);
	}

	public UITooltipTextNode(UITooltipText description, UIAppearanceNode parent) {
		super(description);
		// Links an existing tooltip text to the parent appearance, for example when it is
		// re-attached under that appearance.
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentAppearance(), PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, description);
	}

	public UITooltipTextNode(UIAppearanceNode parent) {
		this();
		// The new text starts as an empty string in the main locale, so that locale has an entry
		// from the start, before it is linked to the appearance.
		getPersistentTooltipText().setName("", LanguageManager.getMainLocale());
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentAppearance(), PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, getPersistentTooltipText());
	}

	public UITooltipTextNode(UIAppearanceNode parent, Locale locale) {
		this();
		// Same as the main-locale constructor, except the empty starting entry is written for the
		// given locale.
		getPersistentTooltipText().setName("", locale);
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentAppearance(), PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT, getPersistentTooltipText());
	}

	public void customizeRenderer() {
	}

	public String getName() {
		return ((Persistent)getUserObject()).getName(LanguageManager.getMainLocale());	
	}

	public UITooltipText getPersistentTooltipText() {
		return (UITooltipText)getUserObject();	
	}

	public void setName(String text) {
		((UITooltipText)getUserObject()).setName(text, LanguageManager.getMainLocale());
	}

	/**
	 * Writes only the given locale, so names kept in other locales stay as they are.
	 */
	public void setName(String text, Locale locale) {
		((UITooltipText)getUserObject()).setName(text, locale);
	}

	public String toString() {
		return ((UITooltipText)getUserObject()).getName(LanguageManager.getMainLocale());
	}
}

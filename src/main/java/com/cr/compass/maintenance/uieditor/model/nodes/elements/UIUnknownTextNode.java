/*
 * Wraps a persistent unknown-text object of a selection as a tree node, whose text is read and
 * written in the main locale. Constructors either create a new persistent object or wrap a given
 * one. The variants that take a parent selection node also store a relation from that selection
 * description to the text. Deleting removes the persistent object and all its relations, then
 * clears the user object, unless the object is locked.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

public class UIUnknownTextNode extends AbstractUINode {

	public UIUnknownTextNode() {
		super(getTransactionObjectManager().createPersistentObject(POC.UIUNKNOWNTEXT));
	}

	public UIUnknownTextNode(UIUnknownText description) {
		super(description);
	}

	public UIUnknownTextNode(UIUnknownText description, UISelectionNode parent) {
		super(description);
		// The relation from the parent selection description is created together with the node, so
		// tree and pool stay in step.
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentSelection(), PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT, description);
	}

	public UIUnknownTextNode(UISelectionNode parent) {
		// Calling this() first creates the persistent object, so getUserObject() is already set
		// when the relation is created.
		this();
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentSelection(), PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT, (Persistent)getUserObject());
	}

	public void customizeRenderer() {
	}

	public String getName() {
		return getPersistentUnknownText().getName(LanguageManager.getMainLocale());	
	}

	protected void initActions() {
	}

	public void setText(String text) {
		((UIUnknownText)getUserObject()).setName(text, LanguageManager.getMainLocale());
	}

	public String toString() {
		// Returns the same text as getName(), so the tree label shows the main-locale text.
		return ((UIUnknownText)getUserObject()).getName(LanguageManager.getMainLocale());
	}

	public void delete() {
		UIUnknownText unknownText = getPersistentUnknownText();
		try {
			getTransactionObjectManager().deletePersistentObjectAndItsRelations(unknownText);
			// The user object is cleared only after a successful deletion.
			setUserObject(null);
		} catch (PersistentObjectIsLockedException e) {
			// A locked object is reported to the handler, and the node keeps its user object.
			RuntimeExceptionHandler.handleException(null, e);
		}
		// Runs whether or not the persistent deletion succeeded.
		super.delete();
	}

	public UIUnknownText getPersistentUnknownText() {
		return (UIUnknownText)getUserObject();	
	}

}

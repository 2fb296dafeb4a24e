/*
 * Wraps a persistent none-text object of a selection as a tree node, whose text is read and
 * written in the main locale. Constructors either create a new persistent object or wrap a given
 * one. The variants that take a parent selection node also store a relation from that selection
 * description to the text. Deleting removes the persistent object and all its relations, then
 * clears the user object.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

public class UINoneTextNode extends AbstractUINode {

	public UINoneTextNode() {
		super(getTransactionObjectManager().createPersistentObject(POC.UINONETEXT));
	}

	public UINoneTextNode(UINoneText description) {
		super(description);
	}

	public UINoneTextNode(UINoneText description, UISelectionNode parent) {
		super(description);
		// The relation is created as the node is built, so a node made this way is already
		// attached to the selection description in the pool.
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentSelection(), PRC.UISELECTIONDESCR_HAS_UINONETEXT, description);
	}

	public UINoneTextNode(UISelectionNode parent) {
		// Calling this() first creates the persistent object, so getUserObject() is set before the
		// relation needs it.
		this();
		getTransactionObjectManager().createPersistentRelation(
			parent.getPersistentSelection(), PRC.UISELECTIONDESCR_HAS_UINONETEXT, (Persistent)getUserObject());
	}

	public void customizeRenderer() {
	}

	public String getName() {
		return getPersistentNoneText().getName(LanguageManager.getMainLocale());	
	}

	protected void initActions() {
	}

	public void setText(String text) {
		((UINoneText)getUserObject()).setName(text, LanguageManager.getMainLocale());
	}

	public String toString() {
		// Returns the same text as getName(), so the tree label shows the main-locale text.
		return ((UINoneText)getUserObject()).getName(LanguageManager.getMainLocale());
	}
	public void delete() {
		UINoneText noneText = getPersistentNoneText();
		try {
			getTransactionObjectManager().deletePersistentObjectAndItsRelations(noneText);
			// The user object is cleared only when the deletion succeeded.
			setUserObject(null);
		} catch (PersistentObjectIsLockedException e) {
			// If the object is locked, the error goes to the handler and the user object stays in
			// place.
			RuntimeExceptionHandler.handleException(null, e);
		}
		// Runs in both outcomes, including when the persistent deletion was refused.
		super.delete();
	}

	public UINoneText getPersistentNoneText() {
		return (UINoneText)getUserObject();	
	}

}

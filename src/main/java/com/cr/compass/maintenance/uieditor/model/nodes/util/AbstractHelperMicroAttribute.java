/*
 * Adapts one attribute of the persistent behind a UI tree node to a table row with a display name,
 * a value, and an optional cell editor and renderer. Subclasses implement getValue and
 * setValue(Object, Persistent), usually by reading or writing slot valuePosition of the shared
 * MicroAttributesContainer. After writing, they call the protected setValue(Persistent), which
 * marks the tree model inconsistent and rebuilds the persistent's fields.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.util;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIExtendedElement;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.model.UIPOSRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.Persistent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Lazy helper class which acts as an adapter to the real content usually retrieved from microattributecontainer.<br>
 * This class delegates get- and setValue to the corresponding microattributecontainer values.<br>
 */

public abstract class AbstractHelperMicroAttribute {

	private String name;
	private String origName;
	/**
	 * Slot index that subclasses pass to the container's typed getters and setters; it is assigned
	 * through setValuePosition.
	 */
	protected int valuePosition;
	protected MicroAttributesContainer microAttributeContainer;
	protected AbstractUINode uiNode;
	protected Persistent persistent;

	protected AbstractHelperMicroAttribute(AbstractUINode uiNode, MicroAttributesContainer microAttributeContainer) {
		this.uiNode = uiNode;
		this.microAttributeContainer = microAttributeContainer;
		// The user object is captured once here, and setValue later compares the passed persistent
		// against it by identity.
		persistent = (Persistent) uiNode.getUserObject();
	}

	public String getName() {
		return name;
	}

	public String getOrigName() {

		return origName;
	}

	public abstract Object getValue();

	public int getValuePosition() {
		return valuePosition;
	}

	public String info() {
		// An exception thrown by getValue is caught and its message appended instead, so this
		// debug string can still be built when the value cannot be read.
		String info = "name=" + name + ";origName=" + origName + ";value=";
		try {
			Object value = getValue();
			info += value;
		} catch (Exception ex) {
			info += ex.getMessage();
		}
		return info;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrigName(String origName) {
		this.origName = origName;
	}

	protected void setValue(Persistent pers) {

		try {
			// The identity check only logs a warning; processing continues with both objects.
			if (this.persistent != pers) {
				JLog.warning(this.persistent.toInternalString(false) + " is not equal to argument "
						+ pers.toInternalString(false));
			}

			// Marks the editor model behind the tree root as inconsistent; roots of any other type
			// are left untouched.
			TreeNode rootNode = uiNode.getRoot();
			if (rootNode instanceof UIPOSRootNode) {
				((UIPOSRootNode) rootNode).getModel().setInconsistent();
			} else if (rootNode instanceof UIRootNode) {
				((UIRootNode) rootNode).getModel().setInconsistent();
			}

			// The type test uses the persistent captured in the constructor, while the other
			// branch re-initialises the argument from its own micro attributes.
			if (persistent instanceof UIExtendedElement) {
				((UIExtendedElement) persistent).initExtendedFields(AbstractUINode.getTransactionObjectManager(), uiNode);
			} else {
				pers.initFields(pers.getMicroAttributes());
			}

		}

		catch (PersistentObjectIsLockedException oiexc) {
			// A locked persistent is reported through the handler and the method then returns
			// normally.
			RuntimeExceptionHandler.handleException(null, oiexc);

		}

	}

	public abstract void setValue(Object value, Persistent pers);

	public void setValuePosition(int valuePosition) {
		this.valuePosition = valuePosition;
	}

	public String toString() {
		// Returns null, not the text "null", when there is no value.
		String result = null;
		if (getValue() != null) {
			result = String.valueOf(getValue());
		}
		return result;
	}

	/**
	 * returns null if no special editor should be used
	 */
	public TableCellEditor getEditor(MicroAttributeTable table) {
		return null;
	}

	public TableCellRenderer getRenderer(MicroAttributeTable table) {
		return null;
	}

}

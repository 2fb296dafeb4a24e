package com.cr.compass.maintenance.uieditor.model.nodes.elements.container;

import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UILayoutNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;

import java.util.Iterator;

/**
 * Button group of a screen; it is either the shared default group shown read-only or an editable
 * copy owned by the screen.
 */
public class UIButtonGroupNode extends UIGroupNode {

	private boolean editable = false;

	/** called when creating a button group node based on a stored button group description
	 *
	 * @param description UIGroupDescription
	 */
	public UIButtonGroupNode(UIGroupDescription description) {
		// No context node is passed, so relation elements inside a stored group are skipped by
		// createChildNode.
		super(description, null);
	}

	/** called when creating a button group node for customization
	 *
	 * @param contextNode the parent which has to be a screen node
	 * @param defaultGroup boolean - if the default button group as defined in the UscTypeDescription is to be used
	 * @param defaultButtonGroup UIGroupDescription
	 */
	public UIButtonGroupNode(UIScreenNode contextNode, boolean defaultGroup, UIGroupDescription defaultButtonGroup) {
		// Micro attributes are set before the group description is attached, since this
		// constructor does not call a group constructor that supplies one.
		initMicroAttributes();
		if (defaultGroup) {
			initDefaultButtonGroupNode(contextNode);
		} else {
			initCustomizableButtonGroupNode(contextNode, defaultButtonGroup);
		}
	}

	public UIGroupDescription getPersistentButtonGroup() {
		return (UIGroupDescription)getUserObject();
	}

	/**
	 * Editable path: it either deep-copies the source type's default group, copying the layout of
	 * the group and of each button, or reuses the stored group.
	 */
	private void initCustomizableButtonGroupNode(UIScreenNode contextNode, UIGroupDescription defaultButtonGroup) {
		editable = true;
		TransactionObjectManager txManager = getTransactionObjectManager();
		UIScreenDescription screenDescr = (UIScreenDescription)contextNode.getUserObject();
		if (defaultButtonGroup == null) {
			// no saved instance exists so use the one from UscTypeDescription
			UIGroupDescription sourceButtonGroup = screenDescr.getSourceType(txManager).getDefaultUINavigationButtonGroup(txManager);

			// copy the default button group layout
			UILayoutDescription descr = (UILayoutDescription)txManager.copyPersistentObject(sourceButtonGroup.getLayoutDescription(txManager));
			// The copied layout node becomes this node's first child, ahead of the button nodes.
			add(new UILayoutNode(descr));
	
			// copy the default button group
			defaultButtonGroup = (UIGroupDescription)txManager.copyPersistentObject(sourceButtonGroup);
			// set the new layout at the copied group
			defaultButtonGroup.setLayoutDescription(txManager, descr);
			// The copy replaces any user object, so later edits touch the copy and not the source
			// type's group.
			setUserObject(defaultButtonGroup);
		
			// Buttons come from the source group, not the copy, so each one is copied here with
			// its own layout.
			for (Iterator it = sourceButtonGroup.getElementDescriptions(txManager); it.hasNext();) {
				UIButtonDescription buttonDescr = (UIButtonDescription)it.next();
				// make the copy and create a new node for editing
				UIButtonDescription buttonDescrCopy = (UIButtonDescription)txManager.copyPersistentObject(buttonDescr);
				UILayoutDescription layoutDescrCopy = (UILayoutDescription)txManager.copyPersistentObject(buttonDescr.getLayoutDescription(txManager));
				UILayoutNode layoutNodeCopy = new UILayoutNode(layoutDescrCopy);
				buttonDescrCopy.setLayoutDescription(txManager, layoutDescrCopy);
				UIButtonNode buttonNodeCopy = new UIButtonNode(buttonDescrCopy);
				buttonNodeCopy.add(layoutNodeCopy);
				// addChild is used here instead of createChildNode, so question and label
				// bookkeeping is not done for these buttons.
				addChild(buttonNodeCopy);
			}

		} else {
			// a node exists (from a stored object) so set it as this node's user object
			// and create the child nodes for its persistent children
			setUserObject(defaultButtonGroup);
			Iterator it = defaultButtonGroup.getElementDescriptions(txManager);
			while (it.hasNext()) {
				// this.contextNode is still null in this constructor, so relation elements are not
				// shown.
				createChildNode((UIElementDescription)it.next(), this.contextNode);
			}
		}
		// in both cases the button group is set as an element description in the corresponding screen description
		screenDescr.setUIButtonGroupDescription(txManager, defaultButtonGroup);
	}

	/** builds a non-editable node from the default button group of the source type
	 *
	 * @param contextNode UIScreenNode
	 */
	private void initDefaultButtonGroupNode(UIScreenNode contextNode) {
		// TURBO counts as on only when the property equals "true", ignoring case; a missing
		// property means off.
		final boolean REALTURBO = PropertyLoader.getInstance().getProperty("TURBO") != null && PropertyLoader.getInstance().getProperty("TURBO").equalsIgnoreCase("true") ? true : false;
		editable = false;
		UIScreenDescription screenDescr = (UIScreenDescription)contextNode.getUserObject();
		// use the button group from the UscTypeDescription object
		UIGroupDescription defaultButtonGroup = screenDescr.getSourceType(getTransactionObjectManager()).getDefaultUINavigationButtonGroup(getTransactionObjectManager());
		// set the group as the object for this node
		setUserObject(defaultButtonGroup);
		// add all the children to the group
		for (Iterator it = defaultButtonGroup.getElementDescriptions(getTransactionObjectManager()); it.hasNext();) {
			UIElementDescription elementDescr = (UIElementDescription)it.next();
			// buttons with command number 4 are only shown in turbo mode
			if (elementDescr.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
				// Buttons with command number 4 are shown only in turbo mode; other element types
				// are always added.
				if (REALTURBO || ((UIButtonDescription)elementDescr).getCommandNr() != 4) {
					createChildNode(elementDescr, this.contextNode);
				}		

			} else {
				createChildNode(elementDescr, this.contextNode);
			}

		}
		// Links the shared source-type group itself to the screen; no copy is made in this mode.
		screenDescr.setUIButtonGroupDescription(getTransactionObjectManager(), defaultButtonGroup);
	} //initDefaultButtonGroupNode

	public boolean isEditable() {
		return editable;
	}


	public void setEditable(boolean editable) {
		this.editable = editable;
	}
} //UIButtonGroupNode

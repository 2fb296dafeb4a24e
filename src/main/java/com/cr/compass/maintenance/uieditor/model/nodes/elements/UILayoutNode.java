/*
 * Wraps a persistent layout description as a tree node and makes sure it gets an appearance child
 * node tied to a persistent appearance description. Both constructors end with that child added:
 * one wraps the stored appearance, the other creates a new one and links it to the layout.
 * Deleting removes the relations to the parent element and to the appearance, then deletes the
 * appearance node and finally this node.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import javax.swing.tree.DefaultMutableTreeNode;

public class UILayoutNode extends AbstractUINode {

	private UIAppearanceNode appearanceNode;

	public UILayoutNode() {
		// The persistent layout object is created inside the super call because the superclass
		// constructor must run first and needs the user object.
		super(getTransactionObjectManager().createPersistentObject(POC.UILAYOUTDESCR));
		// The appearance node creates its own persistent object, which is linked to the layout
		// before the node is attached, so the tree and the stored relation agree.
		appearanceNode = new UIAppearanceNode();
		((UILayoutDescription)getUserObject()).setAppearanceDescription(getTransactionObjectManager(), (UIAppearanceDescription)appearanceNode.getUserObject());
		add(appearanceNode);
	}

	public UILayoutNode(UILayoutDescription description) {
		super(description);
		UIAppearanceDescription appearanceDescription = description.getAppearanceDescription(getTransactionObjectManager());
		// A null result means the stored layout has no appearance relation yet.
		if (appearanceDescription != null) {
			appearanceNode = new UIAppearanceNode(appearanceDescription);
			add(appearanceNode);
		} else {
			// layout descriptions without an appearance description get a new one
			appearanceNode = new UIAppearanceNode();
			description.setAppearanceDescription(getTransactionObjectManager(), (UIAppearanceDescription)appearanceNode.getUserObject());
			add(appearanceNode);
		
		}
	}

	public void customizeRenderer() {
	}

	public void delete() {
		// delete the relations to the parent element and to the appearance
		getTransactionObjectManager().deletePersistentRelation(
			(Persistent)((DefaultMutableTreeNode)getParent()).getUserObject(),
			PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR,
			(Persistent)getUserObject());
		// This uses child 0 as the appearance node, which holds as long as no other child was
		// inserted in front of it.
		getTransactionObjectManager().deletePersistentRelation(
			(Persistent)getUserObject(),
			PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR,
			(Persistent)((UIAppearanceNode)getChildAt(0)).getUserObject());
		// delete appearance node
		appearanceNode.delete();
		super.delete();
	}

	public UIAppearanceNode getAppearanceNode() {
		return appearanceNode;	
	}

	public UILayoutDescription getPersistentLayout() {
		return (UILayoutDescription)getUserObject();	
	}

	protected void initActions() {
	}

	public void initMicroAttributes() {
		super.initMicroAttributes();
		// The appearance child gets its micro attributes after this node's own, so one call covers
		// both.
		appearanceNode.initMicroAttributes();
	}
}

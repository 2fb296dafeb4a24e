package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIExtendedElement;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.IConditionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ConditionHelperMicroattribute;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import javax.swing.tree.TreeNode;

/**
 * Base node for UI elements; every element node owns exactly one layout child, created and stored
 * persistently if the element had none.
 */
public abstract class AbstractUIElementNode
extends AbstractUINode
implements IConditionNode{
	
	private UILayoutNode layoutNode;
	
	/**
	 * General constructor for UIElementNodes.
	 * It instantiates a node for UILayoutDescription if necessary.
	 */
	public AbstractUIElementNode(UIElementDescription uielement) {
		super(uielement);
		if (uielement.getLayoutDescription(getTransactionObjectManager()) != null) {
			layoutNode = new UILayoutNode(uielement.getLayoutDescription(getTransactionObjectManager()));
			this.add(layoutNode);
		} else {
			// A missing layout is created and linked to the element, so getLayoutNode() and the
			// position setters never see null after construction.
			layoutNode = new UILayoutNode();
			uielement.setLayoutDescription(getTransactionObjectManager(), (UILayoutDescription) layoutNode.getUserObject());
			this.add(layoutNode);
		}

	}
	
	/**
	 * Adds an abstractUIElementNode to this element node. This should only be used for group nodes.
	 * @param child the abstractUINode to be added
	 */
	public void addChild(AbstractUIElementNode child) {
		// The cast requires this node's user object to be a UIGroupDescription; the persistent
		// relation is created before the tree insert.
		getTransactionObjectManager().createPersistentRelation((UIGroupDescription) this.getUserObject(),PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
				(UIElementDescription) child.getUserObject());		
		super.add(child);
	}
	
	/**
	 * Adds a child element node at the given index.
	 * @param child
	 * @param newIndex
	 */
	public void addChildAt(AbstractUIElementNode child, int newIndex){
		getTransactionObjectManager().createPersistentRelation((UIGroupDescription) this.getUserObject(),PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
				(UIElementDescription) child.getUserObject());
		// newIndex must lie between 0 and the current child count, or the tree insert throws.
		super.insert(child,newIndex);		
	}
	
	/*
	 * @see com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode#delete()
	 */
	@Override
	public void delete(){
		UIElementDescription uiElement = (UIElementDescription) this.getUserObject();
		ValueDescription valDescrCond = uiElement.getConditionValueDescription(getTransactionObjectManager());
		if (valDescrCond != null) {
			//Delete condition
			getTransactionObjectManager().deletePersistentRelation(uiElement, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR, valDescrCond);
		}
		// Delete the layout node
		if (layoutNode != null) layoutNode.delete();
		// The condition relation and the layout are removed before the generic deletion.
		super.delete();
	}

	/*
	 * @see com.cr.compass.maintenance.uieditor.model.nodes.IConditionNode#deleteCondition()
	 */
	@Override
	public void deleteCondition() {
		// Delete condition
		if (getCondition() != null) {
			// Clearing the condition changes what the extended fields depend on, so they are
			// rebuilt for elements that carry them.
			getPersistentElement().setConditionValueDescription(getTransactionObjectManager(), null);
			
			// Reinitialize the extended fields only for elements that are neither groups,
			// labels nor relation nodes.
			if(!this.getPersistentElement().isInstanceOfGroup(POC.UIGROUPDESCR) && 
					!this.getPersistentElement().isInstanceOfGroup(POC.UILABELDESCR) &&
					!(this instanceof UILabelNode) && 
					!(this instanceof UIRelationNode)
			) {
				// Groups, labels and relation nodes are excluded because they are not treated as
				// UIExtendedElement here.
				UIExtendedElement extended = (UIExtendedElement) this.getPersistentElement();
				try {
					extended.initExtendedFields(getTransactionObjectManager(), this);
				} catch (PersistentObjectIsLockedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * @see com.cr.compass.maintenance.uieditor.model.nodes.IConditionNode#updateCondition()
	 */
	@Override
	public void updateCondition() {

		// Same element-kind filter as deleteCondition, written with the negation outside.
		if (getCondition() != null) {
			// Reinitialize the extended fields only for elements that are neither groups,
			// labels nor relation nodes.
			try {
				if(!(this.getPersistentElement().isInstanceOfGroup(POC.UIGROUPDESCR) || 
						this.getPersistentElement().isInstanceOfGroup(POC.UILABELDESCR) ||
						this instanceof UILabelNode ||
						this instanceof UIRelationNode)
				) {
						UIExtendedElement extended = (UIExtendedElement) this.getPersistentElement();
						extended.initExtendedFields(getTransactionObjectManager(), this);
				}
			} catch (PersistentObjectIsLockedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the condition object of the UIElementNode.
	 * If there is no condition inscribed null is returned.
	 * @return	the condition of the element node
	 */
	public ValueDescription getCondition() {
		return ((UIElementDescription) this.getUserObject()).getConditionValueDescription(getTransactionObjectManager());
	}
	
	/*
	 * get the context node node related to this element
	 */
	public AbstractUINode getContext() {
		AbstractUINode context = null;
		TreeNode[] path = this.getPath();
		// Starts at length-2 to skip this node itself, so an element never finds itself as
		// context; null if no screen or relation ancestor exists.
		for (int i=path.length-2; i >= 0; i--) {
			if (path[i] instanceof UIScreenNode || path[i] instanceof UIRelationNode) {
				context = (AbstractUINode) path[i];
				break;
			}
		}
		return context;
	}

	protected UILayoutNode getLayoutNode() {
		return layoutNode;
	}
	
	/**
	 * returns current persistent element
	 */
	public UIElementDescription getPersistentElement() {
		return (UIElementDescription) this.getUserObject();

	}
	
	/**
	 * can be used to get the (current) Screen this element belongs to 
	 * @return UIScreeNode
	 */
	public UIScreenNode getScreen() {
		UIScreenNode screen = null;
		TreeNode[] path = this.getPath();
		// Starts at the node itself; returns the nearest enclosing screen, or null when the node
		// is not under a screen.
		for (int i=path.length-1; i >= 0; i--) {
			if (path[i] instanceof UIScreenNode) {
				screen = (UIScreenNode) path[i];
				break;
			}
		}
		return screen;
	}
	
	/**
	 * add the condition microattribute to all AbstractUIElementNodes
	 */
	@Override
	public void initMicroAttributes(){
		super.initMicroAttributes();
		helperMicroAttributeContainer.add(new ConditionHelperMicroattribute(this));
		//calls the microattributes from its combined node
		layoutNode.initMicroAttributes();
	}
	
	/**
	 * Sets the alignment to the UIAppearenceDescription (UILayoutDescription & UIAppearenceDescription are used)
	 * @param alignment alignment set to appearence
	 */
	public void setAlignment(int alignment){
		// Requires the layout node to have an appearance node; both setters write to the shared
		// appearance, not to the layout.
		layoutNode.getAppearanceNode().getPersistentAppearance().setAlignment(alignment);
	}
	
	/**
	 * Sets the fill strategy to the UIAppearenceDescription
	 * @param fillStrategy fillStrategy set to appearence
	 */
	public void setFillStrategy(int fillStrategy){
		layoutNode.getAppearanceNode().getPersistentAppearance().setFillStrategy(fillStrategy);
	}
	
	/**
	 * Setter for the relative x value of the layout.
	 * @param value new x order
	 */
	public void setXPos(int value){
		layoutNode.getPersistentLayout().setRelXPosition(value);
	}
	
	/**
	 * Setter for the relative y value of the layout.
	 * @param value new y order
	 */
	public void setYPos(int value){
		layoutNode.getPersistentLayout().setRelYPosition(value);
	}
	
	@Override
	public String toString(){
		return ((Persistent)getUserObject()).getNameOrId();
	}
	
}

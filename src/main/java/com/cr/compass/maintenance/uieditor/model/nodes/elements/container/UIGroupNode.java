/*
 * Builds and maintains a tree subtree for a persistent group description. createChildNode turns
 * each element description into a matching child node, including nested groups. It collects
 * question nodes and label nodes in two sets so the loading constructor can then attach labels to
 * the questions they are related to. The context node is handed down to nested groups and relation
 * nodes. Deleting walks the children from the end and removes each one's relation to the group
 * before deleting that child.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.container;

import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILabelDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UILayoutNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UIDateInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITextInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UITimeInputNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UIButtonNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

public class UIGroupNode extends AbstractUIElementNode {

	/**
	 * Read once, when the class loads, in the main locale of that moment.
	 */
	private static final String TOOL_TIP_HEADING = CP.getMaintenanceText(1002, 16019,LanguageManager.getMainLocale());
	/**
	 * The open and closed icons use the same icon id, so a group looks the same expanded or
	 * collapsed.
	 */
	private static ImageIcon OPEN_ICON = CP.getIcon(440);
	private static ImageIcon CLOSED_ICON = CP.getIcon(440);

	/**
	 * Filled only by createChildNode and used only for matching labels to questions; buttons,
	 * nested groups and relation nodes are not kept here.
	 */
	private Set<AbstractUIQuestionNode> allQuestionNodes = new HashSet<AbstractUIQuestionNode>();
	private Set<UILabelNode> allLabelNodes = new HashSet<UILabelNode>();

	/**
	 * Starts at 0 and is only stored and exposed through its getter and setter.
	 */
	private int lastPosInFirstCol = 0;

	/**
	 * Can be null, for example when a group is loaded without a screen; createChildNode then skips
	 * relation descriptions.
	 */
	protected AbstractUINode contextNode;

	public UIGroupNode() {
		// Creates a new, empty persistent group and gives it default position and alignment.
		super((UIGroupDescription)getTransactionObjectManager().createPersistentObject(POC.UIGROUPDESCR));
		initMicroAttributes();
		initDefaults();
	}

	public UIGroupNode(UIGroupDescription description, AbstractUINode contextNode) {
		super(description);
  		this.contextNode = contextNode;
		// Children are built in the order the pool returns the element descriptions.
		for (Iterator it = description.getElementDescriptions(getTransactionObjectManager()); it.hasNext();) {
			createChildNode((UIElementDescription)it.next(), contextNode);
		}
		// The labels are linked only after every child exists, because a label can come after its
		// question in the element order.
		establishQuestionLabelLinks();
	}

	public UIGroupNode(UIScreenNode contextNode) {
		this();
		// The context must be set before anything below reads it.
		this.contextNode = contextNode;
		// set the name
		((UIGroupDescription)getUserObject()).setName(CP.getMaintenanceText(1002, 16020,LanguageManager.getMainLocale()), LanguageManager.getMainLocale());
		// persistent relation from screen to group
		((UIScreenDescription)contextNode.getUserObject()).setUIGroupDescription(getTransactionObjectManager(), (UIGroupDescription)getUserObject());
		initMicroAttributes();
		initDefaults();
		// The node attaches itself under the screen node, so the caller does not add it.
		contextNode.add(this);
	}

	/**
	 * Checks the description's type against each branch in turn, and the first match decides the
	 * node class. Any description that matches no branch is cast to a relation description and
	 * added only if contextNode is non-null; otherwise it gets no node. For example, a label
	 * description gets a UILabelNode, which also goes into allLabelNodes, while a nested group
	 * description gets a new UIGroupNode with the same contextNode.
	 */
	public void createChildNode(UIElementDescription description, AbstractUINode contextNode) {
		if (description instanceof UITextInputDescription) {
			UITextInputNode node = new UITextInputNode((UITextInputDescription)description, this);
			allQuestionNodes.add(node);
			super.add(node);
		} else if (description instanceof UITimeInputDescription) {
			UITimeInputNode node = new UITimeInputNode((UITimeInputDescription)description, this);
			allQuestionNodes.add(node);
			super.add(node);
		} else if (description instanceof UIDateInputDescription) {
			UIDateInputNode node = new UIDateInputNode((UIDateInputDescription)description, this);
			allQuestionNodes.add(node);
			super.add(node);
		} else if (description instanceof UINumberInputDescription) {
			UINumberInputNode node = new UINumberInputNode((UINumberInputDescription)description, this);
			allQuestionNodes.add(node);
			super.add(node);
		} else if (description instanceof UISelectionDescription) {
			UISelectionNode node = new UISelectionNode((UISelectionDescription)description, this);
			allQuestionNodes.add(node);
			super.add(node);
		} else if (description instanceof UILabelDescription) {
			UILabelNode node = new UILabelNode((UILabelDescription)description);
			allLabelNodes.add(node);
			super.add(node);
		} else if (description instanceof UIButtonDescription) {
			super.add(new UIButtonNode((UIButtonDescription)description));
		} else if (description instanceof UIGroupDescription) {
			super.add(new UIGroupNode((UIGroupDescription)description, contextNode));
		} else {
			if(contextNode != null) {
				// The context node must also be a Context, otherwise the cast fails.
				super.add(new UIRelationNode((UIRelationDescription)description, (Context)contextNode));
			}
		}		
	}

	public void customizeRenderer() {
		cellRenderer.setOpenIcon(OPEN_ICON);
		cellRenderer.setClosedIcon(CLOSED_ICON);	
		Persistent persistent = (Persistent) this.getUserObject();
		String toolTipText = TOOL_TIP_HEADING
			+ '\n'
			+ CP.getAuthorAndDateString(persistent);
		// The tooltip shows the fixed heading, a line break, then the author and date of the
		// persistent group.
		cellRenderer.setToolTipText(toolTipText); 
	}

	public void delete() {
		UIGroupDescription elementDescription = (UIGroupDescription)getUserObject();
		Vector children = this.children;
		// The loop stops at index 1, so child 0 is never handled here. Walking backwards keeps the
		// indices still to be visited valid if a deleted node drops out of the children.
		for (int i = children.size()-1; i >= 1; i--) {
			AbstractUINode node = (AbstractUINode)children.elementAt(i);
			if (node instanceof UILayoutNode) {
				continue;
			}
			if (node instanceof AbstractUIQuestionNode) {
				// The index moves down by the question's label count, so that many children in
				// front of it are skipped. For example, with children [layout, label, question
				// with 1 label], i starts at 2, the question makes it 1, and after i-- the loop
				// ends without visiting the label.
				i = i-((AbstractUIQuestionNode)node).getNumOfLabels(); 
			}
			getTransactionObjectManager().deletePersistentRelation(
				elementDescription,
				PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
				(UIElementDescription)node.getUserObject());
			node.delete();
		}
		super.delete();
	}

	public void deleteElement(AbstractUIElementNode elementNode) {
		// Only the relation from group to element is removed; the tree node and the element's own
		// persistent object are left untouched.
		getTransactionObjectManager().deletePersistentRelation(
			(UIGroupDescription)getUserObject(),
			PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
			(UIElementDescription) elementNode.getUserObject());
	}

	private void establishQuestionLabelLinks() {
		for(AbstractUIQuestionNode questionNode : allQuestionNodes) {
			for(UILabelNode labelNode : allLabelNodes) {
				// Checks every question against every label, so a label related to several
				// questions is attached to each of them.
				if (getTransactionObjectManager().existsRelation(
					questionNode.getPersistentQuestion(),
					PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION,
					labelNode.getPersistentLabel())) {
					questionNode.addLabelNode(labelNode);
				}
			}
		}
	}

	public AbstractUINode getContextNode() {
		return contextNode;
	}

	public int getLastPosInFirstCol() {
		return lastPosInFirstCol;
	}

	public UIGroupDescription getPersistentGroup() {
		return (UIGroupDescription)getUserObject();
	}

	public void initDefaults() {
		// A new group starts at x 1 and y 1 with alignment 1.
		setXPos(1);
		setYPos(1);
		setAlignment(1);
	}

	public void setContextNode(AbstractUINode contextNode) {
		this.contextNode = contextNode;
	}

	public void setLastPosInFirstCol(int lastPosInFirstCol) {
		this.lastPosInFirstCol = lastPosInFirstCol;
	}

}

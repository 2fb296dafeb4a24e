/*
 * Tree node for a conditional event assessment with one condition and three branches for true,
 * false and unknown outcomes. init reads the condition and the branches through the transaction
 * manager, and createChilds then builds four children in fixed order: condition, true, false,
 * unknown. Each child is built by the base helpers, so a missing part still gets a node bound to
 * the assessment. updateRenderer relies on that order to put an icon before each child's closed
 * view. The popup carries a check box that writes the explain-in-result flag straight to the
 * assessment, and setUpPopup reads that flag, so it needs init to have run.
 */
package com.cr.compass.maintenance.gui.tree.model.assessment;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupCheckBoxMenuItem;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ConditionalEventAssessmentNode extends EventAssessmentNode {
	
	/**
	 * Related objects loaded by init; any of them may be null, and the base helpers then bind the
	 * child node to the assessment instead.
	 */
	private ValueDescription condition = null;
	private EventAssessment trueBranch = null;
	private EventAssessment falseBranch = null;
	private EventAssessment unknownBranch = null;
	
	/**
	 * Created in setUpPopup; actionPerformed compares the event source against it to detect
	 * toggles.
	 */
	private PopupCheckBoxMenuItem explainCheckBox = null;
	
	private ConditionalEventAssessment condAssessment = null;
	
	
	/**
	 * DELETE is handled inside the try, while the check box test runs afterwards and outside it,
	 * so a toggle is still applied after the command branch has thrown; ADD is not handled here.
	 */
	public void actionPerformed(ActionEvent e) {
		
		try {
			if (e.getActionCommand().equalsIgnoreCase("DELETE")){
				deleteNode();
			}				
		} catch (Exception ex){
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);			
		}
		
		// Check box events are matched by source, not by command, and the selected state is stored
		// on the assessment directly.
		if (e.getSource() == explainCheckBox){
			condAssessment.setExplainInResult(explainCheckBox.isSelected());
		}
	}
	
	/**
	 * Children are added in the order condition, true, false, unknown; updateRenderer pairs child
	 * index i with iconArray[i], so this order and that array have to change together. The
	 * condition node is given the general boolean type as its expected data type.
	 */
	public void createChilds(){		
		
		// Condition
		TreeEditableNode condNode = createConditionNode(getLinkedAssessment(),
														condition,
														BoolType.getGeneralBoolType(getTreeTransferObject().getTom()));
		add(condNode);		
		
		// True branch 
		
		TreeEditableNode trueNode = createBranchNode(getLinkedAssessment(),PRC.CONDEVENTASSESS_HAS_TRUEPART,trueBranch);
		
		// Each branch node gets the same icon that updateRenderer later places before it in this
		// node's closed view; 228 is used for the true branch both here and at index 1 of
		// iconArray.
		trueNode.getInitOpenedComponent().addIcon(228);
		trueNode.getInitClosedComponent().addIcon(228);
					
		add(trueNode);
						
		// False branch 
		
		TreeEditableNode falseNode = createBranchNode(getLinkedAssessment(),PRC.CONDEVENTASSESS_HAS_FALSEPART,falseBranch);
		
		falseNode.getInitOpenedComponent().addIcon(229);
		falseNode.getInitClosedComponent().addIcon(229);
					
		add(falseNode);			
		
		// Unknown branch 
		
		TreeEditableNode unknownNode= createBranchNode(getLinkedAssessment(),PRC.CONDEVENTASSESS_HAS_UNKNOWNPART,unknownBranch);
		
		unknownNode.getInitOpenedComponent().addIcon(226);
		unknownNode.getInitClosedComponent().addIcon(226);
					
		add(unknownNode);		
						

		addAllowed = false;
	}
	
	/**
	 * Placeholder for a slot being filled: the condition slot gets the unknown variable, and every
	 * other relation gets the empty event assessment. createConditionNode treats the unknown
	 * variable as absent and binds the condition node to the parent instead.
	 */
	public TreeEditable getEmptyTreeEditable(CreationDescription myCreationDescription){
		
		PersistentRelationType relationType = myCreationDescription.getRelationType();
		
		if (relationType == PRC.CONDEVENTASSESS_HAS_COND){
			return TreeTransferObject.getUnknownVariable(getTransferObject().getTom());
		}		
		
		return TreeTransferObject.getEmptyEventAssessment(getTransferObject().getTom());
	}
	
	public int getLabelId() {
		return 0;
	}

	public void init(TreeEditable treeEditable){
		super.init(treeEditable);
		TransactionObjectManager tom = getTransferObject().getTom();
		// The linked object has to be a ConditionalEventAssessment, or this cast fails.
		condAssessment = (ConditionalEventAssessment) getLinkedAssessment();
		condition = (ValueDescription) tom.selectRelatedObject(condAssessment, PRC.CONDEVENTASSESS_HAS_COND);
		trueBranch = (EventAssessment) tom.selectRelatedObject(condAssessment, PRC.CONDEVENTASSESS_HAS_TRUEPART);
		falseBranch = (EventAssessment) tom.selectRelatedObject(condAssessment, PRC.CONDEVENTASSESS_HAS_FALSEPART);
		unknownBranch = (EventAssessment) tom.selectRelatedObject(condAssessment, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART);		
	}

	public void initToolTipText(){
		ToolTipInfo info = getToolTipContainer();
		if (info.isEmpty()){
			info.addLabel(2362);info.addMsg("");
		}
	}
	
	protected void setUpPopup(){
		
		nodePopup = new JPopupMenu();
		
		addAllowed = false;
		deleteAllowed = true;
		renameAllowed = false;
		
		
		nodePopup.add(new JMenuItem(CP.getText(2367), CP.getIcon(419)));
		nodePopup.addSeparator();
		
		PopupMenuCreator menuCreator = new PopupMenuCreator(getTreeTransferObject(), getCreateDescription());
		
		explainCheckBox = new PopupCheckBoxMenuItem(CP.getText(2462), CP.getIcon(501));
		// Reads the current flag from condAssessment, which init sets.
		explainCheckBox.setSelected(condAssessment.isExplainInResult());
		explainCheckBox.addActionListener(this);
		nodePopup.add(explainCheckBox);
		
		
		menuCreator.createAssessmentPopup(this, nodePopup, deleteAllowed);
	}
	
	public void typecheck(LinkedList errorList, ObjectManager om, EvaluationContext evalCon, boolean printSchemaErrors) {
	}	
	
	public void updateRenderer(){
		getOpenedComponent().clearComponents();
		getClosedComponent().clearComponents();
		
		getOpenedComponent().addIcon(227);
		
		// One icon per child position: index 0 is the condition, indexes 1 to 3 are the true,
		// false and unknown branches, matching the icons createChilds gave the branch nodes.
		int[] iconArray = {227,228,229,226};

		int numChilds = getChildCount();
		if (numChilds > 0){						
			
			// With the four children from createChilds, the closed view becomes icon 227,
			// condition, 228, true branch, 229, false branch, 226, unknown branch; each child is
			// re-rendered first so its closed view is current.
			for (int i = 0 ; i < numChilds; i++){
				getClosedComponent().addIcon(iconArray[i]);				
				TreeEditableNode child = (TreeEditableNode)getChildAt(i);
				
				child.updateRenderer();
				getClosedComponent().addComponents(child.getClosedComponent());				
			}
		}
	}
}

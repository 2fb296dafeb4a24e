package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.BenefitFilter;
import com.cr.compass.knowledge.assessment.EventFilter;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A UIPosNode represents a node in a tree in the PosEditor.
 * 
 */
public class UIPosNodeImpl extends AbstractUINode implements UIPOSNode 
{

	private int entrySpecificationType = 0; //0 = none, 1 = condition, 2 = none, 3 = bfilter
	private Double intermediateScore;
	private TreeCheckResult treeCheckResult;
	private HashMap<POSNode, POSNode> nodeChangeMap;
	
	private SimpleArrayList<BenefitType> savedClipBenefitTypes;
	private SimpleArrayList<com.cr.compass.knowledge.EventType> savedClipEventTypes;
	
	private static final ImageIcon OPEN_ICON = CP.getIcon(473);
	private static final ImageIcon CLOSED_ICON = CP.getIcon(473);
	
  /** Constructor for user node.
   */
  public UIPosNodeImpl()
  {
    // A new persistent node is created in the transaction, so this node starts with no score and
    // no entry criteria initialized.
    super(getTransactionObjectManager().createPersistentObject(POC.POSNODE));
    initScreens(false);    
  }
  
  /** Constructor for this user interface node using a pos node.
   * 
   * @param posNode - posnode
   */
  public UIPosNodeImpl(POSNode posNode, boolean withNewScreens)
  {
    super(posNode);
    // The score is copied once at construction, so later persistent changes are not reflected
    // until setIntermediateScore is called.
    intermediateScore = new Double(posNode.getScore());
    initScreens(withNewScreens);
    initEntryCriteria();
  }

  /** Set renderer properties common for tree and outline.
   * 
   */
  public void customizeRenderer()
  {
  	cellRenderer.setOpenIcon(OPEN_ICON);
  	cellRenderer.setClosedIcon(CLOSED_ICON);
  	cellRenderer.setLeafIcon(CLOSED_ICON);
  	
  	cellRenderer.setToolTipText(CP.getAuthorAndDateAndId(getPersistentPOSNode()));
  }

  /** Delete all subitems of this node and delete the persistent object.
   * 
   */
  public void delete()
  {
    // Children are deleted in reverse so that removing each one from this node does not shift the
    // indices still to be visited.
    for (int i = getChildCount() - 1; i >= 0; i--)
    {
      AbstractUINode child = (AbstractUINode) getChildAt(i);
      child.delete();
    }
  
    try
    {
      // A locked object is reported through the handler, and the node is still removed from its
      // parent afterwards, so the tree and the persistent data may disagree.
      getTransactionObjectManager().deletePersistentObjectAndItsRelations(getPersistentPOSNode());
    }
    catch (PersistentObjectIsLockedException poile)
    {
      RuntimeExceptionHandler.handleException(null, poile);
    }
    if (getParentNode() != null)
    {
    	getParentNode().remove(this);
    }
  }

  
  /** The benefit filter which is attached to the corrent node.
   * @param om -the ObjectManager to be used
   * @return - the benefit filter or null if no benefit filter is attached.
   */
  public BenefitFilter getBenefitFilter(ObjectManager om)
  {
    return getPersistentPOSNode().getBenefitFilter(om);
  }

  /** Returns the entry condition of the current node.
   * 
   * @param om -the ObjectManager to be used
   * @return - the value description of the condition
   */
  public ValueDescription getCondition(ObjectManager om)
  {
  	return getPersistentPOSNode().getCondition(om);
  }

  /** Returns the specification type of the entry criteria.
   * 
   * @return 0 = none, 1 = condition, 2 = none, 3 = benfilter
   */
  public int getEntrySpecificationType()
  {
    return entrySpecificationType;
  }
  
  /** Return the event filter belonging to the current posnode. 
   * @param om -the ObjectManager to be used
   * @return - the event filter
   */
  public EventFilter getEventFilter(ObjectManager om)
  {
    return ((POSNode) getUserObject()).getEventFilter(om);
  }
  
  /** Getter for the intermediate score to optimize runTime over GUI.
   * @return Score for user input to display during editor work to run faster. 
   */
  public Double getIntermediateScore()
  {
    return intermediateScore;
  }
  
	/** Returns the module change node that is attached to this POSNode
	 * 
	 * @param om -the ObjectManager to be used
	 */
	public POSNode getModuleChange(ObjectManager om)
	{
		return getPersistentPOSNode().getModuleChange(om);
	}

  /**Getter for the first other pos node in the same level.
   * @return Other pos node in the same level, or null if there is none.
   */
  public UIPosNodeImpl getNodeOnSameLevel()
  {
    UIPosNodeImpl sameLevelNode = null;
    
    Enumeration children = getParent().children();
    Object currentElement;
    while (children.hasMoreElements())
    {
      currentElement = children.nextElement();
      // Only pos-node siblings count; screen children are skipped.
      if (UIPosNodeImpl.class.isInstance(currentElement) && !currentElement.equals(this))
      {
        sameLevelNode = (UIPosNodeImpl) currentElement;
        break;
      }
    }
    return sameLevelNode;
  }
  
  /** The underlying persistent pos node.  
   * @return The pos node.
   */
  public POSNode getPersistentPOSNode()
  {
    return (POSNode) getUserObject();
  }

  public POSModule getPOSModule(ObjectManager om)
  {
  	// Walks up to the topmost UIPosNodeImpl ancestor and asks its persistent node for the module,
  	// so every node in a branch reports the root's module.
  	if (parent != null && parent instanceof UIPosNodeImpl)
  	{
  		UIPosNodeImpl uiposnode = (UIPosNodeImpl) parent;
  		return uiposnode.getPOSModule(om);
  	}
  	else
  	{
  		return getPersistentPOSNode().getPOSModule(om);
  	}
  }
  
  /** Returns the result belonging to the corrent pos node.
   * @param om -the ObjectManager to be used
   * @return - the PersistentResult
   */
  public PersistentResult getResult(ObjectManager om)
  {
    return getPersistentPOSNode().getResult(om);
  }
  
  /** Returns the UI screen description belonging to the corrent pos node.
   * @param om -the ObjectManager to be used
   * @return - The UI screen description.
   */
  public UIScreenDescription getScreenDescription(ObjectManager om)
  {
    return getPersistentPOSNode().getScreenDescription(om);
  }
  
  /** Returns the Iterator of all SourceAttribute Descriptions at this posnode. 
   * 
   * @param om -the ObjectManager to be used
   * @return -Iterator - the iterator containing the sourceattributedescriptions
   */
public Iterator<SourceAttributeDescription> getSourceAttributeDescriptionsOnNode(ObjectManager om)
{	  
	UIScreenDescription screenDesc = getPersistentPOSNode().getScreenDescription(om);
	  
	// A node without a screen yields an empty iterator rather than null.
	if (screenDesc == null)
    {
		  return (Collections.<SourceAttributeDescription>emptyList()).iterator();
    }
    else
    {
    	return (screenDesc.getAcquiredSourceAttributeDescriptions(om)).iterator(); 
    }
}
  
/** If this node is the start node, return this UIPosNodeImpl 
   * otherwise ask the parent node recursively. 
   * @return The start node.
   */
  public UIPosNodeImpl getStartNode()
  {
    if (isStartNode())
    {
      return this;
    }
    else
    {
      // Recursion assumes every ancestor up to the start node is a UIPosNodeImpl; a node that is
      // not in its module's start-node chain reaches a null or foreign parent and fails on the
      // cast.
      return ((UIPosNodeImpl) getParentNode()).getStartNode();      
    }
  }
  
  /** Return the Iterator containing the successor POSNodes.
   * @param om -the ObjectManager to be used
   * @return Iterator - the iterator containing the successor pos nodes.
   */
  public Iterator<POSNode> getSuccessors(ObjectManager om)
  {
    return getPersistentPOSNode().getSuccessors(om);
  }
  
  
  /** Returns the term change which is attached to the pos node. 
   * 
   * @param om -the ObjectManager to be used
   * @return - the term change
   */
  public ValueDescription getTermChangeId(ObjectManager om)
  {
  	return getPersistentPOSNode().getTermChangeId(om);
  }
  
  /** Return the complete component to display the POS node.
   * @param tree - The tree to render in
   * @param value
   * @param selected
   * @param expanded
   * @param leaf
   * @param row
   * @param hasFocus
   * @return Component - The tree cell renderer component.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                          boolean selected, boolean expanded,
                                          boolean leaf, int row,
                                          boolean hasFocus)
  {
    Component treeCellRendererComponent = super.getTreeCellRendererComponent(tree, 
    		                                                                     value, 
    		                                                                     selected, 
    		                                                                     expanded, 
    		                                                                     leaf, 
    		                                                                     row, 
    		                                                                     hasFocus);  
    // Only nodes whose last check found an error, or which have a failing descendant, are painted
    // red; every other node has its colors reset to null, because the renderer component is reused
    // between cells.
    if (treeCheckResult != null && treeCheckResult.isErrorFound())
    {// error found
    	treeCellRendererComponent.setBackground(Color.red);
    	treeCellRendererComponent.setForeground(Color.red);
    }
    else
    {// reset color
    	treeCellRendererComponent.setBackground(null);
    	treeCellRendererComponent.setForeground(null);
    }
    
    return treeCellRendererComponent;
  }
  
  /** Returns the UIPOSModuleNode in which the POSNode is located.
   * 
   * @return UIPOSModuleNode - the UIPOSModuleNode
   */
  public UIPOSModuleNode getUIPOSModuleNode()
  {
    UIPOSModuleNode startModule = null;
    
    AbstractUINode abstractUI = this.determineContext();
    
    if (abstractUI instanceof UIPOSModuleNode)
    {
    	startModule = (UIPOSModuleNode)abstractUI;
    }
        
    return startModule;
  }

  /** Initializes entry criteria and decides which entry specifiaction
   * type from the list of: 
   * 0 = none, 1 = condition, 2 = none, 3 = bfilter
   * has to be used.
   */
  private void initEntryCriteria()
  {
    POSNode posNode = getPersistentPOSNode();
    // A condition takes precedence over a benefit filter. When neither exists the type becomes 2,
    // which the field comment also lists as "none", while 0 is kept only for nodes built by the
    // no-arg constructor.
    ValueDescription condition = posNode.getCondition(getTransactionObjectManager());
    if (condition != null)
    {
      entrySpecificationType = 1;
    }
    else
    {
      BenefitFilter benfilter = posNode.getBenefitFilter(getTransactionObjectManager());
      if (benfilter != null)
      {
        entrySpecificationType = 3;
      }
      else
      {
        entrySpecificationType = 2;
      }
    }
  }

  /** Adds all screen nodes followed by the successor pos nodes as children.
   * 
   */
  private void initScreens(boolean withNewScreens)
  {
    // Children are ordered: first the chain of screens, then the successor pos nodes. Successors
    // are built recursively with the same flag, so the whole subtree is created here.
    UIScreenDescription screenDesc = getScreenDescription(getTransactionObjectManager());
    if (screenDesc != null)
    {
      add(new UIScreenNode(screenDesc));
      // getNextScreen is called up to three times per step; the loop ends when a screen has no
      // next screen.
      while (screenDesc.getNextScreen(getTransactionObjectManager()) != null)
      {
        add(new UIScreenNode(screenDesc.getNextScreen(getTransactionObjectManager())));
        screenDesc = screenDesc.getNextScreen(getTransactionObjectManager());
      }
    }
    
    Iterator successors = getSuccessors(getTransactionObjectManager());
    while (successors.hasNext())
    {
      add(new UIPosNodeImpl((POSNode) successors.next(), withNewScreens));
    }
  }
  
  /** Returns the questionnaire support of the branch: the node's own support directly below
   * the module level, true if any child pos node has it when the parent is the module node,
   * otherwise the parent's branch support.
   * @return true - if branch Questionnaire Support is true, otherwise false.
   */
  public boolean isBranchQuestionnaireSupport()
  {
    boolean result = false;
  
    // Three cases: the grandparent is the module node, so the node's own flag decides; the parent
    // is the module node, so any child pos node with the flag decides; otherwise the answer is
    // inherited from the parent's branch.
    if (getParent().getParent() instanceof UIPOSModuleNode)
    {
    	result = (((POSNode) getUserObject()).isQuestionnaireSupport());
    }//if
    else
    {
    	AbstractUINode parent = ((AbstractUINode)this.parent);
    	
    	if (parent instanceof UIPOSModuleNode)
    	{
    		// Returns on the first child with support; screen children are skipped because they
    		// are not UIPosNodeImpl.
    		for (int i = getChildCount() - 1;i>=0; i--)
  	    	{   	    			
   	    		TreeNode child = getChildAt(i);
   	    		if (child instanceof UIPosNodeImpl)
   	    		{
   	    			UIPosNodeImpl uiPosNode = (UIPosNodeImpl) child;
   	    			POSNode persPosNode = (POSNode) uiPosNode.getUserObject();
    	    		
   	    			if (persPosNode.isQuestionnaireSupport())
   	    				return true;
   	    		}
   	    	}//for
    	}//if
    	else
    	{
    		result = parent.isBranchQuestionnaireSupport();  	    	    	
    	}
    }
    return result;
  }
  
  public boolean isFirstChild()
  {
  	boolean result = true;
  	
  	// Directly under a module node the result is always true. Otherwise it is true only when no
  	// other pos-node sibling exists, so the name means "only child" rather than position.
  	if (UIPOSModuleNode.class.isInstance(getParent()))
  	{
  		result = true;
  	}
  	else
  	{
  		Enumeration children = getParent().children();
  		Object currentElement;
  		while (children.hasMoreElements())
    	{
  			currentElement = children.nextElement();
  			if (UIPosNodeImpl.class.isInstance(currentElement) && !currentElement.equals(this))
  			{
  				result = false;
  				break;
  			}
    	}
  	}
  	
  	return result;
  }
  
  /** Checks if the pos node belonging to this pos node is used somewhere.
   * 
   * @param om -the ObjectManager to be used
   * @return boolean - true if posnode is referenced, otherwise false
   */
  public boolean isReferenced(ObjectManager om)
  {
  	return getPersistentPOSNode().isReferenced(om);  	
  }
  
  /** Checks whether the current PosNode is the start node of the POSModule
   * containing the current node.
   * @return True if current node is the start node of the POSModule.
   */
  private boolean isStartNode()
  {
    boolean isStartNode = false;
    POSModule posmodule;

    posmodule = getPersistentPOSNode().getPOSModule(getTransactionObjectManager());
    
    // The module's start node is looked up through the relation rather than by tree position; a
    // module without a start node yields null here, and the equals call then fails.
    Object selectRelatedObject = getTransactionObjectManager().selectRelatedObject(posmodule, PRC.POSMODULE_HAS_STARTNODE,
            PartnerTo.singleton());
     
    if (selectRelatedObject.equals(this.getPersistentPOSNode()))
    {
    	isStartNode = true;
    }
    
    return isStartNode;
  }

  public void setBranching(int branching) 
  {
	 getPersistentPOSNode().setBranching(branching);
  }

  public void setEntrySpecificationType(int entrySpecificationType)
  {
    this.entrySpecificationType = entrySpecificationType;
  }

  /** Setter for the intermediate score to optimize runtime over GUI.
   * Sets also the real score with an hard set method.
   * @param intermediateScore Intermediate score to save.
   */
  public void setIntermediateScore(Double intermediateScore)
  {
  	// A null score is kept as null for display but is written to the persistent node as 0.0.
  	this.intermediateScore = intermediateScore;
  	if (intermediateScore != null)
  	{
  		setScore(intermediateScore.doubleValue());
  	}
  	else
  	{
  		setScore(0.0d);
  	}    
  }
  
  private void setScore(double score)
  {  	
    getPersistentPOSNode().setScore(score);
  }
  
  /** Checks if the EntryCondition of this node still exists 
   * 
   * @return boolean - true if it still exists
   */
  public boolean stillExistsInObjectManager()
  {
    POSNode test = getPersistentPOSNode();
    Persistent benefitFilter = getTransactionObjectManager().selectRelatedObject(test, PRC.POSNODE_HAS_BENFILTER, PartnerTo.singleton());
    Persistent eventfilter = getTransactionObjectManager().selectRelatedObject(test, PRC.POSNODE_HAS_EVENTFILTER, PartnerTo.singleton());
    Persistent cond = getTransactionObjectManager().selectRelatedObject(test, PRC.POSNODE_HAS_COND, PartnerTo.singleton());
    
    // Reports existence if at least one of benefit filter, event filter or condition is related to
    // the node; false only when all three are absent.
    if (benefitFilter == null && eventfilter == null && cond == null)
    {
    	return false;
    }
    else
    {
      return true;
    }
  }
  
  /** Returns the name or id of the posnode. 
   * @return string - the name or Id
   */
  public String toString()
  {
    // Uses the unmodified user-object getter, so rendering the label does not go through the
    // regular accessor.
    return ((POSNode) getUserObjectWithoutModification()).getNameOrId(LanguageManager.getMainLocale());
  }

  /** Returns whether the entry condition selection is enabled for the underlying pos node.
   * 
   * @param tom -the TransactionObjectManager to be used.
   */
	public boolean isEntryConditionSelectionEnabled(TransactionObjectManager tom)
	{
		POSNode posnode = getPersistentPOSNode();
		return posnode.isEntryConditionSelectionEnabled(tom);
	}

	public void setNodeChangeMap(HashMap<POSNode, POSNode> nodeChangeMap) 
	{
		this.nodeChangeMap = nodeChangeMap;		
	}

	public HashMap<POSNode, POSNode> getNodeChangeMap()
	{
		return nodeChangeMap;
	}

	public void setSavedClipBenefitTypes(SimpleArrayList<BenefitType> savedClipBenefitTypes)
	{
		this.savedClipBenefitTypes = savedClipBenefitTypes;
	}
	
	public void setSavedClipEventTypes(SimpleArrayList<EventType> savedClipEventTypes)
	{
		this.savedClipEventTypes = savedClipEventTypes;
	}

	public SimpleArrayList<BenefitType> getSavedClipBenefitTypes()
	{
		return savedClipBenefitTypes;
	}

	public SimpleArrayList<EventType> getSavedClipEventTypes()
	{
		return savedClipEventTypes;
	}

	public int getNonScreenChildCount()
	{
		int cnt = 0;
		int childCount = getChildCount();
		
		for (int i=0; i<childCount; i++)
		{
			// Counts only pos-node children; screen nodes are excluded.
			if (getChildAt(i) instanceof UIPosNodeImpl) { cnt++; }
		}		
		
		return cnt;
	}
	
	/** Checks tree recursively starting with this node for certain errors.
	 * @param tree 
	 */
	public void checkTree(JTree tree)
	{
		// Starts a fresh check: the shared maps collect event and benefit types per node across
		// the whole recursion, so one traversal sees what earlier nodes recorded.
		checkTree(tree, new HashSet(), new HashMap<POSNode, SimpleArrayList<EventType>>(), new HashMap<POSNode, SimpleArrayList<BenefitType>>());
	}
	
	/** Checks tree recursively starting with this node for certain errors.
	 * @param results Set of all discovered errors.
	 * @param eventTypesByNode HashMap for the results. 
	 * @param tree 
	 */
	public void checkTree(JTree tree, Set<TreeCheckResult> results, HashMap<POSNode, SimpleArrayList<EventType>> eventTypesByNode, HashMap<POSNode, SimpleArrayList<BenefitType>> benefitTypeByNode)
	{
		POSNode posnode = getPersistentPOSNode();
		EvaluationContext context = EvaluationContext.getEvaluationContext(posnode, getTransactionObjectManager());
		// This node's result is stored even without an error, so a rerun clears a red marker left
		// by an earlier check.
		TreeCheckResult result = posnode.checkTree(context, eventTypesByNode, benefitTypeByNode, false);
		
		if (result.isErrorFound())
		{
			results.add(result);
			tree.expandPath(new TreePath(getPath()));
		}
		treeCheckResult = result;
		// Child errors go into a separate set so this node can tell whether anything below it
		// failed; if so, one of those results replaces its own and the path is expanded, so an
		// error deep in the tree also marks and opens every ancestor.
		HashSet<TreeCheckResult> thisNodeResults = new HashSet<TreeCheckResult>();
		Enumeration children = children();
		while (children.hasMoreElements())
		{
			AbstractUINode child = (AbstractUINode) children.nextElement();
			if (child instanceof UIPosNodeImpl)
			{
				UIPosNodeImpl posnodeimpl = (UIPosNodeImpl) child;
				posnodeimpl.checkTree(tree, thisNodeResults, eventTypesByNode, benefitTypeByNode);
			}
		}
		
		if (!thisNodeResults.isEmpty())
		{
			results.addAll(thisNodeResults);
			// Which child result is taken depends on HashSet iteration order, so with several
			// failing children the chosen one is arbitrary.
			treeCheckResult = thisNodeResults.iterator().next();
			tree.expandPath(new TreePath(getPath()));
		}
	}
	
	public TreeCheckResult getTreeCheckResult()
	{
		return treeCheckResult;
	}

}

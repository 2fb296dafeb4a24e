/*
 * Wraps a TreeEditable together with the state a tree editor needs: the tree widget, a
 * TreeEditablesCreator, assessment context (evaluation context, event type, risk type, DB entry),
 * commit-possible listeners and flags about where the tree was created. Static helpers create and
 * recognize placeholder objects (unknown variable, empty reaction, empty event assessment) through
 * a TransactionObjectManager, and build synthetic EvaluationContexts from variables. delete()
 * tears down the tree widget, the superclass state and the tree panel. It calls methods on the
 * tree instance, panel, root node and tom without null checks, so all of them must be set before
 * it runs.
 */
package com.cr.compass.maintenance.gui.tree.transfer;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.menu.TreeEditablesCreator;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ToolTipManager;

/**
 * Die Klasse TreeTransferObject 
 * 
 * Die Klasse TreeTransferObject ist ein Containerobject, das um das Persistent-Objekt screen-spezifische
 * Daten kapselt. Dadurch kann ein direkter Datenaustausch zwischen, bzw. die Ergänzung von dynamischen
 * Daten Elementen der Package gui.tree.model erfolgen. Nachteilig ist, dass durch die Kapselung kein Cast
 * des Original-Objektes in einen beliebigen anderen Typ niemals korrekt ausgeführt werden kann. 
 *
 */
public class TreeTransferObject extends TransferObject {
	/**
	 * Static, so one counter is shared by every instance; delete() on any instance resets it to 0
	 * for all of them.
	 */
	private static int unknownCount;
	
	private TreeEditablesCreator treeEditablesCreator = null;
	private TreeForTreeEditables treeInstance; 
	static{
		unknownCount  = 0;
	}
	
	private EvaluationContext evalContext = null; // Only relevant at Event Assessment
	private EventType eventTypeForAssessment = null; // Only relevant at Variable Assessment
	private RiskType riskTypeForAssessment = null; // Only relevant at Variable Assessment
	private DBEntry entryForAssessment = null; // Only relevant at CaseProcessing
	
	private boolean checkCompletness = true; // reservoir for TreeBuilder
	
	/**
	 * Created lazily by addCommitPossibleListener, so getCommitListenerSet returns null until the
	 * first listener is added.
	 */
	private Set<TreeEditorCommitPossibleListener> commitListenerSet = null; 
	
	private boolean conditionTreeInResultRule = false;
	private boolean createdInPOS = false;
	private int createdInCompensation = 0; // 0=standard 1= direct 2=flexible
	
	private POSNode posNode = null;
	
	private TreeTransferObject(){
		super();
	}
	
	/**
	 * Each instance built from an editable gets its own new TreeEditablesCreator; the editable
	 * itself is handed to the superclass as the Persistent.
	 */
	public TreeTransferObject(TreeEditable treeEditable){
		super(treeEditable);
		this.treeEditablesCreator = new TreeEditablesCreator();
	}
	/**
	 * Superclass fields come from the TransferObject copy constructor, and the creator, tree
	 * instance, eval context and POS node are shared by reference, not copied. Fields not listed
	 * here keep their defaults in the copy: checkCompletness true, no listener set,
	 * conditionTreeInResultRule false, and null event type, risk type and DB entry.
	 */
	public TreeTransferObject(TreeTransferObject treeTransferObject){
		super(treeTransferObject);
		this.unknownCount = TreeTransferObject.unknownCount;
		this.evalContext = treeTransferObject.evalContext;
		this.treeEditablesCreator = treeTransferObject.treeEditablesCreator;
		this.treeInstance = treeTransferObject.treeInstance;
		this.posNode = treeTransferObject.posNode;
		this.createdInPOS = treeTransferObject.createdInPOS;
		this.createdInCompensation = treeTransferObject.createdInCompensation;
	}
	/**
	 * Backed by a HashSet, so adding the same listener twice leaves one entry.
	 */
	public void addCommitPossibleListener(TreeEditorCommitPossibleListener tecpl){
		if(commitListenerSet == null)
			commitListenerSet = new HashSet<TreeEditorCommitPossibleListener>();
		
		commitListenerSet.add(tecpl);
	}
	
	
	/**
	 * The tree widget is emptied before super.delete() clears the persistent object, detaches the
	 * root node and notifies and drops the tom. The widget's listener, model, renderer and editor
	 * are detached afterwards.
	 */
	@Override
	public void delete() {
		
		this.treeInstance.delete();
		this.treeInstance.removeAll();
		super.delete();
		
		this.treeInstance.removeMouseListener(this.treeInstance);
		this.treeInstance.setModel(null);
		
		this.treeInstance.setCellRenderer(null);
		this.treeInstance.setCellEditor(null);
		
		this.unknownCount = 0;
		this.evalContext = null;
		
		this.treeEditablesCreator = null;
		
		// Must run before treeInstance is nulled on the next line, because the tooltip manager
		// needs the component reference to unregister it.
		ToolTipManager.sharedInstance().unregisterComponent(this.treeInstance);
		this.treeInstance = null;
		
		// The panel is still reachable here because super.delete() does not clear treePanel.
		this.getTreePanel().removeAll();
		this.getTreePanel().setTransferObject(null);
		this.setTreePanel(null);
	}
	
	/**
	 * Instance form of fakeEvaluationContext(tom), using this object's tom. Each VARIABLE whose
	 * type is LOCAL_LISTELEMENT or RISK_CONTEXT leads to one addVariable call with its data type,
	 * its type and 0. For example, one list-element variable, two risk-context variables and one
	 * of another type give three calls.
	 */
	private EvaluationContext fakeEvaluationContext(){
		EvaluationContext evalContext = EvaluationContext.create(this.getTom());
		for(Iterator iter = this.getTom().selectGroup(POC.VARIABLE); iter.hasNext();){
			Variable var = (Variable) iter.next();
			if(var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT){
				evalContext.addVariable(var.getDataType(this.getTom()), Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
			}
			if(var.getVarType() == Variable.VARTYPE_RISK_CONTEXT){
				evalContext.addVariable(var.getDataType(this.getTom()), Variable.VARTYPE_RISK_CONTEXT, 0);
			}
		}
		return evalContext;
	}
	/**
	 * Same scan as the instance form, but over the given tom. Variables of any other type are
	 * skipped.
	 */
	public static EvaluationContext fakeEvaluationContext(TransactionObjectManager tom){
		EvaluationContext evalContext = EvaluationContext.create(tom);
		for(Iterator iter = tom.selectGroup(POC.VARIABLE); iter.hasNext();){
			Variable var = (Variable) iter.next();
			if(var.getVarType() == Variable.VARTYPE_LOCAL_LISTELEMENT){
				evalContext.addVariable(var.getDataType(tom), Variable.VARTYPE_LOCAL_LISTELEMENT, 0);
			}
			if(var.getVarType() == Variable.VARTYPE_RISK_CONTEXT){
				evalContext.addVariable(var.getDataType(tom), Variable.VARTYPE_RISK_CONTEXT, 0);
			}
		}
		return evalContext;
	}
	/**
	 * Reads the given iterator to the end and adds only RISK_CONTEXT variables; list-element
	 * variables are ignored here. Each element must be a Variable, or the cast fails.
	 */
	public static EvaluationContext fakeEvaluationContext(TransactionObjectManager tom, Iterator variable2ValueIter){
		EvaluationContext evalContext = EvaluationContext.create(tom);
		for(Iterator iter = variable2ValueIter; iter.hasNext();){
			Variable var = (Variable) iter.next();
			if(var.getVarType() == Variable.VARTYPE_RISK_CONTEXT){
				evalContext.addVariable(var.getDataType(tom), Variable.VARTYPE_RISK_CONTEXT, 0);
			}
		}
		return evalContext;
	}
	public Set<TreeEditorCommitPossibleListener> getCommitListenerSet() {
		return commitListenerSet;
	}
	/**
	 * Each call creates a new ATOMEVENTASSESS object in the tom and flags it as empty, which is
	 * what isEmptyEventAssessment tests.
	 */
	public static AtomicEventAssessment getEmptyEventAssessment(TransactionObjectManager tom){
		AtomicEventAssessment emptyAssessment = (AtomicEventAssessment) tom.createPersistentObject(POC.ATOMEVENTASSESS);
		emptyAssessment.setEmptyAssessment(true);
		return emptyAssessment; 
	}
	/**
	 * Each call creates a new REACT object in the tom and flags it as empty, which is what
	 * isEmptyReaction tests.
	 */
	public static Reaction getEmptyReaction(TransactionObjectManager tom){
		Reaction emptyReaction = (Reaction) tom.createPersistentObject(POC.REACT);
		emptyReaction.setEmptyReaction(true);
		return emptyReaction;
	}
	/**
	 * Chooses the placeholder by the type of from, tested in this order: ValueDescription gives an
	 * unknown variable, Result gives an empty reaction, and EventAssessment gives an empty event
	 * assessment. If from matches more than one type, the earlier test wins; any other type gives
	 * null.
	 */
	public static TreeEditable getEmptyTreeObject(TransactionObjectManager tom, TreeEditable from){
		if(from instanceof ValueDescription)
			return getUnknownVariable(tom);
		if(from instanceof Result)
			return getEmptyReaction(tom);
		if(from instanceof EventAssessment)
			return getEmptyEventAssessment(tom); 
		return null;
	}
	
	public DBEntry getEntryForAssessment() {
		return entryForAssessment;
	}
	
	public EvaluationContext getEvalContext() {
		return evalContext;
	}
	
	public EventType getEventTypeForAssessment() {
		return eventTypeForAssessment;
	}
	public POSNode getPosNode() {
		return posNode;
	}
	

	public RiskType getRiskTypeForAssessment() {
		return riskTypeForAssessment;
	}
	public TreeEditablesCreator getTreeEditablesCreator() {
		return treeEditablesCreator;
	}
	
	public TreeForTreeEditables getTreeInstance() {
		return treeInstance;
	}
	
	/**
	 * Creates the placeholder in this object's own tom.
	 */
	public Variable getUnknownVariable(){
		return getUnknownVariable(this.getTom());
	}
	
	
	/**
	 * Type 3 together with the unknown flag is exactly the pair that isUnknownVariable checks.
	 */
	public static Variable getUnknownVariable(TransactionObjectManager tom){
		Variable unknownVar = (Variable)tom.createPersistentObject(POC.VARIABLE);
		unknownVar.setVarType(3);
		unknownVar.setUnknownVar(true);
		return unknownVar;
	}
	
	public boolean isCheckCompletness() {
		return checkCompletness;
	}
	public boolean isConditionTreeInResultRule() {
		return conditionTreeInResultRule;
	}
	/**
	 * False when no risk type is set; otherwise the answer comes from the risk type's standard
	 * assessment method, looked up in this object's tom.
	 */
	public boolean isDirectCompensation(){
		if(this.riskTypeForAssessment == null) return false;
		return this.riskTypeForAssessment.getStdAssessMethod(this.getTom()).supportsDirectCompensation();
	}
	public static boolean isEmptyEventAssessment(AtomicEventAssessment atomicEventAssessment){
		return atomicEventAssessment.isEmptyAssessment();
	}
	/**
	 * The group test comes before the cast, so any object outside ATOMEVENTASSESS returns false
	 * instead of failing the cast.
	 */
	public static boolean isEmptyEventAssessment(Persistent potentialAssessment){
		if(! potentialAssessment.isInstanceOfGroup(POC.ATOMEVENTASSESS)) return false;
		return isEmptyEventAssessment((AtomicEventAssessment)potentialAssessment);
	}
	public static boolean isEmptyReaction(Reaction reaction){
		return reaction.isEmptyReaction();
	}
	public static boolean isEmptyReaction(Persistent potentialReaction){
		if(! potentialReaction.isInstanceOfGroup(POC.REACT)) return false;
		return isEmptyReaction((Reaction)potentialReaction);
	}
	/**
	 * Returns at the first placeholder test that succeeds, in this order: unknown variable, empty
	 * reaction, empty event assessment. It is false only if all three fail.
	 */
	public static boolean isEmptyTreeObject(Persistent potentialPersistent){
		boolean ret = isUnknownVariable(potentialPersistent);
		if(ret) return ret;
		ret = isEmptyReaction(potentialPersistent);
		if(ret) return ret;
		ret = isEmptyEventAssessment(potentialPersistent);
		return ret;
	}
	/**
	 * Both conditions are needed: a type-3 variable without the unknown flag, or a flagged
	 * variable of another type, is not a placeholder.
	 */
	public static boolean isUnknownVariable(Variable potentialUnknown){
		if(potentialUnknown.getVarType() == 3 && potentialUnknown.isUnknownVar() ) return true;
		return false;
	}
	/**
	 * Objects outside the VARIABLE group return false before the cast is reached.
	 */
	public static boolean isUnknownVariable(Persistent potentialUnknown){
		if(! potentialUnknown.isInstanceOfGroup(POC.VARIABLE)) return false;
		return isUnknownVariable((Variable)potentialUnknown);
	}
	
	/**
	 * Does nothing if no listener was ever added.
	 */
	public void removeCommitPossibleListener(TreeEditorCommitPossibleListener tecpl){
		if(this.commitListenerSet != null)
			this.commitListenerSet.remove(tecpl);
	}
	public void setCheckCompletness(boolean checkCompletness) {
		this.checkCompletness = checkCompletness;
	}
	/**
	 * Replaces the whole set and may set it to null; a later addCommitPossibleListener then starts
	 * a fresh set.
	 */
	public void setCommitListenerSet(
			Set<TreeEditorCommitPossibleListener> commitListenerSet) {
		this.commitListenerSet = commitListenerSet;
	}
	public void setConditionTreeInResultRule(boolean conditionTreeInResultRule) {
		this.conditionTreeInResultRule = conditionTreeInResultRule;
	}

	public void setEntryForAssessment(DBEntry entryForAssessment) {
		this.entryForAssessment = entryForAssessment;
	}

	public void setEvalContext(EvaluationContext evalContext) {
		this.evalContext = evalContext;
	}

	public void setEventTypeForAssessment(EventType eventTypeForAssessment) {
		this.eventTypeForAssessment = eventTypeForAssessment;
	}
	
	public void setPosNode(POSNode posNode) {
		this.posNode = posNode;
	}

	public void setRiskTypeForAssessment(RiskType riskTypeForAssessment) {
		this.riskTypeForAssessment = riskTypeForAssessment;
	}

	public void setTreeEditablesCreator(TreeEditablesCreator treeEditableCreator) {
		this.treeEditablesCreator = treeEditableCreator;
	}

	public void setTreeInstance(TreeForTreeEditables treeInstance) {
		this.treeInstance = treeInstance;
	}
	/**
	 * Returns the same fixed text whatever the wrapped object, so it cannot tell instances apart.
	 */
	@Override
	public String toString(){
		return "TreeTransferObject";
	}

	public boolean isCreatedInPOS() {
		return createdInPOS;
	}

	public void setCreatedInPOS(boolean createdInPOS) {
		this.createdInPOS = createdInPOS;
	}

	public int getCreatedInCompensation() {
		return createdInCompensation;
	}

	/**
	 * The value is stored unchecked; only 0, 1 and 2 have a meaning given at the field.
	 */
	public void setCreatedInCompensation(int createdInCompensation) {
		this.createdInCompensation = createdInCompensation;
	}

}

/*
 * Base for tree nodes that edit a screen description's data context: the source object description
 * and source type it works on, the source attributes it asks for, and the case object type
 * relations it uses. initContext stores the context, writes it to the screen description and then
 * calls initRelations, while initQuestions fills the attribute sets. add and
 * removeSourceAttributeDescription move an attribute between the selected and selectable sets. The
 * getters hand out the live sets, so a caller that changes them changes this node's state.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractUIContextNode extends AbstractUINode implements Context
{
   protected SourceObjectDescription sourceObjectDescription;
   protected SourceType                                sourceType; 
   /**
    * After initQuestions, selected holds the acquired attributes, all holds the candidates and
    * selectable receives the candidates that are not selected.
    */
   protected Set<SourceAttributeDescription>          selectedSourceAttributeDescriptions     = new HashSet<SourceAttributeDescription>(23);
   protected Set<SourceAttributeDescription>          allSourceAttributeDescriptions          = new HashSet<SourceAttributeDescription>(23);
   protected Set<SourceAttributeDescription>          selectableSourceAttributeDescriptions   = new HashSet<SourceAttributeDescription>(23);
   /**
    * After initRelations this holds only the relations that are not selected. add and
    * removeCaseObjectTypeRelation touch only the selected set, so a relation can end up in both
    * sets.
    */
   protected Set<CaseObjectTypeRelation>               allCaseObjectTypeRelations              = new HashSet<CaseObjectTypeRelation>();
   protected Set<CaseObjectTypeRelation>               selectedCaseObjectTypeRelations         = new HashSet<CaseObjectTypeRelation>();
   
   public AbstractUIContextNode(Persistent persistent)
   {
      super(persistent);
   }
   public void addCaseObjectTypeRelation(CaseObjectTypeRelation ctr)
   {
      this.selectedCaseObjectTypeRelations.add(ctr);
   }
   public void addSourceAttributeDescription(SourceAttributeDescription sad) 
   {
      this.selectedSourceAttributeDescriptions.add(sad);
      this.selectableSourceAttributeDescriptions.remove(sad);
   }
   /**
    * Checks only the unselected relations, so a relation acquired for the main group returns
    * false.
    */
   public boolean containsCaseObjectTypeRelation(CaseObjectTypeRelation ctr)
   {
      return allCaseObjectTypeRelations.contains(ctr);
   }   
   public void customizeRenderer()
   {
   }
   public void deleteContext(Persistent persistent)
   {
      // The persistent object must be a UIScreenDescription. Its text, condition and source type
      // links are removed when present. The context link is removed using this node's stored
      // source object description, not one read from the object.
      ValueDescription vd = ((UIScreenDescription)persistent).getTextDescription(this.getTransactionObjectManager());
      if(vd != null)
      {
         getTransactionObjectManager().deletePersistentRelation(persistent,PRC.UISCREENDESCR_HASTEXT_VALDESCR, vd);
      }
      vd = ((UIScreenDescription)persistent).getConditionValueDescription(this.getTransactionObjectManager());
      if(vd != null)
      {
         getTransactionObjectManager().deletePersistentRelation(persistent,PRC.UISCREENDESCR_HASCONDITION_VALDESCR, vd);
      }
      SourceType st = ((UIScreenDescription)persistent).getSourceType(this.getTransactionObjectManager());
      if(st != null)
      {
         getTransactionObjectManager().deletePersistentRelation(persistent,PRC.UISCREENDESCR_HAS_SRCTY, st);
      }
      if(this.sourceObjectDescription != null)
         getTransactionObjectManager().deletePersistentRelation(persistent,PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, this.sourceObjectDescription);
      
   }  
   public Set<CaseObjectTypeRelation> getAllCaseObjectTypeRelations()
   {
      return this.allCaseObjectTypeRelations;
   }
   public Set<SourceAttributeDescription> getAllSourceAttributeDescriptions()
   { 
      return this.allSourceAttributeDescriptions;
   }
   public Set<SourceAttributeDescription> getSelectableSourceAttributeDescriptions()
   { 
      return this.selectableSourceAttributeDescriptions;
   }
   public Set<CaseObjectTypeRelation> getSelectedCaseObjectTypeRelations()
   {
      return this.selectedCaseObjectTypeRelations; 
   }   
   public Set<SourceAttributeDescription> getSelectedSourceAttributeDescriptions()
   {
      return this.selectedSourceAttributeDescriptions;
   }
   public SourceObjectDescription getSourceObjectDescription()
   {
      return this.sourceObjectDescription;
   }
   public SourceType getSourceType()
   {
      return this.sourceType;
   }   
	protected void initActions()
	{
	}
	public void initContext()
	{
		initContext(this.sourceObjectDescription,this.sourceType);
	}
   public void initContext(SourceObjectDescription sod,SourceType st)
   {
   	// sod must not be null, since its case object type is read first.
   	CaseObjectType  cot = sod.getCaseObjectType(this.getTransactionObjectManager());
		UIScreenDescription uiSD = (UIScreenDescription)getUserObject();
		// With a source type, the link is written at once; without one, the stored sourceType
		// keeps its old value.
		if(st != null)
		{
			this.sourceType = st;
			uiSD.setSourceObjectDescription(this.getTransactionObjectManager(),cot,st);
		}
      // Example: st is null and a cot is found. sourceObjectDescription is set, the link is
      // written only if the screen has none, and the relations are rebuilt. If no cot is found,
      // nothing more changes.
      if(cot != null)
      {
         this.sourceObjectDescription = sod; 
         if(uiSD.getSourceObjectDescription(this.getTransactionObjectManager()) == null)
         	 uiSD.setSourceObjectDescription(this.getTransactionObjectManager(),cot,st);

         initRelations(uiSD);
      } 
   } 
   public void initQuestions()
   {
      UIScreenDescription uiSD = (UIScreenDescription)this.getUserObject();
      // Candidate attributes come from the POS node that owns this screen if there is one,
      // otherwise from the screen description itself.
      POSNode posNode = (POSNode)this.getTransactionObjectManager().selectRelatedObject((Persistent)this.getUserObject(),
                                                                                    PRC.POSNODE_HAS_UISCREENDESCR,PartnerFrom.singleton());
      List sadl = null;
      if(posNode != null)
         sadl = posNode.getPossibleAttributesForScreen(this.getTransactionObjectManager());
      else
         sadl = uiSD.getAllSourceAttributeDescriptions(this.getTransactionObjectManager());
      // Both sets are replaced by new objects, so sets fetched earlier through the getters no
      // longer reflect this node.
      allSourceAttributeDescriptions    = new HashSet<SourceAttributeDescription>(sadl);
      List aadl =  uiSD.getAcquiredSourceAttributeDescriptions(this.getTransactionObjectManager());
      selectedSourceAttributeDescriptions = new HashSet<SourceAttributeDescription>(aadl);
      Iterator it = allSourceAttributeDescriptions.iterator();
      SourceAttributeDescription sad;
      // Example: candidates {A,B,C} with {B} acquired give selected {B} and add A and C to
      // selectable. The selectable set is added to, not rebuilt, so earlier entries stay in it.
      while(it.hasNext())
      {
      	sad = (SourceAttributeDescription)it.next();
      	if(selectedSourceAttributeDescriptions.contains(sad) == false)
      	{
            selectableSourceAttributeDescriptions.add(sad);
         }
      }
   }   
   
   public void initRelations(UIScreenDescription uiSD)
   {
      Iterator it = UIRelationDescription.getAllCaseObjectTypeRelations(this.getTransactionObjectManager(),uiSD.getSourceObjectDescription(this.getTransactionObjectManager())).iterator();
      // Casts this node to UIScreenNode, so only that subclass can use this method. The acquired
      // relations are read from the description of its main group.
      Iterator itAcquired = UIRelationDescription.getAcquiredCaseObjectTypeRelations(this.getTransactionObjectManager(),(UIGroupDescription)((UIScreenNode)this).getMainUIGroupNode().getUserObject());
      allCaseObjectTypeRelations.clear();
      selectedCaseObjectTypeRelations.clear();
      // Acquired relations are loaded first so that the next loop can leave them out. Example:
      // relations {R1,R2,R3} with R2 acquired give selected {R2} and all {R1,R3}.
      while(itAcquired.hasNext() == true)
      {
         ((Set)selectedCaseObjectTypeRelations).add(itAcquired.next());
      }
      while(it.hasNext() == true)
      {
         CaseObjectTypeRelation ctr = (CaseObjectTypeRelation)it.next();
         if(selectedCaseObjectTypeRelations.contains(ctr) == false)
            allCaseObjectTypeRelations.add(ctr);
      }
   }
   public void removeCaseObjectTypeRelation(CaseObjectTypeRelation ctr)
   { 
      this.selectedCaseObjectTypeRelations.remove(ctr); 
   } 
   /**
    * Moves the attribute into selectable, even if it was never a candidate.
    */
   public void removeSourceAttributeDescription(SourceAttributeDescription sad)
   {
      this.selectedSourceAttributeDescriptions.remove(sad);
      this.selectableSourceAttributeDescriptions.add(sad);
   }
   public void setSourceObjectDescription(SourceObjectDescription sod)
   {         
      this.sourceObjectDescription = sod;
   }
   public void setSourceType(SourceType st)
   {
      this.sourceType = st;
   }   
}

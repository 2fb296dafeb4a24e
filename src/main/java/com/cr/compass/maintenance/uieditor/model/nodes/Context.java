/*
 * Contract for nodes that edit a data context. The context is a source object description and a
 * source type, source attributes split into all, selected and selectable, and case object type
 * relations split into all and selected. AbstractUIContextNode implements it.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.pool.Persistent;

import java.util.Set;

public interface Context
{
	public void addCaseObjectTypeRelation(CaseObjectTypeRelation coto);
	public void addSourceAttributeDescription(SourceAttributeDescription sad);
   public boolean containsCaseObjectTypeRelation(CaseObjectTypeRelation coto);
   /**
    * In AbstractUIContextNode, the argument must be a screen description whose context links are
    * removed.
    */
   public void deleteContext(Persistent persistent);
	public Set<CaseObjectTypeRelation> getAllCaseObjectTypeRelations();
	public Set<SourceAttributeDescription> getAllSourceAttributeDescriptions();
	public Set<SourceAttributeDescription> getSelectableSourceAttributeDescriptions();
	public Set<CaseObjectTypeRelation> getSelectedCaseObjectTypeRelations();   
	public Set<SourceAttributeDescription> getSelectedSourceAttributeDescriptions();
	public SourceObjectDescription getSourceObjectDescription();
	public SourceType getSourceType();		
	/**
	 * In AbstractUIContextNode, this reuses the stored description and type.
	 */
	public void initContext();	
	public void initContext(SourceObjectDescription sod,SourceType st);
	public void initQuestions();
	public void removeCaseObjectTypeRelation(CaseObjectTypeRelation ctr);
	public void removeSourceAttributeDescription(SourceAttributeDescription sad);	
	public void setSourceObjectDescription(SourceObjectDescription sod);
	public void setSourceType(SourceType st);
}

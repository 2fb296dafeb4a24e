/*
 * Models a persistent UI group whose members are element descriptions linked through the
 * UIGROUPDESCR_HAS_UIELEMENTDESCR relation, and renders it as a "group" XML element for a
 * TransientWorld. Rendering, visibility, print checks, copying and the collection queries all read
 * members through getElementDescriptions and recurse into nested groups, and
 * getAllQuestionsAndRelations also enters the input groups of inline relations. Context type,
 * source type and object type hierarchy are found by walking upward to whichever owner links this
 * group: a screen, a parent group or a relation description. Column and row counts live both in
 * fields and in micro attribute int slots 0 and 1, so initFields and the setters keep the two in
 * step.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.userinterface.Question;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;
import java.util.List;

public class UIGroupDescription extends UIElementDescription implements UIDescriptionConstants {
	
	/**
	 * Cached column count, loaded from micro attribute int slot 0 by initFields and returned by
	 * getNrColumns; dimensionY below is the row count from int slot 1.
	 */
	private int dimensionX;
	private int dimensionY;
	
	
	public void addElementDescription(
		final TransactionObjectManager om,
		final UIElementDescription elementDescription) {
			
		// The link goes into the same relation that getElementDescriptions reads, so the new
		// member takes part in rendering, visibility, deep copies and every collection query from
		// then on.
		om.createPersistentRelation(
			this,
			PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
			elementDescription);	
	}
	
	/**
	 * On a Screen the group is visible when any member reports itself visible, so a screen group
	 * with no members gives false; in any other TransientWorld the group counts as visible without
	 * looking at its members.
	 */
	public boolean checkVisibility(TransientWorld transientWorld) {
		
		boolean result = false;
		ObjectManager om = transientWorld.getObjectManager();
		
		if (transientWorld instanceof Screen) {
			
		    Iterator elementDescriptions = this.getElementDescriptions(om);
		    		
		    while (elementDescriptions.hasNext()) {
			
			    UIElementDescription elementDescription =
				    (UIElementDescription)elementDescriptions.next();
			
			    // Each member overwrites result, but the break on the first true turns the loop
			    // into an "any member visible" test.
			    result = elementDescription.checkVisibility(transientWorld);
		        if (result)
		    	    break;
		    }
		}
		else {
			
	   		 result = true;
	   	}
		    
		return result;		    			    
	}
	
	public RexXML createScreenDescription(TransientWorld transientWorld) {
		
		// Renders the group with its members, the same as calling the two-argument form with
		// showElements set to true.
		return createScreenDescription(transientWorld, true);
	}
	
	
	/**
	 * Builds a "group" element holding the id, the name for the current locale when there is one,
	 * and a layout block, then, when showElements is true, appends the rendered members in the
	 * order getElementDescriptions returns them.
	 */
	public RexXML createScreenDescription(TransientWorld transientWorld, boolean showElements) {
		
		if (JLog.isTraceInfo())
			JLog.info(4, LogTextConstantsUI.START_CREATE_GROUP, this, 1);
		
		ObjectManager om = transientWorld.getObjectManager();
		
		RexXML element = new QuoteSafeXML("group");
		element.setPrettyPrint(true);
			
		element.addXMLAttribute("id", getIdString());
			
		String elementName = getName(transientWorld.getCurrentLocale());
		if (elementName != null)
			element.addXMLAttribute("name", elementName);
		
		// Layout
		RexXML layouts = new RexXML("layout");
		layouts.setPrettyPrint(true);

		// The dimension entry is written when either count is positive, and both attributes are
		// always included. For example 3 rows and 0 columns give height "3" and width "0", while 0
		// and 0 leave it out.
		if (getNrRows() > 0 || getNrColumns() > 0) {
			RexXML dimensionLayout = new RexXML("dimension");
			dimensionLayout.setPrettyPrint(true);
			
			dimensionLayout.addXMLAttribute("height", Integer.toString(getNrRows()));
			dimensionLayout.addXMLAttribute("width", Integer.toString(getNrColumns()));
			
			layouts.addElement(dimensionLayout);
		}
		
	    // Appends further inherited layout data to the same layouts block, which is attached to
	    // the group only after this call.
	    addLayoutInformation(transientWorld, true, layouts, false);
		
		element.addElement(layouts);
		
		// GroupDescription.getElementDescriptions besser sortiert?
		
		// Screenelements einfuegen
		if (showElements) {
		    
		    Iterator elementDescriptions = this.getElementDescriptions(om);
		    		
		    while (elementDescriptions.hasNext()) {
			
			    UIElementDescription elementDescription =
				    (UIElementDescription)elementDescriptions.next();
				
				// CasePrint spezielle Behandlung
			    if (transientWorld.getProposal()!=null)
					if (transientWorld.getProposal().isCasePrint())
			    		// Gruppen und Relationen sind von dieser Behandlung ausgenommen
			    		if (elementDescription instanceof UIGroupDescription 
			    				|| elementDescription instanceof UIRelationDescription) {
			    					    			
			    			}
						else {
									
			    			// standardmaessig werden versteckte Elemente nicht augespielt
			    			if (elementDescription.suppressPrint)
			    				continue;
			    			// versteckte Fragetexte nur, wenn sie noetig sind
							if (elementDescription instanceof UILabelDescription) {
								// In case print, a label with no linked question is printed only
								// if the enclosing group prints anything. That group is the parent
								// when the parent is a UIGroupDescription, otherwise this group.
								UILabelDescription label = (UILabelDescription) elementDescription;
								if (label.getAffiniatedQuestion(om) == null) {
									boolean group_ok = false;
									UIGroupDescription group;
									if (getParentElement(om) instanceof UIGroupDescription)
										group = (UIGroupDescription) getParentElement(om) ;
									else
										group = this; 
								    // A recursive check, so a label in a group whose remaining
								    // members are all suppressed or fail their conditions is
								    // skipped.
								    group_ok = group.thisGroupPrintsSomething(transientWorld);
								    if (!group_ok) continue;
									}
								}
							}
				
			    // Members failing their condition are left out; an inconsistent hidden question is
			    // only logged as a warning. The screen name is added only when the world is a
			    // Screen.
			    if (!elementDescription.checkCondition(transientWorld)) {
					// Fragen, welche nicht die Bedingung erfuellen, aber inkonsistent sind,
					// werden als Warnung protokolliert

					if (elementDescription instanceof UIQuestionDescription) {
						// The current question for the skipped description is looked up only to
						// report an inconsistency; the member stays out of the output either way.
						Question question = transientWorld.getCurrentQuestion(elementDescription);
						if (question != null) {
							if (!question.isConsistent()) {
								String mess = "Invisible inconsistency for " + elementDescription.getLogName()
								              + (transientWorld instanceof Screen
								                 ? " on screen " + ((Screen) transientWorld).getDisplayString() : "");
								
								JLog.warning(mess);
							}
						}
					}
				
					continue;
					
				}
			    // Relation descriptions are added only when isVisible is true, so a relation can
			    // pass its condition and still be left out.
			    if (elementDescription.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
					UIRelationDescription relDescription = (UIRelationDescription) elementDescription;
					
					if (relDescription.isVisible())
						element.addElement(elementDescription.createScreenDescription(transientWorld));
					
			    	} 
			    else if (elementDescription.isInstanceOfGroup(POC.UIBUTTONDESCR)) {
					UIButtonDescription button = (UIButtonDescription) elementDescription;
					
					// Buttons go through the four-argument rendering with two empty strings and
					// null instead of the plain createScreenDescription used for the other
					// members.
					element.addElement(button.createScreenDescription(transientWorld, "", "", null));
					
			    	}
			    else {
			        RexXML eElement = elementDescription.createScreenDescription(transientWorld);
					
			        // A nested group's own rendering gets an extra type="group" attribute, which
			        // marks it as a group inside the parent element.
			        if (elementDescription.isInstanceOfGroup(POC.UIGROUPDESCR))
			        	eElement.addXMLAttribute("type", "group");
								    
			        element.addElement(eElement);
				    }
		    }
		}
		
		if(JLog.isTraceInfo())
			JLog.info(
				4, 
				LogTextConstantsUI.END_CREATE_GROUP, 
				this, 
				-1);
		return element;
	}
	
	/*
	 * Rekursive Prufen, ob mindestens ein auszudruckendes UIElement in der Gruppe existiert
	 * oder ob es mit Unterelementen existiert
	 */
	protected boolean thisGroupPrintsSomething(TransientWorld transientWorld) {
	    // Returns true as soon as one member would be printed. Suppressed members, labels with no
	    // linked question and members failing their condition do not count; relations defer to
	    // thisRelationPrintsSomething, nested groups recurse, and any other member counts at once.
	    // An empty group gives false.
	    boolean group_ok = false;
		ObjectManager om = transientWorld.getObjectManager();
	    Iterator elementDescriptions = this.getElementDescriptions(om);
	    // The !group_ok test ends the scan at the first printable member, so later members are
	    // never evaluated.
	    while ((elementDescriptions.hasNext()) && (!group_ok)) {
		    UIElementDescription elementDescription =
			    (UIElementDescription)elementDescriptions.next();
				
			// standardmaessig werden versteckte Elemente nicht augespielt
			if (elementDescription.suppressPrint)
				continue;
			// versteckte Fragetexte nur, wenn sie noetig sind
			if (elementDescription instanceof UILabelDescription) {
				UILabelDescription label = (UILabelDescription) elementDescription;
				// Unlike createScreenDescription, this skips every label without a linked question
				// and does not ask the enclosing group.
				if (label.getAffiniatedQuestion(om) == null) 
					continue;
				}
			
			if (elementDescription.checkCondition(transientWorld)) {
				if (elementDescription.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
					UIRelationDescription relDescription = (UIRelationDescription) elementDescription;
					
					group_ok = relDescription.thisRelationPrintsSomething(transientWorld);
					} 
					else if (elementDescription.isInstanceOfGroup(POC.UIGROUPDESCR)) {
						UIGroupDescription groupDescription = (UIGroupDescription) elementDescription;
						
						group_ok = groupDescription.thisGroupPrintsSomething(transientWorld);
					}
					else
						group_ok = true;	
			}
	    }

	    return group_ok;		
	}
	
	/**
	 * Copies the group through the inherited deepCopy, then deep-copies each member read from the
	 * source object manager, passing the new group as the parent, and links each copy to it in the
	 * destination object manager.
	 */
	public Persistent deepCopy(
		CopyConfiguration config,
		UIGroupDescription parentUIGroupDescription,
		SourceType parentSourceType) {
			UIGroupDescription uiGroupCopy = null;

			ObjectManager srcOm  = config.getSrcObjectManager();

			TransactionObjectManager destOm = config.getDestObjectManager();

			// The group copy has to exist first because each member copy receives it as its parent
			// group.
			uiGroupCopy = (UIGroupDescription)super.deepCopy(config, parentUIGroupDescription, parentSourceType);

			Iterator iter = this.getElementDescriptions(srcOm);
			while (iter.hasNext()) {
				UIElementDescription elementDescription = (UIElementDescription)iter.next();
				UIElementDescription elementDescription2 = (UIElementDescription)elementDescription.deepCopy(config, uiGroupCopy, parentSourceType);
				// A member whose deepCopy returns null is not linked, so the copied group can have
				// fewer members than the original.
				if (elementDescription2 != null)
					destOm.createPersistentRelation(uiGroupCopy, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, elementDescription2);
			}
			return uiGroupCopy;
	}
	
	
	
	
	
	/**
	 * Flattens the group into questions and non-inline relations, in member order. Nested groups
	 * recurse, inline relations are replaced by the contents of their input group, and labels,
	 * buttons and other members are left out. For example, question Q, a nested group holding
	 * question R and an inline relation whose input group holds S give [Q, R, S].
	 */
	public SimpleList<UIElementDescription> getAllQuestionsAndRelations(
		final ObjectManager om) {
			
		Iterator iter = this.getElementDescriptions(om);
		SimpleList<UIElementDescription> elements = new SimpleList<UIElementDescription>();
		while(iter.hasNext()) {
			Persistent object = (Persistent)iter.next();
			if (object.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
				UIRelationDescription rel = (UIRelationDescription)object;
				if (rel.isInline()) {
					UIGroupDescription group = rel.getInputGroup(om);
					elements.addAll(group.getAllQuestionsAndRelations(om).iterator());
				}
				else {
					elements.add(rel);
				}
			}
			else if (object.isInstanceOfGroup(POC.UIGROUPDESCR)) {
				elements.addAll(((UIGroupDescription)object).getAllQuestionsAndRelations(om).iterator());
			}
			else if (object instanceof UIQuestionDescription) {
				elements.add((UIQuestionDescription)object);
			}
		}
		return elements;		
	}
	
	
	/**
	 * Collects the detail relation of every relation description among the members, recursing into
	 * nested groups but not into the relation descriptions' own groups.
	 */
	public List<CaseObjectTypeRelation> getAcquiredCaseObjectTypeRelations(final ObjectManager om) {
		
	    Iterator elementDescriptions = this.getElementDescriptions(om);
	    SimpleList<CaseObjectTypeRelation> relations = new SimpleList<CaseObjectTypeRelation>();
	    
	    while(elementDescriptions.hasNext()) {
	    	Persistent persistent = (Persistent)elementDescriptions.next();
	    	if (persistent.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
	    		UIRelationDescription relDescr = (UIRelationDescription)persistent;
	    		relations.add(relDescr.getDetailRelation(om));
	    	}
	    	if (persistent.isInstanceOfGroup(POC.UIGROUPDESCR)) {
	    		relations.addAll(
	    			((UIGroupDescription)persistent).getAcquiredCaseObjectTypeRelations(om).iterator());
	    	}
	    }
	    return relations;
	}
	
	
	/**
	 * Collects, for each question among the members and nested groups, the case attribute type of
	 * its source attribute description; relation descriptions are not entered.
	 */
	public List<CaseAttributeType> getAcquiredContextAttributes(final ObjectManager om) {
		
		Iterator  elementDescriptions = this.getElementDescriptions(om);
		SimpleArrayList<CaseAttributeType> attributes = new SimpleArrayList<CaseAttributeType>();
		while(elementDescriptions.hasNext()) {
			Persistent persistent = (Persistent)elementDescriptions.next();
			if (persistent.isInstanceOfGroup(POC.UIGROUPDESCR)) {
				UIGroupDescription uiGroup = (UIGroupDescription)persistent;
				attributes.addAll(uiGroup.getAcquiredContextAttributes(om).iterator());
			}
			else if (persistent instanceof UIQuestionDescription) {
				UIQuestionDescription question = (UIQuestionDescription)persistent;
				attributes.add(question.getSourceAttributeDescription(om).getCaseAttributeType(om));
			}
		}
		return attributes; 
	}
	
	
	/**
	 * Same walk as getAcquiredContextAttributes, but it returns the source attribute descriptions
	 * themselves instead of their case attribute types.
	 */
	public List<SourceAttributeDescription> getAcquiredSourceAttributeDescription(final ObjectManager om) {
		
		Iterator  elementDescriptions = this.getElementDescriptions(om);
		SimpleList<SourceAttributeDescription> acquiredDescriptions = new SimpleList<SourceAttributeDescription>();

		while(elementDescriptions.hasNext()) {

			Persistent persistent = (Persistent)elementDescriptions.next();
			if (persistent.isInstanceOfGroup(POC.UIGROUPDESCR)) {
				
				UIGroupDescription uiGroup = (UIGroupDescription)persistent;
				acquiredDescriptions.addAll(uiGroup.getAcquiredSourceAttributeDescription(om).iterator());
			}
			else if (persistent instanceof UIQuestionDescription) {
				
				UIQuestionDescription question = (UIQuestionDescription)persistent;
				acquiredDescriptions.add(question.getSourceAttributeDescription(om));
			}
		}		
		return acquiredDescriptions; 
	}
	
	
	/**
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#getContextType(ObjectManager)
	 */
	public CaseObjectType getContextType(final ObjectManager om) {
		
		// Resolution order: the owning screen's source object type, then the context of the group
		// listing this one as a member, then the context of a relation using this as its input
		// group, then as its list group; null if none of these links exists.
		CaseObjectType contextType = null;
		
		UIScreenDescription uiScreenDescription = 
			(UIScreenDescription)om.selectRelatedObject(
				this,
				PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
				PartnerFrom.singleton());
		if (uiScreenDescription != null) {
			
			// A screen without a source object description is passed to FatalExceptionManager with
			// code 350; contextType stays null if that call returns.
			if (uiScreenDescription.getSourceObjectDescription(om) != null)
				contextType = 
					uiScreenDescription.getSourceObjectDescription(om).getCaseObjectType(om);
			else
				FatalExceptionManager.handle(new CompassFatalException(350));
		}
		else {
			// With PartnerFrom this selects the element on the owning side of the membership
			// relation, which is the group that has this one as a member.
			UIElementDescription uiElementDescription =
				(UIElementDescription)om.selectRelatedObject(
					this,
					PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
					PartnerFrom.singleton());
			if (uiElementDescription != null) {
				
				contextType = uiElementDescription.getContextType(om);
				
			} else {
				
				UIRelationDescription uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
						PartnerFrom.singleton());
				if (uiRelationDescription == null)
					uiRelationDescription =
						(UIRelationDescription)om.selectRelatedObject(
							this,
							PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
							PartnerFrom.singleton());
	
				if (uiRelationDescription != null) {
	
					contextType = uiRelationDescription.getContextType(om);
				}
			}
		}
		return contextType;
	}
	
	
	/**
	 * The one member lookup used by the methods above; getUIElementDescriptions further down reads
	 * the same relation.
	 */
	public Iterator<UIElementDescription> getElementDescriptions(final ObjectManager om) {
		
		return om.selectRelatedObjects(
				this, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);
	}
	
	
	/**
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#getEvaluationContext(ObjectManager)
	 */
	public EvaluationContext getEvaluationContext(final ObjectManager om) {
		
		// The evaluation context depends on getObjectTypeHierarchy, so it follows the same upward
		// search for an owner.
		return EvaluationContext.getEvaluationContext(this.getObjectTypeHierarchy(om).iterator(), om);
		
	}
	
	
	public int getNrColumns() {
		
		return dimensionX;
	}
	
	
	public int getNrRows() {
		
		return dimensionY;
	}
	
	
	/**
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#getObjectTypeHierarchy(ObjectManager)
	 */
	public List<CaseObjectType> getObjectTypeHierarchy(final ObjectManager om) {

		List<CaseObjectType> objectTypes;
		objectTypes = null;

		// Search order: parent group, owning screen, then a relation using this as input, list,
		// additional list or button group. The first owner found supplies the hierarchy, and null
		// is returned if none exists.
		UIElementDescription focusInterface =
			(UIGroupDescription)om.selectRelatedObject(
				this,
				PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
				PartnerFrom.singleton());

		if (focusInterface == null) {

			UIScreenDescription uiScreenDescription =
					(UIScreenDescription)om.selectRelatedObject(
					this,
					PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
					PartnerFrom.singleton());
			if (uiScreenDescription == null) {

				UIRelationDescription uiRelationDescription = 
						(UIRelationDescription) om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
						PartnerFrom.singleton());

				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
						PartnerFrom.singleton());

				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
						PartnerFrom.singleton());

				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR,
						PartnerFrom.singleton());

				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
						PartnerFrom.singleton());

				if (uiRelationDescription != null)
					objectTypes = uiRelationDescription.getObjectTypeHierarchy(om);

			} else
				objectTypes = uiScreenDescription.getObjectTypeHierarchy(om);
		} else
			objectTypes = focusInterface.getObjectTypeHierarchy(om);

		return objectTypes;

	}
	
	
	/**
	 * @see com.cr.compass.knowledge.userinterface.UIElementDescription#getSourceType(ObjectManager)
	 */
	public SourceType getSourceType(final ObjectManager om) {
		
		// Unlike getObjectTypeHierarchy, the owning screen is checked before the parent group
		// here, and the additional-list relation is not consulted. After the parent group it tries
		// relations using this as input, list or button group, and returns null when nothing
		// matches.
		SourceType sourceType = null;
		
		UIScreenDescription uiScreenDescription = 
			(UIScreenDescription)om.selectRelatedObject(
				this,
				PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
				PartnerFrom.singleton());
		if (uiScreenDescription != null) {
			
			sourceType = uiScreenDescription.getSourceType(om);
			
		} else {
			
			UIElementDescription uiElementDescription =
				(UIElementDescription)om.selectRelatedObject(
					this,
					PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,
					PartnerFrom.singleton());
			if (uiElementDescription != null) {
				
				sourceType = uiElementDescription.getSourceType(om);
				
			} else {

				UIRelationDescription uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
						PartnerFrom.singleton());
				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
						PartnerFrom.singleton());
				if (uiRelationDescription == null)
					uiRelationDescription =
					(UIRelationDescription)om.selectRelatedObject(
						this,
						PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
						PartnerFrom.singleton());
				if (uiRelationDescription != null) {

					sourceType = uiRelationDescription.getSourceType(om);
				}
			}
		}
		
		return sourceType;
	}
	
	
	/**
	 * @see com.cr.compass.pool.Persistent#initFields(MicroAttributesContainer)
	 */
	public void initFields(final MicroAttributesContainer microAttributesContainer) {
		
		// Slot layout: int 0 is the column count, int 1 the row count, and boolean 0 the inherited
		// suppressPrint flag that the case-print logic reads.
		super.setMicroAttributes(microAttributesContainer);
		this.dimensionX = microAttributesContainer.getInt(0);
		this.dimensionY  = microAttributesContainer.getInt(1);
		super.suppressPrint = microAttributesContainer.getBoolean(0);
	}
	
	
	public void setNrColumns(final int nrColumns) {
		
		// The micro attribute and the cached field are both updated, so the persisted value and
		// getNrColumns agree; setNrRows does the same with slot 1.
		this.getMicroAttributes().setInt(
			0,
			nrColumns);
		this.dimensionX = nrColumns;
	}
	
	
	public void setNrRows(final int nrRows) {

		this.getMicroAttributes().setInt(
				1,
				nrRows);
		this.dimensionY = nrRows;
	}

	/**
	 * Returns every group description the object manager holds in the UIGROUPDESCR group;
	 * uIGroupDescription below fetches one by id.
	 */
	public static IIterableIterator<UIGroupDescription> uIGroupDescriptions(
		ObjectManager om) {
			return 	
		       om.selectGroup(POC.UIGROUPDESCR);
	}
	public static com.cr.compass.knowledge.userinterface.UIGroupDescription uIGroupDescription(
		ObjectManager om,
		int id) {
			return
				(com.cr.compass.knowledge.userinterface.UIGroupDescription)om.selectId(
						POC.UIGROUPDESCR, id);
	}

public ValueDescription getValueDescription (ObjectManager om) { return
(com.cr.compass.general.ValueDescription)
om.selectRelatedObject (
this,
PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);}
public UILayoutDescription getUILayoutDescription (ObjectManager om) { return
(com.cr.compass.knowledge.userinterface.UILayoutDescription)
om.selectRelatedObject (
this,
PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);}
/**
 * Reads the same membership relation as getElementDescriptions but returns it as an
 * IIterableIterator.
 */
public IIterableIterator<UIElementDescription> getUIElementDescriptions (ObjectManager om) { return
om.selectRelatedObjects (
this,
PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);}
public UIRelationDescription getUsingAdditionalUIRelationDescription (ObjectManager om) { return
(com.cr.compass.knowledge.userinterface.UIRelationDescription)
om.selectRelatedObject (
this,
PRC.UIRELATIONDESCR_HASADDITIONALLIST_UIGROUPDESCR,
PartnerFrom.singleton());}
public UIRelationDescription getUsingUIRelationDescription (ObjectManager om) { return
(com.cr.compass.knowledge.userinterface.UIRelationDescription)
om.selectRelatedObject (
this,
PRC.UIRELATIONDESCR_HASLIST_UIGROUPDESCR,
PartnerFrom.singleton());}
public SourceType getUsingDefaultNavigationSourceType (ObjectManager om) { return
(com.cr.compass.knowledge.SourceType)
om.selectRelatedObject (
this,
PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP,
PartnerFrom.singleton());}
/**
 * Returns the relation descriptions that use this group as their button group.
 */
public IIterableIterator<UIRelationDescription> getUsingUIRelationDescriptions (ObjectManager om) { return
om.selectRelatedObjects (
this,
PRC.UIRELATIONDESCR_HASBUTTON_UIGROUPDESCR,
PartnerFrom.singleton());}
public SourceType getUsingDefaultRelationSourceType (ObjectManager om) { return
(com.cr.compass.knowledge.SourceType)
om.selectRelatedObject (
this,
PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP,
PartnerFrom.singleton());}
public UIScreenDescription getUsingUIScreenDescription (ObjectManager om) { return
(com.cr.compass.knowledge.userinterface.UIScreenDescription)
om.selectRelatedObject (
this,
PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR,
PartnerFrom.singleton());}
/**
 * Uses the button-group relation between screens and groups, not the plain group relation read by
 * getUsingUIScreenDescription.
 */
public IIterableIterator<UIScreenDescription> getUsingUIScreenDescriptions (ObjectManager om) { return
om.selectRelatedObjects (
this,
PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR,
PartnerFrom.singleton());}
public UIRelationDescription getUsingInputUIRelationDescription (ObjectManager om) { return
(com.cr.compass.knowledge.userinterface.UIRelationDescription)
om.selectRelatedObject (
this,
PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,
PartnerFrom.singleton());}
}

package com.cr.compass.operational.userinterface;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Screen implements TransientWorld, CommandHandler,
		ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {

	// constants
	private final static Integer ZERO = new Integer(0);
	
	// properties
	UIScreenDescription screenDescription;
	private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();
	Proposal proposal;
	private CaseObject contextObject;
	private boolean hasPOSSubscreens;
	
	// transient properties
	Hashtable<UIElementDescription, Question> questionTable = new Hashtable<UIElementDescription, Question>();
	ObjectManager om;
	
	// subscreen functionality
	private boolean takeValuesFromProposal;

	/**
	 * Reduce a question's screen values to its "none" or "unknown" value
	 * @param stringId the id of the question's CaseAttributeType as a string
	 */
	private void onSelChange(String stringId) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_HANDLE_COMMAND_SELCHANGE, screenDescription,
					contextObject);
		}
		if (stringId != null) {
			// A non-numeric id throws NumberFormatException.
			int id = Integer.parseInt(stringId);
			CaseAttributeType cat = (CaseAttributeType) om.selectId(
					POC.CASEATTRTY, id);
			// The question tied to the current context object is preferred; otherwise any current
			// question for the attribute type is used.
			Question question = getCurrentQuestion(contextObject, cat);
			if (question == null) {
				question = getCurrentQuestion(cat);
			}
			int n = question.getNrScreenValues();
			int noneSV = -1;
			int unknownSV = -1;
			for (int i = 0; i < n; i++) {
				ScreenValue sv = question.getScreenValue(i);
				if (sv.getStrId() != null) {
					// Comparison ignores case; if several values match, the last matching index is
					// kept.
					if (sv.getStrId().equalsIgnoreCase("unknown")) {
						unknownSV = i;
					}
					if (sv.getStrId().equalsIgnoreCase("none")) {
						noneSV = i;
					}
				}
			}
			// With no screen values, a selection that can be none gets a fresh "none" value;
			// otherwise the values stay empty. The cast assumes the question is a selection.
			if (n == 0) {
				if (((UISelectionDescription) question.getDescription())
                            .canBeNone()) {
					ScreenValue scvA = new ScreenValue("none", "none");
					question.resetScreenValues();
					question.setScreenValue(0, scvA);
				}
				else {
					question.resetScreenValues();
				}
			}
			else if (noneSV >= 0) {
				ScreenValue scvA = question.getScreenValue(noneSV);
				question.resetScreenValues();
				question.setScreenValue(0, scvA);
			}
			else if (unknownSV >= 0) {
				ScreenValue scvA = question.getScreenValue(unknownSV);
				question.resetScreenValues();
				question.setScreenValue(0, scvA);
			}
		}
	}

	private void onUnrelate(String relatedTo, String relId, boolean removeArgumentsFromProposal) {
		/* relatedTo is some ID of a CaseObject
		 * relatedTo is that one the CaseObject related to which needs the removal
		 * relId is the ID of the Relation regardless the direction of the relation
		 */
		if (relatedTo != null) {
			CaseObject related = null;
			UIRelationDescription origDescr = getRelationDescription(relId);
			Question question = getCurrentQuestion(origDescr);
			// relationT may be the upper or lower one, depending 
			// on how the relation was invoked
			CaseObjectTypeRelation relationT = origDescr.getDetailRelation(om);
			// perform removal only for a required relation with a consistent input group
			if (!origDescr.isOptionalRelation()
					&& checkConsistencyOfInputElementCATY900OfRelationDescription(
							origDescr.getInputGroup(om), true)) {
				proposal.clearAbstractions();
				CaseObjectRelation targetRelation = findTargetRelation(question.getContextObject(), relationT, relatedTo, false);
				if (targetRelation != null) {
					related = targetRelation.getToCaseObject();
					POSHelper.unrelateFilterRelation(getTopScreen(), proposal, targetRelation, getEvaluationContext());
				}
				// The related object is replaced by the subscreen's context object only when both
				// a target relation and a subscreen for relatedTo exist; if either is missing, no
				// screen list is removed.
				Screen unrelatedScreen = getSubscreen(relatedTo, false);
				if (related != null && unrelatedScreen != null) {
					related = unrelatedScreen.getContextObject();
					removeScreenList(question, relationT, related);
				}
				// put here the cleaning of $900 in the lazy value scheme
				CaseAttributeType c900 = (CaseAttributeType) om.selectId(POC.CASEATTRTY, 900);
				// Cleanup of the 900 attribute runs only when a related object was determined
				// above and its value is a ListValue; a null or non-list value skips it.
				CaseAttribute ca900 = related != null ? related.getCaseAttribute(c900) : null;
				if (ca900 != null && ca900.getValue() != null && ca900.getValue() instanceof ListValue) {
					ListValue lv = (ListValue) ca900.getValue();
					Iterator vals = null;
					ScreenValue scvA = null;
					Enumeration questions = questionTable.keys();
					ArrayList ar = new ArrayList(0);  // no elements
					vals = ar.iterator();
					UIQuestionDescription qdes = null;
					boolean gotit = false;
					// Scans the question table until the first question description whose case
					// attribute type is the one with id 900; the table's key order decides which
					// one wins if several match.
					while (!gotit && questions.hasMoreElements()) {
						UIElementDescription descr = (UIElementDescription) questions.nextElement();
						if (descr instanceof UIQuestionDescription) {
							qdes = (UIQuestionDescription) descr;
							if (qdes.getCaseAttributeType(om).equals(om.selectId(POC.CASEATTRTY, 900))) {
								gotit = true;
							}
						}
					} 
					if (gotit) {
						Question q = (Question) questionTable.get(qdes);
						CaseAttributeValue cav = q.getCaseAttributeValue();
						if (cav != null && cav.getValue() != null && cav.getValue() instanceof ListValue) {
							vals = ((ListValue) cav.getValue()).getElements(om);
						}
					}
					// When no matching question or list value was found, vals stays the empty
					// iterator made above, so nothing is removed; otherwise every element the
					// question currently holds is removed transiently from the related object's
					// list value.
					while (vals.hasNext()) {
						lv.removeTransientElement(proposal, (Value) vals.next()); 
					}
				}		
				if (removeArgumentsFromProposal) {
					clearValuesOfReferringInputGroupOnlyAfterAddOfObject(relId);
				}
				// Reassessment and recalculation from the top screen run only after a removal was
				// attempted, i.e. for a required relation with a consistent input group.
				proposal.assessAfterLocalSave();
				getTopScreen().calculateNewSituation(true);
			}
		}		
	}

		private boolean isLastRelatedRelation(String relatedTo, String relId) 
		{
			boolean result = true;
			if (relatedTo != null) {
				CaseObject related = null;
				UIRelationDescription origDescr = getRelationDescription(relId);
				Question question = getCurrentQuestion(origDescr);
				// relationT may be the upper or lower one, depending 
				// on how the relation was invoked
				CaseObjectTypeRelation relationT = origDescr.getDetailRelation(om);
				CaseObjectRelation cor = findTargetRelation(question.getContextObject(), relationT, relatedTo, false);
				if (cor != null) {
					CaseObjectTypeRelation fromTheFilter = relationT.isFilterOf(om);
					if (fromTheFilter != null) {
						related = cor.getToCaseObject();
						CaseObject fromObject = cor.getFromCaseObject();
						Iterator ids = related.getEndingRelations();
						while (ids.hasNext()) {
							CaseObjectRelation id = (CaseObjectRelation)ids.next();
							CaseObjectTypeRelation eq = id.getCaseObjectTypeRelation();
							// another relation from the same object that is a filter of the same relation
							if (fromObject == id.getFromCaseObject() && eq != relationT) {
								CaseObjectTypeRelation filter = eq.isFilterOf(om);
								if (filter != null && filter == fromTheFilter) {
									result = false;
								}
							}
						}
					}
				}
			}		
			// True whenever relatedTo is null, no target relation is found, or the relation is not
			// a filter of anything.
			return result;
		}

	/**
	 * Figure out the action required by the client
	 * @param userInputTree the root node of the XML action tree
	 * @return the Command to be executed
	 */
	Command parseUserInputDocument(Element userInputTree) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_BEGIN_PARSE_USER_INPUT, screenDescription,
					contextObject, 1);
		}
		/* activities: read the userAction command out of the XML tree
		 * pick up the given values and assign them to the right questions
		 * return the command.
		 */
		if (proposal != null && (proposal.isGroupScreens() == false || proposal.isFileAndAbstractionRequired())) {
			resetConsistencyOfAllQuestions();
		}
		
		Command cmd = null;
		if (userInputTree.getNodeName().equalsIgnoreCase("userAction")) {
			Element userAction = userInputTree;
			// first: analyze userAction for what the user wants to do
			String screenCommand = userAction
					.getAttribute("screenCommand");
			if (screenCommand.length() == 0) {
				// There is no command
				if (cmd == null) {
					// so we let's find the default command
					cmd = getTopScreen().findDefaultCommand();
				}
			} else if (screenCommand.charAt(0) == '_') {
				// command given by its id
				String rawCommand = screenCommand.substring(1);
				// An id command ("_" followed by digits) is looked up on the top screen; a
				// non-numeric suffix throws NumberFormatException, which is not caught here.
				Integer iCommandId = new Integer(Integer
						.parseInt(rawCommand));
				cmd = getTopScreen().findCommand(iCommandId);
				// Command 14 found by id is replaced by command 6 with reference "GOTO_TECH"
				// before any further handling.
				if (cmd.getCommand() == 14) {
					cmd = new Command(6, "GOTO_TECH", "");
				}
			} else {
				// A purely numeric screen command is kept as command 1002 with the text as both
				// reference and option; the parse result itself is discarded.
				try {
					// question ID (or special command)
					java.lang.Integer.parseInt(screenCommand);
					cmd = new Command(1002, screenCommand, screenCommand);
				} catch (NumberFormatException e) {
					if (screenCommand.equalsIgnoreCase("ok")) {
						cmd = new Command(1, "", "");
					} else if (screenCommand.equalsIgnoreCase("Abbruch")) {
						cmd = new Command(0, "", "");
					} else {
						// Any other non-numeric text other than "ok" or "Abbruch" becomes an EXIT
						// command; these named commands return immediately and skip value
						// collection, language switching and the takeValuesFromProposal logic
						// below.
						cmd = new Command(6,
								"EXIT", "");
						takeValuesFromProposal = false;
						cmd = handleSearchStuff(cmd, false);
					}
					return cmd;
				}
			}

			if (cmd.getCommand() == 12) {
				// user wants to switch the language...
				setLanguage(cmd);
			}

			// Child values are collected only for commands that store values to the screen, or for
			// command 401.
			if (cmd.willStoreValuesToScreen() || cmd.getCommand() == 401) {
				// -------------------------------------------------------------------------------------------
				// check the individual ones
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_START_GET_SCREENVALS, 1);
				}
				for (Node uaV = userAction.getFirstChild(); uaV != null; uaV = uaV
						.getNextSibling()) {
					if (uaV.getNodeType() == Node.ELEMENT_NODE) {
						parseUserInputNode((Element) uaV, cmd);
					}
				}
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_END_GET_SCREENVALS, -1);
				}
			}
		}
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_END_PARSE_USER_INPUT, -1);
		}
		// result
		if (cmd.willStoreValuesToCase() || cmd.getCommand() == 401) {
			takeValuesFromProposal = true;
			cmd = handleSearchStuff(cmd, true);
		} else if (cmd.willStoreValuesOfInputGroupOnlyToCase()) { 
			takeValuesFromProposal = false;
			cmd= handleSearchStuff(cmd, true);
		} else {
			takeValuesFromProposal = false;
		}
		// going back keeps the values of the proposal
		if (cmd.isPreviousScreen()) {
			takeValuesFromProposal = true;
		}
		return cmd;
	}

	void parseUserInputNode(Element userActionNode, Command command) {
		// userActionNode is the tree for the non-multiquestions
		// userActionNode is a tree for the multiquestions, so there is a series with ___ and 0,1,2,..
		if (JLog.isTraceInfo()) {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_PARSE_USER_INPUT_NODE, new LogText(
						userActionNode.toString()));
			}
		}
		CaseObject co;
		String qName = userActionNode.getAttribute("question");
		
		String questionName = qName;
		int multiquestionIndex = 0;
		final String MULTISEPARATOR = "___";
		// A name like "abc___2" addresses the multiquestion "abc" starting at index 2; a separator
		// at position 0 is not treated as one, so the whole name is used.
		int sepIndex = qName.indexOf(MULTISEPARATOR);
		if (sepIndex > 0) {
			multiquestionIndex = Integer.parseInt(qName.substring(sepIndex+MULTISEPARATOR.length()));
			questionName = qName.substring(0,sepIndex);
		}
		Question question = getCurrentQuestion(questionName);
		if (!question.isReadOnly()) {
			try {
				co = question.getContextObject();
				if (co == null) {
					// in our situation, the context object can be that one belonging to the 
					// screen chaining
					co = contextObject;
				}
				UIRelationDescription relatedDescription = null;
				CaseAttributeType categType = question
						.getCaseAttributeType(om);
				if (categType != null && JLog.isTraceInfo()) {
					JLog.info(categType);
				}
				// A question with no case attribute type that links case objects first loses all
				// its existing relations of the detail relation, so the received values fully
				// replace them.
				if (categType == null && question.canLinkCaseObjects()) {
					relatedDescription = resetAllLinkedElements(question, co);
				}
				boolean lastValueFetched = false;
				int index = multiquestionIndex;
				for (Node valueToBeSet = userActionNode.getFirstChild(); valueToBeSet != null; valueToBeSet = valueToBeSet
						.getNextSibling()) {
					if (valueToBeSet.getNodeType() == Node.ELEMENT_NODE) {
						// Each element child fills the next index starting from the multiquestion
						// index; lastValueFetched stays true once any value is taken.
						lastValueFetched |= parseUserInputValue(command, index, question,
								co, relatedDescription, categType,
								(Element) valueToBeSet);
						index ++;
					}
				}
	
				// For multi-choice selections, and for related questions listed in an additional
				// list group with display mode 1, values at or beyond the last filled index are
				// dropped.
				if (question.getDescription().isInstanceOfGroup(POC.UISELECTIONDESCR) &&
						(((UISelectionDescription) question.getDescription()).isMultiChoice() ||
								(question.getBelongsToAdditionalListGroupOfRelation() &&
									((UIRelationDescription) question.getBelongsToRelation().getDescription()
										 ).getDisplayOfRelatedQuestion() == 1))
						) {
					// multi-choice selections and listed related questions drop
					// the values behind the last one received
					question.resetScreenValues(index);
				}				
				
				// If nothing was taken, a single empty value is written at the next index, except
				// for multi-choice selections, where no value is a valid answer.
				if (!lastValueFetched &&
						!(question.getDescription().isInstanceOfGroup(POC.UISELECTIONDESCR) &&
								((UISelectionDescription) question.getDescription()).isMultiChoice())
						 ) {
					question.setScreenValue(index, "", null, null);
				}
			} catch (CompassOperationRuntimeException e) {
			}
		}
	}

	/**
	 * Extract the value to the corresponding question
	 * @param command
	 * @param index
	 * @param question
	 * @param co
	 * @param relatedDescription
	 * @param categType
	 * @param valueToBeSet
	 * @return whether a value was taken
	 */
	private boolean parseUserInputValue(Command command, int index, Question question,
			CaseObject co, UIRelationDescription relatedDescription,
			CaseAttributeType categType, Element valueToBeSet) {
		boolean lastValueFetched = false;
		String id = valueToBeSet.getAttribute("id");
		String value = valueToBeSet.getAttribute("value");
		String unit = valueToBeSet.getAttribute("unit");
		Integer unitId = null;
		UIElementDescription descr = question.getDescription();
		if (unit != null && unit.length() > 0) {
			try {
				unitId = new Integer(Integer.parseInt(unit));
			} catch (NumberFormatException e) {
				JLog.exception(e);
			}
		}
		if (JLog.isTraceInfo()) {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_VALUE, new LogText(id + " " + value + " "
						+ unit));
			}
		}

		// When this question is the command's reference, the id of each value in turn becomes the
		// command option, so the last value wins.
		if (descr.toInternalString(true).equalsIgnoreCase(command.getReference())) {
			command.setOption(id);
		}

		if (categType != null) {
			// this question is about Case Attribute Types.
			// we have to consider that there might be input elements in this group
			// that are not supposed to be with their own id
			// these are:
			// 1. text and number inputs
			// 2. date inputs
			if (descr instanceof UITextInputDescription || descr instanceof UINumberInputDescription) {
				question.setScreenValue(index, value, null, unitId);						
			} else if (descr instanceof UIDateInputDescription) {
				// A unit of 0 on a date input is treated as no unit.
				if (ZERO.equals(unitId)) {
					unitId = null;
				}				
				question.setScreenValue(index, value, null, unitId);
			} else {
				question.setScreenValue(index, value, id, unitId);
				// For attribute 900 on a select-if-one selection whose value list has exactly one
				// element, the question is additionally marked as changed.
				if (categType.getIdInt() == 900 && descr instanceof UISelectionDescription) {
					UISelectionDescription uid = (UISelectionDescription) descr;
					ValueDescription vd = uid.getEntrysValueDescription(om);
					if (uid.selectIfOne() && vd != null && vd instanceof ListValue &&
							((ListValue)vd).getNumberOfElements(om) == 1) {
						question.setAdditionalSomethingChanged(true);
					}						
				}
			}
			lastValueFetched = true;
		} else if (question.canLinkCaseObjects()) {
			// this is a list of case objects; the chosen one gets
			// related to the context object
			if (id.length() > 0) {
				CaseObject coId = null;
				coId = getCanBeObject(relatedDescription, id);
				if (coId != null) {
					CaseObjectTypeRelation trel = relatedDescription.getDetailRelation(om);
					int max = trel.getGenMax();
					int current = 0;
					Iterator it = co.getRelatedObjects(trel);
					while(it.hasNext()) {
						it.next();
						current++;
					}
					// A relation is created only while the number of existing related objects is
					// below the relation's generic maximum; the value still counts as taken when
					// the maximum is reached.
					if (current < max) {
						// The relation is attached to the uppermost identifying object that has
						// this relation, not necessarily the question's context object.
						co = co.getUppermostIdentifyingObjectThatHasThisRelation(om, trel);
						POSHelper.createRelation(getTopScreen(), 
								proposal, trel, co, coId, getEvaluationContext());
					}
					lastValueFetched = true;
				} else {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsUI.SCREEN_WRONG_ID);
					}
				}
			} else {
				if (JLog.isTraceInfo()) {
					JLog.info(LogTextConstantsUI.SCREEN_COMPLETLY_WRONG_ID);
				}
			}
		} else {
			if (JLog.isTraceInfo()) {
				JLog.info(LogTextConstantsUI.SCREEN_NO_CAT_FOR_ANSWER);
			}
		}
		return lastValueFetched;
	}

	/**
	 * This method is called to provide data for input elements of type unifyDialog in the 
	 * relation description this data has.
	 * The data is got by getPossibleCanBeObjects().
	 * @param per iterator over the elements 
	 * @param relDescr the RelationDescription these elements are in
	 * @param mainQuestion the instance of the mainQuestion
	 */
	private void provideUnifyDialogWithCanBeData(Iterator<UIElementDescription> per,
			UIRelationDescription relDescr, Question mainQuestion) {
		SimpleList possibleObjects = getPossibleCanBeObjects(relDescr); 
		// Nothing is provided when there are no possible objects; null entries are skipped before
		// sorting.
		if (possibleObjects.size() > 0) {
			List<CaseObject> actualObjects = new ArrayList<CaseObject>();
			Iterator<CaseObject> po = possibleObjects.iterator();
			CaseObject co;
			while (po.hasNext()) {
				co = po.next();
				if (co != null) {
					actualObjects.add(co);
				}
			}	
			List scvL0 = ScreenHelper.sortCaseObjectsAndDeliverStrings(actualObjects, proposal);
			while (per.hasNext()) {
				UIElementDescription enDescr = (UIElementDescription) per.next();
				if (enDescr.isInstanceOfGroup(POC.UITEXTINPUTDESCR) && ((UITextInputDescription)enDescr).isUnifyDialog()) {
					if (JLog.isTraceInfo()) {
						JLog.info(LogTextConstantsUI.SCREEN_PROVIDE_UNIFY, enDescr);
					}
					// Only text inputs flagged as unify dialogs get the sorted object strings as
					// possible values.
					Question question = searchAndAddQuestion(enDescr, null, null, 1, mainQuestion);					
					question.setPossibleValues(scvL0);
					mainQuestion.setComesFromRelationWithUnifier();
				}
			}
		}
	}
	
	void removeAllScreensWithUnusedContext(CaseObject unchangedContext) {
		if (hasPOSSubscreens) 
		{
			Iterator<POSTrigger> it = getAllPOSTriggers().iterator();
			while (it.hasNext()) {
				POSTrigger trigger = (POSTrigger) it.next();
				trigger.removeAllScreensWithUnusedContext(unchangedContext);
			}
		}
		Iterator screenIterator = subscreens.iterator();
		while (screenIterator.hasNext()) {
			ScreenList subscreen = (ScreenList) screenIterator.next();
			boolean temporaryObject = subscreen.removeAllScreensWithUnusedContext(unchangedContext); 
			if (temporaryObject) {
				// we start all over again
				screenIterator = subscreens.iterator();
			}
		}
	}

	private void removeScreenValues(CaseObject relatedTo) {
		Iterator questionIterator = getQuestions();
		while (questionIterator.hasNext()) {
			Question question = (Question) questionIterator.next();
			CaseObject co = question.getContextObject();
			// Questions of the related object, or of an orphaned zombie object with no starting or
			// ending relations, lose their screen values and their case attribute.
			if (co.equals(relatedTo) ||(relatedTo.isZombie(co) && co.getStartingRelations().hasNext() == false &&
							co.getEndingRelations().hasNext() == false) ) {
				question.resetScreenValues();
				co.removeCaseAttribute(co.getCaseAttribute(question.getCaseAttributeType(om)));
			}
		}
	}

	private void removeScreenList(Question question, CaseObjectTypeRelation relationT, CaseObject co) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_REMOVE_SUBSCREEN, co, relationT);
		}
		ScreenList screenList = null;
		if (question.getPOSTrigger() != null && co != null) {
			question.getPOSTrigger().removePosRequest(co);
		}
		int screenListIndex = 0;
		Iterator screenLists = subscreens.iterator();
		boolean notFound = true;
		while (notFound && screenLists.hasNext()) {
			screenList = (ScreenList) screenLists.next();
			// Objects are compared by identity; only the first matching screen list is removed.
			if (screenList.getContextObject() == co) {
				subscreens.remove(screenList);
				if (isThisTheActiveScreenInHierarchy(this)) {
				}
				notFound = false;
				screenListIndex++;
			}
		}
	}
	
	void removeSubscreen(ScreenList screenList) {
		if (JLog.isTraceInfo()) {
			JLog.info(LogTextConstantsUI.SCREEN_REMOVE_SUBSCREEN);
		}
		subscreens.remove(screenList);
	}

	/**
	 * Remove all relations of the question's detail relation starting at the given object
	 * @param question
	 * @param co
	 * @return the relation description of the question
	 */
	private UIRelationDescription resetAllLinkedElements(Question question,
			CaseObject co) {
		UIRelationDescription relatedDescription;
		relatedDescription = (UIRelationDescription) question
				.getDescription();
		CaseObjectTypeRelation trel = relatedDescription.getDetailRelation(om);
		Iterator relations = co.getStartingRelations();
		while (relations.hasNext()) {
			CaseObjectRelation thisRelation = (CaseObjectRelation) relations.next();
			if (thisRelation.getCaseObjectTypeRelation() == trel) {
				POSHelper.removeRelation(getTopScreen(), proposal, thisRelation, getEvaluationContext(), false);
				// Removing a relation changes the object's starting relations, so the iterator is
				// fetched again after each removal rather than advanced past a stale position;
				// relations of other types are skipped and the loop ends once none of the detail
				// relation remain.
				relations = co.getStartingRelations();
			}
		}
		return relatedDescription;
	}

	private void resetConsistencyOfAllQuestions() {
		Iterator sit = getQuestions();
		Question thisQuestion;
		while (sit.hasNext()) {
			thisQuestion = (Question) sit.next();
			thisQuestion.resetConsistency();
		}
	}

	private void resetSomethingChangedOfAllQuestionsWithThisContext(CaseObject co) {
		Iterator sit = getQuestions();
		Question thisQuestion;
		while (sit.hasNext()) {
			thisQuestion = (Question) sit.next();
			// Only questions whose context object is this exact instance are reset.
			if (thisQuestion.getContextObject() == co) {
				thisQuestion.resetSomethingChanged();
			}
		}
	}

	@Override
	public boolean runsInTestMode() {
		return proposal.runsInTestMode();
	}
}

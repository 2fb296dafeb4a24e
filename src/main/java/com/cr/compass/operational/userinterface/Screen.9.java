package com.cr.compass.operational.userinterface;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.ListType;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class Screen
	implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {

	UIScreenDescription screenDescription;

	/**
	 * Here the questions and groups of questions are arranged in order for this particular screen.
	 */
	private ArrayList<ScreenList> subscreens = new ArrayList<>();

	// question description, question
	// as required add new questions
	Hashtable<UIElementDescription, Question> questionTable = new Hashtable<>();

	// relation description, temporary CaseObject
	protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<>();
	// indicates whether we have to generate new XML for the screen
	private boolean consistent;

	Proposal proposal;

	ObjectManager om;

	// Is needed to go back to higher screen as requested
	CommandHandler parent = null;

	AllScreens topScreen = null;

	// counts the number of generated XML elements
	private int iElementCount = 0;

	private int activeScreenListIndex;
	private String screenID = null;

	private ArrayList<POSTrigger> posTriggerArray = null;
	private int lastActivePOSQuestionID;
	private int lastActivePOSSubscreenID;
	private int lastActivePOSTriggerID;

	private boolean hasPOSSubscreens;

	private int gotoId;

	private boolean ignoreWarnings;

	private boolean warningsOnly;

	public Question searchAndAddQuestion(
		UIElementDescription questionDescription,
		CaseObject context,
		CaseAttributeValue casValue,
		int number,
		Question parentQuestion) {
		// Questions are cached per description in questionTable, so a second call for the same
		// description reuses the existing Question and skips all value initialisation below.
		Question localQuestion = getQuestion(questionDescription);
		if (localQuestion == null) {
			// question not known up to now, needs to be added
			localQuestion =
				new Question(
					this,
					questionDescription,
					context,
					topScreen.getNextQuestionId(),
					casValue,
					number,
					parentQuestion);

			// Multi-choice selections read all selected screen values at once; every other
			// question type builds one screen value per item in the loop below.
			if (questionDescription.isInstanceOfGroup(POC.UISELECTIONDESCR)
				&& ((UISelectionDescription) questionDescription).isMultiChoice()) {
				localQuestion.getSelectedScreenValuesFromCurrentValue(proposal);
			} else {
				if (questionDescription.isInstanceOfGroup(POC.UINUMBERINPUTDESCR)) {
					UINumberInputDescription numberQuestionDescription =
						(UINumberInputDescription) questionDescription;
					Value value = casValue.getValue();
					// A non-separated number input shown as a single item cannot display an
					// aggregate value, so it is converted into the first unit the description
					// offers before screen values are built from it.
					if (value != null
						&& !numberQuestionDescription.getSeparated(null)
						&& number == 1
						&& value instanceof AggregateValue) {
						// Only the first unit returned by getAllUnits is used as the conversion
						// target.
						SingleValueUnit targetUnit =
							(SingleValueUnit) numberQuestionDescription.getAllUnits(om).next();

						// This overwrites the stored value in casValue, so the case attribute
						// value itself now holds the converted value, not just the screen copy.
						casValue.setValue(
							((AggregateValue) value).getCurrentUnit(om).convertValue(
								proposal,
								value,
								targetUnit));
					}
				}

				// generate screen values for all items of this value
				for (int i = 0; i < number; i++) {
					localQuestion.getScreenValueFromCurrentValue(proposal, i);
				}
			}

			if (JLog.isTraceInfo())
				JLog.info(LogTextConstantsUI.SCREEN_ADD_QUESTION, questionDescription);
			// refer to Question at Screen level
			questionTable.put(questionDescription, localQuestion);
		}

		// A cached question that has no context yet is bound to the first non-null context passed
		// in; a question that already has a context keeps it.
		if (context != null && localQuestion.getContextObject() == null) {
			// existing question added to new context
			localQuestion.setNewContext(context, casValue);
		}

		// Once any question carries a POS trigger, selectScreen and retrieveScreen search the POS
		// structures before the regular subscreens; the flag is never reset here.
		if (localQuestion.getPOSTrigger() != null) {
			this.hasPOSSubscreens = true;
		}

		return localQuestion;
	}

	/**
	 * Exactly one of the three lastActive IDs is set to a real value on success: the question ID,
	 * the relation question ID, or the index into posTriggerArray; the other two hold -1, except
	 * lastActivePOSSubscreenID, which is 0 when a question matched. The order of the three
	 * searches decides which match wins.
	 */
	private boolean selectPosScreen(String screenString) {
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_SELECT_POS_SCREEN, new LogText(screenString));

		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;
		Object support;
		possibleSupportStructures = getAllPOSQuestions();
		//	first test screen elements of questions
		supportStructureIterator = possibleSupportStructures.iterator();

		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			// The elements of getAllPOSQuestions are cast to Question and their trigger is used
			// without a null check, while relations below are checked for a null trigger.
			if (((Question) support).getPOSTrigger().selectScreen(screenString)) {
				lastActivePOSQuestionID = ((Question) support).getIDInt();
				lastActivePOSSubscreenID = 0;
				lastActivePOSTriggerID = -1;
				return true;
			}
		}
		//	secondly test screen elements of relations
		possibleSupportStructures = getAllPOSRelations();
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			if (((Question) support).getPOSTrigger() != null
				&& ((Question) support).getPOSTrigger().selectScreen(screenString)) {
				lastActivePOSQuestionID = -1;
				lastActivePOSSubscreenID = ((Question) support).getIDInt();
				lastActivePOSTriggerID = -1;
				return true;
			}
		}
		// Stand-alone POS triggers are searched last, and only if the list has been created.
		if (posTriggerArray != null)
			for (int i = 0; i < posTriggerArray.size(); i++) {
				if (posTriggerArray.get(i).selectScreen(screenString)) {
					lastActivePOSQuestionID = -1;
					lastActivePOSSubscreenID = -1;
					lastActivePOSTriggerID = i;
					return true;
				}
			}
		return false;

	}

	/**
	 * Uses the same search order as selectPosScreen, so both methods find the same POS structure
	 * for a given string.
	 */
	private Screen retrievePosScreen(String screenString) {
		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;
		Object support;
		Screen retrievedScreen;
		possibleSupportStructures = getAllPOSQuestions();
		//	first test screen elements of questions
		supportStructureIterator = possibleSupportStructures.iterator();

		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			retrievedScreen = ((Question) support).getPOSTrigger().retrieveScreen(screenString);
			if (retrievedScreen != null) {
				return retrievedScreen;
			}
		}

		possibleSupportStructures = getAllPOSRelations();
		//	secondly test screen elements of relations
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			support = supportStructureIterator.next();
			if (((Question) support).getPOSTrigger() != null) {
				retrievedScreen = ((Question) support).getPOSTrigger().retrieveScreen(screenString);
				if (retrievedScreen != null) {
					return retrievedScreen;
				}
			}
		}
		if (posTriggerArray != null)
			for (int i = 0; i < posTriggerArray.size(); i++) {
				retrievedScreen = posTriggerArray.get(i).retrieveScreen(screenString);
				if (retrievedScreen != null) {
					return retrievedScreen;
				}
			}

		return null;

	}

	// select another active screen
	@Override
	public boolean selectScreen(String screenString) {

		// Test the POS subscreens before the regular subscreens
		if (hasPOSSubscreens) {
			// On a POS match, activeScreenListIndex is -1; otherwise it is the position of the
			// matching entry in subscreens, e.g. 2 for the third ScreenList.
			if (selectPosScreen(screenString)) {
				// -1 marks that the active screen was found in the POS triggers
				activeScreenListIndex = -1;
				return true;
			}
		}

		Iterator i = this.subscreens.iterator();
		int j = 0;
		while (i.hasNext()) {
			ScreenList s = (ScreenList) i.next();

			if (s.selectScreen(screenString)) {
				activeScreenListIndex = j;
				return true;
			}
			j++;
		}

		// Returns false when nothing matches, and activeScreenListIndex keeps its previous value.
		return false;

	}

	// find the screen that matches the given string
	@Override
	public Screen retrieveScreen(String screenString) {

		// Test the POS subscreens before the regular subscreens
		if (hasPOSSubscreens) {
			Screen retrievedScreen = retrievePosScreen(screenString);
			if (retrievedScreen != null) {
				return retrievedScreen;
			}
		}

		Iterator i = this.subscreens.iterator();
		while (i.hasNext()) {
			ScreenList s = (ScreenList) i.next();
			Screen retrievedScreen;
			if ((retrievedScreen = s.retrieveScreen(screenString)) != null)
				return retrievedScreen;
		}

		return null;

	}

	private void setConsistent(boolean consistent) {
		this.consistent = consistent;
	}

	// This selected relation question was set to not editable, because a CaseObject was selected
	@Override
	public void setCurrentQuestionEditableBecauseItIsARelationSelection(UIElementDescription questionDescription) {
		// The NoError lookup means a description with no question on this screen is silently
		// ignored.
		Question localQuestion = getCurrentQuestionNoError(questionDescription);
		if (localQuestion != null)
			localQuestion.setEditable();
	}

	@Override
	public void setElementCount(int iElementCount) {
		this.iElementCount = iElementCount;

	}

	void setGotoId(int gotoId) {
		this.gotoId = gotoId;
	}

	void setIgnoreWarnings(boolean ignoreWarnings) {
		this.ignoreWarnings = ignoreWarnings;
	}
	private void setLanguage(Command command) {
		Locale language = getLocaleFromCommand(command);
		// An unknown language option is passed to FatalExceptionManager with error 390, and no
		// object's language is changed.
		if (language == null)
			FatalExceptionManager.handle(
				new CompassOperationException(390, command.getOption()));
		else {
			getContextObject().setLanguage(language);
			Enumeration relationElements = relationTable.keys();
			while (relationElements.hasMoreElements()) {
				UIRelationDescription description = (UIRelationDescription) relationElements.nextElement();
				Question specificQuestion = getCurrentQuestion(description);
				// Only temporary objects of visible relation rows that have a question get the new
				// language; hidden rows keep their old locale.
				if (description.isVisible() && specificQuestion != null) {
					// A relation row is visible
					CaseObject object = getTemporaryCaseObject(description);
					if (object != null)
						object.setLanguage(language);
				}

			}
		}
	}

	@Override
	public void setParent(CommandHandler parent) {
		// The first parent set wins; later calls cannot rebind the screen to another handler.
		if (this.parent == null)
			this.parent = parent;
		// otherwise keep the parent already set
	}

	void setScreenID(String screenID) {
		this.screenID = screenID;

	}

	void setTemporaryObject(UIRelationDescription description, CaseObject object) {
		// Removing first leaves at most one temporary object per relation description; the
		// previous object is only dropped from the table, not removed from the proposal.
		this.relationTable.remove(description);
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_ADD_TEMP_CO, object.getCaseObjectType());
		this.relationTable.put(description, object);
	}

	
	private void setWarningsOnly(boolean warningsOnly) {
		this.warningsOnly = warningsOnly;
	}

	/**
	 * transfer values to CAS objects
	 */
	private void storeValues(boolean ensureEqualValues, boolean relationFilter) {
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_START_FILE_SCREENVALS, 1);
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();

			// Only changed questions are touched. A consistent one is written back; an
			// inconsistent one clears the stored value of its attribute, so invalid input is not
			// kept in the case.
			if (q.getSomethingChanged()) {
				if (q.isConsistent()) {
					// Questions of an additional list group of a relation are not stored here;
					// their value is read through retrieveValueOfReferringAdditionalListGroup.
					if (!q.getBelongsToAdditionalListGroupOfRelation()) {

						// With grouped screens, a changed list-typed attribute first triggers
						// onSelChange with the attribute type ID, before its value is stored.
						if (q.getCaseAttributeType(om) != null
							&& q.getCaseAttributeType(om).getDataType(om) != null
							&& q.getCaseAttributeType(om).getDataType(om) instanceof ListType
							&& proposal.isGroupScreens()) {
							onSelChange(q.getCaseAttributeType(om).getIdString());
						}

						q.storeValue(proposal, true, ensureEqualValues);
					}

					/* The flag is kept for questions of an input group when filtering by relation;
					for a CaseObject containing a regular question it is reset */
					if (q.getCaseAttribute() != null
						&& q.getBelongsToRelation() == null
						&& (!relationFilter || !q.getBelongsToInputGroupOfRelation()))
						q.resetSomethingChanged();
				} else {
					CaseAttribute attribute = q.getCaseAttribute();
					if (attribute != null && attribute.getCaseAttributeValue() != null) {
						attribute.getCaseAttributeValue().setValue(null);
					}
				}
			}
		}
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SCREEN_END_FILE_SCREENVALS, -1);
	}

	/**
	 * Stores and clears only changed input-group questions of the relation whose internal name
	 * matches relationName, ignoring case.
	 */
	private void storeValuesOfReferringInputGroupOnly(boolean ensureEqualValues, String relationName) {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			if (q.getBelongsToInputGroupOfRelation()
				&& q
					.getBelongsToRelation()
					.getDescription()
					.toInternalString(true)
					.equalsIgnoreCase(relationName)
				&& q.getSomethingChanged()) {
				q.storeValue(proposal, true, ensureEqualValues);
				q.resetSomethingChanged();
			}
		}

	}

	private void storeValuesOfCATY900Only(String relationName) {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			// Same as the method above, but limited to attribute type ID 900 and without ensuring
			// equal values.
			if (q.getBelongsToInputGroupOfRelation()
				&& q.getCaseAttributeType(om).getIdInt() == 900
				&& q
					.getBelongsToRelation()
					.getDescription()
					.toInternalString(true)
					.equalsIgnoreCase(relationName)
				&& q.getSomethingChanged()) {
				q.storeValue(proposal, true, false);
				q.resetSomethingChanged();
			}
		}

	}

	/**
	 * Returns the string ID of the first screen value found in an additional list group, or ""
	 * when there is none. Changed flags are reset on every question inspected up to that point.
	 */
	private String retrieveValueOfReferringAdditionalListGroup() {
		Iterator i = getQuestions();
		while (i.hasNext()) {
			Question q = (Question) i.next();
			if (q.getBelongsToAdditionalListGroupOfRelation() && q.getScreenValue(0) != null) {
				String returnString = q.getScreenValue(0).getStrId();
				q.resetSomethingChanged();
				if (returnString != null) {
					return returnString;
				}
			}
		}
		return "";
	}

	@Override
	public void throwGarbageAway() {
		Enumeration relationElements = relationTable.keys();
		while (relationElements.hasMoreElements()) {
			UIRelationDescription description = (UIRelationDescription) relationElements.nextElement();
			CaseObject object = getTemporaryCaseObject(description);
			if (object != null) {
				if (JLog.isTraceInfo())
					JLog.info(LogTextConstantsUI.SCREEN_REMOVE_TEMP_CO, screenDescription, object.getCaseObjectType());
				// A temporary object that no relation ends at is removed completely; otherwise
				// only the relation from the current question's context to it is removed, and the
				// object stays.
				if (!object.getEndingRelations().hasNext()) {
					object.removeObject(proposal);
				} else {
					Question currentQuestion = getCurrentQuestion(description);
					CaseObjectRelation rel =
						CaseObjectRelation.createAndSetTypeAndRelation(
							proposal,
							description.getDetailRelation(om),
							currentQuestion.getContextObject(),
							object);
					rel.removeRelation(proposal);
				}
			}
		}

		Iterator supportStructureIterator;
		SimpleList possibleSupportStructures;

		possibleSupportStructures = getAllPOSTriggers();
		supportStructureIterator = possibleSupportStructures.iterator();
		while (supportStructureIterator.hasNext()) {
			// release the structures held by the POS triggers
			((POSTrigger) supportStructureIterator.next()).throwGarbageAway();
		}

		supportStructureIterator = subscreens.iterator();

		while (supportStructureIterator.hasNext()) {
			// release the structures of the subscreens
			((ScreenList) supportStructureIterator.next()).throwGarbageAway();
		}

	}

	@Override
	public String toString() {
		String ret = super.toString();
		if (this.screenDescription != null)
			ret += "_" + this.screenDescription.toString();
		return ret;
	}

	public com.cr.compass.util.ecs.RexXML getXML() {
		return generateXMLScreenDescription();
	}

	/**
	 * The exit warning is added only when asked for and when XML exists; a null xml gives null.
	 */
	String toXMLString(boolean newScreenExitWarning, RexXML xml) {

		if (xml != null && newScreenExitWarning)
			xml = processExitWarning(xml);

		return xml != null ? xml.toStringPrintWriter() : null;
	}

	RexXML processExitWarning(RexXML xml) {
		if (xml != null) {

			QuoteSafeXML message = new QuoteSafeXML("message");
			message.addXMLAttribute("text", CP.getMaintenanceText(1002,16904,getCurrentLocale()));
			message.addXMLAttribute("type", "info");
			// With save-before-quitting on and past the first vote, the user can answer yes, no or
			// cancel; otherwise only confirm is offered. The text attribute is set again in each
			// branch, after the default set above.
			if (proposal.isSaveBeforeQuitting() && !proposal.isFirstVote()) {
				message.addXMLAttribute("buttons", "yesNoCancel");
				message.addXMLAttribute("text", CP.getMaintenanceText(1002,16909,getCurrentLocale()));
			} else {
				message.addXMLAttribute("buttons", "confirm");
				message.addXMLAttribute("text", CP.getMaintenanceText(1002,16904,getCurrentLocale()));
			}
			xml.addElement(message);

		}
		return xml;
	}

	/**
	 * Sets the given object as new context for all questions and relations inside the group.
	 */
	private void unlinkRelationValues(UIGroupDescription containingGroup, CaseObject object) {
		if (containingGroup != null) {
		Iterator questionDescriptions = containingGroup.getElementDescriptions(om);
			while (questionDescriptions.hasNext()) {
				UIElementDescription elementDescription = (UIElementDescription) questionDescriptions.next();
				// Nested groups are handled by recursion, so every question and inner relation at
				// any depth gets the new context.
				if (elementDescription instanceof UIGroupDescription)
					unlinkRelationValues((UIGroupDescription) elementDescription, object);
				else {
					if (elementDescription instanceof UIQuestionDescription) {
						UIQuestionDescription questionDescription = (UIQuestionDescription) elementDescription;
						CaseAttributeType cat =
							questionDescription.getSourceAttributeDescription(om).getCaseAttributeType(om);
						CaseAttribute attribute = null;
						CaseAttributeValue attributeValue = null;
						if (cat != null) {
							attribute = object.getCaseAttribute(cat);
							// A missing attribute is created together with a value, and its
							// dependencies are initialised, before the value for the current
							// source type is looked up.
							if (attribute == null) {
								// Now we need to create the CAS attribute
								attribute = CaseAttribute.createAndSetType(proposal, object, cat, getSource());
								// And create a new value for it
								attributeValue = CaseAttributeValue.createAndAddToCaseAttribute(
									proposal,
									attribute,
									getSource());
								// And initialise its dependencies
								POSHelper.initDependenciesOfNewCaseAttribute(
									proposal,
									attribute,
									attributeValue,
									getEvaluationContext());
							} // end if
							// Now that we know the attribute has a value we can retrieve it
							attributeValue = attribute.getCaseAttributeValue(getCurrentSourceType());

							// And it may not have a value for that source yet
							if (attributeValue == null) {
								// So create a new one for this source.
								attributeValue =
									CaseAttributeValue.createAndAddToCaseAttribute(
										proposal,
										attribute,
										getSource());
							}

						} else {
							JLog.error(LogTextConstantsUI.SCREEN_NO_CAT_FOR_QUESTION.getLogName() + " " + questionDescription);
						}
						// When no attribute type is found, the error is logged and the question
						// still gets the new context, with a null value.
						this.getCurrentQuestion(questionDescription).setNewContext(object, attributeValue);
					} else {
						if (elementDescription instanceof UIRelationDescription) {
							// This belongs to an inner relation and needs a new context too.
							this.getCurrentQuestion((UIRelationDescription) elementDescription).setNewContext(
								object,
								null);

						}
					}
				}
			}
		}
	}

	/**
	 * @return	true if the screen will be visible when build
	 */
	@Override
	public boolean willCreateSomethingVisible() {

		return getScreenIsVisible();
	}

	@Override
	public Screen getParentScreen() {
		// Walks up the parent chain until a Screen is found; this requires a non-null parent at
		// every level.
		if (this.getParent() instanceof Screen)
			return (Screen) this.getParent();
		return this.getParent().getParentScreen();
	}

	
		
}

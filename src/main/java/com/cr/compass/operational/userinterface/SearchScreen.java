/*
 * A screen that shows one search request and its result below a parent screen and reports to the
 * top screen. Commands arrive through handleCommand: SEARCHAGAIN reruns and filters the search
 * through the top screen, SEARCHOK hands request and result to the top screen, SEARCHCANCEL only
 * ends the search, and anything left unhandled goes to the parent. User input arrives through
 * parseUserInputDocument, which resolves the command, lets parseUserInputNode update the search
 * term or the chosen entry, and then makes the parent active again. A command parked with
 * setPendingCommand while the search was open is replayed on the parent after OK or cancel.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.Candidate;
import com.cr.compass.ffs.DatabaseDataEntry;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.util.ecs.RexXML;

import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SearchScreen extends Screen {
	/**
	 * Id of the element whose input is a pick from the result list; parseUserInputNode compares
	 * each node's question attribute with it, so it has to be set through
	 * setSelectionDescriptionID before input is parsed.
	 */
	Integer selectionDescriptionId;
	/**
	 * Command that arrived while this search was open; it is replayed on the parent after OK or
	 * cancel unless it was already handled.
	 */
	Command pendingCommand;

	/**
	 * The question this search fills in; SearchRequestHandler replaces it when the screen moves to
	 * a new parent.
	 */
	Question question;
	private SearchRequest searchRequest;
	private SearchResult searchResult;
	/**
	 * Starts as the request's language and changes only on SETLANGUAGE; getCurrentLocale returns
	 * it.
	 */
	private Locale screenLocale;

	public SearchScreen(CommandHandler h,
	                    UIScreenDescription screenDescription,
						Proposal proposal,
						SearchRequest request,
						SearchResult searchResult,
						Question searchQuestion) {
		super(h, screenDescription, proposal, h.getSource());
		searchRequest = request;
		// The request must not be null, since its language becomes the initial screen locale.
		screenLocale = searchRequest.getLanguage();
		this.searchResult = searchResult;
		this.question = searchQuestion;
		pendingCommand = null;
	}

	public boolean belowCancelledNode() {
		// Delegates to the parent, so a search below a cancelled node counts as cancelled as well.
		return getParent().belowCancelledNode();
	}

	public void changeParent(Screen newParent) {
		parent = newParent;
	}

	public void createLanguageSetting(RexXML xml) {
		// The language menu is added only when LanguageManager reports at least one sub-locale;
		// its label is looked up in the current screen locale.
		if (LanguageManager.getSubLocaleCount() >= 1) {
			Locale currentLocale = getCurrentLocale();
			RexXML menuXML = new RexXML("navigation");
			menuXML.setPrettyPrint(true);
			menuXML.addXMLAttribute("name", "NavigationBar");
			menuXML.addXMLAttribute("id", "NavigationBar");
			menuXML.addXMLAttribute("renderingHint", "menuBar");

			RexXML target = new RexXML("item");
			target.setPrettyPrint(true);
			target.addXMLAttribute("name", CP.getMaintenanceText(1002, 16912, currentLocale));
			target.addXMLAttribute("id", "Language");
			createLanguageMenu(target);
			menuXML.addElement(target);
			xml.addElement(menuXML);
		}
	}

	public static SearchResult createUniqueSearchResult(int dbEntryId,
														String dbEntryName) {
		// Builds a result with exactly one candidate of quality 1000 and a unique count of 1; for
		// id 42 and name "X" that candidate wraps DatabaseDataEntry(42, "X", null).
		// parseUserInputNode uses this to store the entry the user picked.
		SearchResult result = new SearchResult();
		Candidate[] c = new Candidate[1];
		c[0] = new Candidate();
		DatabaseDataEntry entry = new DatabaseDataEntry(dbEntryId, dbEntryName, null);
		c[0].setData(entry);
		c[0].setQuality(1000);
		result.setNumberOfUnique(1);
		result.setCandidates(c);
		return result;
	}

	protected RexXML generateXMLScreenDescription() {
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SEARCHSCREEN_GENERATE_XML);

		if (getTopScreen() != null) {
			// The top screen's action count is reset before the description is built.
			getTopScreen().resetActionCount();
		}
		RexXML result = screenDescription.createScreenDescription(this, null, false);
		if (getSearchRequest() != null &&
			getSearchRequest().getGp() != null) {
			// When the request has a gp, the screen id becomes "_S_" plus the gp's numeric id, for
			// example "_S_17" for id 17.
			result.removeAttribute("id");
			result.addAttribute("id", "_S_" + getSearchRequest().getGp().getIdInt());
		}
		createLanguageSetting(result);
		return result;
	}

	/**
	 * Returns the id of the question registered for the given description,
	 * or an empty string if there is none.
	 */
	public String getCurrentID(UIElementDescription desc) {
		Question q = questionTable.get(desc);
		if (q != null) {
			return q.getID();
		}
		else {
			return "";
		}
}

	public Question getCurrentQuestion(UIElementDescription desc) {
		// Unlike getCurrentID, a missing entry is passed to FatalExceptionManager as exception
		// 352; if that call returns, null is returned.
		Question q = questionTable.get(desc);
		if (q == null) {
			FatalExceptionManager.handle(new CompassFatalException(352));
		}
		return q;
	}

	public Question getCurrentQuestion(String id) {
		// Linear scan over all registered questions, comparing ids; the first match is returned.
		for (Question q : questionTable.values()) {
			if (q.getID().equals(id)) {
				return q;
			}
		}
		FatalExceptionManager.handle(new CompassFatalException(352));
		return null;
	}

	public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription desc) {
		// Only text inputs show the current search term; every other element gets an empty value.
		if (desc instanceof UITextInputDescription) {
			return new ScreenValue(searchRequest.getSearchTerm(), null, null);
		}
		return new ScreenValue("", null, null);
	}

	public Question getSearchQuestion() {
		return question;
	}

	public SearchRequest getSearchRequest() {
		return searchRequest;
	}

	public SearchResult getSearchResult() {
		return searchResult;
	}

	public Command handleCommand(Command commandToHandle) {
		Command result = commandToHandle;
		if (JLog.isTraceInfo())
			JLog.info(LogTextConstantsUI.SEARCHSCREEN_HANDLECOMMAND);

		int command = result.getCommand();
		// The option is passed on as the source and the reference as the control id.
		String source = result.getOption();
		String ctrl = result.getReference();

		switch (command) {
			case SETLANGUAGE:
				// Changes both the screen locale and the request language; the command is not
				// marked handled, so it also reaches the parent below.
				Locale newLocale = getLocaleFromCommand(result);
				if (newLocale == null) {
					FatalExceptionManager.handle(new CompassOperationException(390, source));
				}
				else {
					screenLocale = newLocale;
					searchRequest.setLanguage(newLocale);
				}
				break;

			case SEARCHAGAIN:
				// Sets the request language from the command and reruns the search; the command
				// ends here, so the parent never sees SEARCHAGAIN, and the screen locale stays as
				// it was.
				Locale newLocale2 = getLocaleFromCommand(result);
				searchRequest.setLanguage(newLocale2);
				onSearchAgain(source, ctrl);
				result.setCommandHandled();
				return result;

			case SEARCHOK:
				onSearchOK(source, ctrl);
				result.setCommandHandled();
				// After OK the parked command is handled by the parent and that result is returned
				// in place of this command.
				if (pendingCommand != null && (!pendingCommand.isCommandHandled())) {
					return getParent().handleCommand(pendingCommand);
				}
				break;

			case SEARCHCANCEL:
				onSearchCancel(source, ctrl);
				result.setCommandHandled();
				// Cancel replays the parked command the same way as OK, but without handing the
				// search result to the top screen.
				if (pendingCommand != null && (!pendingCommand.isCommandHandled())) {
					return getParent().handleCommand(pendingCommand);
				}
				break;

			default:
				break;
		}
		// Every command this screen did not mark handled, including SETLANGUAGE and unknown ones,
		// continues to the parent.
		if (!result.isCommandHandled()) {
			result = getParent().handleCommand(result);
		}
		return result;
	}

	/**
	 * SearchScreens cannot fire input for a question, thus
	 * this method always returns true.
	 */
	public boolean isCurrentQuestionConsistent(UIElementDescription desc) {
		return true;
	}

	public boolean isQuestionnaireMode() {
		return false;
	}

	public boolean isReadOnlyMode() {
		return false;
	}

	public void notifyAddNewRelation(CaseObjectRelation relation) {
		// nothing to do for a search screen
	}

	public void notifyDeleteRelation(CaseObjectRelation relation) {
		// nothing to do for a search screen
	}

	private void onSearchAgain(String source, String ctrl) {
		// The top screen runs the search; the filter term comes from the question's text input
		// description, if there is one.
		searchResult = getTopScreen().search(searchRequest, false);
		String filterTerm = null;
		if (question != null &&
			question.getDescription() instanceof UITextInputDescription) {
			if ( ((UITextInputDescription)question.getDescription()).getFilterString(om) != null) {
				filterTerm = ((UITextInputDescription)question.getDescription()).getFilterString(om).getValue();
			}
		}
		if (filterTerm != null) {
			// The unique count and whether the first candidate has quality 1000 are captured
			// before filter() changes the result.
			int numberOfUnique = searchResult.getNumberOfUnique();
			boolean lowerLevel = false;
			if (searchResult.getCandidates().length > 0) {
				if (searchResult.getCandidates()[0].getQuality() == 1000) {
					lowerLevel = true;
				}
			}
			searchResult.filter(filterTerm);
			if ( numberOfUnique == 1 &&
				 lowerLevel == true &&
				 searchResult.getCandidates().length == 0) {
				// the filter removed the unique hit => search again with a
				// wildcard appended and filter that result
				String oldTerm = searchRequest.getSearchTerm();
				searchRequest.setSearchTerm(oldTerm + "*");
				searchResult = getTopScreen().search(searchRequest, false);
				// The original term is restored right after the wildcard search, so the request
				// keeps the term the user entered.
				searchRequest.setSearchTerm(oldTerm);
				searchResult.filter(filterTerm);
			}
		}
	}

	private void onSearchCancel(String source, String ctrl) {
		topScreen.currentSearchScreenHandled();
	}

	private void onSearchOK(String source, String ctrl) {
		// The request and result are handed to the top screen before the search is marked handled.
		topScreen.addSearchSpecification(searchRequest, searchResult);
		topScreen.currentSearchScreenHandled();
	}

	protected Command parseUserInputDocument(Element screenVariable) {
		Command result = null;
    String nodeName = screenVariable.getNodeName();
		if (nodeName.equalsIgnoreCase("userAction")) {
			Element e = screenVariable;
			// An empty screenCommand means the default command, and "_" followed by a number looks
			// up that command id, so "_12" finds command 12; Integer.parseInt throws on a rest
			// that is not numeric.
			String commandString = e.getAttribute("screenCommand");
			if (commandString.length() == 0) {
				// no command specified => use default
				if (result == null) {
					result = getTopScreen().findDefaultCommand();
				}
			}
			else if (commandString.charAt(0) == '_') {
				commandString = commandString.substring(1);
				Integer commandID = new Integer(Integer.parseInt(commandString));
				result = getTopScreen().findCommand(commandID);
			}
			else {
				// error in xml specification: ignore whole userAction
				return null;
			}
			if (result != null) {
				boolean parseNodes = true;
				// a cancelled search does not take over the user input
				if (result.getCommand() == SEARCHCANCEL) parseNodes = false;
				if (parseNodes) {
					// Each child element is one input node and is parsed against the resolved
					// command.
					Node node = e.getFirstChild();
					while(node != null) {
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element ele = (Element) node;
							parseUserInputNode(ele, result);
						}
						node = node.getNextSibling();
					}
				}
			}
			else {
				// command not found
				FatalExceptionManager.handle(new CompassFatalException(9));
			}
		}
		// notify parent layer that search handling is finished
		getTopScreen().setNewActiveScreen((Screen) parent);
		((Screen) parent).notifySearchHandled(this);
		return result;
	}

	protected void parseUserInputNode(Element element, Command command) {
  	String select = element.getAttribute("question");
		// The attribute type is read once, before the children are walked.
		CaseAttributeType type = question.getCaseAttributeType(om);
		try {
			Node n = element.getFirstChild();
			while (n != null) {
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element tags = (Element) n;
					String tagName = tags.getAttribute("id");
					String tagValue = tags.getAttribute("value");
					// Each child with id and value attributes is one tag; this comparison decides
					// whether the node belongs to the selection list.
					if (select.equalsIgnoreCase(selectionDescriptionId.toString())) {
						// it is a selection text
						if (type != null) {
							// strip leading '_' characters from the id
							while (tagName.length() > 1 && tagName.charAt(0) == '_') {
								// Leading underscores are removed but at least one character is
								// kept, so "__42" becomes "42" and "_" stays "_".
								tagName = tagName.substring(1);
							}
							if (type.getDataType(om) instanceof DBReferenceType) {
								// if user selected a lookup entry: update
								// value of question and change search result
								if (command.getCommand() == SEARCHOK) {
									// Only on OK does a pick replace the question's value and the
									// search result; for id "42" and value "Berlin" the result
									// becomes a single candidate for entry 42, and parseInt needs
									// the stripped id to be numeric.
									question.setScreenValue(0, tagValue, tagName, null);
									question.setSearchLang(getSearchRequest().getLanguage());
									searchResult = createUniqueSearchResult(Integer.parseInt(tagName), tagValue);
								}
							}
							else {
								// For data types other than database references, the chosen text
								// becomes the new search term.
								searchRequest.setSearchTerm(tagValue);
							}
						}
					}
					else {
						// not a selection: take the value as new search term
						searchRequest.setSearchTerm(tagValue);
					}
				}
				n = n.getNextSibling();
			}
		}
		catch (CompassOperationRuntimeException pe) {
			// The runtime exception is unwrapped so the manager receives the exception it carries.
			FatalExceptionManager.handle(pe.getException());
		}
	}

	public void setPendingCommand(Command newPending) {
		// Set by SearchRequestHandler when a command arrives while this search is the newest open
		// one.
		pendingCommand = newPending;
	}

	public void setSearchQuestion(Question searchQ) {
		question = searchQ;
	}

	public void setSelectionDescriptionID(Integer descID) {
		selectionDescriptionId = descID;
	}

  public RexXML getXML() {
		// A new description is generated on every call.
		return generateXMLScreenDescription();
	}

	public Locale getCurrentLocale() {
		return screenLocale;
	}



}

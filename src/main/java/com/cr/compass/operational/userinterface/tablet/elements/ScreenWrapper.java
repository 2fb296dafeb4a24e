/*
 * Wraps one screen element: the constructor records its id and has SearchMethods split its
 * contents into a list of question elements and a map from a question's fixedID to its text
 * element. The add methods walk those questions and append rewritten copies, or relation inputs
 * built from their textInput or selection children, to a caller-supplied target element. The ids
 * are remapped from this screen to the new screen id. Several methods replace the stored list with
 * SearchMethods.sortQuestionByPosition, so the order of later walks depends on which methods ran
 * before. The doctor check climbs the group chain that leads to each question in a separate input
 * tree.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

import com.cr.compass.operational.userinterface.tablet.SearchMethods;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenWrapper {

	private String screenId;
	/**
	 * Filled once by the constructor and later replaced only by the sorted list from
	 * sortQuestionByPosition.
	 */
	private List<RexXML> screenquestionList;

	/**
	 * Looked up with a question's fixedID to find the text element that is carried along with that
	 * question.
	 */
	private Map<String, RexXML> oneScreenTextList;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String caseobjID;

	/**
	 * The screen's "id" attribute becomes screenId, which every method passes as the old id when
	 * remapping elements to a new screen id.
	 */
	public ScreenWrapper(RexXML screen) {
		this.oneScreenTextList = new HashMap<String, RexXML>();
		this.screenquestionList = new ArrayList<RexXML>();
		this.screenId = screen.getAttribute("id");
		SearchMethods.getQuestionsAndText(screen, screenquestionList, oneScreenTextList);
	}

	/**
	 * If the question belongs to a group for the doctor, so it's a doctor question
	 * 
	 * @return true if one of the questions of this screen is a doctor question
	 */
	public boolean hasDoctorQuestion(RexXML candidateQuestion, String doctorGroupID, int acDoc_ID, RexXML input) {

		boolean result = false;

		// The sorted list is assigned back to the field, so this check also fixes the order that
		// later calls to addTextQuestions and the other relation methods see.
		screenquestionList = SearchMethods.sortQuestionByPosition(screenquestionList);

		for (RexXML question : this.screenquestionList) {
			String questionFixedId = question.getAttribute("fixedID");

			if (isQuestionADoctorQuestion(questionFixedId, input)) {
				result = true;
				break;
			}
		}

		return result;

	}

	/**
	 * Copies every question that is not excluded into newScreen and numbers them from qCount + 1.
	 * It returns the last number used, so a caller can pass it to the next wrapper and keep one
	 * running sequence. A null blackList excludes nothing.
	 */
	public int addQuestions(RexXML newScreen, String newScreenID, int qCount, List<String> blackList, boolean onlyLockedQuestion) {
		this.screenquestionList = SearchMethods.sortQuestionByPosition(screenquestionList);

		for (RexXML question : this.screenquestionList) {
			boolean insertable = true;
			String questionFixedId = question.getAttribute("fixedID");

			if (blackList != null) {

				for (String black : blackList) {

					// The ID match ignores case, but the suffix match does not: with fixedID
					// "Q12", both "q12" and "S1_Q12" exclude the question, while "S1_q12" does
					// not.
					if (questionFixedId.equalsIgnoreCase(black) || black.endsWith(questionFixedId)) {
						insertable = false;
						break;
					}

				}

			} // End Backlist

			if (onlyLockedQuestion) {
				// With onlyLockedQuestion set, any fixedID ending in "44" is left out, on top of
				// the blacklist.
				if (questionFixedId.endsWith("44")) {
					insertable = false;
				}
			}

			if (insertable) {

				String correctScreenID = screenId;

				RexXML newQuestion = new QuoteSafeXML("question");
				newQuestion.setPrettyPrint(true);

				// Builds a fresh tree, so the stored question is not changed when the text element
				// is added and the ids are rewritten below.
				copyQuestion(newQuestion, question);

				// Text
				RexXML textIn = oneScreenTextList.get(questionFixedId);
				if (textIn != null) {
					textIn = SearchMethods.getQuestionOrTextWithNewID(textIn, newScreenID, correctScreenID, 0);
					newQuestion.addElement(textIn);
				}

				// The text is remapped on its own first and then added, and only after that is the
				// whole question remapped; its result replaces newQuestion.
				newQuestion = SearchMethods.getQuestionOrTextWithNewID(newQuestion, newScreenID, correctScreenID, 0);

				// Pre-increment: with qCount 3, the first inserted question gets order "4" and the
				// method returns 4 if it is the only one.
				newQuestion.addAttribute("order", "" + ++qCount);

				// Question
				newScreen.addElement(newQuestion);

			}
		}

		return qCount;
	}

	/**
	 * Collects into list the group chain leading to the question. Every group on each level is
	 * searched in order, and groups that do not hold the question are taken out of list again.
	 */
	public static boolean getListOfGroupToQuestion(RexXML parent, String questionFixedID, List<RexXML> list) {

		boolean result = false;

		List<RexXML> listElements = SearchMethods.getListOfElements(parent);

		for (RexXML element : listElements) {

			if (element.getElementType().equalsIgnoreCase("question")) {
				String qFixedID = element.getAttribute("fixedID");

				if (qFixedID.equalsIgnoreCase(questionFixedID)) {
					result = true;
					break;
				}

			} else if (element.getElementType().equalsIgnoreCase("group")) {
				// The group is pushed before the recursive call, so on a hit the list reads from
				// outermost to innermost: input › A › B › Q gives [A, B].
				list.add(element);
				result = getListOfGroupToQuestion(element, questionFixedID, list);
				// Stop at the first group that holds the question; otherwise drop this group and
				// go on with the following siblings.
				if (result) {
					break;
				}
				list.remove(list.size() - 1);

			}
		}

		return result;

	}

	/**
	 * True only when the question is found under input and at least one group on its chain has
	 * type "doctor", in any letter case. A question found directly under input, with no enclosing
	 * group, gives false.
	 */
	private boolean isQuestionADoctorQuestion(String questionFixedID, RexXML input) {

		boolean result = false;

		List<RexXML> list = new ArrayList<RexXML>();

		// list is only read after a match.
		boolean isExist = getListOfGroupToQuestion(input, questionFixedID, list);

		if (isExist) {

			for (RexXML group : list) {
				String groupType = group.getAttribute("type");
				if (groupType != null && groupType.equalsIgnoreCase("doctor")) {
					result = true;
					break;
				}
			}

		}

		return result;
	}

	/**
	 * Recursively copies the attributes and each child from getListOfElements. The nested copies
	 * are plain RexXML, and only the top element keeps the caller's QuoteSafeXML type.
	 */
	private void copyQuestion(RexXML newQuestion, RexXML oldScreenQuestion) {
		Enumeration attributes = oldScreenQuestion.attributes();

		while (attributes.hasMoreElements()) {
			String name = (String) attributes.nextElement();
			String value = oldScreenQuestion.getAttribute(name);

			newQuestion.addAttribute(name, value);
		}

		List<RexXML> list = SearchMethods.getListOfElements(oldScreenQuestion);

		for (RexXML element : list) {
			RexXML newElement = new RexXML(element.getElementType());
			newElement.setPrettyPrint(true);

			newQuestion.addElement(newElement);

			copyQuestion(newElement, element);
		}

	}

	/**
	 * For each textInput child, appends the question's text and then a relation input remapped to
	 * newScreenId. It walks the list in its current stored order.
	 */
	public boolean addTextQuestions(RexXML postScreen, String newScreenId, String skip, boolean skipqs) {

		boolean result = false;

		for (RexXML question : screenquestionList) {
			String questionId = question.getAttribute("fixedID");

			List<RexXML> list = SearchMethods.getListOfElements(question);
			for (RexXML element : list) {
				if (element.getElementType().equals("textInput")) {
					// The result is set as soon as any textInput exists, even when the skip rules
					// below add nothing for it.
					result = true;
					String searchable = element.getAttribute("searchable");
					if (skip == null) {
						postScreen.addElement(oneScreenTextList.get(questionId));
						postScreen.addElement(SearchMethods.getInputForRelationWithNewID(element, newScreenId, screenId, questionId));
					} else {

						// With a skip prefix, a question is added if its ID starts with that
						// prefix. Otherwise it is added only when skipqs is false and the input
						// has a "searchable" attribute, whatever its value.
						if (questionId.startsWith(skip)) {
							postScreen.addElement(oneScreenTextList.get(questionId));
							postScreen.addElement(SearchMethods.getInputForRelationWithNewID(element, newScreenId, screenId, questionId));

						} else if (!skipqs && searchable != null) {
							postScreen.addElement(oneScreenTextList.get(questionId));
							postScreen.addElement(SearchMethods.getInputForRelationWithNewID(element, newScreenId, screenId, questionId));
						}
					}

				}
			}

		}

		return result;
	}

	// Gleiche Methode wie die über einem findet die für die Struktur auf vorangegangenen Bildschirm nicht besser als getrennt so zu arbeiten
	public void addTextQuestionForSelectionRelation(RexXML postScreen, String newScreenId, String fixedFilter, boolean skipqs) {

		for (RexXML question : screenquestionList) {
			String questionId = question.getAttribute("fixedID");

			List<RexXML> list = SearchMethods.getListOfElements(question);
			for (RexXML element : list) {
				if (element.getElementType().equals("selection")) {
					String collected = element.getAttribute("collected");

					// Selections marked collected="true", in any case, are left out before the
					// prefix test.
					if (collected != null && collected.equalsIgnoreCase("true")) {
						continue;
					}

					// fixedFilter must not be null here, because startsWith is called with it.
					if (questionId.startsWith(fixedFilter)) {
						postScreen.addElement(oneScreenTextList.get(questionId));
						postScreen.addElement(SearchMethods.getInputForRelationWithNewID(element, newScreenId, screenId, questionId));

					}

				}
			}

		}

	}

	/**
	 * Only questions whose fixedID ends in "_A" (case-sensitive) count. Each of their selection
	 * children becomes a relation input remapped to connectId, and no text elements are added.
	 */
	public void addConnectQuestions(RexXML connect, String connectId, String fixedFilter, boolean skipqs) {

		for (RexXML question : screenquestionList) {
			String questionId = question.getAttribute("fixedID");

			if (questionId.endsWith("_A")) {
				List<RexXML> list = SearchMethods.getListOfElements(question);
				for (RexXML element : list) {

					if (element.getElementType().equals("selection")) {
						connect.addElement(SearchMethods.getInputForRelationWithNewID(element, connectId, screenId, questionId));
					}
				}
			}

		}

	}

	public String toString() {
		return "ScreenWrapper [screenId=" + screenId + "screenquestionList=" + screenquestionList + ", oneScreenTextList=" + oneScreenTextList + "]";
	}

	/**
	 * Like addQuestions, but it inserts the stored question elements themselves rather than
	 * copies, and it drops questions with an invisible selection. blackList must not be null,
	 * because it is iterated directly.
	 */
	public int addQuestionsWithBlacklist(RexXML newScreen, String newScreenID, int qCount, List<String> blackList) {

		screenquestionList = SearchMethods.sortQuestionByPosition(screenquestionList);

		for (RexXML question : screenquestionList) {
			boolean insertable = true;
			String questionFixedId = question.getAttribute("fixedID");

			for (String black : blackList) {

				// The contains test already covers endsWith, so any entry that contains the ID
				// excludes the question: "Q12" also excludes fixedID "Q1".
				if (black.endsWith(questionFixedId) || black.contains(questionFixedId)) {
					insertable = false;
					break;
				}

			}

			if (insertable) {

				String correctScreenID = screenId;

				// Text
				RexXML textIn = oneScreenTextList.get(questionFixedId);

				// Schauen ob nur sichtbare Selektionen vorhanden sind diese geben ein inivible vor.
				List<RexXML> list = SearchMethods.getListOfElements(question);
				boolean visible = true;
				for (RexXML element : list) {
					// A single selection whose renderingHint is "Invisible", in any case, is
					// enough to keep the whole question out.
					if (element.getElementType().equals("selection")) {
						String renderingHint = element.getAttribute("renderingHint");
						if (renderingHint != null && renderingHint.equalsIgnoreCase("Invisible")) {
							visible = false;
							break;
						}
					}

				}
				// Wenn die Frage nicht visible ist, wird diese auch nicht eingefügt.
				if (visible) {
					if (textIn != null) {
						textIn = SearchMethods.getQuestionOrTextWithNewID(textIn, newScreenID, correctScreenID, 0);
						// Because there is no copy, the text element is added to the question held
						// in this wrapper.
						question.addElement(textIn);
					}

					question = SearchMethods.getQuestionOrTextWithNewID(question, newScreenID, correctScreenID, 0);

					// Only inserted questions take a number, so skipped ones leave no gaps in the
					// order values.
					question.addAttribute("order", "" + ++qCount);

					// Question
					newScreen.addElement(question);
				}
			}
		}

		return qCount;
	}

	public String getCaseobjID() {
		return caseobjID;
	}

	public void setCaseobjID(String caseobjID) {
		this.caseobjID = caseobjID;
	}

	public String getScreenId() {
		return screenId;
	}

}

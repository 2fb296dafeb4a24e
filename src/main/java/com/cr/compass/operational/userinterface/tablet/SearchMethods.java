package com.cr.compass.operational.userinterface.tablet;

import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Statische Suchmethoden
 */
public class SearchMethods {

  /** Eindeutige IDs */
  private static int LABEL_ID = 1000;

  /**
   * Gibt alle Elemente dieses Rex als List
   * 
   * @param rex
   *          das RexXML
   * @return List<RexXML>
   */
  public static List<RexXML> getListOfElements(RexXML rex) {
    return getListOfElements(rex, false);
  }

  /**
   * Prueft ob es sich um ein Caseobjekt aus den Bereich Beruf handelt
   * 
   * @param caseObject
   *          CaseObjekt
   * @return true, wenn es sich um Beruf Objekt handelt sonst false
   */
  public static boolean isOccupationCaseObject(String caseObject) {
    // Only the part after the last semicolon is checked, so "x;12ab" counts and "12;x" does not;
    // null gives false.
    boolean isOcc = false;
    if (caseObject == null)
      return isOcc;

    int index = caseObject.lastIndexOf(";");
    String toInspect = caseObject;
    if (index > -1) {
      toInspect = caseObject.substring(index + 1);
    }

    if (toInspect.startsWith("12")) {
      isOcc = true;
    }

    return isOcc;
  }

  /**
   * Gibt alle Elemente dieses Rex als List
   * 
   * @param rex
   *          das RexXML
   * @param reverse
   *          Reihenfolge umkehren true/false
   * @return List<RexXML>
   */
  private static List<RexXML> getListOfElements(RexXML rex, boolean reverse) {
    // The order of the result follows the key order of rex.keys(); with reverse set, each element
    // is put at the front, so that order is inverted.
    Enumeration enumation = rex.keys();
    List<RexXML> list = new ArrayList<RexXML>();

    while (enumation.hasMoreElements()) {
      String elementName = (String) enumation.nextElement();
      RexXML element = (RexXML) rex.getElement(elementName);

      if (reverse) {
        list.add(0, element);
      }
      else {
        list.add(element);
      }
    }
    return list;
  }

  /**
   * Gibt die ID des Fragens fuer eine FixedID zurueck
   * 
   * @param rex
   *          RexXML
   * @param fixedID
   *          FixedID
   * @return String ID, oder null
   */
  public static String getIDFromFixedID(RexXML rex, String fixedID) {
    return getAttributeByOtherAttribute(rex, fixedID, "question", "fixedID", "id");
  }

  /**
   * Gibt die ID des Buttons zum Command zurueck
   * 
   * @param rex
   *          RexXML
   * @param commandID
   *          CommandID
   * @return String ID, oder null
   */
  public static String getIDForCommandFromCommandID(RexXML rex, String commandID) {
    return getAttributeByOtherAttribute(rex, commandID, "button", "commandid", "id");
  }

  /**
   * Gibt die Navigation zurueck
   * 
   * @param rex
   *          RexXML Screen
   * @return RexXML Navigation
   */
  public static RexXML getNavigation(RexXML rex) {
    // Depth-first search: the first item whose id or name equals NAVIGATION, ignoring case, wins,
    // and its children are searched before its later siblings.
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("item")) {
        // A null id or name on an item throws here, because equalsIgnoreCase is called on the
        // attribute value itself.
        String nameAttribute = requestedElement.getAttribute("name");
        if (requestedElement.getAttribute("id").equalsIgnoreCase(TabletScreenBuilderConstants.NAVIGATION) || nameAttribute.equalsIgnoreCase(TabletScreenBuilderConstants.NAVIGATION)) {
          return requestedElement;
        }
      }
      RexXML navigation = getNavigation(requestedElement);
      if (navigation != null) {
        return navigation;
      }
    }
    return null;
  }

  /**
   * Gibt zurueck, ob es sich bei diesem Rex um einen ListGroup Block handelt
   * 
   * @param rex
   *          RexXML Block
   * @return boolean true/false
   */
  public static boolean checkIfListGroup(RexXML rex) {
    if (rex.getElementType().equalsIgnoreCase("group")) {
      String typeAttr = rex.getAttribute("type");
      if (typeAttr != null && typeAttr.equalsIgnoreCase("list"))
        return true;
    }
    return false;
  }

  /**
   * Gibt zurueck, ob es sich bei diesem Rex um einen RelationButtonGroup Block handelt
   * 
   * @param rex
   *          RexXML Block
   * @return boolean true/false
   */
  public static boolean checkIfRelationButtonGroup(RexXML rex) {
    if (rex.getElementType().equalsIgnoreCase("group")) {
      String typeAttr = rex.getAttribute("type");
      if (typeAttr != null && typeAttr.equalsIgnoreCase("relButtons"))
        return true;
    }
    return false;
  }

  /**
   * Gibt die ID des ListGroup Block zurueck
   * 
   * @param rex
   *          RexXML Block
   * @param listGroupID
   *          listGroupID
   * @return ID der ListGroup
   */
  public static String getListGroupID(RexXML rex, String listGroupID) {
    // listGroupID is passed down the recursion, so once a list group has been seen, the first
    // question below it returns its fixedID, which may be null, and the search goes on.
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("group")) {
        if (checkIfListGroup(requestedElement)) {
          listGroupID = requestedElement.getAttribute("id");
        }
      }
      else if (requestedElement.getElementType().equalsIgnoreCase("question")) {
        String retString = requestedElement.getAttribute("fixedID");
        if (listGroupID != null) {
          return retString;
        }
      }
      String returnID = getListGroupID(requestedElement, listGroupID);
      if (returnID != null) {
        return returnID;
      }
    }
    return null;
  }

  /**
   * Gibt die ListGroup zurueck
   * 
   * @param rex
   *          RexXML Block
   * @return RexXML
   */
  public static RexXML getListGroup(RexXML rex) {
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("group")) {
        if (checkIfListGroup(requestedElement)) {
          return requestedElement;
        }
      }
      RexXML listGroup = getListGroup(requestedElement);
      if (listGroup != null) {
        return listGroup;
      }
    }
    return null;
  }

  /**
   * Gibt die Selection der List Group zurueck
   * 
   * @param rex
   *          RexXML Block
   * @return RexXML Selection
   */
  public static RexXML getListGroupSelection(RexXML rex) {
    RexXML listGroup = getListGroup(rex);
    if (listGroup == null)
      return null;
    return getSelectionInListGroup(listGroup);
  }

  /**
   * Gibt die Selection im ListGroup zurueck
   * 
   * @param rex
   *          RexXML Block
   * @return RexXML Selection
   */
  private static RexXML getSelectionInListGroup(RexXML rex) {
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("selection")) {
        return requestedElement;
      }
      RexXML selection = getSelectionInListGroup(requestedElement);
      if (selection != null) {
        return selection;
      }
    }
    return null;
  }

  /**
   * Gibt den YPosition Wert zurueck
   * 
   * @param rex
   *          RexXML Block
   * @return Wert YPosition
   */
  private static int getYPosition(RexXML rex) {
    // The first relYPosition found depth-first is used, and -1 means none exists anywhere below; a
    // value that is not an integer throws NumberFormatException.
    String pos = rex.getAttribute("relYPosition");
    if (pos != null)
      return Integer.parseInt(pos);
    for (RexXML requestedElement : getListOfElements(rex)) {
      int back = getYPosition(requestedElement);
      if (back != -1)
        return back;
    }
    return -1;
  }

  /**
   * Gibt das GroupID fuer ein Command zurueck
   * 
   * @param rex
   *          RexXML Block
   * @param commandID
   *          CommandID
   * @param groupID
   *          GroupID
   * @return GroupID oder null
   */
  public static String getGroupIdByCommand(RexXML rex, String commandID, String groupID) {
    // groupID holds the id of the nearest enclosing group seen so far, and a matching button
    // returns it; a button without commandid throws here.
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("group")) {
        groupID = requestedElement.getAttribute("id");
      }
      else if (requestedElement.getElementType().equalsIgnoreCase("button")) {
        String command = requestedElement.getAttribute("commandid");
        if (command.equalsIgnoreCase(commandID))
          return groupID;
      }
      String returnID = getGroupIdByCommand(requestedElement, commandID, groupID);
      if (returnID != null) {
        return returnID;
      }
    }
    return null;
  }

  /**
   * Prueft ob es sich um eine Doktor Group handelt
   * 
   * @param rex
   *          RexXML Block
   * @return true/false
   */
  public static boolean checkIfDoctorGroup(RexXML rex) {
    for (RexXML requestedElement : getListOfElements(rex)) {
      if (requestedElement.getElementType().equalsIgnoreCase("group")) {
        String typeAttr = requestedElement.getAttribute("type");
        if (typeAttr != null && typeAttr.equalsIgnoreCase("doctor"))
          return true;
      }

      boolean result = checkIfDoctorGroup(requestedElement);
      if (result)
        return result;
    }
    return false;
  }

  /**
   * Prueft ob eine Selection leer ist
   * 
   * @param rex
   *          RexXML Block
   * @return true/false
   */
  public static boolean checkIfEmptySelection(RexXML rex) {
    // Only direct selection children are checked; true means at least one of them has no value
    // child.
    for (RexXML requestedElement : getListOfElements(rex)) {
      if (requestedElement.getElementType().equalsIgnoreCase("selection")) {
        List<RexXML> listOfElements = getListOfElements(requestedElement);
        boolean valuesSet = false;
        for (RexXML rexXML : listOfElements) {
          if (rexXML.getElementType().equalsIgnoreCase("value")) {
            valuesSet = true;
          }
        }
        if (!valuesSet) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Prueft, ob in diesem Block (auch in Untergruppen) eine Question mit einer FixedID auf "_A" vorkommt.
   * 
   * @param rex
   *          RexXML Block
   * @return true/false
   */
  public static boolean checkIfRelateRelation(RexXML rex) {
    // Only group children are searched further; questions nested under other element types are not
    // reached.
    for (RexXML requestedElement : getListOfElements(rex)) {

      if (requestedElement.getElementType().equalsIgnoreCase("group")) {
        if (checkIfRelateRelation(requestedElement)) {
          return true;
        }
      }
      else if (requestedElement.getElementType().equalsIgnoreCase("question")) {
        String attr = requestedElement.getAttribute("fixedID");
        if (attr != null && attr.endsWith("_A")) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Gibt die ID oder den Value einer Value Element eines Rexelements zurueck
   * 
   * @param rexs
   *          List von Questions
   * 
   * @param param
   *          Endung der ID des Elements
   * @param returnIDnotValue
   *          ID oder Value
   * @return value des Elements oder null
   */
  public static String getValueOrIdByToken(List<RexXML> rexs, String param, boolean returnIDnotValue) {
    for (RexXML rexXML : rexs) {
      String value = getValueOrIdByToken(rexXML, param, returnIDnotValue);
      if (value != null)
        return value;
    }
    return null;
  }

  /**
   * Gibt die ID oder den Value einer Value Element eines Rexelements zurueck
   * 
   * @param rex
   *          RexXML Block
   * @param param
   *          Endung der ID des Elements
   * @param returnIDnotValue
   *          ID oder Value
   * @return value des Elements oder null
   */
  public static String getValueOrIdByToken(RexXML rex, String param, boolean returnIDnotValue) {
    // The match is on the end of the id, so a param of "1" also matches ids such as "11" or "x1";
    // the first match found depth-first wins.
    for (RexXML requestedElement : getListOfElements(rex)) {
      if (requestedElement.getElementType().equalsIgnoreCase("value")) {
        String id = requestedElement.getAttribute("id");
        if (id != null && id.endsWith(param)) {
          if (returnIDnotValue)
            return id;

          return requestedElement.getAttribute("value");
        }
      }
      String value = getValueOrIdByToken(requestedElement, param, returnIDnotValue);
      if (value != null)
        return value;

    }
    return null;
  }

  /**
   * Sucht nach einem Button mit diesem CommandNamen in diesem Block
   * 
   * @param rex
   *          RexXML Block
   * @param commandName
   *          Commands Name des Buttons
   * @return id absolute id des Elements
   */
  public static String searchForButtonInGroup(RexXML rex, String commandName) {

    if (rex == null || commandName == null)
      return null;

    // Unlike the other searches, this one does not recurse and only looks at the direct children
    // of rex.
    for (RexXML requestedElement : getListOfElements(rex)) {
      if (requestedElement.getElementType().equalsIgnoreCase("button")) {
        String nameCommandId = requestedElement.getAttribute("commandid");
        if (nameCommandId != null && nameCommandId.equalsIgnoreCase(commandName))
          return requestedElement.getAttribute("id");
      }
    }
    return null;
  }

  /**
   * Gibt die ScreenID einer Question aus einem Answer Block zurueck
   * 
   * @param answer
   *          Element Answer
   * @return ScreenID oder null
   */
  public static String getScreenIDFromAnswer(Element answer) {
    if (answer == null)
      return null;

    // Returns the middle part of an id shaped like a#b#c, for example "1.2#S7#F3" gives "S7"; with
    // fewer than two separators the result is null.
    String question = answer.getAttribute("question");
    if (question != null && question.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR) >= 0) {
      String subID1 = question.substring(question.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR) + 1);
      if (subID1.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR) < 0)
        return null;
      subID1 = subID1.substring(0, subID1.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR));
      return subID1;
    }
    return null;
  }

  /**
   * Sucht zu einem Query eine andere Property
   * 
   * @param rex
   *          RexXML Block
   * @param queryValue
   *          Query Wert
   * @param typeOfElement
   *          Typ des Elements
   * @param queryParamName
   *          Name des Parmeters fuer die Query
   * @param answerValue
   *          Lieferwert der gesuchten Property
   * @return Property-Wert oder null
   */
  private static String getAttributeByOtherAttribute(RexXML rex, String queryValue, String typeOfElement, String queryParamName, String answerValue) {
    for (RexXML requestedElement : getListOfElements(rex)) {
      if (requestedElement.getElementType().equalsIgnoreCase(typeOfElement)) {
        String qValue = requestedElement.getAttribute(queryParamName);
        if (qValue != null && qValue.equalsIgnoreCase(queryValue)) {
          return requestedElement.getAttribute(answerValue);
        }
      }
      String value = getAttributeByOtherAttribute(requestedElement, queryValue, typeOfElement, queryParamName, answerValue);
      if (value != null)
        return value;

    }
    return null;
  }

  /**
   * Gibt fuer existierende Question und Text die Liste und Zuordnung zurueck
   * 
   * @param rex
   *          RexXML Block
   * @param questionList
   *          q LIste
   * @param textMap
   *          Zuordungung zwischen FragenID und Rex
   */
  public static void getQuestionsAndText(RexXML rex, List<RexXML> questionList, Map<String, RexXML> textMap) {
    // Children are visited in reverse key order and each subtree is handled before the element
    // itself, so nested questions are added before their parents.
    for (RexXML rexXML : getListOfElements(rex, true)) {

      getQuestionsAndText(rexXML, questionList, textMap);

      if (rexXML.getElementType().equals("text")) {
        String id = rexXML.getAttribute("relFixedID");
        if (id == null) {
          // LABEL_ID is static and goes up twice for each text, for example 1000 for the fixedID
          // and 1001 for the id "q1001"; it is shared by every caller and is not synchronized.
          String qId = "" + LABEL_ID++;
          String yPos = null;
          String xPos = null;

          // If there are several position children, the last one visited supplies the coordinates;
          // if there are none, both stay null.
          for (RexXML position : getListOfElements(rexXML, true)) {
            if (position.getElementType().equals("position")) {
              yPos = position.getAttribute("relYPosition");
              xPos = position.getAttribute("relXPosition");
            }
          }

          RexXML dummyQuestion = createDummyQuestion("q" + LABEL_ID++, qId, yPos, xPos);
          questionList.add(dummyQuestion);
          textMap.put(qId, rexXML);
        }
        else {
          textMap.put(id, rexXML);
        }
      }
      if (rexXML.getElementType().equals("question")) {

        questionList.add(rexXML);
      }
    }
  }

  /**
   * Gibt die entsprechende Liste von Questions sortiert nach Y Position zurueck
   * 
   * @param questions
   *          Liste von Questions
   * @return List<RexXML> Liste von Questions
   */
  public static List<RexXML> sortQuestionByPosition(List<RexXML> questions) {
    List<QuestionContainer> sortedQuestions = new ArrayList<QuestionContainer>();
    List<RexXML> returnValue = new ArrayList<RexXML>();

    for (RexXML rexQuestion : questions) {
      int ypos = getYPosition(rexQuestion);
      sortedQuestions.add(new QuestionContainer(ypos, rexQuestion));
    }

    // Collections.sort is stable, so questions with equal Y positions keep the order in which they
    // were passed in.
    Collections.sort(sortedQuestions);

    for (QuestionContainer container : sortedQuestions) {
      returnValue.add(container.getQuestion());
    }
    return returnValue;
  }

  /**
   * Gibt die eigentlich Eingabe des Relation zurueck<br>
   * Neue ID: OrgID bis zum ersten Punkt#sourceObjIndex#targetObjIndex
   * 
   * @param rex
   *          RexXML Block
   * @param orgID
   *          Orginal ID
   * @param sourceObjIndex
   *          SourceObjektIndex
   * @param targetObjIndex
   *          Index der das Zielobjekt ist bedeutet die Nummer des Kindes
   * @return RexXML VErsion
   */
  public static RexXML getInputForRelationWithNewID(RexXML rex, String orgID, String sourceObjIndex, String targetObjIndex) {
    RexXML returnValue = new RexXML(rex.getElementType());
    returnValue.setPrettyPrint(true);
    Enumeration enumation = rex.attributes();

    while (enumation.hasMoreElements()) {
      String attributename = (String) enumation.nextElement();
      if (attributename.equalsIgnoreCase("id")) {
        // New id is orgID up to its first dot, then #sourceObjIndex#targetObjIndex, for example
        // "7.3" with 2 and 5 gives "7#2#5"; an orgID without a dot throws
        // StringIndexOutOfBoundsException.
        returnValue.addAttribute("id", orgID.substring(0, orgID.indexOf(".")) + TabletScreenBuilderConstants.ID_SEPARATOR + sourceObjIndex + TabletScreenBuilderConstants.ID_SEPARATOR + targetObjIndex);
      }
      else {
        returnValue.addAttribute(attributename, rex.getAttribute(attributename));
      }
    }

    // The children are the same objects as in rex and are added to the new element as they are.
    for (RexXML rexXML : getListOfElements(rex)) {
      returnValue.addElement(rexXML);
    }

    return returnValue;
  }

  /**
   * Gibt das Element mit neuer ID zurueck: OrgID bis zum ersten Punkt#ScreenID#FixedID
   * 
   * @param rex
   *          Orginal Rex
   * @param orgID
   *          OrgID
   * @param screenID
   *          ID des Screens
   * @param treeLevel
   *          TreeLevel des Objekts (wird nicht verwendet)
   * @return RexXML
   */
  public static RexXML getQuestionOrTextWithNewID(RexXML rex, String orgID, String screenID, int treeLevel) {
    RexXML returnValue = new RexXML(rex.getElementType());
    returnValue.setPrettyPrint(true);
    Enumeration enumation = rex.attributes();

    while (enumation.hasMoreElements()) {
      String attributename = (String) enumation.nextElement();
      if (attributename.equalsIgnoreCase("id")) {
        String newIDString = rex.getAttribute("fixedID");
        // New id is orgID up to its first dot, then #screenID#fixedID, for example "7.3" with "S1"
        // and "F9" gives "7#S1#F9"; treeLevel is not used.
        returnValue.addAttribute("id", orgID.substring(0, orgID.indexOf(".")) + TabletScreenBuilderConstants.ID_SEPARATOR + screenID + TabletScreenBuilderConstants.ID_SEPARATOR + newIDString);
      }
      else {
        returnValue.addAttribute(attributename, rex.getAttribute(attributename));
      }
    }

    for (RexXML rexXML : getListOfElements(rex)) {
      returnValue.addElement(rexXML);
    }

    return returnValue;
  }

  /**
   * Baut eine ScreenInformation fuer ein Rex
   * 
   * @param rexXML
   *          RexXML Block
   * @return ScreenInformation
   */
  public static ScreenInformation getScreenInformation(RexXML rexXML) {
    ScreenInformation screenInformation = new ScreenInformation();
    screenInformation.setScreenID(rexXML.getAttribute("id"));
    screenInformation.setFixedID(rexXML.getAttribute("fixedID"));
    screenInformation.setPersonName(rexXML.getAttribute("personName"));
    screenInformation.setCaseObj(rexXML.getAttribute("caseObj"));
    return screenInformation;
  }

  /**
   * Entfernt bis zu zwei Praefixe von einer QuestionID => ursprungs Frageid
   * 
   * @param input
   *          FragenID aus zusammengesetzten screenschirm in Tablet
   * @return ursprungs FragenID
   */
  public static String getOriQuestionValue(String input) {
    // Removes up to two leading parts separated by "#", for example "a#b#c" gives "c" and "a#b"
    // gives "b"; an input without "#" comes back as it is.
    if (input == null)
      return null;
    String returnValue = TabletScreenBuilderConstants.EMPTY_STRING;
    int index = input.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR);
    if (index > -1) {
      returnValue = input.substring(index + 1);
      index = returnValue.indexOf(TabletScreenBuilderConstants.ID_SEPARATOR);
      if (index > -1) {
        returnValue = returnValue.substring(index + 1);
      }
    }
    else {
      return input;
    }
    return returnValue;
  }

  /**
   * fixedID is written to the "id" attribute and ID to "fixedID"; the generated id is the "q"
   * label and the fixedID is the key used in textMap.
   */
  private static RexXML createDummyQuestion(String fixedID, String ID, String yPos, String xPos) {
    RexXML dummyQuestion = new QuoteSafeXML("question");
    dummyQuestion.setPrettyPrint(true);
    dummyQuestion.addXMLAttribute("id", fixedID);
    dummyQuestion.addXMLAttribute("fixedID", ID);
    dummyQuestion.addXMLAttribute("name", "dummyQuestion");

    RexXML layout = new QuoteSafeXML("layout");
    layout.setPrettyPrint(true);
    dummyQuestion.addElement(layout);

    RexXML position = new QuoteSafeXML("position");
    position.setPrettyPrint(true);
    position.addXMLAttribute("relYPosition", yPos);
    position.addXMLAttribute("relXPosition", xPos);
    layout.addElement(position);

    RexXML appearance = new QuoteSafeXML("appearance");
    appearance.setPrettyPrint(true);
    appearance.addXMLAttribute("fillStrategy", TabletScreenBuilderConstants.HORIZONTAL);
    appearance.addXMLAttribute("disabled", "false");
    appearance.addXMLAttribute("border", "false");
    appearance.addXMLAttribute("alignment", TabletScreenBuilderConstants.NORTHWEST);
    appearance.addXMLAttribute("foregroundColor", TabletScreenBuilderConstants.FG_COLOR);
    appearance.addXMLAttribute("toolTip", TabletScreenBuilderConstants.EMPTY_STRING);
    layout.addElement(appearance);

    return dummyQuestion;
  }

}

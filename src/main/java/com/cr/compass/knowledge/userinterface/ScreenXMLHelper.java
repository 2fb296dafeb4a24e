/*
 * Static builders that assemble RexXML element trees describing screen parts: position elements,
 * groups with layout and optional dimensions, number inputs wrapped in a question element, static
 * texts and unit labels. Each builder creates a fresh root element, adds attributes and then nests
 * child elements. Callers use the returned element, which is sometimes a replacement element.
 * Values come from the TransientWorld (current screen values, locale, proposal) and from
 * ObjectManager relations of the description objects. Ids for one question are derived from a
 * shared base id and the question index, separated by one, two or three underscores.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.general.DataType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.userinterface.ScreenValue;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

/**
 * 
 * benötigt um in die XML einen bestimmten Layout-Bereich hinzuzufügen.
 */
public class ScreenXMLHelper implements UIDescriptionConstants {

  /**
   * Appends a position element and a default label appearance to the given element and returns
   * that same element, so callers may chain or reassign.
   */
  static public RexXML addLayoutInformation(TransientWorld currentWorld, RexXML rexXML, int xPositionPar, int yPositionPar, boolean goodInputPar, boolean readOnlyPar, String labelName) {
    if (JLog.isTraceInfo())
      JLog.info(1024, LogTextConstantsUI.ADD_FIXED_LAYOUT);

    rexXML.addElement(createEmptyPosition(xPositionPar, yPositionPar));
    rexXML.addElement(UIAppearanceDescription.createDefaultLabelAppearance(currentWorld, goodInputPar, readOnlyPar, labelName));

    return rexXML;
  }

  /**
   * Same as the shorter overload, but also passes the start-screen XML and the UI id on to the
   * label appearance builder.
   */
  static public RexXML addLayoutInformation(TransientWorld currentWorld, RexXML rexXML, int xPositionPar, int yPositionPar, boolean goodInputPar, boolean readOnlyPar, String labelName, String fromStartScreenXML, int constUIID) {
    if (JLog.isTraceInfo())
      JLog.info(1024, LogTextConstantsUI.ADD_FIXED_LAYOUT);

    rexXML.addElement(createEmptyPosition(xPositionPar, yPositionPar));
    rexXML.addElement(UIAppearanceDescription.createDefaultLabelAppearance(currentWorld, goodInputPar, readOnlyPar, labelName, fromStartScreenXML, constUIID));

    return rexXML;
  }

  /**
   * For coordinates (10, 20) this yields a position element with relXPosition="10" and
   * relYPosition="20".
   */
  static public RexXML createEmptyPosition(int xPositionPar, int yPositionPar) {
    RexXML rexXML = new RexXML("position");
    rexXML.setPrettyPrint(true);
    rexXML.addXMLAttribute("relXPosition", Integer.toString(xPositionPar));
    rexXML.addXMLAttribute("relYPosition", Integer.toString(yPositionPar));
    return rexXML;
  }

  static public RexXML createGroup(TransientWorld currentWorld, UIElementDescription uiElementDescription, int height, int width) {
    // Delegates with no relation description, no group name and the valid flag set to true.
    return createGroup(currentWorld, uiElementDescription, null, null, true, height, width);
  }

  static public RexXML createGroup(TransientWorld currentWorld, UIElementDescription uiElementDescription, int xPosition, int yPosition, int height, int width) {
    // Delegates to the positioned variant with no group name and the valid flag set to true.
    return createGroup(currentWorld, uiElementDescription, null, true, xPosition, yPosition, height, width);
  }

  static public RexXML createGroup(TransientWorld currentWorld, UIElementDescription uiElementDescription, UIRelationDescription uiRelationDescription, String groupName, boolean validPar, int height, int width) {
    RexXML rexXML = new QuoteSafeXML("group");
    rexXML.setPrettyPrint(true);

    ObjectManager objectManager = currentWorld.getObjectManager();
    // The element counts as a hierarchical relation button group when a default relation button
    // group is related to it through the partner-side lookup.
    final boolean isHierarchicalRelationButtonGroup = objectManager.selectRelatedObject(uiElementDescription, PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, PartnerFrom.singleton()) != null;
    // In that case the id joins the relation id and the element id, for example "7_12" for
    // relation 7 and element 12, so one element shown under several relations gets distinct ids.
    // Otherwise the element id alone is used.
    if (isHierarchicalRelationButtonGroup && uiRelationDescription != null) {
      rexXML.addXMLAttribute("id", uiRelationDescription.getIdString() + "_" + uiElementDescription.getIdString());
    } else {
      rexXML.addXMLAttribute("id", uiElementDescription.getIdString());
    }

    if (groupName != null) {
      rexXML.addXMLAttribute("name", groupName);
    }

    //Hier Reliefs, die Doktoren sind.
    if ((uiElementDescription instanceof UIRelationDescription) && ((UIRelationDescription) uiElementDescription).getCaseObjectTypeRelation(currentWorld.getObjectManager()).getCaseObjectTypeTo(currentWorld.getObjectManager()).getIdInt() == 24) {
      rexXML.addXMLAttribute("type", "doctor");
    }

    RexXML layoutXML = new RexXML("layout");
    layoutXML.setPrettyPrint(true);
    // The dimension element is added only when both sizes are positive; a zero or negative value
    // in either size leaves it out.
    if ((height > 0) && (width > 0)) {
      RexXML dimensionXML = new RexXML("dimension");
      dimensionXML.setPrettyPrint(true);
      dimensionXML.addXMLAttribute("height", Integer.toString(height));
      dimensionXML.addXMLAttribute("width", Integer.toString(width));
      layoutXML.addElement(dimensionXML);
    }
    // The element description writes its own layout details into the layout element before the
    // layout is attached to the group.
    uiElementDescription.addLayoutInformation(currentWorld, validPar, layoutXML, true, false, true);
    rexXML.addElement(layoutXML);

    return rexXML;
  }

  static public RexXML createGroup(TransientWorld currentWorld, UIElementDescription uiElementDescription, String groupName, boolean validPar, int xPosition, int yPosition, int height, int width) {
    RexXML rexXML = new QuoteSafeXML("group");
    rexXML.setPrettyPrint(true);

    if (groupName != null) {
      rexXML.addXMLAttribute("name", groupName);
    }
    // Unlike the relation-aware variant, the id here is always the plain element id.
    rexXML.addXMLAttribute("id", uiElementDescription.getIdString());
    RexXML layoutXML = new RexXML("layout");
    layoutXML.setPrettyPrint(true);
    if ((height > 0) && (width > 0)) {
      RexXML dimensionXML = new RexXML("dimension");
      dimensionXML.setPrettyPrint(true);
      dimensionXML.addXMLAttribute("height", Integer.toString(height));
      dimensionXML.addXMLAttribute("width", Integer.toString(width));
      layoutXML.addElement(dimensionXML);
    }
    // The position and default label appearance go into the layout element, with no label name.
    addLayoutInformation(currentWorld, layoutXML, xPosition, yPosition, false, validPar, null);
    rexXML.addElement(layoutXML);

    return rexXML;
  }

  // Default = no unit
  static public RexXML createNumberInput(TransientWorld currentWorld, UIQuestionDescription questionDescription, int questionIndex, int xPosition, int yPosition, String id, boolean validPar, int columns, String error, int constUIIDT, boolean readOnlyPar, String fixedIDPrefix) {
    // Passes a null data type and a null default unit, so a unit appears only as static text when
    // constUIIDT is nonzero.
    return createNumberInput(currentWorld, questionDescription, questionIndex, xPosition, yPosition, id, validPar, columns, error, null, null, constUIIDT, readOnlyPar, fixedIDPrefix);
  }

  static public RexXML createNumberInput(TransientWorld currentWorld, UIQuestionDescription questionDescription, int questionIndex, int xPosition, int yPosition, String id, boolean validPar, int columns, String error, DataType dataType,
      Integer defaultUnitID,
      int constUIIDT, boolean readOnlyPar, String fixedIDPrefix) {

    ObjectManager objectManager = currentWorld.getObjectManager();
    // The numberInput element holds the value element and any unit. It is later nested inside the
    // question element, which this method returns.
    RexXML partXML = new RexXML("numberInput");
    partXML.setPrettyPrint(true);

    RexXML valueXML = new QuoteSafeXML("value");
    valueXML.setPrettyPrint(true);
    // For base id "q" and index 2, the value id is "q_2", the input id is "q__2" and the question
    // id is "q___2".
    valueXML.addXMLAttribute("id", id + "_" + questionIndex);
    ScreenValue value = currentWorld.getCurrentScreenValueAndMarkQuestion(questionDescription, questionIndex);
    valueXML.addXMLAttribute("value", value.getStrValue());

    partXML.addXMLAttribute("id", id + "__" + questionIndex);
    partXML.addXMLAttribute("columns", Integer.toString(columns));
    // The editable attribute is the inverse of the read-only flag.
    partXML.addXMLAttribute("editable", "" + !readOnlyPar);
    if (!validPar) {
      partXML.addXMLAttribute("error", Boolean.toString(true));
    } else {
      partXML.addXMLAttribute("error", Boolean.toString(false));
    }

    if (questionDescription.isRequired(currentWorld.getObjectManager(), false)) {
      partXML.addXMLAttribute("mandatory", "true");
    }
    else {
      partXML.addXMLAttribute("mandatory", "false");
    }

    questionDescription.addLayoutInformationWithFixedPos(currentWorld, partXML, xPosition, yPosition, validPar, false, true, false);

    partXML.addElement(valueXML);

    if (dataType != null) {
      // Number input descriptions choose the unit per question index; any other description gets
      // the default unit.
      if (questionDescription.isInstanceOfGroup(POC.UINUMBERINPUTDESCR)) {
        UINumberInputDescription uiDescrPar = (UINumberInputDescription) questionDescription;
        // no unit for the first question when an aggregate value unit exists
        if (uiDescrPar.getAggregateValueUnit(currentWorld.getObjectManager()) == null || questionIndex != 0) {
          Integer selectedID = defaultUnitID;
          // Index 1 preselects the unit stored in the current screen value; every other index
          // preselects the default unit id.
          if (questionIndex == 1) {
            selectedID = value.getUnitId();
          }
          // The returned element replaces partXML, so the layout, value and unit added so far must
          // come back in it, and the question wraps this returned element.
          partXML = UINumberInputDescription.appendUnitDescription(currentWorld, dataType, uiDescrPar, null, selectedID, partXML);
        }
      } else {
        partXML = UINumberInputDescription.appendUnitDescription(currentWorld, dataType, null, null, defaultUnitID, partXML);
      }

    } else if (constUIIDT != 0) {
      // Without a data type, a nonzero UI text id is shown as a static unit label.
      partXML.addElement(createStaticTextAsUnit(currentWorld, questionDescription, constUIIDT));
    }

    RexXML questionXML = new RexXML("question");
    questionXML.setPrettyPrint(true);

    // The question carries its own layout with a copy of the same position, separate from the
    // layout written into the numberInput.
    RexXML layoutXML = new RexXML("layout");
    
    RexXML positionXML = new RexXML("position");
    layoutXML.setPrettyPrint(true);
    positionXML.setPrettyPrint(true);
    positionXML.addXMLAttribute("relXPosition", Integer.toString(xPosition));
    positionXML.addXMLAttribute("relYPosition", Integer.toString(yPosition));
    layoutXML.addElement(positionXML);


    String name = questionDescription.getName(currentWorld.getCurrentLocale());
    if (name == null) {
      // Falls back to the literal "name" when the description has no name in the current locale.
      name = "name";
    }
    questionXML.addXMLAttribute("name", name);

    UILayoutDescription uiLayoutDescription = questionDescription.getLayoutDescription(questionDescription.getObjectManager());
    // An appearance element is added to the question layout only when the description has a layout
    // description.
    if (uiLayoutDescription != null) {
      RexXML uiLayoutDescriptionAppearanceXML = uiLayoutDescription.createAppearanceDescription(currentWorld, validPar, true, false, false);
      layoutXML.addElement(uiLayoutDescriptionAppearanceXML);
    }

    questionXML.addXMLAttribute("id", id + "___" + questionIndex);
    // The fixedID uses the caller's fixed prefix in place of the base id, with the same
    // triple-underscore suffix.
    questionXML.addXMLAttribute("fixedID", fixedIDPrefix + "___" + questionIndex);

    CaseAttributeType cat = questionDescription.getCaseAttributeType(objectManager);
    if (cat != null) {
      questionXML.addXMLAttribute("catyID", cat.getIdInt() + "");
    }

    CaseObjectType cot = questionDescription.getCaseObjectType(objectManager);
    if (cot != null) {
      questionXML.addXMLAttribute("cotyID", cot.getIdInt() + "");
    }

    questionXML.addXMLAttribute("name", questionDescription.getName(currentWorld.getCurrentLocale()));

    // The tooltip and error tooltip are written only when a proposal exists that groups screens
    // and the question has a layout with an appearance. Outside that case the error text is
    // dropped.
    if (currentWorld.getProposal() != null) {
      if (currentWorld.getProposal().isGroupScreens()) {
        if ((questionDescription.getLayoutDescription(objectManager) != null) && (questionDescription.getUILayoutDescription(objectManager).getAppearanceDescription(objectManager) != null)) {
          UIAppearanceDescription uiAppearanceDescription = questionDescription.getUILayoutDescription(objectManager).getAppearanceDescription(objectManager);
          if (uiAppearanceDescription.getTooltip(objectManager) != null) {
            questionXML.addXMLAttribute("toolTip", uiAppearanceDescription.getTooltip(objectManager).getName(currentWorld.getCurrentLocale()));
          }
          if (error != null) {
            questionXML.addXMLAttribute("errorToolTip", error);
          }
        }
      }
    }
    // Children are ordered with the layout first and the numberInput second.
    questionXML.addElement(layoutXML);

    questionXML.addElement(partXML);

    return questionXML;

  }

  static public RexXML createStaticText(TransientWorld currentWorld, UIQuestionDescription uiQuestionDescription, int questionIndex, int xPosition, int yPosition, String text, boolean validPar, int columns, String labelName, String fromStartScreenXML,
      int constUIIDT) {
    RexXML rexXML = new QuoteSafeXML("text");
    rexXML.setPrettyPrint(true);

    rexXML.addXMLAttribute("text", text);
    // The id is the question id string joined directly to the text, so id "5" with text "kg" gives
    // "5kg".
    rexXML.addXMLAttribute("id", uiQuestionDescription.getIdString() + text);

    if (uiQuestionDescription != null) {
      // relFixedID is written only when the world holds an original id for this description. It
      // uses the same triple-underscore index suffix as a question's fixedID.
      if (currentWorld.getOriginalID(uiQuestionDescription) != null) {
        rexXML.addXMLAttribute("relFixedID", currentWorld.getOriginalID(uiQuestionDescription) + "___" + questionIndex);
      }
    }

    rexXML.addXMLAttribute("optimizeWidth", Boolean.toString(false));

    if (!validPar) {
      rexXML.addXMLAttribute("error", Boolean.toString(true));
    } else {
      rexXML.addXMLAttribute("error", Boolean.toString(false));
    }

    // Passes goodInput as false and the valid flag in the read-only position, together with the
    // label and start-screen details.
    rexXML = addLayoutInformation(currentWorld, rexXML, xPosition, yPosition, false, validPar, labelName, fromStartScreenXML, constUIIDT);
    return rexXML;
  }

  static public RexXML createStaticTextAsUnit(TransientWorld currentWorld, UIQuestionDescription questionDescription, int UIID) {
    RexXML rexXML = new RexXML("unit");
    rexXML.setPrettyPrint(true);

    // The unit label is maintenance text 1002 for the given UI id, looked up in the current
    // locale.
    String value = CP.getMaintenanceText(1002, UIID, currentWorld.getCurrentLocale());

    // Static units always carry id "0", whatever the text.
    rexXML.addXMLAttribute("id", "0");
    rexXML.addXMLAttribute("name", value);

    return rexXML;
  }

}

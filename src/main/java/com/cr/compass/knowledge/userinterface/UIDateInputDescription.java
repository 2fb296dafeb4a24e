/*
 * Renders a date or period question as XML. createScreenDescription looks up the case attribute
 * type and the current screen value. It then picks a separated rendering, with day, month and year
 * number inputs inside groups, or a single "dateInput" element with a display pattern and, for
 * periods, a list of units. initFields loads the widget, columns, separated and read-only settings
 * from micro attributes, and each setter writes the micro attributes, the extended container and
 * the field. getExtendedMicroAttributes builds that extended container once from the related
 * source attribute description.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DateType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.Unit;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.userinterface.ScreenValue;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.Iterator;

public class UIDateInputDescription extends UIQuestionDescription
    implements UIDescriptionConstants {

  /**
   * Int micro attribute slot 0. In both renderings 0 means day, month and year, 1 month and year,
   * and 2 year only; any other value gives no number fields when separated and no display
   * attribute when unseparated.
   */
  private int widget;
  /**
   * Boolean micro attribute slot 1; it is read only through getSeparated, which can override it.
   */
  private boolean separated;
  /**
   * Int micro attribute slot 1; written as the "columns" attribute of the single dateInput
   * element.
   */
  private int columns;

  public UIDateInputDescription() {
  }

  /**
   * A proposal with grouped screens forces the single-input form, so a stored true still returns
   * false there; a null proposal leaves the stored flag in effect.
   */
  public boolean getSeparated(Proposal proposal) {
    // grouped screens always use a single input
    if (proposal!=null && proposal.isGroupScreens())
       return false;
    return separated;
  }

  /**
   * Returns null when no case attribute type is related, so the question contributes no XML.
   */
  public RexXML createScreenDescription(TransientWorld screen) {
    if (JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsUI.CREATE_DATE,
                this,
                getSeparated(screen.getProposal()) ? LogTextConstantsUI.SEPARATED :
                LogTextConstantsUI.SINGLE_INPUT);
    ObjectManager objectManager = screen.getObjectManager();

    CaseAttributeType caseAttributeType;
    caseAttributeType = getCaseAttributeType(objectManager);
    if (caseAttributeType == null)
    {
      return null;
    }

    // The value is fetched, which also marks the question on the screen, before consistency is
    // checked; both renderings use this value.
    ScreenValue value = screen.getCurrentScreenValueAndMarkQuestion(this);
    boolean consistent = isConsistent(screen);
    if (getSeparated(screen.getProposal()))
    {
      return createSeparatedScreenDescription(caseAttributeType,
					      objectManager, screen, consistent, value);
    }
    else {
      return createUnseparatedScreenDescription(caseAttributeType,
    					      value, screen, consistent);
    }
  }

  /**
   * A DateType attribute gets one group with up to three number inputs; any other data type is
   * rendered as a period: an outer group holding two date groups and a duration group.
   */
  private RexXML createSeparatedScreenDescription(CaseAttributeType caseAttributeType,
      ObjectManager objectManager,
      TransientWorld screen, boolean consistent,
      ScreenValue value) {
    if (caseAttributeType.getDataType(objectManager) instanceof DateType) {
      RexXML dateInputElement = ScreenXMLHelper.createGroup(screen,
          this, 1, 3);
      dateInputElement.addXMLAttribute("type", "group");

      String id = screen.getCurrentID(this);
      String originalID = screen.getOriginalID(this);
      String toolTip = null;
      // A tooltip is fetched from the current question only when the value is inconsistent;
      // otherwise null is passed to every input.
      if (!consistent) {
        toolTip = screen.getCurrentQuestion(this).getConsistencyToolTip();
      }
      // the widget decides which fields are shown, falling through from day to year
      switch (widget) {
      case 0:
        dateInputElement.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 2, 1, 1, id, consistent, 2, toolTip, 16901, getReadOnly(screen), originalID)); // day
      case 1:
        dateInputElement.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 1, 2, 1, id, consistent, 2, toolTip, 16902, getReadOnly(screen), originalID)); // month
      case 2:
        dateInputElement.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 0, 3, 1, id, consistent, 4, toolTip, 16903, getReadOnly(screen), originalID)); // year
      }
      return dateInputElement;
    }
    else { // period, day, month, year
      RexXML periodInputElement = ScreenXMLHelper.createGroup(screen,
          this, 3, 1);
      RexXML periodGroup1 = ScreenXMLHelper.createGroup(screen,
          this, 1, 1, 1, 3);
      RexXML periodGroup2 = ScreenXMLHelper.createGroup(screen,
          this, 1, 2, 1, 3);
      RexXML durationElement = ScreenXMLHelper.createGroup(screen,
          this, 1, 3,
          1, 3);
      periodInputElement.addXMLAttribute("type", "group");
      periodGroup1.addXMLAttribute("type", "group");
      periodGroup2.addXMLAttribute("type", "group");
      durationElement.addXMLAttribute("type", "group");

      String id = screen.getCurrentID(this);
      String originalID = screen.getOriginalID(this);
      String toolTip = null;
      if (!consistent) {
        toolTip = screen.getCurrentQuestion(this).getConsistencyToolTip();
      }
      // Same fall-through as the date case, but each field is added twice, once to each of the two
      // date groups, with different first arguments per group.
      switch (widget) {
      case 0:
        periodGroup1.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 5, 1, 1, id, consistent, 2, toolTip,
            16901, getReadOnly(screen), originalID)); // day
        periodGroup2.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 6, 1, 1, id, consistent, 2, toolTip,
            16901, getReadOnly(screen), originalID)); // day
      case 1:
        periodGroup1.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 3, 2, 1, id, consistent, 2, toolTip,
            16902, getReadOnly(screen), originalID)); // month
        periodGroup2.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 4, 2, 1, id, consistent, 2, toolTip,
            16902, getReadOnly(screen), originalID)); // month
      case 2:
        periodGroup1.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 1, 3, 1, id, consistent, 4, toolTip,
            16903, getReadOnly(screen), originalID)); // year
        periodGroup2.addElement(ScreenXMLHelper.createNumberInput(screen,
            this, 2, 3, 1, id, consistent, 4, toolTip,
            16903, getReadOnly(screen), originalID)); // year
      }
      // The duration input shows the screen value's current unit as selected, chosen from the
      // units of PeriodType's duration type.
      Integer selectedUnitID = value.getUnitId();
      durationElement.addElement(ScreenXMLHelper.createNumberInput(screen,
          this, 0, 1, 2, id, consistent, 2, toolTip,
          PeriodType.getDurationType(objectManager), selectedUnitID, 0, getReadOnly(screen), originalID));
      periodInputElement.addElement(periodGroup1);
      periodInputElement.addElement(periodGroup2);
      periodInputElement.addElement(durationElement);
      return periodInputElement;
    }
  }

  /**
   * Appends unit elements in a fixed order: the selected unit if the type has it, otherwise the
   * default unit when the type has more than one unit, then every other unit. With units A, B, C
   * and B selected the order is B, A, C; with nothing selected and default C it is C, A, B.
   */
  public static RexXML appendUnitDescription(TransientWorld screen,
      
      NumericType numericType,
      UIDateInputDescription uIDateInputDescriptionOrNull,
      Integer selectedUnitID, RexXML unitsElement
      ) {
    if (JLog.isTraceInfo())
      JLog.info(4, LogTextConstantsUI.APPEND_UNIT,numericType);
    boolean found = false;
    Unit selectedUnit = null;
    ObjectManager objectManager = screen.getObjectManager();

    int unitCount = 0;
    Iterator unitIter = numericType.getUnits(
        objectManager);
    while (unitIter.hasNext()) {
      selectedUnit = (Unit) unitIter.next();
      Integer unitID = selectedUnit.getId();

      // A null selectedUnitID never matches, so nothing is marked as found.
      if (unitID.equals(selectedUnitID)) {
        RexXML unitElement = new RexXML("unit");
        unitElement.setPrettyPrint(true);
        unitElement.addXMLAttribute("id", unitID + "");
        if (screen != null)
        {
          unitElement.addXMLAttribute("name", selectedUnit.getName(
              screen.getCurrentLocale()));
        }
        else {
          unitElement.addXMLAttribute("name", selectedUnit.getName());
        }
        unitsElement.addElement(unitElement);

        found = true;
      }
      // Counts every unit, matched or not; the count only decides whether the default unit may be
      // put first.
      unitCount++;
    }
    Integer defaultUnitID = null;
    // With exactly one unit and no match, no default is added; that unit still appears once
    // through the second loop.
    if (unitCount > 1 && !found) // default only when original is missing
    {
      Unit defaultUnit = numericType.getDefaultUnit(objectManager);
      if (defaultUnit != null) {
        RexXML unitElement = new RexXML("unit");
        unitElement.setPrettyPrint(true);
        defaultUnitID = defaultUnit.getId();
        unitElement.addXMLAttribute("id", defaultUnitID + "");
        unitElement.addXMLAttribute("name", defaultUnit.getName(screen.getCurrentLocale()));
        unitsElement.addElement(unitElement);

      }
    }
    // A fresh iterator is needed because the first loop used the old one up. The selected and
    // default ids are skipped so no unit is listed twice; defaultUnitID stays null when no default
    // was added.
    unitIter = numericType.getUnits(objectManager);
    while (unitIter.hasNext()) {
      selectedUnit = (Unit) unitIter.next();
      Integer unitID = selectedUnit.getId();

      RexXML unitElement = new RexXML("unit");
      unitElement.setPrettyPrint(true);
      unitElement.addXMLAttribute("id", unitID + "");
      unitElement.addXMLAttribute("name", selectedUnit.getName(screen.getCurrentLocale()));

      if (!unitID.equals(selectedUnitID) &&
          !unitID.equals(defaultUnitID)) // missing original and default unit
      {
        unitsElement.addElement(unitElement);
      }
    }
    return unitsElement;
  }

  /**
   * Builds one dateInput element carrying id, columns, display, editable, error and mandatory
   * attributes plus layout and a value child. A PeriodType attribute also gets its duration units
   * appended. The result goes through the inherited createScreenDescription.
   */
  private RexXML createUnseparatedScreenDescription(CaseAttributeType caseAttributeType,
      ScreenValue value, TransientWorld screen, boolean consistent) {
    RexXML element = new RexXML("dateInput");

    element.setPrettyPrint(true);
    RexXML valueElement = new QuoteSafeXML("value");
    valueElement.setPrettyPrint(true);
    // Both the value child and the element use the case attribute type's id string, not the
    // screen's current id used in the separated form.
    valueElement.addXMLAttribute("id", caseAttributeType.getIdString());
    valueElement.addXMLAttribute("value", value.getStrValue());

    String id = caseAttributeType.getIdString();
    element.addXMLAttribute("id", id);

    element.addXMLAttribute("columns", Integer.toString(getColumns()));
    // Maps widget to the display pattern: 0 gives "DMY", 1 "MY" and 2 "Y".
    if (widget == 0) {
      element.addXMLAttribute("display", "DMY");
    }
    else if (widget == 1) {
      element.addXMLAttribute("display", "MY");
    }
    else if (widget == 2) {
      element.addXMLAttribute("display", "Y");
    }
    element.addXMLAttribute("editable", getReadOnly(screen) ? "false" : "true");
    if (consistent) {
      element.addXMLAttribute("error", "false");
    }
    else {
      element.addXMLAttribute("error", "true");
    }
    boolean isMandatory = this.isRequired(caseAttributeType.getObjectManager(), false);
    if ( isMandatory ) {
    	element.addXMLAttribute("mandatory", "true");
    } else {
    	element.addXMLAttribute("mandatory", "false");
    }
    // The error attribute uses the consistent parameter, while layout and the final wrapper use
    // this fresh isConsistent call on the same screen.
    boolean currentlyConsistent = isConsistent(screen);
    addLayoutInformation(screen, currentlyConsistent, element, false);
    element.addElement(valueElement);

    if (caseAttributeType.getDataType(caseAttributeType.getObjectManager()) instanceof
        PeriodType) {
      Integer selectedUnitID = value.getUnitId();
      // appendUnitDescription returns the element it was given, so element still refers to the
      // same dateInput, now with unit children.
      element =
          appendUnitDescription(
          screen,
          PeriodType.getDurationType(caseAttributeType.getObjectManager()),
          this, selectedUnitID, element);
    }
    return createScreenDescription(screen, currentlyConsistent, element);
  }

  public Persistent deepCopy(CopyConfiguration cfg,
                             UIGroupDescription uiGroupDescription, SourceType sourceType) {
    // After the inherited copy, the country code relation is carried over to the copy in the
    // destination object manager, locating or copying its target there.
    UIDateInputDescription copy = (UIDateInputDescription) super.deepCopy(cfg,
        uiGroupDescription, sourceType);
    // Copy relation
    cfg.getDestObjectManager().copyRelationsByTypeLocateOrCopyRemoteDestination(cfg, this,
        copy,
        PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
    return copy;
  }

  public int getColumns() {
    return columns;
  }

  public DBReferenceValue getCountrycode(ObjectManager om) {
    return (DBReferenceValue) om.selectRelatedObject(this,
        PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);

  }

  /**
   * Built on the first call and reused afterwards, so the node only matters on that first call.
   * Without a related source attribute description the container is just a copy of the micro
   * attributes; with one, it gains one string, the consistency rule name or "", and five booleans.
   */
  public MicroAttributesContainer getExtendedMicroAttributes(
      ObjectManager objectManager, AbstractUINode node) {
    if (extendedMicroAttributeContainer == null) {
      extendedMicroAttributeContainer = new MicroAttributesContainer(
          getMicroAttributes());
      if (getSourceAttributeDescription(objectManager) != null) {
        extendedMicroAttributeContainer.setActualNumberOfString(1);
        ConsistencyRule consistencyRule = getConsistencyRule(objectManager);
        if (consistencyRule != null) {
          extendedMicroAttributeContainer.setString(0,
              consistencyRule.getName());
        }
        else {
          extendedMicroAttributeContainer.setString(0, "");
        }
        // Boolean slots are addressed from getNextFreeBoolMANr(). Both cases use offsets 0 and 4.
        extendedMicroAttributeContainer.setActualNumberOfBoolean(5);
        // Branch questionnaire nodes store isMandatoryInQuestionnaire at the first offset, others
        // store isMandatory; both store isGlobalCondition four slots later.
        if (node.isBranchQuestionnaireSupport()) {
          extendedMicroAttributeContainer.setBoolean(
              getNextFreeBoolMANr(),
              getSourceAttributeDescription(objectManager).
              isMandatoryInQuestionnaire());
          extendedMicroAttributeContainer.setBoolean(
              getNextFreeBoolMANr() + 4,
              getSourceAttributeDescription(objectManager).
              isGlobalCondition());
        }
        else {
          extendedMicroAttributeContainer.setBoolean(
              getNextFreeBoolMANr(),
              getSourceAttributeDescription(objectManager).
              isMandatory());
          extendedMicroAttributeContainer.setBoolean(
              getNextFreeBoolMANr() + 4,
              getSourceAttributeDescription(objectManager).
              isGlobalCondition());
        }
      }
    }
    return extendedMicroAttributeContainer;
  }

  /**
  * @return int first boolean index used for the extended micro attributes
  */
  public int getNextFreeBoolMANr() {
    // With 0 here, the extended booleans land at slots 0 and 4 of the five reserved above.
    return 0;
  }

  public int getWidget() {
    return widget;
  }

  /**
   * Slot layout: int 0 widget, int 1 columns, boolean 1 separated, boolean 2 readOnly and boolean
   * 3 suppressPrint; boolean 0 is not read here.
   */
  public void initFields(MicroAttributesContainer ma) {
    setMicroAttributes(ma);
    widget = ma.getInt(0);
    columns = ma.getInt(1);
    separated = ma.getBoolean(1);
    readOnly = ma.getBoolean(2);
    suppressPrint = ma.getBoolean(3);
  }

  /**
   * The extended container must already exist, as built by getExtendedMicroAttributes, because the
   * setter writes into it directly; the same holds for the other setters that touch it.
   */
  public void setColumns(int columns) {
    getMicroAttributes().setInt(1, columns);
    extendedMicroAttributeContainer.setInt(1, columns);
    this.columns = columns;
  }

  public void setCountryCode(TransactionObjectManager objectManager,
                             DBReferenceValue countryCodeValue) {
    // Replaces any earlier country code relation, so at most one country code stays attached
    // through this setter.
    setRelationAndRemovePreviousOne(objectManager,
                                    this,
                                    PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL,
                                    countryCodeValue);
  }

  public void setReadOnly(boolean readOnly) {
    getMicroAttributes().setBoolean(2, readOnly);
    extendedMicroAttributeContainer.setBoolean(2, readOnly);
    this.readOnly = readOnly;
  }

  public void setSeparated(boolean separated) {
    getMicroAttributes().setBoolean(1, separated);
    extendedMicroAttributeContainer.setBoolean(1, separated);
    this.separated = separated;
  }

  public void setWidget(int widget) {
    getMicroAttributes().setInt(0, widget);
    extendedMicroAttributeContainer.setInt(0, widget);
    this.widget = widget;
  }

  public static IIterableIterator<UIDateInputDescription> uIDateInputDescriptions(
      ObjectManager objectManager) {
    return objectManager.selectGroup(POC.UIDATEINPUTDESCR);
  }

  public static UIDateInputDescription uIDateInputDescription(ObjectManager
      objectManager, int id) {
    return (UIDateInputDescription) objectManager.selectId(POC.UIDATEINPUTDESCR, id);
  }

  public ValueDescription getValueDescription(ObjectManager
                                              objectManager) {
    return (ValueDescription) objectManager.selectRelatedObject(this,
        PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }

  public DBReferenceValue getDBReferenceValue(ObjectManager
                                              objectManager) {
    // Follows the same relation as getCountrycode and returns the same related object.
    return (DBReferenceValue) objectManager.selectRelatedObject(this,
        PRC.UIDATEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
  }

  public SourceAttributeDescription getSourceAttributeDescription(ObjectManager
      objectManager) {
    // The source attribute description found here decides whether getExtendedMicroAttributes adds
    // the extra string and boolean slots.
    return (SourceAttributeDescription) objectManager.selectRelatedObject(this,
        PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
  }

  public IIterableIterator<UILabelDescription> getUILabelDescriptions(ObjectManager
      objectManager) {
    return objectManager.selectRelatedObjects(this,
        PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
  }

  public UILayoutDescription getUILayoutDescription(ObjectManager
      objectManager) {
    return (UILayoutDescription) objectManager.selectRelatedObject(
        this,
        PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }
}

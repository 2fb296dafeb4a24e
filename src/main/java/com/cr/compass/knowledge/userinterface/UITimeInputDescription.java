/*
 * Describes a question answered with a time and turns it into screen XML for the current
 * TransientWorld. createScreenDescription looks up the case attribute type, then builds either one
 * timeInput element or, when separated, a group of number inputs whose count follows the widget
 * value. The scalar settings live in the micro-attributes container: initFields reads widget and
 * columns from int slots 0 and 1, and separated, readOnly and suppressPrint from boolean slots 1
 * to 3, and the setters write the same slots back. Related objects such as the country code,
 * labels, layout and source attribute description are reached through an ObjectManager by relation
 * constants.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CopyConfiguration;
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

/**
 * This class is a container for user interface description information
 * for a question, which can be answered with a timestamp.
 * The time is shown either as a single time input or, when separated,
 * as up to three number inputs depending on the widget setting.
 */
public class UITimeInputDescription extends UIQuestionDescription implements UIDescriptionConstants {
  /**
   * Selects where the fall-through switch in createSeparatedTimeInputDescription starts, and so
   * how many number inputs a separated time shows.
   */
  private int widget;

  private int columns;

  /**
   * When true the time is rendered as a group of number inputs instead of a single timeInput
   * element.
   */
  private boolean separated;

  @Override
  public RexXML createScreenDescription(TransientWorld world) {
    if (JLog.isTraceInfo()) {
      JLog.info(4, LogTextConstantsUI.CREATE_TIME, this);
    }
    CaseAttributeType caseAttributeType = getCaseAttributeType(world
        .getObjectManager());
    // Without a case attribute type no XML is produced, so callers of createScreenDescription must
    // handle a null result.
    if (caseAttributeType == null) {
      return null;
    }
    ScreenValue screenValue = world.getCurrentScreenValueAndMarkQuestion(this);
    boolean consistent = isConsistent(world);

    if (!separated) {
      return createTimeInputDescription(caseAttributeType, screenValue, world, consistent);
    }
    return createSeparatedTimeInputDescription(world, consistent);
  }

  /**
   * Adds number inputs to the group through a fall-through switch. Widget 0 enters at case 0 and
   * adds all three inputs, widget 1 enters at case 1 and adds two, and widget 2 adds one. For
   * example, widget 1 yields the inputs whose leading arguments are 1,1 and 0,2. Every input
   * shares the same current and original IDs, consistency flag and tooltip.
   */
  private RexXML createSeparatedTimeInputDescription(
      TransientWorld world, boolean consistent) {
    RexXML timeInputScreenDescription = ScreenXMLHelper.createGroup(world, this, 3, 1);
    timeInputScreenDescription.addXMLAttribute("type", "group");
    String currentID = world.getCurrentID(this);
    String originalID = world.getOriginalID(this);
    String toolTip = null;
    // The consistency tooltip is fetched only for an inconsistent answer; consistent inputs get a
    // null tooltip.
    if (!consistent) {
      toolTip = world.getCurrentQuestion(this).getConsistencyToolTip();
    }
    // There is no default branch, so a widget value outside 0 to 2 returns the group with no
    // inputs at all.
    switch (widget) {
      case 0:
        timeInputScreenDescription.addElement(ScreenXMLHelper.createNumberInput(
            world, this, 2, 0, 1, currentID, consistent, 2, toolTip, 0, getReadOnly(world), originalID));
        // intended fall-through
      case 1:
        timeInputScreenDescription.addElement(ScreenXMLHelper.createNumberInput(
            world, this, 1, 1, 1, currentID, consistent, 2, toolTip, 0, getReadOnly(world), originalID));
        // intended fall-through
      case 2:
        timeInputScreenDescription.addElement(ScreenXMLHelper.createNumberInput(
            world,
            this,
            0,
            2,
            1,
            currentID,
            consistent,
            2,
            toolTip,
            0,
            getReadOnly(world),
            originalID));
        break;
    }
    return timeInputScreenDescription;
  }

  /**
   * Builds a timeInput node whose nested value child carries the screen value as a string, with
   * both nodes taking the case attribute type's id. The editable, error and mandatory flags are
   * written as the strings true or false, so each is always present. Layout information is added
   * before the node is handed to the inherited createScreenDescription overload.
   */
  private RexXML createTimeInputDescription(CaseAttributeType caseAttributeType,
      ScreenValue screenValue, TransientWorld world, boolean consistent) {
    RexXML node =
        new RexXML(
            "timeInput");
    node.setPrettyPrint(true);
    RexXML valueNode =
        new QuoteSafeXML(
            "value");
    valueNode.setPrettyPrint(true);
    valueNode.addXMLAttribute("id", caseAttributeType.getIdString());
    valueNode.addXMLAttribute("value", screenValue.getStrValue());
    node.addXMLAttribute("id", caseAttributeType.getIdString());
    node.addElement(valueNode);
    node.addXMLAttribute("editable", "" + !getReadOnly(world));
    if (!consistent) {
      node.addXMLAttribute("error", "true");
    } else {
      node.addXMLAttribute("error", "false");
    }
    // The required check uses the case attribute type's ObjectManager, not the world's.
    if (isRequired(caseAttributeType.getObjectManager(), false)) {
      node.addXMLAttribute("mandatory", "true");
    } else {
      node.addXMLAttribute("mandatory", "false");
    }
    addLayoutInformation(world, consistent, node, false);
    return createScreenDescription(world, consistent, node);
  }

  /**
   * Lets the superclass copy the shared state, then copies the country-code relation onto the
   * result so the copy keeps a country code like the source.
   */
  @Override
  public Persistent deepCopy(CopyConfiguration cc, UIGroupDescription parent, SourceType st) {
    UITimeInputDescription result = (UITimeInputDescription) super.deepCopy(cc, parent, st);
    cc.getDestObjectManager().copyRelationsByTypeLocateOrCopyRemoteDestination(
        cc,
        this,
        result,
        PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);

    return result;
  }

  public int getColumns() {
    return columns;
  }

  /**
   * Reads the same country-code relation as getDBReferenceValue, so both methods return the same
   * object.
   */
  public DBReferenceValue getCountrycode(ObjectManager pom) {
    return (DBReferenceValue) pom.selectRelatedObject(
        this,
        PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
  }

  /**
   * Builds the extended container once from the base micro attributes and caches it in the field,
   * so later calls return it unchanged whatever pom or screenObject they pass. Extra values are
   * added only when a source attribute description exists: string slot 0 holds the consistency
   * rule name, or an empty string when there is no rule, and five boolean slots are reserved.
   */
  @Override
  public MicroAttributesContainer getExtendedMicroAttributes(
      ObjectManager pom, final AbstractUINode screenObject) {
    if (extendedMicroAttributeContainer == null) {
      extendedMicroAttributeContainer =
          new MicroAttributesContainer(getMicroAttributes());
      if (getSourceAttributeDescription(pom) != null) {
        extendedMicroAttributeContainer.setActualNumberOfString(1);
        ConsistencyRule consistencyRule = getConsistencyRule(pom);
        if (consistencyRule != null) {
          extendedMicroAttributeContainer.setString(0, consistencyRule.getName());
        } else {
          extendedMicroAttributeContainer.setString(0, ""); //$NON-NLS-1$
        }
        extendedMicroAttributeContainer.setActualNumberOfBoolean(5);
        // With branch questionnaire support, slot 0 takes the questionnaire-level mandatory flag,
        // otherwise the question's own mandatory flag; the global condition flag is set the same
        // way in both branches.
        if (screenObject.isBranchQuestionnaireSupport()) {
          // in Branch all Questions can be mandatory, regardless
          // if mandatory or not in Question
          extendedMicroAttributeContainer.setBoolean(0, getSourceAttributeDescription(pom)
              .isMandatoryInQuestionnaire());
          // As for date inputs, the global condition flag goes four slots after the free one, to
          // boolean slot 4, after the slots initFields reads.
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 4,
              getSourceAttributeDescription(pom).isGlobalCondition());
        } else {
          extendedMicroAttributeContainer.setBoolean(0, getSourceAttributeDescription(pom)
              .isMandatory());
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 4,
              getSourceAttributeDescription(pom).isGlobalCondition());
        }

      }

    }
    return extendedMicroAttributeContainer;
  }

  @Override
  public int getNextFreeBoolMANr() {
    return 0;
  }

  public boolean getSeparated() {
    return separated;
  }

  public int getWidget() {
    return widget;
  }

  /**
   * The slot indices read here must match those the setters write, or stored and cached values
   * drift apart; boolean slot 0 is not read here.
   */
  @Override
  public void initFields(MicroAttributesContainer container) {
    setMicroAttributes(container);
    widget = container.getInt(0);
    columns = container.getInt(1);
    separated = container.getBoolean(1);
    readOnly = container.getBoolean(2);
    suppressPrint = container.getBoolean(3);
  }

  /**
   * Updates only the base container, while setWidget, setSeparated and setReadOnly also write the
   * extended one.
   */
  public void setColumns(int columns) {
    getMicroAttributes().setInt(1, columns);
    this.columns = columns;
  }

  /**
   * Replaces any previously related country code with the given one within the transaction's
   * ObjectManager.
   */
  public void setCountryCode(TransactionObjectManager pom,
      DBReferenceValue dbReferenceValue) {
    UIElementDescription.setRelationAndRemovePreviousOne(
        pom,
        this,
        PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL,
        dbReferenceValue);
  }

  /**
   * Writes the base container, the extended container and the field; the extended container is
   * used directly, so getExtendedMicroAttributes must have built it before this setter runs.
   */
  @Override
  public void setReadOnly(boolean isReadOnly) {
    getMicroAttributes().setBoolean(2, isReadOnly);
    extendedMicroAttributeContainer.setBoolean(2, isReadOnly);
    readOnly = isReadOnly;
  }

  /**
   * Same two-container write as setReadOnly, here for boolean slot 1.
   */
  public void setSeparated(boolean separated) {
    getMicroAttributes().setBoolean(1, separated);
    extendedMicroAttributeContainer.setBoolean(1, separated);
    this.separated = separated;
  }

  /**
   * Writes int slot 0 in both containers; a new value changes how many separated inputs the next
   * render produces.
   */
  public void setWidget(int widget) {
    getMicroAttributes().setInt(0, widget);
    extendedMicroAttributeContainer.setInt(0, widget);
    this.widget = widget;
  }

  /**
   * Returns every persisted time input description in the pool's UITIMEINPUTDESCR group.
   */
  static public IIterableIterator<UITimeInputDescription> uITimeInputDescriptions(ObjectManager pom) {
    return pom.selectGroup(POC.UITIMEINPUTDESCR);
  }

  /**
   * Looks up a single description by id in the same group and casts the result.
   */
  static public UITimeInputDescription uITimeInputDescription(ObjectManager pom, int id) {
    return (UITimeInputDescription) pom.selectId(POC.UITIMEINPUTDESCR, id);
  }

  @Override
  public ValueDescription getValueDescription(ObjectManager pom) {
    // Reads the condition relation declared for UI elements in general rather than one specific to
    // time inputs.
    return (ValueDescription) pom.selectRelatedObject(this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }

  @Override
  public SourceAttributeDescription getSourceAttributeDescription(ObjectManager pom) {
    return (SourceAttributeDescription) pom.selectRelatedObject(this, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
  }

  public DBReferenceValue getDBReferenceValue(ObjectManager pom) {
    return (DBReferenceValue) pom.selectRelatedObject(this, PRC.UITIMEINPUTDESCR_HASCOUNTRYCODE_DBREFVAL);
  }

  @Override
  public UILayoutDescription getUILayoutDescription(ObjectManager pom) {
    return (UILayoutDescription) pom.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }

  public IIterableIterator<UILabelDescription> getUILabelDescriptions(ObjectManager pom) {
    return pom.selectRelatedObjects(this, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
  }

}

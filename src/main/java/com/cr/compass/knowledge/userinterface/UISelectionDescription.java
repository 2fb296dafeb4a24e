package com.cr.compass.knowledge.userinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.external.IFfsData;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.SetType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.IDBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.userinterface.ResultScreen;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.ScreenValue;
import com.cr.compass.operational.userinterface.SearchScreen;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * <em>Purpose:</em><br>
 *  Description for a question which presents a selection to
 *  choose one (or more) value(s) for an attribute.<br>
 *  <br>
 * <em>Description:</em><br>
 *  UISelectionDescription specifies how a selection for an attribute value is 
 *  represented during the execution of a flow. The appearance is determined
 *  by the layout of the UILayoutDescription related to the UISelectionDescription, as well as
 *  by the type of selection (single or multiple choice) which depends
 *  on the CaseAttributeType and the parameters canBeNone,
 *  sortOrder and widget.<br>
 *  <br>
 *  If the value of the widget field is different from 0, it defines the
 *  type of rendering. With value 0 radio buttons are rendered, or a list
 *  if the selection has more than seven values or is multi choice.<br>
 */
public class UISelectionDescription extends UIQuestionDescription
    implements UIDescriptionConstants
{
  /**
   * If the value of the widget field is different from 0, it defines the exact representation.
   */
  private int widget;
  /**
   * The sorting order of the DB entry values of the selection.
   *
   * @see com.cr.compass.maintenance.gui.model.GenericObjectWrapper
   */
  private int sortOrder;

  /**
   * Number of rows of the selection list
   */
  private int nrRows;

  /**
   * Number of columns of the selection list
   */
  private int nrColumns;
  /**
   * Definition if a "none" value can be chosen in a multi choice selection
   */
  private boolean canBeNone;
  /**
   * Definition if the only value is preselected when the selection list contains exactly one element
   */
  private boolean selectIfOne;
  /**
   * Definition if selection is multi-choice
   */
  private boolean multiChoice;


  /**
   * Adds an element with key: "unknown" and value: unknownText of the corresponding UIUnknownText
   * to the xml element <code>selectionElement</code>, if the question is not required.<br>
   * If this is a MultiChoice Selection and canBeNone returns true, another element with the key: "none"
   * and value: noneText of the corresponding UINoneText is added to <code>selectionElement</code>
   * @param transientWorld the transient world.
   * @param objectManager    to receive the selections knowledge objects
   * @param selectionElement xml rep of the selection
   * @param valid            true, if a value of the selection is already selected.
   * @param required         true, if "none" is the current screen value.
   * @param one              true, if "unknown" is the current screen value.
   * @param guiVariant       value returned if no unknown element is added.
   * @return whether <code>unknownText</code> was added to <code>selectionElement</code>,
   *         otherwise <code>guiVariant</code>.
   */
  protected boolean addNoneAndUnkonwnIfRequired(TransientWorld transientWorld,
                                                ObjectManager objectManager,
                                                RexXML selectionElement,
                                                boolean valid,
                                                boolean required,
                                                boolean one, boolean guiVariant)
  {
    // The result starts from the value passed in and only ever changes to true. Adding a none
    // element alone does not set it.
    boolean addedNoneOrUnknown = guiVariant;

    // The check runs with the last argument true. A question that is not required gets an extra
    // "unknown" entry, so the user can leave the answer open.
    if (!getRequired(objectManager, getContextType(objectManager), transientWorld, true))
    {
      addedNoneOrUnknown = true;
      UIUnknownText unknownText = getUnknownText(objectManager);
      if (unknownText == null)
      {
        unknownText = objectManager.getREXSystem().getDefaultUnknownText(objectManager);
      }
      RexXML unknownElement = new QuoteSafeXML("value");
      unknownElement.setPrettyPrint(true);
      unknownElement.addXMLAttribute("id", "unknown");
      unknownElement.addXMLAttribute("value", unknownText.getName(transientWorld.getCurrentLocale()));
      // Java reads this as (!valid && !required) || one. Unknown is preselected either when no
      // listed value was selected and none is not current, or when unknown itself is the current
      // value.
      if ((!valid) && (!required) || one) // no selection
      {
        unknownElement.addXMLAttribute("selected", "true");
      }
      selectionElement.addElement(unknownElement);
    }
    if (isMultiChoice() && canBeNone())
    {
      UINoneText noneText = getNoneText(objectManager);
      if (noneText == null)
      {
        noneText = objectManager.getREXSystem().getDefaultNoneText(objectManager);
      }
      RexXML noneElement = new QuoteSafeXML("value");
      noneElement.setPrettyPrint(true);
      noneElement.addXMLAttribute("id", "none");
      if (noneText != null)
      {
        noneElement.addXMLAttribute("value", noneText.getName(transientWorld.getCurrentLocale()));
      }
      else
      {
        noneElement.addXMLAttribute("value", "none");
      }

      if (required)
      {
        noneElement.addXMLAttribute("selected", "true");
      }
      selectionElement.addElement(noneElement);
    }
    return addedNoneOrUnknown;
  }


  /**
   * Adds an element for the next value of <code>vIter</code> with the key <code>id</code>
   * to the xml element <code>selectionElement</code> and marks it as selected if required.<br>
   * @param selectionElement      Current xml result.
   * @param currentScreenValues   Current chosen screen values.
   * @param vIter                 All possible values for selection.
   * @param guiVariant            Whether a value of the selection has already been selected.
   * @param id                    Current id of the selection element.
   * @param searchKeyString       Current (technical) key String of the selection element.
   * @param selected              Whether the current selection element key must be selected by default.
   * @return whether a value of the selection is selected after adding this element.
   */
  protected boolean addValueToSelectionList(RexXML selectionElement,
                                           SimpleList<ScreenValue> currentScreenValues,
                                           Iterator<Object> vIter,
                                           boolean guiVariant,
                                           Integer id,
                                           String searchKeyString,
                                           boolean selected)
  {
    boolean guiVariantNew = guiVariant;
    RexXML dataElement = new QuoteSafeXML("value");
    dataElement.setPrettyPrint(true);
    dataElement.addXMLAttribute("id", id.toString());
    dataElement.addXMLAttribute("value", (String) vIter.next());
    if (searchKeyString != null)
    {
      dataElement.addXMLAttribute("keyString", searchKeyString);

    }

    boolean isCurrentIdSelected = false;
    // if the current value is selected
    if (currentScreenValues != null)
    {
      for (ScreenValue currentScreenValue : currentScreenValues)
      {
        String strId = currentScreenValue.getStrId();
        if (strId == null)
        {
          strId = "";
        }
        // Ids are compared as strings, ignoring case. A missing strId becomes "" and so cannot
        // match any id.
        if (strId.equalsIgnoreCase(id.toString()))
        {
          isCurrentIdSelected = true;
        }
      }
    }
    else
    {
      // With no current screen values, which is the search screen case, an element is selected
      // only while nothing is selected yet. Example: for values A, B, C, A is marked selected,
      // guiVariant becomes true, and B and C stay unselected.
      isCurrentIdSelected = !guiVariant;
    }
    if (isCurrentIdSelected || selected)
    {
      dataElement.addXMLAttribute("selected", "true");
      guiVariantNew = true;

    }

    selectionElement.addElement(dataElement);
    return guiVariantNew;
  }

  /**
   * @return Returns the canBeNone.
   */
  public boolean canBeNone()
  {
    return canBeNone;
  }

  /**
   * creates an appearance for this element.
   *
   * @param   uiLayoutDescription appearance of the element.
   * @param   transientWorld         the part of the world the runtime-object for this element is
   *                                 to be calculated for.
   * @param   valid                  passed on to the layout description
   * @param   parent                 not used
   * @param   required               passed on to the layout description
   * @param   isTextRequired         passed on to the layout description
   * @param   guiVariant             passed on to the layout description
   * @return Return RexXML to describe the appearance of the element and all
   *         its sub-elements.
   */
  @Override
  public RexXML createAppearance(UILayoutDescription uiLayoutDescription,
                                 TransientWorld transientWorld,
                                 boolean valid,
                                 RexXML parent,
                                 boolean required,
                                 boolean isTextRequired,
                                 boolean guiVariant)
  {
    return uiLayoutDescription.createAppearanceDescription(transientWorld,
                                                            valid, required, isTextRequired, guiVariant,
                                                           getFinalWidget());
  }

  /**
   * Creates a XML-description of this UI Element for the current SB2 model and the
   * current output of SB2Services.
   *
   * @param  transientWorld  the transient world.
   * @return RexXML XML-description of the this element.
   */
  @Override
  public RexXML createScreenDescription(TransientWorld transientWorld)
  {
    if (JLog.isTraceInfo())
    {
      JLog.info(4, LogTextConstantsUI.CREATE_SELECTION, this);
    }

    // optimization. Use the ObjectManager so often
    ObjectManager objectManager = transientWorld.getObjectManager();

    RexXML selectionElement = null;

    // construct the questions in case of a list or a set. Therefore
    // we use all possible values of the case attribute type as answers:

    CaseAttributeType caseAttributeType = null;
    DataType caseAttributeDataType = null;

    SimpleList<Object> vIter = new SimpleList<Object>();
    SimpleList<Object> dbIter = new SimpleList<Object>();
    SimpleList<Object> dbSearchKeys = new SimpleList<Object>();

    String contextIdStrg = null;
    // multiChoice is reset on every rendering and set again only by specifyBaseTypeAndSetInputList
    // for list or set types. isMultiChoice therefore reflects the most recent call to this method.
    multiChoice = false;
    String searchKeyString = null;

    boolean hasEvent = false;
    // For a search screen the values are taken from the result of the external search service.

    if (transientWorld instanceof SearchScreen)
    {
      contextIdStrg = getIdString();

      setValuesFromSearchResults(transientWorld, vIter, dbIter, dbSearchKeys);
    }
    // Add a selection if there is a target case attribute type:
    else if (!(transientWorld instanceof ResultScreen))
    {
      caseAttributeType = getCaseAttributeType(objectManager);

      if (caseAttributeType == null)
      {
        // Outside search and result screens, a selection without a target case attribute type
        // produces no XML at all.
        return null;
      }

      caseAttributeDataType = caseAttributeType.getDataType(objectManager);
      contextIdStrg = caseAttributeType.getIdString();
    }

    // The case attribute data type is passed both as the type and as the fallback. On search and
    // result screens it is null, so nothing is added here; for search screens the lists were
    // already filled from the search results.
    specifyBaseTypeAndSetInputList(transientWorld, objectManager,
                                   caseAttributeDataType, vIter, dbIter, caseAttributeDataType,
                                   getSortOrder());
    boolean valid = isConsistent(transientWorld);
    // create the selection xml node

    selectionElement = new QuoteSafeXML("selection");
    selectionElement.setPrettyPrint(true);
    String selname = getName(transientWorld.getCurrentLocale());
    selectionElement.addXMLAttribute("name", (selname != null ? selname : "name"));
    selectionElement.addXMLAttribute("id", contextIdStrg);
    selectionElement.addXMLAttribute("noRows", Integer.toString(getNrRows()));
    selectionElement.addXMLAttribute("noColumns", Integer.toString(getNrColumns()));
    selectionElement.addXMLAttribute("editable", Boolean.toString(!getReadOnly(transientWorld)));

    if (!valid)
    {
      selectionElement.addXMLAttribute("error", Boolean.toString(true));
    }
    else
    {
      selectionElement.addXMLAttribute("error", Boolean.toString(false));
    }
    if (isRequired(objectManager, false))
    {
      selectionElement.addXMLAttribute("mandatory", Boolean.toString(true));
    }
    else
    {
      selectionElement.addXMLAttribute("mandatory", Boolean.toString(false));
    }

    addLayoutInformation(transientWorld, valid, selectionElement, false);

    SimpleList<ScreenValue> currentScreenValues = null;
    // List and set attributes may have several chosen values. Any other type contributes a
    // list holding the current screen value, if there is one.
    if (!(transientWorld instanceof SearchScreen))
    {
      if (caseAttributeDataType != null &&
          (caseAttributeDataType.isInstanceOfGroup(POC.LISTTY)
           || caseAttributeDataType.isInstanceOfGroup(POC.SETTY)))
      {
        currentScreenValues = transientWorld.getSelectedScreenValuesAndMarkQuestion(this);
      }
      else
      {
        // current screen value may be null.
        currentScreenValues = new SimpleList<ScreenValue>();
        ScreenValue currentValue = transientWorld.getCurrentScreenValueAndMarkQuestion(this);
        if (currentValue != null)
        {
          currentScreenValues.add(currentValue);
        }
      }
    }

    // Add computed values for the case attribute type
    int valueNumber = 0;

    boolean oneDbValuePreSelected = false;

    // Preselection is possible only when there is exactly one value. On a search screen there must
    // also be exactly one search key.
    if (vIter.size() == 1)
    {
      if (transientWorld instanceof SearchScreen)
      {
        if (dbSearchKeys.size() == 1 && dbSearchKeys.get(0) != null)
        {
          oneDbValuePreSelected = true;
        }
      }
      else
      {
        oneDbValuePreSelected = true;
      }
    }

    Iterator<Object> dbs = dbIter.iterator();
    Iterator<Object> dbSk = dbSearchKeys.iterator();
    Iterator<Object> vs = vIter.iterator();

    boolean guiVariant = false;
    // "none" is a current screen value
    boolean one = false;
    // "unknown" is a current screen value
    boolean required = false;
    boolean addedNoneOrUnknown = false;

    if (currentScreenValues != null)
    {
      // "unknown" and "none" are matched exactly and case-sensitively, unlike the id comparison in
      // addValueToSelectionList. A null strId is skipped.
      for (ScreenValue currentScreenValue : currentScreenValues)
      {
        if (currentScreenValue.getStrId() != null)
        {
          if (currentScreenValue.getStrId().equals("unknown"))
          {
            required = true;
          }
          if (currentScreenValue.getStrId().equals("none"))
          {
            one = true;
          }
        }
      }
    }
    // Ids and display texts are paired by position. The loop stops at the end of the shorter list,
    // so any surplus entries in the other list are dropped.
    while (dbs.hasNext() && vs.hasNext())
    {
      Integer id = (Integer)dbs.next();
      if (transientWorld instanceof SearchScreen)
      {
        if (dbSk.hasNext())
          searchKeyString = (String)dbSk.next();
        else
          searchKeyString = null;
      }
      // selectIfOne has no effect when canBeNone is set. The user must still choose between the
      // single value and "none".
      if (oneDbValuePreSelected && selectIfOne() && !canBeNone())
      {
        // If there is only one value, it is selected
        guiVariant = addValueToSelectionList(selectionElement, currentScreenValues,
                                             vs, guiVariant, id, searchKeyString, true);
      }
      else
      {
        guiVariant = addValueToSelectionList(selectionElement, currentScreenValues,
                                             vs, guiVariant, id, searchKeyString, false);
      }
      valueNumber++;
    }
    if (!(transientWorld instanceof SearchScreen))
    {
      // The arguments are passed by position, so the local guiVariant arrives as the parameter
      // valid. The local one, set when "none" is a current value, arrives as the parameter
      // required and marks the none element selected. The local required, set when "unknown" is a
      // current value, arrives as the parameter one and marks the unknown element selected. The
      // last argument is still false here, so the result is true only if an unknown element was
      // added.
      addedNoneOrUnknown = addNoneAndUnkonwnIfRequired(transientWorld, objectManager, selectionElement,
                                               guiVariant, one, required, addedNoneOrUnknown);
    }

    // not specified: a list for more than 7 values or multi choice
    if (widget == 0 && (valueNumber > 7 || multiChoice))
    {
      widget = 1;
    }
    selectionElement.addXMLAttribute("renderingHint", getWidgetString());

    // A multi-choice selection that also offers none or unknown is flagged with an event.
    if (multiChoice && (canBeNone() || addedNoneOrUnknown))
    {
      hasEvent = true;
    }
    if (hasEvent)
    {
      selectionElement.addXMLAttribute("hasEvent", Boolean.toString(true));
    }
    if (multiChoice)
    {
      selectionElement.addXMLAttribute("multiple", Boolean.toString(true));
    }

    return createScreenDescription(transientWorld, valid, selectionElement);
  }

  /**
   * Copies this selection including its unknown and none texts, the excluded and
   * bottom sort entries and the value description of the entry getter.
   */
  @Override
  public Persistent deepCopy(CopyConfiguration copyConfig,
                             UIGroupDescription uiGroup, SourceType srcDef)
  {
    // The unknown and none texts and the entry getter are deep-copied into the destination.
    // Excluded and bottom-sort entries are located in the destination or copied there.
    UISelectionDescription result = (UISelectionDescription)
                                    super.deepCopy(copyConfig, uiGroup, srcDef);
    TransactionObjectManager destOM = copyConfig.getDestObjectManager();
    ObjectManager srcOM = copyConfig.getSrcObjectManager();

    if (getUnknownText(srcOM) != null)
    {
      UIUnknownText copy = (UIUnknownText) getUnknownText(srcOM).deepCopy(destOM);
      destOM.createPersistentRelation(result, PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT, copy);
    }
    if (getNoneText(srcOM) != null)
    {
      UINoneText copy = (UINoneText) getNoneText(srcOM).deepCopy(destOM);
      destOM.createPersistentRelation(result, PRC.UISELECTIONDESCR_HAS_UINONETEXT, copy);
    }
    destOM.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, result, PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY);
    destOM.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfig, this, result, PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY);
    // deep copy value description
    ValueDescription entrysValueDescription = (ValueDescription)
                         srcOM.selectRelatedObject(this,
                                               PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC,
                                               PartnerTo.singleton());
    if (entrysValueDescription != null)
    {
      ValueDescription copy = (ValueDescription)entrysValueDescription.deepCopy(copyConfig);
      destOM.createPersistentRelation(result, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC, copy);
    }
    return result;
  }

  /**
   * Returns an object iterator containing all entries of the DBDescription of the referenced
   * DBReferenceType if the type of the corresponding <code>CaseAttributeType</code> is
   * <code>DBReferenceType</code> or a <code>ListType based on a DBReferenceType</code> respectively.
   *
   * @param objectManager Object manager containing the db data struct.
   * @return All db entries of this case attribute type.
   */
  public Iterator<DBEntry> getAllDBEntries(ObjectManager objectManager)
  {
    CaseAttributeType cat = getCaseAttributeType(objectManager);
    if (cat != null)
    {
      DataType catType = cat.getDataType(objectManager);
      // Lists are unwrapped to their base type but sets are not. Null is returned when there is no
      // case attribute type or the type is not a DB reference.
      if (catType.isInstanceOfGroup(POC.LISTTY))
      {
        catType = ((ListType) catType).getBaseType(objectManager);
      }
      if (catType.isInstanceOfGroup(POC.DBREFTY))
      {
        return ((DBReferenceType) catType).getDBDescription(objectManager).
                 getDBEntries(objectManager);
      }
    }
    return null;
  }

  /**
   * @return the value description which supplies the selectable entries, or null.
   */
  public ValueDescription getEntryGetter(ObjectManager om)
  {
    return (ValueDescription)om.selectRelatedObject(this, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC);
  }


  /**
   * Entries which are excluded from the selection.
   * @return Iterator of entries which are excluded.
   */
  public IIterableIterator<DBEntry> getExcludedEntries(ObjectManager objectManager)
  {
    return objectManager.selectRelatedObjects(this,
                                               PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY);
  }
  /**
   * Entries which are sorted to the bottom of the list.
   * @return Iterator of entries which are moved to the bottom.
   */
  public IIterableIterator<DBEntry> getBottomSortEntries(ObjectManager objectManager)
  {
    return objectManager.selectRelatedObjects(this,
                                               PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY);
  }
  /**
   * @return the related SB2 recalculation entry or null.
   */
  public ValueDescription getSB2ReCalcEntry(ObjectManager om)
  {
    return (ValueDescription) om.selectRelatedObject(this, PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC);
  }
  
  @Override
  public MicroAttributesContainer getExtendedMicroAttributes(ObjectManager om, AbstractUINode uiNode)
  {
    // The container is built once and cached. The int setters below write into it as well, so it
    // stays in step with the micro attributes.
    if (extendedMicroAttributeContainer == null)
    {
      extendedMicroAttributeContainer = new MicroAttributesContainer(getMicroAttributes());

      if (getSourceAttributeDescription(om) != null)
      {
        // One string slot holds the consistency rule name, or "" when there is no rule.
        extendedMicroAttributeContainer.setActualNumberOfString(1);
        ConsistencyRule cr = getConsistencyRule(om);
        if (cr != null)
        {
          extendedMicroAttributeContainer.setString(0, cr.getName());
        }
        else
        {
          extendedMicroAttributeContainer.setString(0, "");
        }

        // Six booleans are reserved. The two source-attribute flags go into slots 4 and 5, because
        // getNextFreeBoolMANr returns 4.
        extendedMicroAttributeContainer.setActualNumberOfBoolean(6);
        // With branch questionnaire support, the flag is mandatory-in-questionnaire instead of
        // plain mandatory.
        if (uiNode.isBranchQuestionnaireSupport())
        {
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr(),         
            getSourceAttributeDescription(om).isMandatoryInQuestionnaire());
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 1, 
            getSourceAttributeDescription(om).isGlobalCondition());                     
        }
        else
        {
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr(),         
            getSourceAttributeDescription(om).isMandatory());
          extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 1, 
            getSourceAttributeDescription(om).isGlobalCondition());           
        }
      }
    }
    return extendedMicroAttributeContainer;
  }
  /**
   * Returns the rendering style of the element, radio buttons if none is specified.
   *
   * @return  Rendering style of the element.
   */
  public int getFinalWidget()
  {
    // Widget 0 means unspecified and renders as radio buttons, code 2.
    if (widget == 0)
    {
      return 2;
    }
    return widget;
  }

  /**
   * @see UIQuestionDescription#getNextFreeBoolMANr()
   */
  @Override
  public int getNextFreeBoolMANr()
  {
    return 4;
  }


  public UINoneText getNoneText(ObjectManager om)
  {
    return (UINoneText)om.selectRelatedObject(this, PRC.UISELECTIONDESCR_HAS_UINONETEXT);
  }

  /**
   * @return number of columns of the selection list
   */
  public int getNrColumns()
  {
    return nrColumns;
  }

  /**
   * @return number of rows of the selection list
   */
  public int getNrRows()
  {
    return nrRows;
  }


  /**
   * The value of the sortOrder specifies the order of the DB entry values of the selection.
   *
   * @return  Sort selection list elements according this attribute.
   */
  public int getSortOrder()
  {
    return sortOrder;
  }

  public UIUnknownText getUnknownText(ObjectManager om)
  {
    return (UIUnknownText)om.selectRelatedObject(this, PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT);
  }

  /**
   * @return selection style
   */
  public int getWidget()
  {
    return widget;
  }

  /**
   * @return String representation of the rendering style of the element.
   */
  public String getWidgetString()
  {
    // Any code outside 1 to 14 yields "".
    switch (getFinalWidget())
    {
      case 1:
        return "List";
      case 2:
        return "RadioButton";
      case 3:
        return "ComboBox";
      case 4:
        return "User-specific01";
      case 5:
        return "User-specific02";
      case 6:
        return "User-specific03";
      case 7:
        return "User-specific04";
      case 8:
        return "User-specific05";
      case 9:
        return "User-specific06";
      case 10:
        return "User-specific07";
      case 11:
        return "User-specific08";
      case 12:
        return "User-specific09";
      case 13:
        return "User-specific10";
      case 14:
        return "Invisible";
    }
    return "";
  }

  /**
   * Initialises the element description with data from the MicroAttributeContainer.
   * @see com.cr.compass.knowledge.userinterface.UIQuestionDescription#initFields(com.cr.compass.database.MicroAttributesContainer)
   */
  @Override
  public void initFields(MicroAttributesContainer microAttributes)
  {
    setMicroAttributes(microAttributes);
    // These slot indices must match those used by the setters. The int slots are columns 0, rows
    // 1, widget 2, sort order 3; the boolean slots are canBeNone 0, readOnly 1, suppressPrint 2,
    // selectIfOne 3.
    nrColumns = microAttributes.getInt(0);
    nrRows = microAttributes.getInt(1);
    widget = microAttributes.getInt(2);
    sortOrder = microAttributes.getInt(3);

    canBeNone = microAttributes.getBoolean(0);
    readOnly = microAttributes.getBoolean(1);
    suppressPrint = microAttributes.getBoolean(2);
    selectIfOne = microAttributes.getBoolean(3);      
  }
  /**
   * @return Returns if the only value is preselected when the selection contains exactly one value.
   */
  public boolean selectIfOne()
  {
    return selectIfOne;
  }

  /**
   * Sets the selectIfOne flag for the selection description
   * @param selectIfOne
   */
  public void setSelectIfOne(boolean selectIfOne)
  {
    // The micro attributes are updated alongside the field so that a later initFields reads the
    // same value.
    getMicroAttributes().setBoolean(3, selectIfOne);
    this.selectIfOne = selectIfOne;
  }
  
  /**
   * @return true, if the entry<code>obj</code> of type DBEntry
   *         is contained in the set of excluded entries.
   */
  public boolean isEntryExcluded(ObjectManager objectManager, IDBEntry obj)
  {
    boolean result = false;
    for (Iterator<DBEntry> i = getExcludedEntries(objectManager); i.hasNext(); )
    {
      // Entries are compared by identity, not with equals.
      if (obj == i.next())
      {
        result = true;
        break;
      }
    }
    return result;
  }
  /**
   * @return true, if the entry<code>obj</code> of type DBEntry
   *         is contained in the set of bottom sort entries.
   */
  public boolean isBottomSortEntry(ObjectManager objectManager, IDBEntry obj)
  {
    boolean result = false;
    for (Iterator<DBEntry> i = getBottomSortEntries(objectManager); i.hasNext(); )
    {
      // Entries are compared by identity, as in isEntryExcluded.
      if (obj == i.next())
      {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Info method for other classes.
   * @return Whether this question is multi choice.
   */
  public boolean isMultiChoice()
  {
    return multiChoice;
  }

  /**
   * Returns true if this selection is multiple selection. This means that the corresponding case
   * attribute type has a list data type.
   * @return true if this selection is multiple answer, false otherwise.
   */
  public boolean isMultipleSelection()
  {
    boolean isMultipleSelection = false;

    ObjectManager om = getObjectManager();
    // Only ListType counts here. Sets are not counted, although rendering treats them as multi
    // choice.
    if (getCaseAttributeType(om) != null
        && getCaseAttributeType(om).getDataType(om) != null
        && getCaseAttributeType(om).getDataType(om) instanceof ListType)
    {
      isMultipleSelection = true;
    }
    return isMultipleSelection;
  }
  public void removeEntryGetter(TransactionObjectManager objectManager)
  {
    Persistent objFromRelation = objectManager.selectRelatedObject
        (
           this,
           PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC
        );
    // Only the relation is removed. The value description itself is left in place.
    if (objFromRelation != null)
    {
      objectManager.deletePersistentRelation(this, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC,
                                             objFromRelation);
    }
  }

  public void setCanBeNone(boolean canBeNone)
  {
    // Boolean slot 0 holds canBeNone, the same slot initFields reads.
    getMicroAttributes().setBoolean(0, canBeNone);
    this.canBeNone = canBeNone;
  }

  public void setEntryGetter(TransactionObjectManager objectManager,
                             ValueDescription entrysValueDescription)
  {
    // Any previous getter relation is replaced, not added to.
    setRelationAndRemovePreviousOne(objectManager, this, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC,
                                    entrysValueDescription);
  }

  /**
   * Sets the number of columns that are to be displayed to show the selection data.
   *
   * @param nrColumns
   */
  public void setNrColumns(int nrColumns)
  {
    getMicroAttributes().setInt(0, nrColumns);
    extendedMicroAttributeContainer.setInt(0, nrColumns);
    this.nrColumns = nrColumns;
  }

  /**
   * Sets the number of rows that are to be displayed to show the selection data.
   *
   * @param nrRows
   */
  public void setNrRows(int nrRows)
  {
    getMicroAttributes().setInt(1, nrRows);
    extendedMicroAttributeContainer.setInt(1, nrRows);
    this.nrRows = nrRows;
  }


  /**
   * Sets readOnly status for the selection list
   * @param readOnly
   */
  @Override
  public void setReadOnly(boolean readOnly)
  {
    getMicroAttributes().setBoolean(1, readOnly);
    this.readOnly = readOnly;
  }

  /**
   * Sets how the elements of selection list are to be sorted
   * @param sortOrder
   */
  public void setSortOrder(int sortOrder)
  {
    getMicroAttributes().setInt(3, sortOrder);
    extendedMicroAttributeContainer.setInt(3, sortOrder);
    this.sortOrder = sortOrder;
  }

  /**
   * This method creates the Objects for a Selection from a SearchResults.
   *
   * @param screen
   * @param vIter
   * @param dbIter
   * @param dbSearchKeys
   */
  protected void setValuesFromSearchResults(TransientWorld screen,
                                            SimpleList<Object> vIter,
                                            SimpleList<Object> dbIter,
                                            SimpleList<Object> dbSearchKeys)
  {
    SearchScreen searchScreen = (SearchScreen) screen;
    ICandidate[] allCandidates = searchScreen.getSearchResult().getCandidates();
    for (int i = 0; i < allCandidates.length; i++)
    {
      IFfsData data = allCandidates[i].getData();
      vIter.add(data.getText());
      dbIter.add(new Integer(data.getId()));
      // The key list holds one entry per candidate, null when the candidate has no tech code, so
      // it stays aligned with the text and id lists.
      dbSearchKeys.add(data.getTechCode());
    }
    // This records on the search screen which selection description consumed the results.
    searchScreen.setSelectionDescriptionID(getId());
  }

  /**
   * Sets how the elements of the selection are to be displayed
   *
   * @param widget
   */
  public void setWidget(int widget)
  {
    getMicroAttributes().setInt(2, widget);
    extendedMicroAttributeContainer.setInt(2, widget);
    this.widget = widget;
  }


  /**
   * Determines the base type of <code>caseAttrType</code> (the element type for lists and sets,
   * otherwise <code>defaultType</code>). Then fills the output lists <code>vIter</code> and
   * <code>dbIdList</code> with all belonging data.
   *
   * @param transientWorld the transient world.
   * @param objMan Object manager to receive the related data
   * @param caseAttrType data type of the case attribute type of this selection, may be null
   * @param vIter Output list of all belonging data (strings to be rendered)
   * @param dbIdList Output list of all belonging data (EntryIDs / DocumentIDs)
   * @param defaultType fall back for the underlying data type of this selection
   * @param valueOrder sort order of the DB entries
   */
  protected void specifyBaseTypeAndSetInputList(TransientWorld transientWorld,
                                                ObjectManager objMan, DataType caseAttrType,
                                                SimpleList<Object> vIter, SimpleList<Object> dbIdList,
                                                DataType defaultType, int valueOrder)
  {
    // used unless caseAttrType is a list or a set
    DataType baseType = defaultType;

    // A null type adds nothing and leaves multiChoice unchanged.
    if (caseAttrType != null)
    {
      // the underlying data type of the case attribute type:
      if (caseAttrType.isInstanceOfGroup(POC.LISTTY))
      {
        baseType = ((ListType) caseAttrType).getBaseType(objMan);
        multiChoice = true;
      }
      else if (caseAttrType.isInstanceOfGroup(POC.SETTY))
      {
        baseType = ((SetType) caseAttrType).getBaseType(objMan);
        multiChoice = true;
      }
      // Retrieving data from DB if this has been specified. Constraints too.
      if (baseType.isInstanceOfGroup(POC.DBREFTY))
      {
        DBDescription dbd = ((DBReferenceType) baseType).getDBDescription(objMan);

        ArrayList<IDBEntry> alOrders = new ArrayList<IDBEntry>();

        // Without an entry getter, every entry of the DB description is offered.
        if (getEntryGetter(objMan) == null)
        {
          SimpleList<IDBEntry> iterat = new SimpleList<IDBEntry> (dbd.getIDBEntries(objMan));
          alOrders.addAll(iterat);
        }
        else
        {
          ValueDescription getter = getEntryGetter(objMan);
          // A getter is evaluated only on a Screen. Any other transient world with a getter leaves
          // the candidate list empty.
          if (transientWorld instanceof Screen)
          {
            boolean hasContent = false;
            // The getter's result is cast to ListValue and its elements to DBReferenceValue. Any
            // other result type throws ClassCastException.
            ListValue listValue = (ListValue) getter.evaluate(((Screen) transientWorld).
              getEvaluationContext());
            for (Iterator<?> iterator = listValue.getElements(objMan); iterator.hasNext(); )
            {
              DBReferenceValue dbRefValue = (DBReferenceValue) iterator.next();
              alOrders.add(dbRefValue.getDBEntry(objMan));
              hasContent = true;
            }
            // An empty getter result falls back to all entries of the DB description and logs a
            // warning.
            if (!hasContent)
            {
              JLog.warning(LogTextConstantsUI.SELECTION_EMPTY_GETTER.getLogName());
              SimpleList<IDBEntry> iterat = new SimpleList<IDBEntry> (dbd.getIDBEntries(objMan));
              alOrders.addAll(iterat);
            }
          }
        }
        Object[] entries;
        // Sort orders below 2 use the entries' natural ordering. Arrays.sort needs them to be
        // mutually Comparable, otherwise it throws ClassCastException. Order 2 and all higher
        // orders sort through GenericObjectWrapper in the current locale, with mode 12 and mode 1
        // respectively.
        if (valueOrder < 2)
        {
          entries = alOrders.toArray();
          Arrays.sort(entries);
        }
        else if (valueOrder == 2)
        {
          // The capacity only preallocates space. It does not limit the number of entries.
          ArrayList<GenericObjectWrapper> alSort = new ArrayList<GenericObjectWrapper>(20000);
          for (IDBEntry entry : alOrders)
          {
            alSort.add(new GenericObjectWrapper(objMan, entry, 12,
              transientWorld.getCurrentLocale()));
          }
          Collections.sort(alSort);
          Iterator<GenericObjectWrapper> iter = alSort.iterator();
          ArrayList<Object> alOut = new ArrayList<Object>(alSort.size());
          while (iter.hasNext())
          {
            alOut.add(iter.next().getObject());
          }
          entries = alOut.toArray();
        }
        else
        {
          ArrayList<GenericObjectWrapper> alSort = new ArrayList<GenericObjectWrapper>(20000);
          for (IDBEntry entry : alOrders)
          {
            alSort.add(new GenericObjectWrapper(objMan, entry, 1,
              transientWorld.getCurrentLocale()));
          }
          Collections.sort(alSort);
          Iterator<GenericObjectWrapper> iter = alSort.iterator();
          ArrayList<Object> alOut = new ArrayList<Object>(alSort.size());
          while (iter.hasNext())
          {
            alOut.add(iter.next().getObject());
          }
          entries = alOut.toArray();
        }
        // Excluded entries are always dropped. Bottom-sort entries are held back here so that they
        // can be appended after the sorted ones.
        for (Object element : entries)
        {
          IDBEntry entry = (IDBEntry) element;
          if (!isEntryExcluded(objMan, entry) && !isBottomSortEntry(objMan, entry))
          {
            vIter.add(entry.getName(transientWorld.getCurrentLocale()));
            dbIdList.add(entry.getId());
          }
        }
        
        // Bottom-sort entries are appended in relation order, not in the chosen sort order. They
        // are taken from the relation, not from the getter result, so they appear even if the
        // getter did not return them.
        for (Iterator<DBEntry> iterator = getBottomSortEntries(objMan); iterator.hasNext(); )
        {
          DBEntry entry = iterator.next();
          if (!isEntryExcluded(objMan, entry))
          {
            vIter.add(entry.getName(transientWorld.getCurrentLocale()));
            dbIdList.add(entry.getId());
          }
        }
      }
      // or the instances of the referenced case object type
      else if (baseType.isInstanceOfGroup(POC.CASEOBJREFTY))
      {
        // For case object references, the display string of each instance is the text and its
        // case XML id is the id.
        for (Iterator<?> iterator = transientWorld.getCaseObjectTypeInstances(
          ((CaseObjectReferenceType) baseType).getCaseObjectType(objMan)); iterator.hasNext(); )
        {
          CaseObject co = (CaseObject) iterator.next();
          vIter.add(co.getDisplayString(transientWorld.getProposal()));
          dbIdList.add(co.getXmlID());
        }
      }
    }
  }

  public void setExcludedEntries(TransactionObjectManager objectManager,Iterator<DBEntry> relatedEntries)
  {
    // The whole excluded set is replaced by the given entries.
    objectManager.updatePersistentRelation(this, PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY, relatedEntries);

  }
  public void setBottomSortEntries(TransactionObjectManager objectManager,
                                   Iterator<DBEntry> newbottomsort)
  {
    // The whole bottom-sort set is replaced by the given entries.
    objectManager.updatePersistentRelation(this, PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY, newbottomsort);
    
  }  
  /**
   * Sets the related SB2 recalculation entry.
   * @param om
   * @param only
   */
  public void setSB2ReCalcEntry(TransactionObjectManager om, DBReferenceValue only)
  {
    om.updatePersistentToOneRelation(this, PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC, only);
  }

  // Group accessor

  /**
   * @return 'UISelectionDescription'-Group.
   */
  public static IIterableIterator<UISelectionDescription> uISelectionDescriptions(ObjectManager objectManager)
  {
    return objectManager.selectGroup(POC.UISELECTIONDESCR);
  }

  /**
   * @param id.
   * @return Returns the element with a specific id.
   */
  public static UISelectionDescription uISelectionDescription(ObjectManager objectManager, int id)
  {
    return (UISelectionDescription)objectManager.selectId(POC.UISELECTIONDESCR, id);
  }
  
  /**
   * Gets the related ValueDescription.
   *
   * @return The related ValueDescription.
   */
  @Override
  public ValueDescription getValueDescription(ObjectManager objectManager)
  {
    return (ValueDescription)objectManager.selectRelatedObject(this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }


  public UIUnknownText getUIUnknownText(ObjectManager objectManager)
  {
    return (UIUnknownText)objectManager.selectRelatedObject(this, PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT);
  }

  public UINoneText getUINoneText(ObjectManager objectManager)
  {
    return (UINoneText)objectManager.selectRelatedObject(this, PRC.UISELECTIONDESCR_HAS_UINONETEXT);
  }

  @Override
  public SourceAttributeDescription getSourceAttributeDescription(ObjectManager objectManager)
  {
    return (SourceAttributeDescription)objectManager.selectRelatedObject(this, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
  }

  /**
   * Gets the related ValueDescription for the Getter for Entrys.
   *
   * @return The related ValueDescription for the Getter for Entrys.
   */
  public ValueDescription getEntrysValueDescription(ObjectManager objectManager)
  {
    return (ValueDescription)objectManager.selectRelatedObject(this, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC);
  }

  /**
   * Gets the related UILayoutDescription.
   *
   * @return The related UILayoutDescription.
   */
  @Override
  public UILayoutDescription getUILayoutDescription(ObjectManager objectManager)
  {
    return (UILayoutDescription)objectManager.selectRelatedObject(this, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }

  /**
   * Gets all related UILabelDescriptions.
   *
   * @return All related UILabelDescriptions.
   */
  public IIterableIterator<UILabelDescription> getUILabelDescriptions(ObjectManager objectManager)
  {
    return objectManager.selectRelatedObjects(this, PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
  }

}

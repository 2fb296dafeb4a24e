/*
 * Describes a text-input question of a user-interface definition and renders it as XML for a
 * screen. createScreenDescription takes the screen value the transient world marks for this
 * question and builds either a plain textInput element or, when the unify-dialog flag is set, an
 * editable combo-box selection. The selection path first gathers candidate case objects through
 * provideUnifyDialogWithCanBeData, which also stores their sorted strings as the question's
 * possible values, and then matches the current value against them. Columns, rows and the
 * read-only, unify-dialog and suppress-print flags come from micro attributes in initFields, and
 * the setters write each change back to both the base and the extended micro-attribute containers.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.userinterface.Screen;
import com.cr.compass.operational.userinterface.ScreenHelper;
import com.cr.compass.operational.userinterface.TransientWorld;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Micro-attribute layout used by this class: int 0 is columns, int 1 is rows, and booleans 0 to 2
 * are read-only, unify-dialog and suppress-print.
 */
public class UITextInputDescription extends com.cr.compass.knowledge.userinterface.UIQuestionDescription {

  private int columns;
  private int rows;
  private boolean unifyDialog;

  @Override
  public com.cr.compass.util.ecs.RexXML createScreenDescription(com.cr.compass.operational.userinterface.TransientWorld transientWorld) {
    if (com.cr.compass.log.JLog.isTraceInfo()) {
      com.cr.compass.log.JLog.info(4, com.cr.compass.log.LogTextConstantsUI.CREATE_TEXT, this);
    }
    com.cr.compass.util.ecs.RexXML text = null;
    // If no screen value is available for this question, nothing is rendered and null is returned.
    com.cr.compass.operational.userinterface.ScreenValue screenValue = transientWorld.getCurrentScreenValueAndMarkQuestion(this);
    if (screenValue != null) {
      if(!this.isUnifyDialog()){
        text = createTextInputDescription(transientWorld, screenValue);
      }else{
        text = createSelectionDescription(transientWorld, screenValue);
      }
    }
    return text;
  }
  
  protected com.cr.compass.util.ecs.RexXML createSelectionDescription(com.cr.compass.operational.userinterface.TransientWorld transientWorld, com.cr.compass.operational.userinterface.ScreenValue forcedScreenValue) {
    com.cr.compass.util.ecs.RexXML selection = new com.cr.compass.util.ecs.RexXML("selection");
    selection.setPrettyPrint(true);
    selection.addXMLAttribute("id", getIdString());
    selection.addXMLAttribute("renderingHint", "EditableComboBox");
    if(this.getRows() > 0){
      selection.addXMLAttribute("noRows", java.lang.Integer.toString(this.getRows()));
    }
    selection.addXMLAttribute("noRows", java.lang.Integer.toString(this.getColumns()));
    selection.addXMLAttribute("editable", "" + !this.getReadOnly(transientWorld));
    // This runs before the current question is looked up. In unify mode it adds the question to
    // the screen and sets the possible values that are read below.
    java.util.List provideList = this.provideUnifyDialogWithCanBeData(transientWorld);
    com.cr.compass.operational.userinterface.Question currentQuestion = transientWorld.getCurrentQuestion(this);
    boolean consistent = isConsistent(transientWorld);
    if (consistent) {
      selection.addXMLAttribute("error", "false");
    } else {
      selection.addXMLAttribute("error", "true");
    }
    if (this.isRequired(getObjectManager(), false)) {
      selection.addXMLAttribute("mandatory", "true");
    } else {
      selection.addXMLAttribute("mandatory", "false");
    }
    addLayoutInformation(transientWorld, consistent, selection, false);
    java.lang.String displaystring = null;
    java.lang.String displayedValue = null;
    java.lang.String value = null;
    java.lang.String selectedValue = null;
    boolean hasByCombo = false;
    // Without a question or its possible values, no value elements are built, displayedValue stays
    // null, and the fallback below decides the result.
    if(currentQuestion == null || currentQuestion.getPossibleValues() == null){
      com.cr.compass.log.JLog.warning(com.cr.compass.log.LogTextConstantsUI.NO_LISTVALUES.getLogName() + " " + toString());
    }else{
      java.util.List possiblevalues = currentQuestion.getPossibleValues();
      selectedValue = forcedScreenValue.getStrValue();
      com.cr.compass.operational.CaseObject preCaseObject = null;
      com.cr.compass.operational.CaseObject costumCaseObject = null;
      // The loop stops at the first candidate whose display string equals the selected value,
      // ignoring case. Failing that, it keeps the last candidate whose string id value matches.
      // Example: with selected value "abc", candidate A has id "ABC" and display "Foo", and
      // candidate B has display "abc". B is chosen, even if A comes first.
      java.util.Iterator iter = provideList.iterator();
      while( iter.hasNext()) {
        com.cr.compass.operational.CaseObject caseObject = (com.cr.compass.operational.CaseObject) iter.next();
        displaystring = caseObject.getDisplayString(transientWorld.getProposal());
        com.cr.compass.general.Value idValue = caseObject.getIdValue();
        // Only candidates with a StringValue id take part. Any other id type is logged and
        // skipped.
        if(idValue == null) continue;
        if(!(idValue instanceof com.cr.compass.general.StringValue)){
          com.cr.compass.log.JLog.warning("Type not handled: " + idValue + " " + toString());
          continue;
        }
        com.cr.compass.general.StringValue strval = (com.cr.compass.general.StringValue) idValue;
        if (strval == null) continue;
        value = strval.getValue();
        if (displaystring != null && displaystring.equalsIgnoreCase(selectedValue)){
          preCaseObject = caseObject;
          break;
        } else if(value != null && value.equalsIgnoreCase(selectedValue)){
          costumCaseObject = caseObject;
        }
      }
      // a match on the display string wins over a match on the id value
      if(preCaseObject == null){
        preCaseObject = costumCaseObject;
      }
      if(preCaseObject != null){
        displayedValue = preCaseObject.getDisplayString(transientWorld.getProposal());
      }
      // One value element is built per possible value. The element whose text equals the matched
      // display string, ignoring case, is flagged selected and sets hasByCombo.
      iter = possiblevalues.iterator();
      while( iter.hasNext()) {
        com.cr.compass.util.ecs.RexXML selectionValue = new com.cr.compass.util.ecs.QuoteSafeXML("value");
        selectionValue.setPrettyPrint(true);
        String element = (String) iter.next();
        selectionValue.addXMLAttribute("id", element);
        // When the proposal is in case-print mode and the matched candidate has a case-print
        // string, only the shown text of the selected entry uses that string. Its id stays the
        // plain possible value.
        if(transientWorld != null && transientWorld.getProposal() != null && 
            transientWorld.getProposal().isCasePrint() && preCaseObject != null && preCaseObject.getCasePrintString(transientWorld.getProposal()) != null && element.equalsIgnoreCase(displayedValue)){
          selectionValue.addXMLAttribute("value", preCaseObject.getCasePrintString(transientWorld.getProposal()));
        }else{
          selectionValue.addXMLAttribute("value", element);
        }
        if (element.equalsIgnoreCase(displayedValue)) {
          selectionValue.addXMLAttribute("selected", java.lang.String.valueOf(true));
          hasByCombo = true;
        }
        selection.addElement(selectionValue);
      }
    }
    // If no candidate matched, the typed text is kept only when the question's consistency tooltip
    // equals the localized text of error code 183. In that case it is added as an extra selected
    // entry. Otherwise the screen value is cleared.
    if(displayedValue == null) {  
      if(currentQuestion == null || currentQuestion.getConsistencyToolTip() == null || !(currentQuestion.getConsistencyToolTip().equals(com.cr.compass.maintenance.util.CP.getErrorCodeText(183, transientWorld.getCurrentLocale())))) {
        forcedScreenValue.setStrValue("");
      } else {
        com.cr.compass.util.ecs.RexXML selectionValue = new com.cr.compass.util.ecs.QuoteSafeXML("value");
        selectionValue.setPrettyPrint(true);
        selectionValue.addXMLAttribute("id", selectedValue);
        selectionValue.addXMLAttribute("value", selectedValue);
        selectionValue.addXMLAttribute("selected", java.lang.String.valueOf(true));
        selection.addElement(selectionValue);
        hasByCombo = true;
      }
    } else {
      // The screen value is set to the matched candidate's display string, so a match on the id
      // value is shown as the display text from now on.
      forcedScreenValue.setStrValue(displayedValue);  
    }
    // An empty entry is always appended last. It is marked selected only when no other entry was
    // selected, so the combo box never has two selected entries.
    com.cr.compass.util.ecs.RexXML selectionValue = new com.cr.compass.util.ecs.QuoteSafeXML("value");
    selectionValue.setPrettyPrint(true);
    String element = "";
    selectionValue.addXMLAttribute("id", element); 
    selectionValue.addXMLAttribute("value", element); 
    if(!hasByCombo){
     selectionValue.addXMLAttribute("selected", java.lang.String.valueOf(true));
    }
    selection.addElement(selectionValue);
    // The finished element goes to the inherited three-argument overload together with the
    // consistency result.
    return createScreenDescription(transientWorld, consistent, selection);
  }



  protected com.cr.compass.util.ecs.RexXML createTextInputDescription(com.cr.compass.operational.userinterface.TransientWorld transientWorld, com.cr.compass.operational.userinterface.ScreenValue forcedScreenValue) {
    com.cr.compass.pool.ObjectManager obMgr = transientWorld.getObjectManager();
    com.cr.compass.knowledge.CaseAttributeType cat = getCaseAttributeType(obMgr);
    // The element id is the case attribute type's id when one is related, otherwise this
    // description's own id.
    java.lang.String id   = cat == null ? getId().toString() : cat.getId().toString();
    boolean noError = isConsistent(transientWorld );
    com.cr.compass.util.ecs.RexXML text = new com.cr.compass.util.ecs.RexXML( "textInput");
    com.cr.compass.util.ecs.RexXML value = new com.cr.compass.util.ecs.QuoteSafeXML("value");
    text.setPrettyPrint(true);
    value.setPrettyPrint(true);
    // A related forced value takes precedence over whatever is in the screen value.
    if (getForcedValue(obMgr) != null) {
      value.addXMLAttribute( "value", getForcedValue(obMgr).toString());
    } else {
      value.addXMLAttribute( "value", forcedScreenValue.getStrValue());
    }
    value.addXMLAttribute( "id", getIdString());
    text.addXMLAttribute( "id", id);
    text.addXMLAttribute( "rows", java.lang.Integer.toString(this.getRows()));
    text.addXMLAttribute( "columns", java.lang.Integer.toString(this.getColumns()));
    text.addXMLAttribute("editable", "" + !this.getReadOnly(transientWorld));
    if ((cat != null) && (cat.getDataType(obMgr) != null)) {
      com.cr.compass.general.DataType dataType = cat.getDataType(obMgr);
      // For database-reference types whose database description is searchable, the searchable
      // attribute carries that description's integer id.
      if(dataType.isInstanceOfGroup(com.cr.compass.pool.constants.POC.DBREFTY) && ((com.cr.compass.general.DBReferenceType)dataType).getDBDescription(obMgr).isSearchable()) {
        text.addXMLAttribute("searchable", "" + (((com.cr.compass.general.DBReferenceType)cat.getDataType(obMgr)).getDBDescription(obMgr)).getIdInt());
      }
      if (dataType instanceof com.cr.compass.general.StringType ) {
        com.cr.compass.general.StringType stringType = (com.cr.compass.general.StringType)dataType;
        // String types limit input length. The minimum is fixed at 0 and the maximum is the type's
        // declared length.
        text.addXMLAttribute("minLength", "0");
        text.addXMLAttribute("maxLength", stringType.getLength() + "");
      }
    }
    if (!noError) {
      text.addXMLAttribute( "error", "true");
    } else {
      text.addXMLAttribute( "error", "false");
    }
    if (this.isRequired(obMgr, false)) {
      text.addXMLAttribute("mandatory", "true");
    } else {
      text.addXMLAttribute("mandatory", "false");
    }
    addLayoutInformation( transientWorld, noError, text, false);
    text.addElement( value);
    return createScreenDescription( transientWorld, noError, text);
  }

  public int getColumns() {
    return columns;
  }



    @Override
    public com.cr.compass.database.MicroAttributesContainer getExtendedMicroAttributes(
           com.cr.compass.pool.ObjectManager obMgr, AbstractUINode layoutDescription) {
       // The extended container is built once and cached. Later calls return it as is and ignore
       // the layoutDescription argument.
       if (extendedMicroAttributeContainer == null) {
           com.cr.compass.database.MicroAttributesContainer microAttributeContainer =
            getMicroAttributes();
           extendedMicroAttributeContainer = new com.cr.compass.database.MicroAttributesContainer(microAttributeContainer);
           // Extra entries are added only when a source attribute description is related.
           // Otherwise the extended container holds just the copied base attributes.
           if (getSourceAttributeDescription(obMgr) != null) {
               // The single extra string slot holds the consistency rule's name, or an empty
               // string when there is no rule.
               extendedMicroAttributeContainer.setActualNumberOfString(1);
               com.cr.compass.knowledge.ConsistencyRule conditionRule = getConsistencyRule(obMgr);
               if (conditionRule != null) {
                   extendedMicroAttributeContainer.setString(0, conditionRule.getName());
               } else {
                   extendedMicroAttributeContainer.setString(0, "");
               }
               // Five booleans in total: the three base flags plus two more written at
               // getNextFreeBoolMANr() and the index after it, which are 3 and 4.
               extendedMicroAttributeContainer.setActualNumberOfBoolean(4 + 1);
               boolean ismandatory = true;
               // Branch-questionnaire layouts take the questionnaire-specific mandatory flag. All
               // other layouts take the general one.
               if (layoutDescription.isBranchQuestionnaireSupport()) {
                   ismandatory = getSourceAttributeDescription(obMgr).isMandatoryInQuestionnaire();
               } else { ismandatory =  getSourceAttributeDescription(obMgr).isMandatory();}
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr(),
                   ismandatory);
               extendedMicroAttributeContainer.setBoolean(getNextFreeBoolMANr() + 1,
                   getSourceAttributeDescription(obMgr).isGlobalCondition());
           }
       }
       return extendedMicroAttributeContainer;
   }

    @Override
    public int getNextFreeBoolMANr() {
        // Booleans 0 to 2 are already used by read-only, unify-dialog and suppress-print, so extra
        // flags start at index 3.
        return 3;
    }

    public int getRows() {
    return rows;
  }

  @Override
  public void initFields(com.cr.compass.database.MicroAttributesContainer microAttributeContainer) {
    // The container is kept as this element's micro attributes before its fields are copied into
    // the cached members below.
    setMicroAttributes(microAttributeContainer);
    columns = microAttributeContainer.getInt(0);
    rows = microAttributeContainer.getInt(1);
    readOnly = microAttributeContainer.getBoolean(0);
    unifyDialog = microAttributeContainer.getBoolean(1);
    suppressPrint = microAttributeContainer.getBoolean(2);
  }

  public boolean isUnifyDialog() {
    return unifyDialog;
  }
 /**
  * Candidates come only from a Screen. For any other transient world, an empty list is returned
  * and no question is touched.
  */
 protected List<CaseObject> provideUnifyDialogWithCanBeData(TransientWorld transientWorld) {
   List canBeObjects = new ArrayList();
   if( transientWorld instanceof Screen == false) return canBeObjects;
   Screen screen = (Screen) transientWorld;
   ObjectManager om = transientWorld.getObjectManager();
   // Finds the group that contains this element, then the relation description whose input is that
   // group.
   UIRelationDescription relDesc = (UIRelationDescription)om.selectRelatedObject((UIGroupDescription)om.selectRelatedObject(this, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR,  PartnerFrom.singleton()), PRC.UIRELATIONDESCR_HASINPUT_UIGROUPDESCR,  PartnerFrom.singleton());
       if( relDesc != null) {
         SimpleList canBeSObjectsInScreenObjectFormat = screen.getPossibleCanBeObjects(relDesc, false);
         List stringList = new ArrayList();
        
         if(canBeSObjectsInScreenObjectFormat.size() > 0) {
           Iterator iterator = canBeSObjectsInScreenObjectFormat.iterator();
           while( iterator.hasNext()) {
             com.cr.compass.operational.CaseObject caseObject =
                 (com.cr.compass.operational.CaseObject) iterator.next();
             // Null entries and objects used only by abstracted relations are left out of both the
             // returned list and the possible-value strings.
             if (caseObject != null && !caseObject.isOnlyUsedByAbstractedRelations()) {
               canBeObjects.add(caseObject);
             }
           }
           
           
           // The candidates are sorted here. The returned strings become the question's possible
           // values, in that order.
           stringList = ScreenHelper.sortCaseObjectsAndDeliverStrings(canBeObjects, transientWorld.getProposal());
         }
       
         // In unify mode the question is created or found on the screen and given the strings,
         // even an empty list when no candidates exist.
         if ( isUnifyDialog() ) {
          if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.PROVIDE_UNIFY, this);
          }
          com.cr.compass.operational.userinterface.Question _Question =
                 screen.searchAndAddQuestion(this, null, null, 1, null);

          _Question.setPossibleValues(stringList);
          com.cr.compass.operational.userinterface.Question parentQuestion =
                 screen.getCurrentQuestion(relDesc);
             if( parentQuestion != null) {
               // The question of the relation description is marked as coming from a relation with
               // a unifier. The list returned is the same on both return paths.
               parentQuestion.setComesFromRelationWithUnifier();
               return canBeObjects;
           }
         }
       }
   return canBeObjects;
 }


    /**
     * Each setter updates the base container, the extended container and the cached field, all at
     * the same index. extendedMicroAttributeContainer must already exist, which
     * getExtendedMicroAttributes ensures when it is null.
     */
    public void setColumns(int columns) {
        getMicroAttributes().setInt(0, columns);
        extendedMicroAttributeContainer.setInt(0, columns);
        this.columns = columns;
    }


    @Override
    public void setReadOnly(boolean readOnly) {
        getMicroAttributes().setBoolean(0, readOnly);
        extendedMicroAttributeContainer.setBoolean(0, readOnly);
        this.readOnly = readOnly;
  }


    public void setRows(int rows) {
        getMicroAttributes().setInt(1, rows);
        extendedMicroAttributeContainer.setInt(1, rows);
        this.rows = rows;
    }


    public void setUnifyDialog(boolean unifyDialog) {
        getMicroAttributes().setBoolean(1, unifyDialog);
        extendedMicroAttributeContainer.setBoolean(1, unifyDialog);
        this.unifyDialog = unifyDialog;
    }







  /**
   * Returns every instance of this class that the object manager holds under the text-input group.
   */
  public static com.cr.compass.util.IIterableIterator<com.cr.compass.knowledge.userinterface.UITextInputDescription> uITextInputDescriptions(com.cr.compass.pool.ObjectManager om) {
    return om.selectGroup(com.cr.compass.pool.constants.POC.UITEXTINPUTDESCR);
  }

  /**
   * Looks up one instance by its integer id within the text-input group and casts it to this
   * class.
   */
  public static com.cr.compass.knowledge.userinterface.UITextInputDescription uITextInputDescription(com.cr.compass.pool.ObjectManager om, int id) {
    return (com.cr.compass.knowledge.userinterface.UITextInputDescription)om.selectId(com.cr.compass.pool.constants.POC.UITEXTINPUTDESCR, id);
  }

  @Override
  public com.cr.compass.general.ValueDescription getValueDescription(com.cr.compass.pool.ObjectManager obMgr) {
    return (com.cr.compass.general.ValueDescription)obMgr.selectRelatedObject( this, com.cr.compass.pool.constants.PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR);
  }

  @Override
  public com.cr.compass.knowledge.SourceAttributeDescription getSourceAttributeDescription(com.cr.compass.pool.ObjectManager obMgr) {
    return (com.cr.compass.knowledge.SourceAttributeDescription)obMgr.selectRelatedObject( this, com.cr.compass.pool.constants.PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR);
  }

  /**
   * A value related here replaces the screen value in createTextInputDescription.
   */
  public com.cr.compass.general.ValueDescription getForcedValue(com.cr.compass.pool.ObjectManager obMgr) {
    return (com.cr.compass.general.ValueDescription)obMgr.selectRelatedObject( this, com.cr.compass.pool.constants.PRC.UITEXTINPUTDESCR_FORCES_VAL);
  }

  public com.cr.compass.general.StringValue getFilterString(com.cr.compass.pool.ObjectManager obMgr) {
    return (com.cr.compass.general.StringValue)obMgr.selectRelatedObject( this, com.cr.compass.pool.constants.PRC.UITEXTINPUTDESCR_HASFILTER_STRING);
  }

  @Override
  public com.cr.compass.knowledge.userinterface.UILayoutDescription getUILayoutDescription(com.cr.compass.pool.ObjectManager obMgr) {
    return (com.cr.compass.knowledge.userinterface.UILayoutDescription)obMgr.selectRelatedObject( this, com.cr.compass.pool.constants.PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
  }

  /**
   * All label descriptions related to this question, returned as an iterable iterator from the
   * object manager.
   */
  public com.cr.compass.util.IIterableIterator<com.cr.compass.knowledge.userinterface.UILabelDescription> getUILabelDescriptions(com.cr.compass.pool.ObjectManager obMgr) {
    return obMgr.selectRelatedObjects( this, com.cr.compass.pool.constants.PRC.UIQUESTIONDESCR_HAS_UILABELDESCRIPTION);
  }


}

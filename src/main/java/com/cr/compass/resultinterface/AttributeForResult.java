/*
 * Turns one configured attribute into a piece of result text. evaluateAndAddToLines looks up the
 * attribute type and case object type related to this element through the proposal's object
 * manager, and picks a value from the objects under consideration. It skips values already printed
 * when asked, pretty-prints the value and appends it to the running lines using this element's
 * newline and indent settings. The caller's usedValues list grows by every value found, so later
 * elements can detect repeats.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AttributeForResult extends ResultTextElement {
  // instance fields

  private boolean newLine;

  /**
   * Indent of this element, added to the caller's extra indent when the text is appended.
   */
  private int tabWidth;

  // public methods

  @Override
  public List<String> evaluateAndAddToLines(Proposal proposal,
      List<String> lines, List<?> caseObjectsToConsider,
      Locale chosenLocale, List<Value> usedValues, boolean forceNewLine,
      int tabWidthToAdd, boolean preventDuplication) {
    ObjectManager linkedObjectManager = proposal.getObjectManager();
    String textToAdd = null;
    Value value = null;

    AttributeType attributeType = getAttributeType(linkedObjectManager);
    // A missing attribute type means the element embeds a whole case object: the first candidate
    // whose type is exactly the related case object type, subtypes not included, becomes a
    // reference value.
    if (attributeType == null) {
      /** *******************************************************************************************************
       * attribute type null --> case object type should be embedded. set a *
       * reference to the case object. *
       ******************************************************************************************************* */
      CaseObjectType caseObjectType = getCaseObjectType(linkedObjectManager);
      Iterator a_Iterator = caseObjectsToConsider.iterator();

      while (a_Iterator.hasNext()) {
        Object anObject = a_Iterator.next();
        if (anObject instanceof CaseObject) {
          CaseObject aCaseObject = (CaseObject) anObject;
          if (aCaseObject.getCaseObjectType() == caseObjectType) {
            CaseObjectReference aReference = CaseObjectReference
              .create(proposal);
            aReference.setCaseObject(aCaseObject);
            value = aReference;
            break;
          }
        }
      }
    } else if (attributeType.isInstanceOfGroup(POC.RESATTRTY)) {
      /** *******************************************************************************************************
       * attribute type defined by result attr type assigned to the result *
       ******************************************************************************************************* */
      Iterator a_Iterator = caseObjectsToConsider.iterator();
      // Result attributes come from the first TransientAtomicResult in the list; the loop stops
      // there even when that result lacks the attribute, leaving value null.
      while (a_Iterator.hasNext()) {
        Object anObject = a_Iterator.next();
        if (anObject instanceof TransientAtomicResult) {
          TransientAtomicResult aResult = (TransientAtomicResult) anObject;
          ResultAttributeType r_type = (ResultAttributeType) attributeType;
          TransientResultAttribute result_attr = aResult
            .getTransientResultAttribute(r_type);
          if (result_attr != null) {
            value = result_attr.getValue();
          }
          break;
        }
      }
    } else {
      /** *******************************************************************************************************
       * attribute type well defined. set a reference to the corresponding *
       * case object and take value of the found case attribute *
       ******************************************************************************************************* */
      CaseObjectType caseObjectType = getCaseObjectType(linkedObjectManager);
      Iterator a_Iterator = caseObjectsToConsider.iterator();
      // Unlike the embedded case, subtypes of the related case object type also match; the first
      // matching case object ends the search whether or not it carries the attribute.
      while (a_Iterator.hasNext()) {
        Object anObject = a_Iterator.next();
        if (anObject instanceof CaseObject) {
          CaseObject aCaseObject = (CaseObject) anObject;
          CaseObjectType aObjectType = aCaseObject.getCaseObjectType();

          if (aObjectType == caseObjectType
              || aObjectType.isSubTypeOf(linkedObjectManager,
                  caseObjectType)) {
            CaseAttribute caseAttribute = aCaseObject
              .getCaseAttribute((CaseAttributeType) attributeType);
            if (caseAttribute != null) {
              value = caseAttribute.getValue();
            }
            break;
          }
        }
      }
    }

    if (value != null) {
      // A value equal to one already printed ends the element with the lines untouched, and that
      // value is not recorded again.
      if (preventDuplication) {
        for (Value aUsedValue : usedValues) {
          if (aUsedValue.equalTo(proposal, value)) {
            return lines;
          }
        }
      }

      // A referenced case object renders its own text and receives the same usedValues list, so
      // its parts join the duplicate check.
      if (value instanceof CaseObjectReference) {
        /**
         * call textForResult of the referenced case object if value is
         * an instance of casobjectreference
         */
        textToAdd = ((CaseObjectReference) value).getCaseObject()
          .getTextForResult(proposal, chosenLocale, usedValues);
      } else if (((value instanceof ListValue) && ((ListValue) value)
          .getNumberOfElements(linkedObjectManager) == 0)
          || ((value instanceof SetValue) && !((SetValue) value)
            .getElements(linkedObjectManager).hasNext())) {
        // An empty list or set yields no text, yet the value is still recorded as used below.
        textToAdd = null;
      } else {
        textToAdd = PrettyPrintHelper.prettyPrintSingleLine(value,
            linkedObjectManager, chosenLocale);
      }
      usedValues.add(value);
    }

    if (textToAdd != null && !textToAdd.equals("")) {
      // Text goes on a new line if this element or the caller asks for one; the indent is this
      // element's width plus the caller's, e.g. 2 + 4 = 6.
      return addToExistingLines(lines, textToAdd, isNewLine()
          || forceNewLine, getTabWidth() + tabWidthToAdd);
    }
    return lines;
  }

  // relationship access to other objects

  public AttributeType getAttributeType(ObjectManager linkedObjectManager) {
    // A null here selects the embedded case object branch of evaluateAndAddToLines.
    return (AttributeType) linkedObjectManager.selectRelatedObject(this,
        PRC.ATTRFORRESULT_HAS_ATTRTY);
  }

  public CaseObjectType getCaseObjectType(
      ObjectManager linkedObjectManager) {
    return (CaseObjectType) linkedObjectManager.selectRelatedObject(this,
        PRC.ATTRFORRESULT_HAS_CASEOBJTY);
  }

  @Override
  public int getTabWidth() {
    return tabWidth;
  }

  @Override
  public void initFields(MicroAttributesContainer mic) {
    setMicroAttributes(mic);
    // The newline flag and tab width come from the first boolean and the first int of the
    // container.
    boolean a_nl = mic.getBoolean(0);
    newLine = a_nl;
    int a_tw = mic.getInt(0);
    tabWidth = a_tw;
  }

  @Override
  public boolean isNewLine() {
    return newLine;
  }

  /**
   * Look up all elements of this kind, or one by id, in the given object manager.
   */
  public static IIterableIterator<AttributeForResult> attributeForResults(
      ObjectManager objectManager) {
    return objectManager.selectGroup(POC.ATTRFORRESULT);
  }

  public static AttributeForResult attributeForResult(
      ObjectManager objectManager, int id) {
    return (AttributeForResult) objectManager.selectId(POC.ATTRFORRESULT,
        id);
  }

}

/*
 * Builds result text from an ordered series of child elements, each of which may itself be
 * composed. evaluateAndAddToLines passes the growing line list through every child in the order
 * the object manager relates them. Each child's newline and indent come from both its own settings
 * and this object's. If any attribute child contributes nothing, the whole composed text is
 * dropped and the lines given in are returned, so a sentence never prints with a missing value.
 */
package com.cr.compass.resultinterface;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.Value;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*******************************************************************************
 * Object representing a complex structure of result text, composed of
 * several result text elements.
 ******************************************************************************/
public class ComposedResultText extends ResultTextElement {
  // instance fields

  private boolean newLine;

  private int tabWidth;

  // public methods

  @Override
  public List<String> evaluateAndAddToLines(Proposal proposal,
      List<String> lines, List<?> caseObjectsToConsider,
      Locale chosenLocale, List<Value> usedValues, boolean forceNewLine,
      int tabWidthToAdd, boolean preventDuplication) {

    ObjectManager linkedObjectManager = proposal.getObjectManager();
    // The line count and last line before each child are the baseline for detecting a child that
    // added nothing.
    int resultStartSize = lines.size();
    String oldLine = null;
    if (resultStartSize > 0) {
      oldLine = lines.get(resultStartSize - 1);
    }

    // stores the resulting string list changing by each component of
    // 'this'
    List<String> resultLines = new SimpleList<String>(lines);
    Iterator<ResultTextElement> anResultTextElement_Iterator = getResultTextElements(linkedObjectManager);
    boolean firstRound = true;
    while (anResultTextElement_Iterator.hasNext()) {
      ResultTextElement aResultTextElemnt = anResultTextElement_Iterator
        .next();
      if (firstRound) {
        // Only the first child inherits this object's newline flag; its indent is this object's
        // width plus the child's.
        resultLines = aResultTextElemnt.evaluateAndAddToLines(proposal,
            resultLines, caseObjectsToConsider, chosenLocale,
            usedValues, aResultTextElemnt.isNewLine() || isNewLine(),
            getTabWidth() + aResultTextElemnt.getTabWidth(),
            preventDuplication);
        firstRound = false;
      } else {
        if (aResultTextElemnt.isNewLine()) {
          // Later children start a new line only on their own flag, indented by both widths like
          // the first.
          resultLines = aResultTextElemnt.evaluateAndAddToLines(proposal,
              resultLines, caseObjectsToConsider, chosenLocale,
              usedValues, true, getTabWidth()
                + aResultTextElemnt.getTabWidth(), preventDuplication);
        } else {
          // A child continuing the current line gets only its own width, e.g. 3 rather than 2 + 3.
          resultLines = aResultTextElemnt.evaluateAndAddToLines(proposal,
              resultLines, caseObjectsToConsider, chosenLocale,
              usedValues, false, aResultTextElemnt.getTabWidth(),
              preventDuplication);
        }
      }

      int listSize = resultLines.size();

      // an attribute element that added nothing discards the whole composed text
      if (aResultTextElemnt.isInstanceOfGroup(POC.ATTRFORRESULT)) {
        boolean dublicate = false;
        if (listSize == resultStartSize) {
          if (listSize > 0) {
            String newLine = resultLines.get(listSize - 1);
            // The same count and the same last-line length mean nothing was appended, e.g. "Risk:
            // " stays 6 characters when the attribute prints no value.
            if (newLine.length() == oldLine.length()) {
              dublicate = true;
            }
          } else {
            // With no lines at all, an unchanged count of zero means the child wrote nothing.
            dublicate = true;
          }
          if (dublicate) {
            return lines;
          }
        }
      }
      // The baseline moves forward, so the next child is judged only by what it adds.
      resultStartSize = listSize;
      if (listSize <= 0) {
        oldLine = "";
      } else {
        oldLine = resultLines.get(listSize - 1);
      }
    }
    return resultLines;
  }

  // relationship access to other objects

  public IIterableIterator<ResultTextElement> getResultTextElements(
      ObjectManager linkedObjectBase) {
    // Children are evaluated in the order this relation returns them.
    return linkedObjectBase.selectRelatedObjects(this,
        PRC.COMPRESTXT_HAS_RESTXTELEM);
  }

  @Override
  public int getTabWidth() {
    return tabWidth;
  }

  @Override
  public void initFields(MicroAttributesContainer mic) {
    setMicroAttributes(mic);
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
   * Look up all composed texts, or one by id, in the given object manager.
   */
  public static IIterableIterator<ComposedResultText> composedResultTexts(
      ObjectManager objectManager) {
    return objectManager.selectGroup(POC.COMPRESTXT);
  }

  public static ComposedResultText composedResultText(
      ObjectManager objectManager, int id) {
    return (ComposedResultText) objectManager
      .selectId(POC.COMPRESTXT, id);
  }

}

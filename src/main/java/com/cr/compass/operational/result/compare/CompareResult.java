/*
 * Builds a tree of comparison nodes. Each node pairs an original result object with its
 * counterpart from a second result and records whether the pair was added, removed or modified. A
 * node is set up by init, which fixes the added and removed flags and the report message. The
 * check methods then record differing attributes, while checkElements and mergeElements pair up
 * child collections into child nodes stored in subResults. Callers walk the returned child
 * iterators, compare each child and mark the parent modified when a child differs, and
 * getTextualCompareResult renders the whole tree as indented text.
 */
package com.cr.compass.operational.result.compare;

import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.log.Environment;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.Proposal;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.resultinterface.ResultObjectInterface;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;
import java.util.Iterator;

public class CompareResult
{
  private boolean resultsAreEqual;
  private String message;
  /**
   * Children are keyed by the node itself; CompareResult does not override equals or hashCode, so
   * each child is its own distinct key and the HashMap gives the report no fixed order.
   */
  private HashMap<Object, CompareResult> subResults;
  private boolean added;
  private boolean remove;
  private boolean modified;
  private ResultObjectInterface orgResult;
  private ResultObjectInterface newResult;
  /**
   * Holds strings of the form name:expected<->actual; every add is paired with setting modified,
   * so a non-empty list always means the node is not equal.
   */
  private SimpleList<Object> failedAttributes;
  private Proposal proposal;

  private static final String LINE_SEPARATOR = Environment.LINE_SEPARATOR;

  public CompareResult(String message, ResultObjectInterface link, ResultObjectInterface newObject, Proposal proposal)
  {
    init(message, link, newObject, proposal);
  }

  /**
   * Records the attribute as modified if the two values differ.
   */
  public void checkAttribute(String attributeName, int expectedVal, int actualVal)
  {
    // Sets modified directly rather than through setModified, so the message gets no Modified
    // prefix; for example checkAttribute("ResultLevelId", 3, 5) adds "ResultLevelId:3<->5".
    if (expectedVal != actualVal)
    {
      String attribute = attributeName + ":" + expectedVal + "<->" + actualVal;
      failedAttributes.add(attribute);
      modified = true;
    }
  }

  public void checkAttribute(String attributeName, String expectedVal, String actualVal)
  {
    // Case is ignored; expectedVal must be non-null, while a null actualVal counts as a
    // difference. Unlike the int overload, this prefixes the message with Modified.
    if (!expectedVal.equalsIgnoreCase(actualVal))
    {
      String attribute = attributeName + ":" + expectedVal + "<->" + actualVal;
      failedAttributes.add(attribute);
      setModified();
    }
  }

  public Iterator<CompareResult> checkElements(String message, Iterator linkElements, Iterator newObjectElements)
  {
    // Pairs org elements with new elements by matchForResultCompare, not by position. Each new
    // element is wrapped so it can be claimed once. An org element takes the first unclaimed
    // match, or gets a null partner (a removed node) if none matches, and unclaimed new elements
    // become added nodes. The returned children come in org order followed by the added ones.
    SimpleList<ListIteratorElement> newElements = new SimpleList<ListIteratorElement>();
    SimpleList<CompareResult> aSet = new SimpleList<CompareResult>();

    // preps
    while (newObjectElements.hasNext())
    {
      newElements.add(new ListIteratorElement((ResultObjectInterface) newObjectElements
          .next(), proposal));
    }
    // check for modified and unmodifieds
    while (linkElements.hasNext())
    {
      MatchableResultObjectInterface currentLinkElement = (MatchableResultObjectInterface) linkElements
          .next();
      MatchableResultObjectInterface currentNewObjectElement = null;
      for (Iterator it = newElements.iterator(); it.hasNext();)
      {
        ListIteratorElement listIteratorElement = (ListIteratorElement) it.next();
        if (!listIteratorElement.isAlreadyFound() && listIteratorElement.compareWith(currentLinkElement))
        {
          listIteratorElement.setAlreadyFound();
          currentNewObjectElement = (MatchableResultObjectInterface) listIteratorElement.getLink();
          break;
        }

      }
      CompareResult compareResult = new CompareResult(message, currentLinkElement, currentNewObjectElement, proposal);
      aSet.add(compareResult);
      subResults.put(compareResult, compareResult);
    }
    // anything left is new
    for (Iterator it = newElements.iterator(); it.hasNext();)
    {
      ListIteratorElement listIteratorElement = (ListIteratorElement) it.next();
      if (!listIteratorElement.isAlreadyFound())
      {
        CompareResult compareResult = new CompareResult(message, null, listIteratorElement.getLink(), proposal);
        aSet.add(compareResult);
        subResults.put(compareResult, compareResult);
      }
    }
    return aSet.iterator();
  }

  /**
   * Two nulls record nothing; one null, or two results that do not match, records a failed
   * attribute and marks the node modified without the message prefix.
   */
  public void checkResults(String message, AtomicResult link, AtomicResult newObject)
  {
    if (link != null)
    {
      if (newObject != null)
      {
        if (!link.matchForResultCompare(newObject, proposal))
        {
          String attribute = message + ":" + link + "<->" + newObject;
          failedAttributes.add(attribute);
          modified = true;
        }
      }
      else
      {
        String attribute = message + ":" + link + "<->" + newObject;
        failedAttributes.add(attribute);
        modified = true;
      }
    }
    else if (newObject != null)
    {
      String attribute = message + ":" + link + "<->" + newObject;
      failedAttributes.add(attribute);
      modified = true;
    }
  }

  public ResultObjectInterface getNewResultObject()
  {
    return newResult;
  }

  public ResultObjectInterface getOrgResultObject()
  {
    return orgResult;
  }

  public Iterator<CompareResult> getSubresults()
  {
    return subResults.values().iterator();
  }

  public String getTextualCompareResult(String blanks)
  {
    StringBuilder sb = new StringBuilder();
    // Equal nodes print no line of their own but still recurse, so a changed grandchild under an
    // unchanged child is still shown, indented two more spaces per level.
    if (!resultsAreEqual())
    {
      sb.append(blanks + message + LINE_SEPARATOR);
    }

    // failed attributes
    Iterator attributes = failedAttributes.iterator();
    if (attributes.hasNext())
    {
      sb.append(blanks + "  " + "Modified Attributes:" + LINE_SEPARATOR);
      while (attributes.hasNext())
      {
        String currentAttribute = (String) attributes.next();
        sb.append(blanks + "  " + currentAttribute + LINE_SEPARATOR);
      }
    }
    for (Iterator it = subResults.keySet().iterator(); it.hasNext();)
    {
      CompareResult currentResult = (CompareResult) it.next();
      sb.append(currentResult.getTextualCompareResult(blanks + "  "));
    }

    return sb.toString();
  }

  public void init(String message, ResultObjectInterface link, ResultObjectInterface newObject, Proposal proposal)
  {
    this.proposal = proposal;
    this.orgResult = link;
    this.newResult = newObject;
    // A null link means the object exists only in the new result, and a null newObject means it
    // was removed; the two may not both be null, because the message calls printForResultCompare
    // on the present one.
    this.added = (link == null);
    this.remove = (newObject == null);
    this.modified = false;

    if (added)
    {
      this.message = "Added : " + message + " " + newObject.printForResultCompare();
    }
    else
    {
      if (remove)
      {
        this.message = "Removed : " + message + " " + link.printForResultCompare();
      }
      else
      {
        this.message = message + " " + link.printForResultCompare() + " <-> " + newObject.printForResultCompare();
      }
    }

    subResults = new HashMap<Object, CompareResult>();
    failedAttributes = new SimpleList<Object>();
  }

  public boolean isAdded()
  {
    return added;
  }

  public boolean isModified()
  {
    return modified;
  }

  public boolean isRemoved()
  {
    return remove;
  }

  /**
   * Pairs the elements of two iterators by position
   * 
   * @param message
   * 
   * @param link
   * 
   * @param other
   * 
   * @return
   * 
   */
  public Iterator<CompareResult> mergeElements(String message, Iterator<CaseAttributeValue> link,
      Iterator<CaseAttributeValue> other)
  {
    // Pairs values by position, padding the shorter side with null: org [a, b, c] against new [x]
    // gives (a, x), (b, null) and (c, null), so the last two become removed nodes.
    SimpleList newElements = new SimpleList<ListIteratorElement>();
    SimpleList aSet = new SimpleList<CompareResult>();

    // check for modified and unmodifieds
    while (other.hasNext() || link.hasNext())
    {
      Object o = null;
      if (link.hasNext())
      {
        o = link.next();
      }
      Object o2 = null;
      if (other.hasNext())
      {
        o2 = other.next();
      }
      CompareResult compareResult = new CompareResult(message, (ResultObjectInterface) o, (ResultObjectInterface) o2,
          proposal);
      aSet.add(compareResult);
      subResults.put(compareResult, compareResult);
    }

    return aSet.iterator();
  }

  public boolean resultsAreEqual()
  {
    return !isAdded() && !isModified() && !isRemoved();
  }

  public void setModified()
  {
    modified = true;
    // The check keeps the prefix from being added twice when several children differ.
    if (!message.startsWith("Modified "))
    {
      message = "Modified " + message;
    }
  }
}

/*
 * Provides a set whose membership tests use matchable-object equality under a proposal instead of
 * equals. equalsForResultCompare requires another set of the same size whose every element matches
 * some element here, checking each element through containsAllForResultCompare and
 * containsForResultCompare in turn.
 */
package com.cr.compass.operational.result.compare;

import com.cr.compass.operational.Proposal;
import com.cr.compass.resultinterface.MatchableResultObjectInterface;
import com.cr.compass.util.LeanSet;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class ResultCompareSet extends LeanSet
{
  private Proposal proposal;

  public ResultCompareSet()
  {
    super();
  }

  public ResultCompareSet(Iterator iterator, Proposal proposal2)
  {
    super();
    // The proposal is set only by this constructor; the no-argument constructor leaves it null.
    this.proposal = proposal2;
    addAll(iterator);
  }

  public boolean containsAllForResultCompare(Collection collection)
  {
    for (Iterator iter = collection.iterator(); iter.hasNext();)
    {
      if (!containsForResultCompare(iter.next()))
      {
        return false;
      }
    }
    return true;
  }

  public boolean containsForResultCompare(Object object)
  {
    boolean result = false;
    Iterator iterator = iterator();

    if (object != null)
    {
      MatchableResultObjectInterface objectToMatch = (MatchableResultObjectInterface) object;

      // Scans linearly and stops at the first element that the given object reports as equal.
      while (iterator.hasNext() && result == false)
      {
        result = objectToMatch.equalsForResultCompare((MatchableResultObjectInterface) iterator.next(), proposal);
      }
      return result;

    }
    else
    {
      // A null argument counts as contained only if the set itself holds a null element.
      while (iterator.hasNext())
      {
        if (iterator.next() == null)
        {
          return true;
        }
      }
      return result;
    }
  }

  public boolean equalsForResultCompare(Object object)
  {
    if (object == this)
    {
      return true;
    }
    if (!(object instanceof Set))
    {
      return false;
    }

    Collection collection = (Collection) object;
    if (collection.size() != size())
    {
      return false;
    }

    // Matching is not one-to-one: this set {a, b} and another set {a1, a2} pass when both a1 and
    // a2 match a, even though b is never matched.
    return containsAllForResultCompare(collection);

  }


}

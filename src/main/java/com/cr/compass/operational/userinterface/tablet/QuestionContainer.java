/*
 * Wraps a question RexXML with an integer index and orders wrappers by that index ascending, so
 * sorting a list of them sorts the questions by index.
 */
package com.cr.compass.operational.userinterface.tablet;

import com.cr.compass.util.ecs.RexXML;

public class QuestionContainer implements Comparable {

  private int index;

  private RexXML question;

  public QuestionContainer(int index, RexXML question) {
    this.index = index;
    this.question = question;
  }

  /**
   * Gives 1, -1 or 0 from the index alone.
   */
  public int compareTo(Object o) {
    QuestionContainer container = (QuestionContainer) o;
    if (index > container.index) {
      return 1;
    }
    if (index < container.index) {
      return -1;
    }
    return 0;
  }

  public int getIndex() {
    return index;
  }

  public RexXML getQuestion() {
    return question;
  }

}

/*
 * Pairs an indent level with a ResultHeading. The constructor sets both through private setters,
 * and only package-private getters expose them, so the pair cannot change after construction, and
 * only this package can create or read one.
 */
package com.cr.compass.operational.result;

import com.cr.compass.resultinterface.ResultHeading;

/**
 * Simple wrapper class to hold an indent level / result heading pair .
 */

public class PairIntegerResultHeading {

  private int indentLevel;
  private ResultHeading resultHeading;

  PairIntegerResultHeading(int indentLevel, ResultHeading resultHeading) {
    setIndentLevel(indentLevel);
    setResultHeading(resultHeading);
  }

  int getIndentLevel() {
    return indentLevel;
  }

  ResultHeading getResultHeading() {
    return resultHeading;
  }

  private void setIndentLevel(int indentLevel) {
    this.indentLevel = indentLevel;
  }

  private void setResultHeading(ResultHeading resultHeading) {
    this.resultHeading = resultHeading;
  }
}

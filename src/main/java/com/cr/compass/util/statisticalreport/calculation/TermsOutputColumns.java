/*
 * Supplies a fixed three-column layout for the terms report: createOutputColumns stores the column
 * file, runs the inherited initialize, then sets the headings.
 */
package com.cr.compass.util.statisticalreport.calculation;

import com.cr.compass.maintenance.util.CP;

import java.io.File;
import java.util.ArrayList;

public class TermsOutputColumns
    extends OutputColumns {
  public TermsOutputColumns() {
  }

  public static OutputColumns createOutputColumns(File colFile) {
    TermsOutputColumns oc = new TermsOutputColumns();
    oc.colFile = colFile;
    oc.initialize();
    oc.getColHeadingsFromFile();
    return oc;
  }

  public int getColHeadingsFromFile() {
    // The headings come from CP.getText, not from colFile, and the method always returns 0.
    this.setColCount(3);
    ArrayList colHeadings = new ArrayList();
    colHeadings.add(CP.getText(8023));
    colHeadings.add(CP.getText(8024));
    colHeadings.add(CP.getText(8025));
    this.setColHeadings(colHeadings);
    return 0;
  }

}

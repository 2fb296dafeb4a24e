/*
 * Counts group selections and related-object selections reported by an object manager and shows
 * each running count with a label on one progress panel; id and single related-object selections
 * are ignored.
 */
package com.cr.compass.maintenance.gui;

import com.cr.compass.operational.screenbuilder.util.swing.InsidersProgressPanel;
import com.cr.compass.pool.ObjectManagerActionListener;

/**
 * Shows the select activity of an object manager on a progress panel.
 */
public class OmListener implements ObjectManagerActionListener {

	private InsidersProgressPanel progressBar = null;
	/**
	 * The two counters are independent, so the panel value jumps between them when both kinds of
	 * selection interleave.
	 */
	private int selectGroupCount = 0;
	private int selectRelationsCount = 0;

public OmListener(InsidersProgressPanel progressBar) {
    this.progressBar=progressBar;
}

@Override
public void selectGroupAction() {
    progressBar.setValue(++selectGroupCount);
    progressBar.setString("Select group");
}

@Override
public void selectIdAction() {
}

@Override
public void selectRelatedObjectAction() {
}

@Override
public void selectRelatedObjectsAction() {
    progressBar.setValue(++selectRelationsCount);
    progressBar.setString("Select relation");
}
}

/*
 * Contract for the server window: lifecycle calls and its answer and response panes.
 */
package com.cr.compass.server;

import javax.swing.JEditorPane;

public interface ServerGUI {

	JEditorPane getAnswer();

	JEditorPane getResponse();

	void init();

	boolean isShowing();

	void reset();

	void showGui();
}

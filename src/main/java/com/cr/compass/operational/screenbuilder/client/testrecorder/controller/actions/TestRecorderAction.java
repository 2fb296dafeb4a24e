/*
 * Lets each test recorder action be used both as a Swing Action and as a Runnable.
 */
package com.cr.compass.operational.screenbuilder.client.testrecorder.controller.actions;

import javax.swing.Action;

public interface TestRecorderAction extends Action, Runnable {
}

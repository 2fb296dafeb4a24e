/*
 * Combines Runnable with Swing's Action, so one object can be run or bound to controls.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import javax.swing.Action;

public interface RexAction extends Runnable, Action {  
}

/*
 * Subclass that adds nothing, so it behaves exactly like CloseDialogListener.
 */
package com.cr.compass.maintenance.widgets;

public class DefaultCloseDialogListener extends CloseDialogListener
{

}

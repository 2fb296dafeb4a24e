package com.cr.compass.maintenance.widgets;

/**
 * The dialog close listener of the widgets; it closes the dialog as the browser's one does.
 */
public class CloseDialogListener extends com.cr.compass.maintenance.browser.CloseDialogListener
{

}

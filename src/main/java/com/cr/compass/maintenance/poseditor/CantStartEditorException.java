/*
 * Checked exception that initEditor throws when the editor cannot start.
 */
package com.cr.compass.maintenance.poseditor;

public class CantStartEditorException extends Exception {

}

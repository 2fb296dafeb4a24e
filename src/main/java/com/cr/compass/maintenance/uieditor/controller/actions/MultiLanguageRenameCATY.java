/*
 * Renames a case attribute type in all languages and copies the same names to the question
 * descriptions reached from it. setCaty must be called before run(), which passes the stored type
 * to the dialog. On OK, run() marks the model inconsistent and sets the type's names. It then
 * follows each related source attribute description to its question description and opens that
 * description for modification before renaming it. A locked description is reported and skipped.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

import javax.swing.ImageIcon;

public class MultiLanguageRenameCATY extends AbstractRexAction {

	private static final ImageIcon ICON = CP.getIcon(445);
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16010, LanguageManager.getMainLocale());

	private LanguageDialogController languageDialogController;

	/**
	 * Target of the rename; it is null until setCaty is called.
	 */
	private CaseAttributeType caty;

	public MultiLanguageRenameCATY(EditorView view, EditorModel model) {
		super(view, model, DISPLAY_NAME, ICON);
		languageDialogController = new LanguageDialogController();
	}

	/**
	 * @return Returns the caty.
	 */
	public CaseAttributeType getCaty() {
		return caty;
	}

	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		boolean success = languageDialogController.showDialog(tom, getCaty());

		if (success) {
			// user has clicked on "OK" in the dialog
			model.setInconsistent();
			// The iterator is raw, so each element is cast to Persistent below before its question
			// description is looked up.
			Iterator allSrcAttrDescrs = tom.selectRelatedObjects(getCaty(),	PRC.SRCATTRDESCR_HAS_CASEATTRTY, new PartnerFrom());
			getCaty().setNames(languageDialogController.getNewNamesIterator());

			while (allSrcAttrDescrs.hasNext()) {
				UIQuestionDescription currentDescription = (UIQuestionDescription)tom.selectRelatedObject((Persistent)allSrcAttrDescrs.next(),
						PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR, new PartnerFrom());

				// Source attribute descriptions without a question description are passed over.
				if (currentDescription != null) {
					UIQuestionDescription descrToEdit = currentDescription;

					try {
						// The names are written to the instance returned by
						// modifyPersistentObject, not to the one originally selected.
						descrToEdit = tom.modifyPersistentObject(currentDescription);
					} catch (PersistentObjectIsLockedException ex) {
						JLog.error(16384, ex.getMessage());

						// The message display is created on the first lock failure and reused for
						// any later ones.
						if (messageDisplay == null) {
							messageDisplay = new InsidersMessageDisplay(null, true);
						}
						messageDisplay.showMessages(
								CP.getMaintenanceText(1002, 16061, LanguageManager.getMainLocale()),
								CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) + ex.getMessage());

						// A locked description is skipped after the message is shown; the
						// remaining descriptions are still renamed.
						continue;
					}
					// getNewNamesIterator is called again for each description instead of sharing
					// one iterator across the loop.
					descrToEdit.setNames(languageDialogController.getNewNamesIterator());
				}
			}
		}
	}

	/**
	 * @param caty
	 */
	public void setCaty(CaseAttributeType caty) {
		this.caty = caty;
	}
}

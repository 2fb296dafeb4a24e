/*
 * Lets the user choose one case attribute type from a fixed pool and rename it in several
 * languages. run builds the pool and shows it in a single-selection view that received this action
 * at construction. It then reads selectedCATY, which setSelectedCaseAttributeType sets and reset
 * clears. A chosen type is first opened for modification through tom; if it is locked, a message
 * is shown and nothing is renamed. Otherwise a MultiLanguageRenameCATY action is created for it
 * and run directly.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.views.SingleCATYSelectionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class RenameCATYs extends AbstractRexAction {

	private static final ImageIcon DEFAULT_ICON;

	private static final String DEFAULT_DISPLAY_NAME;

	/**
	 * Changed only through setSelectedCaseAttributeType and reset; run never clears it, so a value
	 * from an earlier run remains until reset is called.
	 */
	private CaseAttributeType selectedCATY;

	private SingleCATYSelectionView singleCATYSelectionView;

	public RenameCATYs(EditorView view, EditorModel model) {
		super( view, model, DEFAULT_DISPLAY_NAME, DEFAULT_ICON);
		// The editor view is cast to JFrame to own the selection view, so this action needs an
		// EditorView that is also a frame.
		this.singleCATYSelectionView = new SingleCATYSelectionView(	(JFrame) view, this);
	}

	static {
		DEFAULT_ICON = CP.getIcon( 445);
		DEFAULT_DISPLAY_NAME = CP.getMaintenanceText( 1002, 16211, LanguageManager.getMainLocale());
	}

	/**
	 * Builds the pool in three parts, in this order: qualifying types of case object type 27, a
	 * fixed list of single ids, and then those ids from 728 to 737 that exist.
	 */
	private ArrayList getRenamebleSourceAttributeDescriptions() {
		final ArrayList arrayList = new ArrayList(50);

		CaseObjectType caty = (CaseObjectType) this.tom
				.selectId(POC.CASEOBJTY, 27);
		Iterator orderedCATYSetIterator = caty.getCaseAttributeTypeNoPOS(
				this.tom);
		while (orderedCATYSetIterator.hasNext()) {
			CaseAttributeType caseAttributeType = (CaseAttributeType) orderedCATYSetIterator
					.next();
			// Keeps general questions whose id lies strictly between 2000 and 3000: ids 2000 and
			// 3000 are skipped, while 2001 and 2999 are kept.
			if (caseAttributeType.isGeneralQuestion()
					&& caseAttributeType.getIdInt() > 2000
					&& caseAttributeType.getIdInt() < 3000)
				arrayList.add(caseAttributeType);
		}
		// The fixed ids are added in descending order, after the scanned types, and the dialog
		// lists them in that order.
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 287));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 286));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 285));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 283));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 282));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 281));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 280));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 278));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 277));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 268));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 266));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 265));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 264));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 260));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 258));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 257));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 256));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 254));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 253));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 236));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 235));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 233));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 230));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 229));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 228));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 227));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 226));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 224));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 223));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 211));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 210));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 208));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 206));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 204));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 203));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 202));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 201));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 200));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 199));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 187));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 186));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 185));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 184));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 183));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 182));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 181));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 180));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 179));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 178));
		arrayList.add(this.tom.selectId(POC.CASEATTRTY, 162));
		// The counter runs from 728 to 737, and ids that select nothing are skipped.
		for (int counter = 728; counter < 738; counter++) {
			CaseAttributeType caseAttributeType = (CaseAttributeType) this.tom
					.selectId(POC.CASEATTRTY, counter);
			if (caseAttributeType != null)
				arrayList.add(caseAttributeType);
		}
		return arrayList;
	}

	/**
	 * Clears the chosen type, so the next run does not act on an old selection.
	 */
	public void reset() {
		this.selectedCATY = null;
	}

	@Override
	public void run() {
		// The pool is rebuilt on every run, so changes to the stored types appear the next time
		// the dialog opens.
		final MaintArrayList maintArrayList = new MaintArrayList(
				this.getRenamebleSourceAttributeDescriptions()
						.iterator());
		this.singleCATYSelectionView.setModel(maintArrayList);
		this.singleCATYSelectionView.showDialog();
		// If no type has been set, the action ends without changes.
		if (selectedCATY != null) {
			CaseAttributeType originalCATY = selectedCATY;
			try {
				// Locks the type for editing; a lock held elsewhere cancels the rename after the
				// message.
				originalCATY = tom.modifyPersistentObject(selectedCATY);
			} catch (PersistentObjectIsLockedException poile) {
				JLog.error(16384, poile.getMessage());
				if (messageDisplay == null) {
					messageDisplay = new InsidersMessageDisplay(null, true);
				}
				messageDisplay
						.showMessages(
								CP.getMaintenanceText(1002, 16061,
										LanguageManager.getMainLocale()),
								CP.getMaintenanceText(1002, 16204,
										LanguageManager.getMainLocale())
										+ poile.getMessage());
				return;
			}
			// The rename works on the object returned by modifyPersistentObject, which replaces
			// the selected instance in originalCATY.
			final MultiLanguageRenameCATY multiLanguageRenameCATY = new MultiLanguageRenameCATY(
					view, model);
			multiLanguageRenameCATY.setCaty(originalCATY);
			multiLanguageRenameCATY.run();
		}
	}

	/**
	 * Passing null has the same effect as reset.
	 */
	public void setSelectedCaseAttributeType(
			final CaseAttributeType selectedCATY) {
		this.selectedCATY = selectedCATY;
	}
}

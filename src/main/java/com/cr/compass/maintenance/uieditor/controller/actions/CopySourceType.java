/*
 * Deep-copies the source type held by the node the action was started on, prefixes the copy's
 * main-locale name to mark it as a copy, and appends a node for it as the last child of the same
 * parent. The clipboard is then emptied, the change is committed and the parent subtree is
 * reported as changed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class CopySourceType extends AbstractRexAction {


	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16114,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(479);

	public CopySourceType(EditorView view, EditorModel model) {

		super(view, model, DISPLAY_NAME, ICON);

	}

	@Override
	public void run() {

		view.setResponsive(false);

		CopyConfiguration configuration = new CopyConfiguration(tom, tom);

		SourceType copiedSourceType = ((SourceType) initiator.getUserObject()).
			deepCopy(configuration);

		String newName = copiedSourceType.getName(LanguageManager.getMainLocale());

		if(newName != null && newName.length() > 0) {

			// Locale.equals compares language and country exactly, so the German prefix is used
			// only for plain German or Germany; in any other locale a name such as "Intake"
			// becomes "Copy of Intake". A null or empty name is left as copied.
			if(LanguageManager.getMainLocale().equals(Locale.GERMAN) ||
				LanguageManager.getMainLocale().equals(Locale.GERMANY)) {

				copiedSourceType.setName(
					"Kopie von " + newName, LanguageManager.getMainLocale());

			} else {

				copiedSourceType.setName(
					"Copy of " + newName, LanguageManager.getMainLocale());

			}

		}

		Object selectedNode = null;

		selectedNode = new UISourceTypeNode(copiedSourceType);

		((DefaultMutableTreeNode)initiator.getParent()).add((DefaultMutableTreeNode) selectedNode);

		model.deleteClipboard();

		commitWithUICleanup();
		model.nodeStructureChanged(((DefaultMutableTreeNode) initiator.getParent()));

		view.setResponsive(true);


	}


}

/*
 * Makes a deep copy of the screen node the action was started on, using that node's source type,
 * wraps the copy in a new screen node and puts it in the model's clipboard rather than into the
 * tree. The view is made unresponsive while the copy is built.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class CopyScreen extends AbstractRexAction {


	private static final String DISPLAY_NAME =
		CP.getMaintenanceText(
			1002,
			16926,
			LanguageManager.getMainLocale());

	private static final ImageIcon ICON = CP.getIcon(469);

	public CopyScreen(EditorView view, EditorModel model) {

		super(view, model, DISPLAY_NAME, ICON);

		isThread = true;

	}

	@Override
	public void run() {

		view.setResponsive(false);

		UIScreenNode screenNode = (UIScreenNode) initiator;

		CopyConfiguration configuration = new CopyConfiguration(tom, tom);

		SourceType sourceType = screenNode.getSourceType();

		// No try/finally surrounds these steps, so the view becomes responsive again only if the
		// copy completes.
		UIScreenDescription screenDesc =
			screenNode.getPersistentScreen().deepCopy(
			configuration,
			sourceType,
			false);

		UIScreenNode newScreenNode = new UIScreenNode(screenDesc);

		//the copy is kept in the clipboard
		model.setClipboard(newScreenNode);

		view.setResponsive(true);

	}


}

/*
 * Builds and shows a preview of the selected screen rendered in one fixed locale. The constructor
 * takes the action's label and icon from that locale and sets the inherited isThread flag. run()
 * turns the initiator screen's description into preview XML for the locale and hands it to the
 * view's screen builder, keeping the view unresponsive meanwhile. compareTo orders these actions
 * by the locale's display name.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.util.Locale;

public class LocalizedPreview extends AbstractRexAction implements Comparable<LocalizedPreview>
{

	/**
	 * Locale used for the label, the icon, the sort key and the preview; it is set once in the
	 * constructor and is not checked for null until run().
	 */
	private Locale locale;

	public LocalizedPreview(EditorView view, EditorModel model, Locale locale)
	{
		super(view, model, CP.getLocaleText(locale), CP.getLocaleIcon(locale));
		this.locale = locale;
		isThread = true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(LocalizedPreview other)
	{
		String itemText = locale.getDisplayName();
		int result = 0;
		
		if (this == other) 
		{
			result = 0;
		}
		else
		{
			// Orders by display name in the default locale; for example, with an English default,
			// "English" sorts before "German". Identical instances return 0 without comparing
			// names.
			result = itemText.compareTo(other.getLocale().getDisplayName());
		}
		return result;
	}

	/**
	 * @return Returns the locale.
	 */
	private Locale getLocale()
	{
		return locale;
	}

	/*(non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		try
		{
			view.setResponsive(false);
			UIScreenNode currentNode = (UIScreenNode)initiator;
			boolean allQuestionnaires = currentNode.isBranchQuestionnaireSupport();
			UIScreenDescription currentScreen = (UIScreenDescription)currentNode.getUserObject();
			
			// The check comes after the casts on the initiator, so a wrong node type fails first
			// with ClassCastException; both failures reach the catch below.
			if (locale == null)
			{
				throw new NullPointerException("No Locale specified");
			}
			// The branch-questionnaire flag read from the node is passed on, so the preview covers
			// all questionnaires only when the node reports that support.
			view.getScreenBuilder().preview(currentScreen.previewXML(locale, tom, currentScreen.getSourceType(tom), allQuestionnaires));
			
		}
		catch (Exception e)
		{
			// Any failure, including a missing locale, is reported against the structure view
			// instead of being thrown, and the finally block still restores responsiveness.
			RuntimeExceptionHandler.handleException(view.getStructureView(), e);
		}
		finally
		{
			view.setResponsive(true);
		}
	}

}

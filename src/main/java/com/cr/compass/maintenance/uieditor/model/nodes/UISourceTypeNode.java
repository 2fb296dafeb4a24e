/*
 * Wraps a SourceType as an editor tree node and fills it with one UIScreenNode for each screen in
 * the source type's chain of screen descriptions. While doing so it appends HTML markup to the
 * static UIRootNode.htmlScreenStructure string, which all nodes share. Only the two-argument
 * constructor calls init itself; otherwise a caller must call init, and isInitialized reports
 * whether that has happened.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.uieditor.UIEditor;
import com.cr.compass.maintenance.util.CP;

import javax.swing.ImageIcon;

public class UISourceTypeNode
extends AbstractUINode
implements UISourceType{
	
	/**
	 * Both icons load the same image, so the node looks the same whether open, closed or shown as
	 * a leaf.
	 */
	private static ImageIcon OPEN_ICON = CP.getIcon(441);
	private static ImageIcon CLOSED_ICON = CP.getIcon(441);
	
	private final static String SOURCE_TYPE_TAG = "SourceType: ";
	
	/**
	 * Only init sets this to true, so after the one-argument constructor it stays false until init
	 * runs.
	 */
	private boolean initialized = false;
	
	public UISourceTypeNode(SourceType sourceType) {
		super(sourceType);
		// The string is shared by all nodes, so the order in which nodes are built decides the
		// order of the sections in the HTML.
		UIRootNode.htmlScreenStructure += "<HR>";
		UIRootNode.htmlScreenStructure += "<H2>" + SOURCE_TYPE_TAG + sourceType.getNameOrId() + "</H2>" + "<br>" + "\n";
		UIRootNode.htmlScreenStructure += "<UL>";
		UIRootNode.htmlScreenStructure += "</UL>";
	}
	
	// Constructor with initial expansion
	public UISourceTypeNode(SourceType sourceType, boolean initialExpansion) {
		super(sourceType, initialExpansion);
		UIRootNode.htmlScreenStructure += "<HR>";
		UIRootNode.htmlScreenStructure += "<H2>" + SOURCE_TYPE_TAG + sourceType.getNameOrId() + "</H2>" + "<br>" + "\n";
		UIRootNode.htmlScreenStructure += "<UL>";
		UIRootNode.htmlScreenStructure += "</UL>";
		
		// Runs after the markup above, so the screen list items follow this source type's heading.
		this.init();
	}
	
	@Override
	public void customizeRenderer() {
		cellRenderer.setOpenIcon(OPEN_ICON);
		cellRenderer.setClosedIcon(CLOSED_ICON);
		cellRenderer.setLeafIcon(CLOSED_ICON);
		this.setupToolTipText();
	}
	
	@Override
	public SourceType getPersistentSourceType() {
		return (SourceType) this.getUserObject();
	}
	
	public void init() {
		SourceType sourceType = (SourceType) getUserObject();
		UIScreenDescription screenDesc = sourceType.getUITopScreenDescription(getTransactionObjectManager());
		// With no top screen, children are added only when source type correction is switched on;
		// otherwise the node stays childless.
		if (screenDesc == null) {// no top screen description found
			if (UIEditor.sourceTypeCorrection) {
				UIScreenNode correctScreenNode = new UIScreenNode(sourceType.getTopObjectDescription(getTransactionObjectManager()), sourceType);
				// Stores the new screen as the source type's screen, so later loads find a top
				// screen description.
				sourceType.setUIScreenDescription(getTransactionObjectManager(), correctScreenNode.getPersistentScreen());
				this.add(correctScreenNode);
			}
		} else {
			// A do-while fits here because screenDesc is non-null on entry; the chain ends when
			// getNextScreen returns null.
			do {
				UIRootNode.htmlScreenStructure += "<LI>";
				this.add(new UIScreenNode(screenDesc));
				UIRootNode.htmlScreenStructure += "</LI>";
				screenDesc = screenDesc.getNextScreen(getTransactionObjectManager());
			} while (screenDesc != null);
		}
		// Set even when no child was added.
		initialized = true;
	}
	
	public boolean isInitialized() {
		return initialized;
	}
	
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	@Override
	public String toString() {
		return ((SourceType) getUserObject()).getNameOrId();
	}
	
	@Override
	public void setupToolTipText() {
		SourceType currentSourceType = getPersistentSourceType();
		// With no user object the tooltip is left unchanged.
		if (currentSourceType != null) {
			cellRenderer.setToolTipText(CP.getNameAndAuthorAndDateAndId(currentSourceType));
		}
	}
}

/*
 * Wraps a persistent UIAppearanceDescription as an editor tree node, with an optional tooltip
 * child node. It also provides two static combo box models of localized texts: nine for alignment
 * and four for fill strategy. The no-argument constructor creates a new persistent appearance and
 * registers its micro attributes at once. The other constructor wraps an existing description and
 * builds a tooltip node only if a tooltip is stored. delete removes the icon, font and tooltip
 * relations before the inherited delete runs.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UITooltipText;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AttributesComboBoxModel;
import com.cr.compass.maintenance.uieditor.model.nodes.util.TooltipHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.Collection;

public class UIAppearanceNode
		extends AbstractUINode{
	
	/**
	 * Built once when the class loads, using the main locale at that moment; every instance shares
	 * the same model.
	 */
	private static final AttributesComboBoxModel fillStrategyModel = new AttributesComboBoxModel(initFillStrategy());
	private static final AttributesComboBoxModel alignmentModel = new AttributesComboBoxModel(initAlignment());
	/**
	 * Stays null unless the wrapped description already had a tooltip at construction or
	 * setTooltipTextNode is called.
	 */
	private UITooltipTextNode tooltipTextNode;
	
	public UIAppearanceNode() {
		// getTransactionObjectManager is called before super returns, so by Java rules it must be
		// a static method.
		super(getTransactionObjectManager().createPersistentObject(POC.UIAPPEARANCEDESCR));
		// Only this constructor adds the tooltip helper; the wrapping constructor leaves
		// initMicroAttributes to its caller.
		this.initMicroAttributes();
	}
	
	public UIAppearanceNode(UIAppearanceDescription uiappearance) {
		super(uiappearance);
		// The tooltip is fetched here and again in the next statement; a node is created only when
		// it is non-null.
		if(getPersistentAppearance().getTooltip(getTransactionObjectManager()) != null)
			tooltipTextNode = new UITooltipTextNode(getPersistentAppearance().getTooltip(getTransactionObjectManager()));
	}
	
	@Override
	public void initMicroAttributes(){
		super.initMicroAttributes();
		// Called after the inherited setup, so the tooltip helper comes after the base helpers in
		// the container.
		helperMicroAttributeContainer.add(new TooltipHelperMicroAttribute(this));
	}
	
	protected void initActions() {
		// nothing to do
	}
	
	@Override
	public void customizeRenderer() {
		// nothing to do
	}
	
	@Override
	public void delete(){
		UIAppearanceDescription uiapp = getPersistentAppearance();
		DBReferenceValue dbref = uiapp.getIcon(getTransactionObjectManager());
		if (dbref != null) {
			getTransactionObjectManager().deletePersistentRelation(uiapp, PRC.UIAPPEARANCEDESCR_HASICON_DBREFVAL, dbref);
		}
		UIFontDescription uifont = uiapp.getFont(getTransactionObjectManager());
		if (uifont != null) {
			getTransactionObjectManager().deletePersistentRelation(uiapp, PRC.UIAPPEARANCEDESCR_HAS_UIFONTDESCR, uifont);
		}
		UITooltipText tooltipText = uiapp.getTooltip(getTransactionObjectManager());
		if (tooltipText != null) {
			getTransactionObjectManager().deletePersistentRelation(uiapp, PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT , tooltipText);
			// Depends on tooltipTextNode having been set, by the constructor or by
			// setTooltipTextNode, whenever the description has a tooltip.
			tooltipTextNode.delete();
		}
		super.delete();
	}
	
	/**
	 * Returns the alignment model.
	 * @return alignment model
	 */
	public static AttributesComboBoxModel getAlignmentModel(){
		// Every caller gets the same shared instance.
		return alignmentModel;
	}
	
	/**
	 * Returns the fill strategy model.
	 * @return fill strategy model
	 */
	public static AttributesComboBoxModel getFillStrategyModel(){
		return fillStrategyModel;
	}
	
	/**
	 * Getter for the UIAppearanceDescription instance
	 * @return	UIAppearanceDescription associated with this node
	 */
	public UIAppearanceDescription getPersistentAppearance(){
		return (UIAppearanceDescription) getUserObject();
	}
	
	public UITooltipTextNode getTooltipTextNode() {
		return tooltipTextNode;
	}
	
	private static Collection<Object> initAlignment(){
		// The capacity of nine matches the nine consecutive text keys added below, in key order.
		Collection<Object> alignment = new ArrayList<Object>(9);
		alignment.add(CP.getMaintenanceText(1002, 16500, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16501, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16502, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16503, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16504, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16505, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16506, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16507, LanguageManager.getMainLocale()));
		alignment.add(CP.getMaintenanceText(1002, 16508, LanguageManager.getMainLocale()));
		return alignment;
	}	
	
	private static Collection<Object> initFillStrategy(){
		// The capacity of four matches the four consecutive text keys added below.
		Collection<Object> fillStrategy = new ArrayList<Object>(4);
		fillStrategy.add(CP.getMaintenanceText(1002, 16800, LanguageManager.getMainLocale()));
		fillStrategy.add(CP.getMaintenanceText(1002, 16801, LanguageManager.getMainLocale()));
		fillStrategy.add(CP.getMaintenanceText(1002, 16802, LanguageManager.getMainLocale()));
		fillStrategy.add(CP.getMaintenanceText(1002, 16803, LanguageManager.getMainLocale()));
		return fillStrategy;
	}
	
	public void setTooltipTextNode(UITooltipTextNode tooltipTextNode) {
		// Replaces the reference only; the previous tooltip node is not deleted.
		this.tooltipTextNode = tooltipTextNode;
	}
	
}

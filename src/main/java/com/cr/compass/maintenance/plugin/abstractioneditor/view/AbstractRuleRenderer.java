/*
 * Renders each abstraction rule in a Swing list as an HTML label. The caption is the wrapper's
 * text plus an [a], [r] or [o] tag for each rule group the rule belongs to. When showCOT is set,
 * the case object type name from getCOTText is put in front in red. If the rule's successor has
 * the same type, the name is replaced by blanks so that repeated names are not shown. Rows
 * alternate white and gray, and a selected row is black.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.view;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectsSelectionDialogRenderer;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.TabbedController;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.properties.PropertyLoader;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;

public class AbstractRuleRenderer extends ObjectsSelectionDialogRenderer {
	
	/**
	 * Off by default; setShowCOT turns the type name prefix on or off for every cell drawn after
	 * the change.
	 */
	private boolean showCOT = false;
	/**
	 * Background of odd-indexed rows; even-indexed rows are white.
	 */
	private static Color someGrayColor = new Color(236,238,236); 
	/**
	 * Chooses the type source from TabbedController.getRuleType: types 0 and 2 use the rule's
	 * context type, while type 1 uses the "from" side of the rule's relation. Type 1 requires an
	 * ObjectAbstractionRule, since the rule is cast.
	 */
	public static String getCOTText (ObjectManager om, AbstractionRule rule) {
		CaseObjectType cot = null;
		switch (TabbedController.getRuleType(rule)) {
			case 0:
				cot = rule.getContextCaseObjectType(om);
				break;
			case 1:
				CaseObjectTypeRelation relation = ((ObjectAbstractionRule)rule).getCaseObjectTypeRelation(om);
				if (relation != null) cot = relation.getCaseObjectTypeFrom(om);
				break;
			case 2:
				cot = rule.getContextCaseObjectType(om);
				break;
		}
		// If the rule type matches no case, or the relation is null, cot stays null and an
		// empty name is returned.
		return cot == null ? "" : cot.getName();
	}
    /**
     * value must be a GenericObjectWrapper holding an AbstractionRule, because of the casts below.
     * The renderer returns itself, so one component is set up again for each row.
     */
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {

		GenericObjectWrapper wrapper = (GenericObjectWrapper) value;
		AbstractionRule rule = (AbstractionRule) wrapper.getObject();
		ObjectManager om = wrapper.getOm();
        String caption = wrapper.toString();
		// The checks are independent, so a rule in two groups gets two tags, e.g. "Rule1 [a] [r]".
		if (rule.isInstanceOfGroup(POC.ATTRABSTRACT))
			caption = caption + " [a]";
		if (rule.isInstanceOfGroup(POC.RELABSTRACT))
			caption = caption+ " [r]";
		if (rule.isInstanceOfGroup(POC.OBJABSTRACT))
			caption = caption+ " [o]";
		if (showCOT) {
			// The successor may be null; in that case the rule's own type name is always shown.
			AbstractionRule successor = (AbstractionRule) om.selectRelatedObject(rule,PRC.ABSTRACTRULE_HAS_SUCCESSOR, PartnerFrom.singleton());
			String COTName2 = getCOTText(om, rule);
			if (successor != null) {
				String COTName = getCOTText(om, successor);
				// same type as the successor: show blanks of equal width instead of the name
				if (COTName.equals(COTName2)) {
					COTName2 = "";
					// Pads with one blank per character so the caption starts where it would with
					// the name: "Car" becomes three spaces.
					for (int i = 0; i < COTName.length(); i++) {
						COTName2 += " ";
					}
				}
			}
			PropertyLoader.getFont(getFont(), "maint.list.font.style.selected");
			// The type name stays red in both states; only the caption switches to white to stand
			// out on the black selection background.
			if (isSelected){
				this.setText("<html><font face=\"Monospaced\" color=\"#FF0000\">"+COTName2+"</font><font face=\"Monospaced\" color=\"#FFFFFF\">"+caption+"</font></html>");
			} else{
				this.setText("<html><font face=\"Monospaced\" color=\"#FF0000\">"+COTName2+"</font><font face=\"Monospaced\" color=\"#000000\">"+caption+"</font></html>");
			}
		} else {
			if (!isSelected){
				this.setText("<html><font color=\"#000000\">"+caption+"</font></html>");
			} else {
				this.setText("<html><font color=\"#FFFFFF\">"+caption+"</font></html>");
			}
		}
        Color selectedBg = Color.black;
        Color inLineBg = null;
		// Index parity picks the stripe: row 3 is gray and row 4 is white.
		if (index % 2 == 0) {
            inLineBg = Color.white;
        }
        else{
            inLineBg = someGrayColor;
        }
        // Selection overrides the stripe colour.
        if (isSelected) {
            this.setBackground(selectedBg);
        }
        else {
            this.setBackground(inLineBg);
        }
        return this;
    }

	public boolean isShowCOT() {
		return showCOT;
	}
	public void setShowCOT(boolean showCOT) {
		this.showCOT = showCOT;
	}

}

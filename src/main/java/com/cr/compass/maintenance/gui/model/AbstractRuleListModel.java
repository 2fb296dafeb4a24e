/*
 * Extends the Swing ListModel with operations on wrapped rules: adding, removing and finding them
 * by index, reloading a single rule, reacting to a locale change, and keeping a current selected
 * rule while telling whether a rule counts as selected.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.pool.ObjectManager;

import java.util.Locale;

import javax.swing.ListModel;

/**
 * Interface for a rule list model.
 * 
 */
public interface AbstractRuleListModel extends ListModel
{
    public void addElement(Wrapped p_rule);

    public int getIndexForElement(Wrapped p_rule);

    public boolean isRuleSelected(Wrapped p_irule);

    public void languageChanged(Locale p_locale);

    public void removeAllElements();

    public boolean removeElement(Object p_o);

    public Wrapped getRuleAt(int p_index);

    public void reloadRule(ObjectManager p_om, Wrapped p_dbEntryWrapper);

    public void removeSelectedRule(Wrapped p_goweEntry);

    public void setSelectedRule(Wrapped p_rule);

    public Wrapped getSelectedRule();
}

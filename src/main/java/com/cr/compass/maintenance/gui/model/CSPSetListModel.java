/*
 * Keeps CompanySpecificSetting elements in a Swing list model together with a current selected
 * setting and a set of selected settings. The removal methods clear the matching selection state,
 * and reloading a setting removes and reinserts it at the same index so attached views receive
 * change events.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.general.CompanySpecificSetting;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.DefaultListModel;

public class CSPSetListModel extends DefaultListModel {

  private HashSet<CompanySpecificSetting> selectedCSPSets =
      new HashSet<CompanySpecificSetting>();
  private CompanySpecificSetting selectedCSPSet;

  public CSPSetListModel() {
    super();
  }

  public CompanySpecificSetting getCSPSetAt(int p_index) {
    return (CompanySpecificSetting) elementAt(p_index);
  }

  public int getIndexForElement(Object p_formula) {
    return indexOf(p_formula);
  }

  public CompanySpecificSetting getSelectedCSPSet() {
    return selectedCSPSet;
  }

  public boolean isCSPSetSelected(CompanySpecificSetting p_setting) {
    return selectedCSPSets.contains(p_setting);
  }

  /**
   * p_locale is not read; reinserting every element makes views redraw their text in the new
   * locale.
   */
  public void languageChanged(Locale p_locale) {
    CompanySpecificSetting cur;
    Enumeration<CompanySpecificSetting> elements = this.elements();
    while (elements.hasMoreElements()) {
      cur = elements.nextElement();
      reloadCSPSet(cur);
    }
  }

  /**
   * A setting that is not in the list does nothing. If it equals the current selection, its entry
   * in the set is replaced by the passed instance, but selectedCSPSet keeps the old reference.
   */
  public void reloadCSPSet(CompanySpecificSetting p_setting) {
    int nIndex = getIndexForElement(p_setting);
    if (nIndex > -1) {
      if (p_setting.equals(selectedCSPSet)) {
        selectedCSPSets.remove(selectedCSPSet);
        selectedCSPSets.add(p_setting);
      }
      super.removeElementAt(nIndex);
      super.insertElementAt(p_setting, nIndex);
    }
  }

  /** Overridden method */
  public void removeAllElements() {
    super.removeAllElements();
    selectedCSPSets = new HashSet<CompanySpecificSetting>();
    selectedCSPSet = null;
  }

  /** Overridden method */
  public boolean removeElement(Object p_obj) {
    // Returns true whether or not the element was present, and p_obj must be non-null because
    // equals is called on it.
    super.removeElement(p_obj);
    selectedCSPSets.remove(p_obj);
    if (p_obj.equals(selectedCSPSet)) {
      selectedCSPSet = null;
    }
    return true;
  }

  /**
   * Clears the current selection whichever setting is passed.
   */
  public void removeSelectedCSPSet(CompanySpecificSetting p_setting) {
    selectedCSPSets.remove(p_setting);
    selectedCSPSet = null;
  }

  /**
   * Grows the set; entries leave it only through removeSelectedCSPSet, removeElement or
   * removeAllElements.
   */
  public void setSelectedCSPSet(CompanySpecificSetting p_setting) {
    selectedCSPSet = p_setting;
    selectedCSPSets.add(p_setting);
  }
}

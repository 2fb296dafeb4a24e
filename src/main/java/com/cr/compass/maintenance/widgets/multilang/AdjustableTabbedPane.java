/*
 * Tabbed pane that keeps an error flag for each tab index and retitles tabs from their components
 * when the language changes. It also installs the Adjustable UI delegate that matches the current
 * look and feel. Those delegates read hasError(int) while painting, so setError triggers a repaint
 * to show the red tab.
 */
package com.cr.compass.maintenance.widgets.multilang;

import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.gui.view.IErrorTabPane;
import com.cr.compass.maintenance.gui.view.Tabable;
import com.cr.compass.maintenance.util.CP;
import com.sun.java.swing.plaf.motif.MotifLookAndFeel;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AdjustableTabbedPane extends JTabbedPane
    implements LanguageChangedListener, ChangeListener, IErrorTabPane {
  /**
   * Maps an Integer tab index to a Boolean flag. Entries are keyed by position, so if tabs are
   * inserted or removed a flag stays with the index, not the component.
   */
  private Hashtable errors;

  public AdjustableTabbedPane() {
    // Assigned before init, which registers listeners and sets the UI that reads this table.
    errors = new Hashtable();
    init();
  }

  public AdjustableTabbedPane(int tabPlacement) {
    super(tabPlacement);
    errors = new Hashtable();
    init();
  }

  public boolean hasError() {
    return errors.containsValue(new Boolean(true));
  }

  public boolean hasError(int index) {
    // Indices that were never set report false.
    Boolean hasError = (Boolean)errors.get(new Integer(index));
    if (hasError != null)
      return hasError.booleanValue();
    else
      return false;
  }

  public boolean hasError(IErrorComponent component) {
    // A component not in this pane yields index -1, which reports true only if an error was stored
    // under -1.
    return hasError(indexOfComponent((JComponent)component));
  }

  protected void init() {
    CP.addLanguageChangeListener(this);
    addChangeListener(this);
    // Only Windows, Metal and Motif get an Adjustable UI; any other look and feel keeps the
    // default delegate.
    LookAndFeel L_F = UIManager.getLookAndFeel();
    if ((Object)L_F instanceof WindowsLookAndFeel) {
      setUI((TabbedPaneUI)new AdjustableWindowsTabbedPaneUI());
    } else if (L_F instanceof MetalLookAndFeel) {
      setUI((TabbedPaneUI)new AdjustableMetalTabbedPaneUI());
    } else if ((Object)L_F instanceof MotifLookAndFeel) {
      setUI((TabbedPaneUI)new AdjustableMotifTabbedPaneUI());
    }
  }

  public void languageChanged(Locale newLocale) {
    Tabable comp = null;
    int count = getTabCount();
    for (int i = 0; i < count; i++) {
      try {
        // A tab component that isn't Tabable is skipped with a printed stack trace and keeps its
        // current title.
        comp = (Tabable)getComponentAt(i);
      } catch (ClassCastException ex) {
        ex.printStackTrace();
        continue;
      }
      String tabName = comp.getTabName();
      // A null or empty name becomes a single space.
      if (tabName != null && !tabName.equals(""))
        setTitleAt(i, tabName);
      else
        setTitleAt(i, " ");
    }

  }

  public void setError(boolean hasErrors, int index) {
    errors.put(new Integer(index), new Boolean(hasErrors));
    repaint();
  }

  public void setError(boolean hasErrors, IErrorComponent component) {
    setError(hasErrors, indexOfComponent((JComponent)component));
  }

  /**
   * Registered as a listener in init but does nothing.
   */
  public void stateChanged(ChangeEvent event) {
  }
}

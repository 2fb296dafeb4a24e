/*
 * Edit group that sorts CSP renderers into tabs, one per benefit type. Each tab is a scroll pane
 * around a TariffPanel that stacks its renderers in a single column. addGroupEntry finds or
 * creates the tab for the given benefit type and hands the renderer both its scroll pane and the
 * tabbed pane. It then resizes the label and fields of every renderer in the group to the shared
 * size fields inherited from DefaultEditGroup. init replaces the inherited renderers Vector, so
 * entries belong after construction.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.controller.CSPSetEditCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.renderer.CSPRenderer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class CSPTariffEditGroup extends DefaultEditGroup
{
  /**
   * Column of renderers for one benefit type, with a lookup from each parameter to its renderer.
   */
  public class TariffPanel extends JPanel
  {
    int rows = 0;
    /**
     * GridLayout(1, 0) means one row and any number of columns. addRenderer then raises the row
     * count, and with zero columns the renderers sit one per row; for example, three renderers
     * give a 3 by 1 grid.
     */
    GridLayout layout = new GridLayout(1,rows);
    Hashtable<CompanySpecificParameterValue, CSPRenderer> renderers = new Hashtable<CompanySpecificParameterValue, CSPRenderer>();
    Object benefitType;
    
    public TariffPanel(Object benType)
    {
      benefitType = benType;
      init();
    }
    public Hashtable<CompanySpecificParameterValue, CSPRenderer> getRenderers()
    {
      return renderers;
    }
    public CSPRenderer getRenderer(CompanySpecificParameterValue csp)
    {
      return renderers.get(csp);
    }
    public void addRenderer(CSPRenderer renderer, CompanySpecificParameterValue parameter)
    {
      // The row count grows before the add, so the grid has a row for each renderer. The map put
      // comes last, so a duplicate parameter replaces the earlier map entry while both renderers
      // stay on the panel. A null parameter makes Hashtable throw after the renderer is already
      // added.
      rows++;
      layout.setRows(rows);
      add(renderer);
      this.revalidate();
      renderers.put(parameter, renderer);
    }
    public Object getBenefitType()
    {
      return benefitType;
    }
    private void init()
    {
      if (Session.isDEBUG())
        this.setBackground(Color.cyan);
      else
        this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
      
      this.setLayout(layout);
    }
  }
  /**
   * Tabs are keyed by benefit type; a null type is stored under a caption text from CP because
   * Hashtable rejects null keys.
   */
  Hashtable<Object, JScrollPane> panels = new Hashtable<Object, JScrollPane>();
  AdjustableTabbedPane tabbedPane = new AdjustableTabbedPane(JTabbedPane.RIGHT); 
  CSPSetEditCtrl controller; 
  
  public CSPTariffEditGroup(CSPSetEditCtrl ctrl)
  {
    controller = ctrl;
    init();
  }

  public void addGroupEntry(CSPRenderer cspRenderer, CompanySpecificParameterValue parameter, BenefitType ben)
  {
    JScrollPane scrollPane = null; TariffPanel panel = null;
    renderers.add(cspRenderer);
    
    // This lookup key must match the put below, or each call without a benefit type would open
    // another tab.
    if (ben != null)
      scrollPane = panels.get(ben);
    else
      scrollPane = panels.get(CP.getText(15022));
    if (scrollPane == null)
    {
      panel = new TariffPanel(ben);
      scrollPane = new JScrollPane(panel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      if (ben == null)
        panels.put(CP.getText(15022),scrollPane);
      else      
        panels.put(ben,scrollPane);
      if (ben != null)
        tabbedPane.addTab(ben.getName(LanguageManager.getMainLocale()),scrollPane);
      else
        tabbedPane.addTab(CP.getText(15022),scrollPane);
    }
    else
      panel = (TariffPanel)scrollPane.getViewport().getView();
   
    cspRenderer.setTariffPanel(scrollPane);
    cspRenderer.setTariffPane(tabbedPane);
    panel.addRenderer(cspRenderer, parameter);
    
    // Every renderer in the group, across all tabs, is resized on each call, so earlier renderers
    // stay aligned with new ones. Labels take maxLabelSize for all three sizes. Display and unit
    // fields take maxLabelSize as minimum and maximum but keep their own preferred size fields.
    Enumeration enumer = renderers.elements();
    while (enumer.hasMoreElements()) 
    {
      CSPRenderer renderer = (CSPRenderer)enumer.nextElement();
      renderer.getLabel().setMinimumSize(maxLabelSize);
      renderer.getLabel().setMaximumSize(maxLabelSize);
      renderer.getLabel().setPreferredSize(maxLabelSize);
      renderer.getLabel().invalidate();
      
      renderer.getDisplayField1().setMinimumSize(maxLabelSize);
      renderer.getDisplayField1().setMaximumSize(maxLabelSize);
      renderer.getDisplayField1().setPreferredSize(maxDisplayFieldSize);
      renderer.getDisplayField1().invalidate();
      
      if (renderer.hasDisplayField2())
      {
        renderer.getDisplayField2().setMinimumSize(maxLabelSize);
        renderer.getDisplayField2().setMaximumSize(maxLabelSize);
        renderer.getDisplayField2().setPreferredSize(maxDisplayFieldSize);
        renderer.getDisplayField2().invalidate();
      }
      
      if (renderer.getUnitField() != null)
      {
        renderer.getUnitField().setMinimumSize(maxLabelSize);
        renderer.getUnitField().setMaximumSize(maxLabelSize);
        renderer.getUnitField().setPreferredSize(maxUnitFieldSize);
        renderer.getUnitField().invalidate();
      }
      
      renderer.invalidate();
    }
    
    this.revalidate();
    this.repaint();
  }
  
  public String getTitle()
  {
    return CP.getText(15035);
  }

  protected void init()
  {
    if (Session.isDEBUG())
    {
      this.setBackground(Color.red);
      rendererPanel.setBackground(Color.red);
    }
    else
      this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background"));
    // Registers for language changes and, once the layout is built, calls languageChanged with the
    // main locale.
    CP.addLanguageChangeListener(this);
    renderers = new Vector<javax.swing.JComponent>();
    rendererPanel.setLayout(new BorderLayout()); 
    this.setLayout(new BorderLayout());
    
    //add the tabs holding one tariff panel per benefit type
    this.add(tabbedPane, BorderLayout.CENTER);
    
    this.languageChanged(LanguageManager.getMainLocale());
  }
}

/*
 * Lays out a consolidation view as a horizontal split pane, with a result-rule list on the left
 * and a result-rule tabbed panel on the right, sized through a PanelManager in init, which the
 * constructor runs. The view holds a controller ID rather than the controller. getTabName looks
 * the controller up through the shared Session, so setControllerID must be called before it. A tab
 * index and an optional fixed tab name are only stored here, for the caller to set and read.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.ResultRuleCtrl;
import com.cr.compass.maintenance.gui.session.CompassView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.util.CP;

import java.awt.GridBagLayout;

import javax.swing.JList;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * Beschreibung: ConsolidationVw dient zur Anzeige einer Editier- und Auswahlliste
 *               aller moeglichen Konsolidierungen
 */
public class ConsolidationVw extends DefaultManageablePanel implements CompassView
{
   /**
    * The instance hash code is appended, so getName gives each instance of the view its own name.
    */
   public final String ID = "ConsolidationVw" + new Integer(this.hashCode()) ;
   private ResultRuleTabbedPanel tabbedPanel = new ResultRuleTabbedPanel() ;
   private JSplitPane splitPane ;

   private ResultRuleListVw listVw = new ResultRuleListVw() ;
   private ConsolidationEditVw editVw = new ConsolidationEditVw() ;
   private GridBagLayout layout = new GridBagLayout();

   private int tabIndex = -1 ;
   private String tabName = null ;
   private String controllerID = null ;
   private Session session = Session.instance() ;

   public ConsolidationVw()
   {
      super() ;
      init() ;
   }

   public String getControllerID()
   {
      return controllerID ;
   }

   public ConsolidationEditVw getEditVw()
   {
      return editVw ;
   }

   public JList getJlResultRules()
   {
      return (JList)listVw.getList() ;
   }

   public ResultRuleListVw getListVw()
   {
      return listVw ;
   }

   public String getName()
   {
      return(ID) ;
   }

   public ResultRuleTabbedPanel getTabbedPanel()
   {
      return tabbedPanel ;
   }

   public int getTabIndex()
   {
      return tabIndex ;
   }

   public String getTabName()
   {
      String tabname = null ;      
      // The controller lookup and getRiskType run on every call, so a ResultRuleCtrl must be
      // registered under controllerID even when a fixed tab name has been set.
      ResultRuleCtrl ctrl = (ResultRuleCtrl)session.getController(controllerID) ;
      RiskType rt = ctrl.getRiskType() ;
            
      // A name given through setTabName wins; otherwise the title is the localized text with key
      // 15057, then ": " and the risk type name.
      if (tabName != null)
         tabname = tabName ;
      else
         tabname = CP.getText(15057) + ": " + rt.getName() ;
         
      return tabname ;
   }

   void init()
   {    
      // Listenkomponente zusammenbauen
      this.setLayout(layout) ;

      // init builds a new list view, and the split pane below is made with it, so getListVw and
      // getJlResultRules return the list that is actually shown.
      listVw = new ResultRuleListVw() ;
      ((JList)listVw.getList()).setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;

      splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listVw, tabbedPanel) ;
      // The divider starts 200 pixels from the left, which gives the list that width at first.
      splitPane.setDividerLocation(200) ;

      // The split pane is added with extents 0 to 64 and 0 to 40, the same extents the manager was
      // created with; manageComponent then applies this arrangement to this panel.
      PanelManager panelManager = new PanelManager(64, 40) ;
      panelManager.addPanel(splitPane, 0, 64, 0, 40) ;

      panelManager.manageComponent(this) ;
   }

   public void setControllerID(String controllerID)
   {
      this.controllerID = controllerID ;
   }

   public void setTabIndex(int tabIndex)
   {
      this.tabIndex = tabIndex ;
   }

   public void setTabName(String tabName)
   {
      this.tabName = tabName ;
   }
}

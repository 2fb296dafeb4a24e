/*
 * Shows the attribute groups of a database entry as tabs of one AdjustableTabbedPane and keeps row
 * counts for laying them out. addGroup adds a tab; for a group with title ID 15022 it first
 * reorders the tariff panels inside that group by benefit type name. addRows, updateMaxGroupRows
 * and reset maintain the counters: rows grows by each added amount, fillers counts down from
 * MINIMUM_ROWS and never goes below zero, and maxGroupRows only rises. The panel registers as a
 * language listener and retitles its tabs from their Tabable names when the language changes.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.session.CompassController;
import com.cr.compass.maintenance.gui.session.DefaultView;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.properties.PropertyLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Beschreibung: DBGroupPanel stellt die Panelstruktur der DB-Details dar.
 *               - hinzufuegen der Panels geschieht ueber die Methode addGroup()
 *               - die addRows(int) Methode merkt sich die Anzahl der vertikal vorgesehenen
 *               Plaetze sowie den jetzigen Stand von freien Plaetzen
 */

public class DBGroupPanel extends DefaultView implements LanguageChangedListener
{
   public final String ID = "DBGroupPanel" + new Integer(this.hashCode()) ;

   /**
    * MINIMUM_ROWS is the starting value of both fillers and maxGroupRows, and reset restores
    * fillers to it.
    */
   public final static int MINIMUM_ROWS = 10 ;
   private int rows = 0 ;
   private int maxGroupRows = MINIMUM_ROWS ;    // Höchste Anzahl der Zeilen in einer Attributgruppe

   private int fillers = MINIMUM_ROWS ;

   private AdjustableTabbedPane tabbedPane = new AdjustableTabbedPane() ;

   public DBGroupPanel()
   {
      super() ;
      init() ;
   }

   public void addGroup(CompassController ctrl, AbstractEditGroup eGroup)
   {
      String title = eGroup.getTitle() ;

      // Tarifpanels nach Namen der Leistungsart sortieren
      if (eGroup.getTitleID() == 15022)
      {
         // The group must hold a JScrollPane as its first child, whose viewport holds the JPanel
         // of TariffPanels; any other structure fails these casts with a ClassCastException.
         JScrollPane sp = (JScrollPane)eGroup.getComponent(0) ;
         JViewport vp = (JViewport)sp.getComponent(0) ;
         JPanel panel = (JPanel)vp.getComponent(0) ;

         Component[] comp = panel.getComponents() ;
         // sb collects the benefit type names in component order. Arrays.sort then orders them by
         // the natural, case-sensitive String order.
         String [] sb = new String[panel.getComponentCount()] ;
         for (int i=0 ; i<=panel.getComponentCount()-1 ; i++)
         {
            TariffDBAttributeEditGroup.TariffPanel mp = (TariffDBAttributeEditGroup.TariffPanel)comp[i] ;
            sb[i] = mp.getBenefitType().getName() ;
         }
         Arrays.sort(sb) ;

         // For each sorted name, the inner loop takes the first component with that name and stops
         // through foundit. Example: names b and a give sb = a, b and sortedcomp = comp[1],
         // comp[0]. If two panels share a name, both sorted slots receive the first of them.
         Component[] sortedcomp = new Component[panel.getComponentCount()] ;
         for (int i =0 ; i<=panel.getComponentCount()-1 ; i++)
         {
            boolean foundit = true ;
            for (int j = 0 ; foundit && j<=panel.getComponentCount()-1 ; j++)
            {
               TariffDBAttributeEditGroup.TariffPanel mp = (TariffDBAttributeEditGroup.TariffPanel)comp[j] ;
               String nodeText = mp.getBenefitType().getName() ;
               if (sb[i].equals(nodeText))
               {
                  sortedcomp[i] = comp[j] ;
                  foundit = false ;
               }
            }
         }

         for (int i=0 ; i<=panel.getComponentCount()-1 ; i++)
         {
            panel.remove(i) ;
         }

         // Swing's add detaches a component from its current parent before appending it, so adding
         // in sorted order leaves the panel's children in alphabetical order.
         for (int i=0 ; i<=sortedcomp.length-1 ; i++)
         {
            panel.add(sortedcomp[i]) ;
         }
      }

      tabbedPane.addTab(title, eGroup) ;

      // revalidate and repaint make the new tab appear without waiting for another layout change.
      this.revalidate() ;
      this.repaint() ;
   }

   public void addGroup(String title, JPanel panel)
   {
      tabbedPane.addTab(title, panel) ;

      this.revalidate() ;
      this.repaint() ;
   }

   public void addRows(int addRows)
   {
      // Update der Anzahl an vorhandenen Zeilen
      this.rows += addRows ;
      // Verbleibende leere Zeilen verringern
      fillers = (fillers >= addRows) ? fillers - addRows : 0 ;
   }

   public int getFillers()
   {
      return fillers ;
   }

   public int getMaxGroupRows()
   {
      return(maxGroupRows) ;
   }

   public Dimension getMinimumSize()
   {
      return(new Dimension(0, 0)) ;
   }

   public String getName()
   {
      return(ID) ;
   }

   public Dimension getPreferredSize()
   {
      return(new Dimension(700, 500)) ;
   }

   public int getRows()
   {
      return rows ;
   }

   public AdjustableTabbedPane getTabbedPane()
   {
      return(tabbedPane) ;
   }

   private void init()
   {
      if (Session.isDEBUG())
      {
         this.setBackground(Color.green) ;
      }
      else
      {
         // With the debug flag the background is green; otherwise the color comes from the
         // property maint.editpanel.color.background.
         this.setBackground(PropertyLoader.getColor("maint.editpanel.color.background")) ;
      }
      this.setLayout(new BorderLayout()) ;

      this.add(BorderLayout.CENTER, tabbedPane) ;
      // Registering with CP and then calling languageChanged once sets titles for the main locale.
      // At construction the pane has no tabs yet, so this first call changes nothing.
      CP.addLanguageChangeListener(this) ;
      this.languageChanged(LanguageManager.getMainLocale()) ;
      setEnabled(true) ;

   }

   /**
    * Sprachumstellung...
    */
   public void languageChanged(Locale evt_locale)
   {
      // The locale argument is not used; titles come from each tab's getTabName. Every component
      // added through either addGroup must therefore implement Tabable, or the cast throws a
      // ClassCastException.
      int theIncO = tabbedPane.getTabCount() ;
      for (int i = 0 ; i < theIncO ; i++)
      {
         Tabable tab = (Tabable)tabbedPane.getComponentAt(i) ;   // Könnte zu Fehlern führen ....!
         String tabName = tab.getTabName() ;
         tabbedPane.setTitleAt(i, tabName) ;
      }
   }

   /**
    * Gruppenkomponente wieder Initialisieren
    */
   public void reset()
   {
      // The row counters go back to their starting values, but maxGroupRows is kept. removeAll
      // also removes tabbedPane from this panel, so its tabs are cleared and it is added again.
      this.rows = 0 ;
      fillers = MINIMUM_ROWS ;

      this.removeAll() ;
      tabbedPane.removeAll() ;
      this.add(BorderLayout.CENTER, tabbedPane) ;
      this.revalidate() ;
      this.repaint() ;
   }

   public void updateMaxGroupRows(int rows)
   {
      // Keeps the larger value: with maxGroupRows 10, updateMaxGroupRows(7) leaves it at 10, while
      // updateMaxGroupRows(14) sets it to 14.
      maxGroupRows = (rows > maxGroupRows) ? rows : maxGroupRows ;
   }
}

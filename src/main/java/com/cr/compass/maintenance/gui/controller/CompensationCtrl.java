/*
 * Shows the compensation settings of one risk type as one tab per event type, each edited by its
 * own CompensationEditCtrl that receives controllerTom. run builds the tabs, loading the first at
 * once and the others on first selection through stateChanged. onSave and onRollBack pass the
 * action to every edit controller in changedRiskEditCtrls, then commit or roll back controllerTom
 * once. Closing asks whether to save and unregisters each edit controller before this one.
 * riskType, view, controllerTom and the controller collections are inherited.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.view.CompensationEditVw;
import com.cr.compass.maintenance.gui.view.CompensationVw;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.pool.Persistent;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

public class CompensationCtrl
   extends AbstractRiskCtrl
{
   /**
    * Per-instance name; getName appends the risk type id.
    */
   public final String ID = "CompensationCtrl" + new Integer(hashCode());

   public CompensationCtrl(RiskType riskType)
   {
      super(riskType);
   }

   public void actionPerformed(ActionEvent theEvent)
   {}

   public String getName()
   {
      return ID + riskType.getId();
   }

   /**
    * The superclass init runs first; the tab pane is then wired to this controller for clicks and
    * selection changes.
    */
   public void init()
   {
      super.init();

      view = (CompensationVw) sourceView;
      ((CompensationVw) view).getTabbedPane().addMouseListener(this);
      ((CompensationVw) view).getTabbedPane().addChangeListener(this);
   }

   public void languageChanged(Locale theLocale)
   {}

   public void mouseClicked(MouseEvent e)
   {}

   protected void onCloseTab(Persistent theObject)
   {}

   /**
    * Runs on a separately started CompassGuiThread, so the method returns before the rollback is
    * done. Each changed edit controller is rolled back after controllerTom, then the changed set
    * is reset and the session forgets this controller.
    */
   public void onRollBack()
   {
      CompassGuiThread doIt = new CompassGuiThread()
         {
            public void run()
            {
               session.setWaitCursor4Application();

               controllerTom.rollback();

               Iterator iter = null;
               synchronized (this)
               {
                  iter = new SimpleArrayList(changedRiskEditCtrls).iterator();
               }
               while (iter.hasNext())
               {
                  AbstractRiskEditCtrl riskEditCtrl = (AbstractRiskEditCtrl) iter.next();
                  riskEditCtrl.onRollBack();
               }

               changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();

               session.removeChangedController(CompensationCtrl.this);

               session.setDefaultCursor4Application();
            }
         };
      doIt.start();
   }

   public void onSave()
   {
      onSave(false);
   }

   /**
    * Saves each changed edit controller, then commits controllerTom once for all of them. A
    * nonzero commit return code is thrown and reported through FatalExceptionManager, which leaves
    * the changed set and the modified flag as they were.
    */
   public void onSave(boolean theClosingTool)
   {
      try
      {
         Iterator iter = null;

         synchronized (this)
         {
            iter = new SimpleArrayList(changedRiskEditCtrls).iterator();
         }
         while (iter.hasNext())
         {
            AbstractRiskEditCtrl riskEditCtrl = (AbstractRiskEditCtrl) iter.next();
            riskEditCtrl.onSave();
         }

         if (controllerTom.commit().getReturnCode() != 0)
         {
            throw new CompassFatalRuntimeException(new CompassDBDataException("Error in commit"));
         }

         changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();
         session.removeChangedController(this);
         setModified(false);
      }
      catch (Exception e)
      {
         FatalExceptionManager.handle(new CompassFatalException("Error in CompensationCtrl:onSave()", e));
      }
      finally
      {
         session.setDefaultCursor4Application();
      }
   }

   /**
    * Event types are sorted, so the first tab, the only one loaded now, is the first in sort
    * order; the others load when selected. With no event types, the view is still added and
    * selected, empty.
    */
   public void run()
   {
      session.setWaitCursor4Application();

      Iterator iterEventType = EventType.sortIterator(riskType.getEventTypesForRisk(controllerTom).iterator());

      if (iterEventType.hasNext())
      {
         setUpTab((EventType) iterEventType.next(), true);
      }

      while (iterEventType.hasNext())
      {
         setUpTab((EventType) iterEventType.next(), false);
      }

      session.addTab((CompensationVw) view);
      session.selectTab((CompensationVw) view);
      session.setDefaultCursor4Application();
   }

   /**
    * If checkRiskType finds a view already open for this risk and event type, that tab is only
    * selected and the new edit controller is not used. Otherwise a new view is attached and
    * registered, filled only when requested, added as a tab, and its controller is recorded in
    * riskEditCtrls.
    */
   protected void setUpTab(EventType theEventType, boolean theLoadSettings)
   {
      selectedObject = theEventType;
      GenericObjectWrapper objWrapper = new GenericObjectWrapper(controllerTom, theEventType, 1);

      CompensationEditCtrl eventEditCtrl = new CompensationEditCtrl(this, theEventType, controllerTom);

      CompensationEditVw riskTypeView = (CompensationEditVw) eventEditCtrl.checkRiskType(riskType, theEventType);

      if (riskTypeView == null)
      {
         riskTypeView = new CompensationEditVw(true);

         eventEditCtrl.attach(riskTypeView);
         eventEditCtrl.addRiskType(riskType, theEventType, riskTypeView);

         if (theLoadSettings)
         {
            eventEditCtrl.doIt();
         }

         ((CompensationVw) view).getTabbedPane().add(objWrapper, riskTypeView);

         riskEditCtrls.put(theEventType, eventEditCtrl);
      }
      else
      {
         // Tabs are titled with the wrapper's string form, so the tab is found by that text.
         int tabIndex = ((CompensationVw) view).getTabbedPane().indexOfTab("" + objWrapper);
         ((CompensationVw) view).getTabbedPane().setSelectedIndex(tabIndex);
      }
   }

   /**
    * Loads the selected event type's edit controller the first time its tab is shown;
    * isInitialized keeps it from loading twice.
    */
   public void stateChanged(ChangeEvent e)
   {
      javax.swing.event.ChangeEvent eventSource = e;

      if (eventSource.getSource().equals(((CompensationVw) view).getTabbedPane()))
      {
         EventType curEventType = ((CompensationVw) view).getTabbedPane().getSelectedEventType();
         if (curEventType != null)
         {
            CompensationEditCtrl riskEditCtrl = (CompensationEditCtrl) riskEditCtrls.get(curEventType);
            if (!riskEditCtrl.isInitialized())
            {
               session.setWaitCursor4Application();
               riskEditCtrl.doIt();
               session.setDefaultCursor4Application();
            }
         }
      }
   }

   public void valueChanged(ListSelectionEvent e)
   {}

   /**
    * Only CLOSING set to true is handled. Cancel or closing the dialog vetoes the close; Yes saves
    * everything; No hands the event to every edit controller.
    */
   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
   {
      String name = evt.getPropertyName();
      Object value = evt.getNewValue();

      if (name.equals("CLOSING") && (value instanceof Boolean) && ((Boolean) value).booleanValue() == true)
      {
         if (modified)
         {
            int confirm = JOptionPane.showConfirmDialog(session.getMainFrame(), CP
                  .getText(15060), CP
                  .getText(15045), JOptionPane.YES_NO_CANCEL_OPTION);

            if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION)
            {
               throw new PropertyVetoException(CP.getText(15064), evt);
            }
            else if (confirm == JOptionPane.YES_OPTION)
            {
               onSave(true);
            }
            else
            {
               // let each edit controller handle the close itself
               Iterator iter = riskEditCtrls.values().iterator();
               // A veto thrown by any edit controller leaves this method at once, so nothing below
               // is unregistered.
               while (iter.hasNext())
               {
                  CompensationEditCtrl riskEditCtrl = (CompensationEditCtrl) iter.next();
                  riskEditCtrl.vetoableChange(evt);
               }
            }
         }

         // unregister the edit controllers first, this controller last
         Iterator iter = riskEditCtrls.values().iterator();
         while (iter.hasNext())
         {
            CompensationEditCtrl riskEditCtrl = (CompensationEditCtrl) iter.next();
            riskEditCtrl.uncheckRiskType(riskType, riskEditCtrl.getObject());
         }
         uncheckRiskType(riskType, getClass());

         // The flag is cleared whichever answer led here.
         setModified(false);
      }
   }
}

/*
 * Edits one company-specific setting inside its own TransactionObjectManager, which is built over
 * the object manager of the one passed in. init must run first; then doIt creates one empty
 * collapsible group per parameter group, and stateChanged fills a group with renderers the first
 * time its tab is selected. Renderers are also indexed by the value they show, so validation
 * errors from the setting's check can be marked on the matching renderer. onSave pushes renderer
 * changes, checks and commits; onRollBack discards the transaction and reloads the setting. A
 * static set of setting ids, filled by checkCSPSet and emptied by uncheckCSPSet, keeps one setting
 * from being opened twice.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.CompanySpecificParameterGroup;
import com.cr.compass.general.CompanySpecificParameterValue;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.general.CompanySpecificTariffParameterValue;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.model.CSPSetModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.CSPEditGroup;
import com.cr.compass.maintenance.gui.view.CSPSetEditVw;
import com.cr.compass.maintenance.gui.view.CSPSetVw;
import com.cr.compass.maintenance.gui.view.CSPTariffEditGroup;
import com.cr.compass.maintenance.gui.view.renderer.AbstractRenderer;
import com.cr.compass.maintenance.gui.view.renderer.CSPRenderer;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CSPSetEditCtrl
   extends DefaultController
   implements ListSelectionListener, ChangeListener
{
   /**
    * Per-instance name built from the identity hash code; getName returns it.
    */
   public final String ID                 = "CSPSetEditCtrl" + new Integer(hashCode());

   /**
    * Ids of the settings currently open in an editor, shared by every instance; see checkCSPSet
    * and uncheckCSPSet.
    */
   private static HashSet<Integer> openCSPSetViews = new HashSet<Integer>();

   /**
    * Static map, shared by all instances, from each collapsible pane made in doIt to the group it
    * shows; stateChanged reads it to know which group to build.
    */
   private static Hashtable<CSPEditGroup, CompanySpecificParameterGroup> hashTabs = new Hashtable<CSPEditGroup, CompanySpecificParameterGroup>(20);

   private Session                        session          = Session.instance();

   private TransactionObjectManager       tom              = null;

   private CSPSetEditVw                   view;
   private CompanySpecificSetting         cspSet;
   private CSPSetCtrl                     parentCtrl;
   /**
    * Panes in the order doIt created them; onSave and onRollBack walk them to reach every
    * renderer.
    */
   private Vector<CSPEditGroup>                  editGroups               = new Vector<CSPEditGroup>();

   private CSPSetModel                    cspSetModel;
   /**
    * Renderer per non-tariff value, filled in setUpGroupTab and read by handleErrors.
    */
   private HashMap<CompanySpecificParameterValue, CSPRenderer> renderersPerObject = new HashMap<CompanySpecificParameterValue, CSPRenderer>();
   /**
    * Tariff renderers keyed first by benefit type, because an error on a tariff value arrives
    * together with its benefit type.
    */
   private HashMap<BenefitType, HashMap<CompanySpecificTariffParameterValue, CSPRenderer>> tariffRenderersPerObject = new HashMap<BenefitType, HashMap<CompanySpecificTariffParameterValue, CSPRenderer>>();


   /**
    * The given transaction manager only supplies its object manager; commit and rollback in this
    * controller act on the new TransactionObjectManager created here.
    */
   public CSPSetEditCtrl(CSPSetCtrl theParentCtrl, CompanySpecificSetting theCSPSet, TransactionObjectManager theTom)
   {
      ObjectManager objectManager = theTom.getObjectManager();
      tom = new TransactionObjectManager(objectManager);

      parentCtrl = theParentCtrl;
      cspSet = theCSPSet;
   }

   public void actionPerformed(ActionEvent theEvent)
   {}

   private void addRendererToHash(CompanySpecificParameterValue theCSPValue, CSPRenderer r)
   {
      renderersPerObject.put(theCSPValue, r);
   }

   private void addTariffRendererToHash(BenefitType theBenefitType,
         CompanySpecificTariffParameterValue theCSPTariffValue, CSPRenderer r)
   {
      // The inner map for a benefit type is created when its first renderer is added.
      HashMap<CompanySpecificTariffParameterValue, CSPRenderer> hash = tariffRenderersPerObject.get(theBenefitType);
      if (hash == null)
      {
         hash = new HashMap<CompanySpecificTariffParameterValue, CSPRenderer>();
         tariffRenderersPerObject.put(theBenefitType, hash);
      }
      hash.put(theCSPTariffValue, r);
   }

   /**
    * Returns false if the setting's id is already open; otherwise records the id and returns true,
    * so a caller that gets true must later release it with uncheckCSPSet.
    */
   public static boolean checkCSPSet(CompanySpecificSetting theCSPSet)
   {
      if (openCSPSetViews.contains(theCSPSet.getId()))
      {
         return false;
      }
      else
      {
         openCSPSetViews.add(theCSPSet.getId());
         return true;
      }
   }

   /**
    * Needs init to have run, since it uses cspSetModel and view. It only creates and titles the
    * panes; their renderers are built later by setUpGroupTab.
    */
   public void doIt()
   {
      CompanySpecificParameterGroup group;
      CSPEditGroup collapsiblePane = null;

      Iterator iter = cspSetModel.getGroups(tom);
      while (iter.hasNext())
      {
         group = (CompanySpecificParameterGroup) iter.next();

         collapsiblePane = new CSPEditGroup(view.getGroupPanel());
         collapsiblePane.setTitle(group.getName(LanguageManager.getMainLocale()));

         hashTabs.put(collapsiblePane, group);

         editGroups.addElement(collapsiblePane);
      }
   }

   public CompanySpecificSetting getCSPSet()
   {
      return cspSet;
   }

   public Vector<CSPEditGroup> getEditGroups()
   {
      return editGroups;
   }

   public String getName()
   {
      return ID;
   }

   private CSPRenderer getRendererFromHash(CompanySpecificParameterValue theCSPValue)
   {
      return renderersPerObject.get(theCSPValue);
   }

   private CSPRenderer getTariffRendererFromHash(BenefitType theBenefitType,
         CompanySpecificTariffParameterValue theCSPValue)
   {
      // Returns null when no renderer was ever added for this benefit type. That
      // happens when its group tab has not been built.
      HashMap<CompanySpecificTariffParameterValue, CSPRenderer> hash = tariffRenderersPerObject.get(theBenefitType);
      return hash == null ? null : hash.get(theCSPValue);
   }

   public TransactionObjectManager getTom()
   {
      return tom;
   }

   /**
    * Shows one warning dialog for the whole list, registers this controller with the parent as
    * having errors, then flags the renderer of each error. An error whose renderer was never
    * built, because its group tab was not opened, is covered only by the dialog.
    */
   private void handleErrors(List<ErrorLocator> theErrors)
   {
      JOptionPane.showMessageDialog(Session.instance().getMainFrame(), CP
            .getText(15083)
            +
            "\n\n" + CP.getText(15081) + "\n" + CP.getText(15082),
            CP.getText(15028), JOptionPane.WARNING_MESSAGE);
      parentCtrl.addErrorCtrl(this);

      Iterator<ErrorLocator> iter = theErrors.iterator();
      while (iter.hasNext())
      {
         ErrorLocator errorLocator = iter.next();
         IErrorObject errorObject = errorLocator.getErrorObject();
         BenefitType benefitType = errorLocator.getBenefitType();

         // A benefit type means the error object is a tariff value, so it is looked up in the
         // two-level map; otherwise it is looked up in the plain map.
         if (benefitType != null)
         {
            CSPRenderer cspRenderer = getTariffRendererFromHash(benefitType,
                  (CompanySpecificTariffParameterValue) errorObject);
            if (cspRenderer != null)
            {
               cspRenderer.setErrorMessage(errorLocator.getErrorMessage());
               cspRenderer.setError(true);
            }
         }
         else
         {
            CSPRenderer cspRenderer = getRendererFromHash((CompanySpecificParameterValue) errorObject);
            if (cspRenderer != null)
            {
               cspRenderer.setErrorMessage(errorLocator.getErrorMessage());
               cspRenderer.setError(true);
            }
         }
      }
   }

   public boolean hasSyntacticalError()
   {
      return parentCtrl.hasSyntacticalError();
   }

   /**
    * Must run before doIt and stateChanged. Listening to the group tabbed pane is what triggers
    * the lazy build in stateChanged.
    */
   public void init()
   {
      cspSetModel = new CSPSetModel();
      view = (CSPSetEditVw) sourceView;
      view.getGroupPanel().getTabbedPane().addChangeListener(this);
   }

   public void mouseClicked(MouseEvent e)
   {}

   public void mouseEntered(MouseEvent e)
   {}

   public void mouseExited(MouseEvent e)
   {}

   public void mousePressed(MouseEvent e)
   {}

   public void mouseReleased(MouseEvent e)
   {}

   /**
    * Any renderer edit marks the setting modified, which registers this controller with the parent
    * and stamps author and date.
    */
   public void onRendererUpdated(AbstractRenderer theRenderer)
   {
      setModified(true);
   }

   public void onRollBack()
   {
      session.setWaitCursor4Application();

      // Rolling back first means the following selectId is made against the rolled-back
      // transaction rather than the edited one.
      tom.rollback();

      CompanySpecificSetting dbObject = (CompanySpecificSetting) tom.selectId(POC.CSPSET, cspSet.getId());
      // Null means the setting was never stored: the parent drops it with the false flag and its
      // tab is closed below. Otherwise the reloaded object replaces cspSet.
      if (dbObject == null)
      {
         parentCtrl.rollBackCSPSet(cspSet, false);
      }
      else
      {
         cspSet = dbObject;
         parentCtrl.rollBackCSPSet(cspSet);
      }

      Iterator<CSPEditGroup> iterCSPPanes = editGroups.iterator();
      Enumeration iterCSPTariffPanes;
      Enumeration iterRenderer;

      // Three levels: each edit group holds tariff edit groups, which hold the renderers that are
      // reset here.
      while (iterCSPPanes.hasNext())
      {
         CSPEditGroup cspPane = iterCSPPanes.next();
         iterCSPTariffPanes = cspPane.getRenderers().elements();

         while (iterCSPTariffPanes.hasMoreElements())
         {
            CSPTariffEditGroup tariffPane = (CSPTariffEditGroup) iterCSPTariffPanes.nextElement();
            iterRenderer = tariffPane.getRenderers().elements();

            while (iterRenderer.hasMoreElements())
            {
               AbstractRenderer renderer = (AbstractRenderer) iterRenderer.nextElement();
               renderer.rollback();
            }
         }
      }

      // The parent's selected tab is taken to be this setting's tab, both for the title refresh
      // and for the removal.
      JTabbedPane tabbedPane = ((CSPSetVw) parentCtrl.getView()).getTabbedPanel().getTabbedPane();

      if (dbObject != null)
      {
         if (tabbedPane.getSelectedIndex() >= 0)
         {
            tabbedPane.setTitleAt(tabbedPane.getSelectedIndex(), cspSet.getName(LanguageManager.getMainLocale()));
         }
      }
      else
      {
         // A setting that was never stored has nothing left to show, so its tab is removed and its
         // id is released.
         tabbedPane.remove(tabbedPane.getSelectedComponent());
         uncheckCSPSet(cspSet);
      }

      parentCtrl.removeErrorCtrl(this);
      // Clearing the flag also removes this controller from the parent's changed list.
      setModified(false);
      session.setDefaultCursor4Application();
   }

   /**
    * First pushes every renderer's changes, then runs the setting's check against tom. The
    * transaction commits only when the error list is empty. A nonzero commit return code is thrown
    * and, like any other exception here, handed to FatalExceptionManager.
    */
   public void onSave()
   {
      session.setWaitCursor4Application();

      try
      {
         Enumeration iterRenderer;
         Enumeration iterCSPTariffPanes;
         Iterator<CSPEditGroup> iterCSPPanes = editGroups.iterator();

         while (iterCSPPanes.hasNext())
         {
            CSPEditGroup cspPane = iterCSPPanes.next();
            iterCSPTariffPanes = cspPane.getRenderers().elements();
            while (iterCSPTariffPanes.hasMoreElements())
            {
               CSPTariffEditGroup tariffPane = (CSPTariffEditGroup) iterCSPTariffPanes.nextElement();
               iterRenderer = tariffPane.getRenderers().elements();
               while (iterRenderer.hasMoreElements())
               {
                  AbstractRenderer abstractRenderer = (AbstractRenderer) iterRenderer.nextElement();
                  abstractRenderer.commitChanges();
               }
            }
         }

         List errors = cspSet.check(tom);
         if (errors.isEmpty())
         {
            if (tom.commit().getReturnCode() != 0)
            {
               throw new CompassOperationRuntimeException(new CompassDBDataException("Error in commit"));
            }

            parentCtrl.removeErrorCtrl(this);
            setModified(false);
         }
         else
         {
            // Staying modified on errors is what lets vetoableChange stop a close after a save
            // that failed validation.
            setModified(true);
            handleErrors(errors);
         }
      }
      catch (Exception e)
      {
         FatalExceptionManager.handle(new CompassFatalException("Error in CSPSetEditCtrl:onSave()", e));
      }
      finally
      {
         // Runs on every path, including a failed commit.
         session.setDefaultCursor4Application();
      }
   }

   public void setCSPSet(CompanySpecificSetting theCSPSet)
   {
      cspSet = theCSPSet;
   }

   /**
    * True registers this controller with the parent and stamps author and date on the setting
    * through tom; if the setting is locked, a warning is shown and the flag stays true. False
    * removes the controller from the parent's changed list. Because this is called on every
    * renderer update, the stamp is repeated on each edit.
    */
   public void setModified(boolean mod)
   {
      modified = mod;
      if (modified)
      {
         try
         {
            parentCtrl.addChangedController(this);
            tom.modifyPersistentObjectsAuthorAndDate(cspSet);
         }
         catch (PersistentObjectIsLockedException e)
         {
            JOptionPane.showMessageDialog(session.getMainFrame(), CP.getText(2029), CP
                  .getText(15028), JOptionPane.WARNING_MESSAGE);
         }
      }
      else
      {
         parentCtrl.removeChangedController(this);
      }
   }

   public void setSyntacticalError(boolean theBool)
   {
      parentCtrl.setSyntacticalError(theBool);
   }

   /**
    * Builds a single tariff edit group that holds first the group's values without a benefit type,
    * then the values of each benefit type of the group. Each renderer reports errors to the
    * enclosing edit group and is indexed for handleErrors.
    */
   protected void setUpGroupTab(CompanySpecificParameterGroup theGroup, CSPEditGroup theEditGroup)
   {
      session.setWaitCursor4Application();

      CompanySpecificParameterGroup cspGroup = theGroup;
      CSPEditGroup cspEditGroup = theEditGroup;
      CSPTariffEditGroup noTariffPanel = new CSPTariffEditGroup(this);

      // A null tariff asks the model for the values that belong to no benefit type.
      Iterator iterCSPValues = cspSetModel.getCSPValues4GroupAndTariff(tom, cspSet, cspGroup, null);
      while (iterCSPValues.hasNext())
      {
         CompanySpecificParameterValue cspValue;
         CSPRenderer cspRenderer;
         cspValue = (CompanySpecificParameterValue) iterCSPValues.next();
         cspRenderer = new CSPRenderer(this, cspValue, true);
         cspRenderer.setEnclosingErrorComponent(cspEditGroup);
         noTariffPanel.addGroupEntry(cspRenderer, cspValue, null);
         addRendererToHash(cspValue, cspRenderer);
      }

      BenefitType tarif;
      Iterator iterTariffs = cspSetModel.getBenefitTypes4Group(tom, cspGroup);
      while (iterTariffs.hasNext())
      {
         // The model returns wrappers; the benefit type is the wrapped object.
         tarif = (BenefitType) ((GenericObjectWrapper) iterTariffs.next()).getObject();

         Iterator iter = cspSetModel.getCSPValues4GroupAndTariff(tom, cspSet, cspGroup, tarif);
         while (iter.hasNext())
         {
            CompanySpecificTariffParameterValue cspValue;
            CSPRenderer cspRenderer;

            cspValue = (CompanySpecificTariffParameterValue) iter.next();
            cspRenderer = new CSPRenderer(this, cspValue, true);
            cspRenderer.setEnclosingErrorComponent(cspEditGroup);
            noTariffPanel.addGroupEntry(cspRenderer, cspValue, tarif);
            addTariffRendererToHash(tarif, cspValue, cspRenderer);
         }
      }

      // The tariff edit group is attached only after all of its entries exist.
      cspEditGroup.addGroupEntry(noTariffPanel);

      session.setDefaultCursor4Application();
   }

   /**
    * Builds the selected group on its first display; the initialized flag keeps a later
    * reselection from building it again and adding a second set of renderers.
    */
   public void stateChanged(ChangeEvent e)
   {
      javax.swing.event.ChangeEvent eventSource = e;
      AdjustableTabbedPane pane = view.getGroupPanel().getTabbedPane();
      CSPEditGroup cspEditGroup;

      if (eventSource.getSource().equals(pane))
      {
         cspEditGroup = (CSPEditGroup) pane.getComponentAt(pane.getSelectedIndex());
         if (!cspEditGroup.isInitialized())
         {
            setUpGroupTab(hashTabs.get(cspEditGroup), cspEditGroup);
            cspEditGroup.setInitialized(true);
         }
      }
   }

   /**
    * Always returns true; releasing an id that is not open changes nothing.
    */
   public static boolean uncheckCSPSet(CompanySpecificSetting theCSPSet)
   {
      openCSPSetViews.remove(theCSPSet.getId());
      return true;
   }

   public void valueChanged(ListSelectionEvent e)
   {}

   /**
    * Reacts only to CLOSING set to true. With unsaved changes, Cancel or closing the dialog vetoes
    * the close. Yes saves and vetoes if the setting is still modified; for example, one validation
    * error keeps modified true, so the editor stays open for correction. No rolls back.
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
               throw new PropertyVetoException(CP.getText(15061), evt);
            }
            else if (confirm == JOptionPane.YES_OPTION)
            {
               onSave();
               if (modified)
               {
                  throw new PropertyVetoException(CP.getText(15061), evt);
               }
            }
            else
            {
               onRollBack();
            }
         }

         // Reached only when the close is not vetoed. After a rollback of a never-stored setting,
         // the id is already released and this second removal has no effect.
         uncheckCSPSet(cspSet);
      }
   }
}

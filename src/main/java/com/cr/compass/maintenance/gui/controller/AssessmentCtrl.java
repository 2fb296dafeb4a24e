/*
 * Controller for one risk type's assessment view. Run builds an AssessmentModel and, for each
 * event type of the risk in sorted order, either creates an AssessmentEditCtrl with its own view
 * as a tab or selects the tab that is already registered as open. It works in two modes.
 * Standalone (dbEntryEditCtrl null), it commits or rolls back controllerTom itself and reports to
 * the session. Embedded in a DB entry editor, it reports changes to that editor and marks errors
 * on the editor's tabs. Open views are tracked in the shared openRiskTypes map under keys from
 * createHash4RiskType, and closing the view removes them.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.AssessmentModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.util.DefaultManageablePanel;
import com.cr.compass.maintenance.gui.util.SuperEntryListener;
import com.cr.compass.maintenance.gui.util.TemplateEntryListener;
import com.cr.compass.maintenance.gui.view.AssessmentEditVw;
import com.cr.compass.maintenance.gui.view.AssessmentVw;
import com.cr.compass.maintenance.gui.view.ConsolidationVw;
import com.cr.compass.maintenance.gui.view.DBEntryEditVw;
import com.cr.compass.maintenance.gui.view.EventTypeTabbedPane;
import com.cr.compass.maintenance.gui.view.ResultRuleTabbedPane;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.user.UserAction;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AssessmentCtrl extends AbstractRiskCtrl
		implements
			ActionListener,
			ListSelectionListener,
			ChangeListener,
			MouseListener,
			LanguageChangedListener,
			Runnable,
			SuperEntryListener,
			TemplateEntryListener {
	/**
	 * Made unique per instance by appending hashCode; getName further appends the risk type id.
	 */
	public final String ID = "AssessmentCtrl" + new Integer(hashCode());
	private DBEntry dbEntry = null;
	private DBEntryEditCtrl dbEntryEditCtrl = null;
	private AssessmentModel model = null;

	public AssessmentCtrl(RiskType riskType) {
		super(riskType);
	}	

	/**
	 * Embedded mode takes the editor's object manager, so both edit the same objects, and onSave
	 * below never commits it here.
	 */
	public AssessmentCtrl(DBEntryEditCtrl dbEntryEditCtrl,
						  RiskType riskType,
						  DBEntry dbEntry) {
		super(riskType);
		this.dbEntryEditCtrl = dbEntryEditCtrl;
		this.controllerTom = dbEntryEditCtrl.getTom();
		this.dbEntry = dbEntry;
	}

	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Stores the view under the same key that checkRiskType and uncheckRiskType build, so later
	 * opens of this risk, entry and class can find it.
	 */
	public void addRiskType(RiskType riskType, Class objectClass, DBEntry dbEntry,
							DefaultManageablePanel view) {
		this.riskType = riskType;
		this.view = view;
		openRiskTypes.put(createHash4RiskType(riskType, dbEntry, objectClass),
						  this.view);
	}

	/**
	 * Static lookup over the shared map, so a caller can reuse an open view instead of creating a
	 * second one before any controller exists.
	 */
	public static DefaultManageablePanel checkRiskType(RiskType riskType, DBEntry dbEntry,
											 Class objectClass) {
		String hash = createHash4RiskType(riskType, dbEntry, objectClass);
		return openRiskTypes.get(hash);
	}

	/**
	 * Builds the key from risk group and id, then entry group and id if an entry is given, then
	 * the class name with no separator before it. Example: group 3, id 7, no entry, class a.B
	 * gives "%3%7a.B"; with entry group 5, id 12 it gives "%3%7%5%12a.B".
	 */
	protected static String createHash4RiskType(RiskType riskType, DBEntry dbEntry, Class objectClass) {
		String returnValue = "%" + riskType.getGroupId() + "%" +
						riskType.getIdString();
		if (dbEntry != null) {
			returnValue += "%" + dbEntry.getRealGroupId() + "%" +
						   dbEntry.getIdString();
		}
		returnValue += objectClass.getName();
		return returnValue;
	}

	public AssessmentModel getModel() {
		return model;
	}

	public String getName() {
		return ID + this.riskType.getId();
	}

	public ObjectManager getObjectManager() {
		return this.controllerTom;
	}

	/**
	 * Must run before run(), which casts view to AssessmentVw and adds tabs to its pane; the mouse
	 * and change listeners registered here drive stateChanged.
	 */
	public void init() {
		super.init();
		this.view = (AssessmentVw) this.sourceView;
		((AssessmentVw) this.view).getTabbedPane().addMouseListener(this);
		((AssessmentVw) this.view).getTabbedPane().addChangeListener(this);
	}

	public void languageChanged(Locale locale) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	protected void onCloseTab(Persistent persistentObject) {
	}

	protected void onCloseTab(PersistentObject persistentObject) {
	}

	public void onRollBack() {
		onRollBack(false);
	}

	/**
	 * When blocking, the body runs on the caller's thread and the cursor is left alone; otherwise
	 * a new thread is started and the wait cursor is shown meanwhile.
	 */
	public void onRollBack(boolean blocking) {
		Thread rollbackThread = new CompassGuiThread() {
			public void run() {
				if (!blocking) {
					session.setWaitCursor4Application();
				}
				// Only standalone mode rolls back the shared object manager; embedded, each
				// changed edit controller rolls back its own part.
				if (dbEntryEditCtrl == null) {
					session.removeChangedController(AssessmentCtrl.this);
					controllerTom.rollback();
				}
				synchronized (changedRiskEditCtrls) {
					for (AbstractRiskEditCtrl riskEditCtrl : changedRiskEditCtrls) {
						riskEditCtrl.onRollBack();
					}
					updateEditCtrls();
					// The set is replaced rather than cleared, while still holding the lock on the
					// old set.
					changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();
					resetErrors();
				}
				setModified(false);
				if (!blocking) {
					session.setDefaultCursor4Application();
				}
			}
		};
		if (blocking) {
			rollbackThread.run();
		} else {
			rollbackThread.start();
		}
	}

	public void onSave() {
		onSave(false);
	}
	
	/**
	 * Same threading choice as onRollBack: blocking runs inline without cursor changes.
	 */
	public void onSave(boolean blocking) {
		Thread saveThread = new CompassGuiThread() {
			public void run() {
				try {
					if (!blocking) {
						session.setWaitCursor4Application();
					}
					synchronized (changedRiskEditCtrls) {
						for (AbstractRiskEditCtrl riskEditCtrl : changedRiskEditCtrls) {
							riskEditCtrl.onSave();
						}
						changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();
					}
					// The commit happens only after every changed edit controller has saved. A
					// nonzero return code throws, the catch hands it to FatalExceptionManager, and
					// setModified(false) is skipped, so the controller stays marked modified.
					if (dbEntryEditCtrl == null) {
						session.removeChangedController(AssessmentCtrl.this);
						if (controllerTom.commit().getReturnCode() != 0) {
							throw new CompassFatalRuntimeException(new CompassDBDataException("Error in commit"));
						}
						updateEditCtrls();
					}
					resetErrors();
					setModified(false);
				} catch (Exception e) {
					FatalExceptionManager.handle(new CompassFatalException("Error in AssessmentCtrl:onSave(boolean)", e));
				} finally {
					if (!blocking) {
						session.setDefaultCursor4Application();
					}
				}
			}
		};
		if (blocking) {
			saveThread.run();
		} else {
			saveThread.start();
		}
	}
	
	/**
	 * Only embedded mode clears errors, because setError reads the tabs of the entry editor's
	 * view.
	 */
	public void resetErrors() {
		if (dbEntryEditCtrl != null) {
			for (EventType eventType : this.riskType.getEventTypesForRisk(controllerTom)) {
				setError(eventType, false, null);
			}
		}
	}

	/**
	 * Called after init(); selectedObject ends up holding the last event type in sort order.
	 */
	public void run() {
		if (dbEntryEditCtrl == null) {
			session.setWaitCursor4Application();
		}
	
		// erzeuge Model (bzw. sein TMT)
		model = new AssessmentModel(controllerTom, this.riskType, dbEntry);

		Iterator eventTypeIter = EventType.sortIterator(
				this.riskType.getEventTypesForRisk(controllerTom).iterator());

		while (eventTypeIter.hasNext()) {
			EventType eventType = (EventType) eventTypeIter.next();
			selectedObject = eventType;
			// The wrapper identifies the event type's tab, both as the tab key here and by its
			// text when an existing tab is searched for.
			GenericObjectWrapper wrapper = new GenericObjectWrapper(
					controllerTom, eventType, 1);
			AssessmentEditCtrl assessmentEditCtrl = new AssessmentEditCtrl(
					this, eventType, this.controllerTom, dbEntry);
			AssessmentEditVw assessmentEditVw = assessmentEditCtrl
					.checkRiskType(this.riskType, dbEntry, eventType);
			// A null result means no view is open for this risk, entry and event type. The new
			// controller is attached, registered and run before its view is added to the pane, and
			// updateAssessment runs only after the parent pane is set.
			if (assessmentEditVw == null) {
				assessmentEditVw = new AssessmentEditVw((dbEntry == null));
				assessmentEditCtrl.attach(assessmentEditVw);
				assessmentEditCtrl.addRiskType(this.riskType,dbEntry, eventType, assessmentEditVw);			
				assessmentEditCtrl.doIt();
				((AssessmentVw) this.view).getTabbedPane().add(
						wrapper, assessmentEditVw);
				assessmentEditVw
						.setParentPane(((AssessmentVw) this.view).getTabbedPane());
				// dieser Aufruf l√§d ein vorhandenes Assessment:
				assessmentEditCtrl.updateAssessment();
				this.riskEditCtrls.put(eventType, assessmentEditCtrl);
			} else {
				Object hash = null;
				int selection = ((AssessmentVw) this.view).getTabbedPane()
						.indexOfTab(wrapper.toString());
				((AssessmentVw) this.view).getTabbedPane().setSelectedIndex(
						selection);
			}
			// The flag is reset first so that only a current role allowing action 200 for this
			// risk type turns it on.
			assessmentEditVw.setOrganCatInMenu(false);
			if (UserAction.hasCurrentRoleAction(this.controllerTom,
					200, riskType)) {
				assessmentEditVw.setOrganCatInMenu(true);
			}
		}
		// Only standalone mode shows the view as its own session tab, titled with text 2368
		// followed by the risk name.
		if (dbEntryEditCtrl == null) {
			((AssessmentVw) this.view).setTabName(CP.getText(2368) + ": "
					+ riskType.getName());
			session.addTab((AssessmentVw) this.view);
			session.selectTab((AssessmentVw) this.view);
			session.setDefaultCursor4Application();
		}
	}

	/**
	 * Requires embedded mode and an edit controller in riskEditCtrls for eventType. It first marks
	 * and selects this view's tab in the entry editor, then marks, annotates and selects the event
	 * type's sub-tab.
	 */
	public void setError(EventType eventType, boolean value, String errorMessage) {
		AdjustableTabbedPane tabbedPane = ((DBEntryEditVw) dbEntryEditCtrl
				.getView()).getGroupPanel().getTabbedPane();
		tabbedPane.setError(value, tabbedPane.indexOfComponent(this.view));
		tabbedPane.setSelectedComponent(this.view);

		GenericObjectWrapper wrapper = new GenericObjectWrapper(controllerTom,
				eventType, 1);
		EventTypeTabbedPane eventTypeTabbedPane = ((AssessmentVw) this.view)
				.getTabbedPane();
		int index = eventTypeTabbedPane.getIndex4EventType(wrapper);
		eventTypeTabbedPane.setError(value, index);
		eventTypeTabbedPane.setErrorMessage(index, errorMessage);
		eventTypeTabbedPane.setSelectedComponent((AssessmentEditVw) ((AssessmentEditCtrl) this.riskEditCtrls
						.get(eventType)).getView());
	}

	/**
	 * Registers with the entry editor or the session as a changed controller, so that owner knows
	 * whom to save or roll back.
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
		if (dbEntryEditCtrl != null) {
			if (this.modified) {
				dbEntryEditCtrl.addChangedController(this);
			} else {
				dbEntryEditCtrl.removeChangedController(this);
			}
		} else {
			if (this.modified) {
				session.addChangedController(this);
			} else {
				session.removeChangedController(this);
			}
		}
	}
	
	/**
	 * On a tab switch it clears the status bar unless the pane shows an error, then reloads the
	 * assessment of the newly selected event type.
	 */
	public void stateChanged(ChangeEvent e) {
		EventTypeTabbedPane tabbedPane = ((AssessmentVw) this.view)
				.getTabbedPane();
		EventType eventType = tabbedPane.getSelectedEventType();
		if (eventType != null) {
			if (!tabbedPane.hasError()) {
				session.getStatusBar().setText("");
			}			

			((AssessmentEditCtrl) this.riskEditCtrls.get(eventType))
					.updateAssessment();
		}
	}

	/**
	 * Passes the new super entry to every edit controller in riskEditCtrls.
	 */
	public void superEntryChanged(DBEntry newSuperEntry) {
		Iterator controllerIter = riskEditCtrls.values().iterator();
		while (controllerIter.hasNext()) {
			AssessmentEditCtrl assessmentEditCtrl = (AssessmentEditCtrl) controllerIter.next(); 
			assessmentEditCtrl.superEntryChanged(newSuperEntry);
		}
	}
		
	/**
	 * Passes the new template entry to every edit controller in riskEditCtrls.
	 */
	public void templateEntryChanged(DBEntry newTemplateEntry) {
		Iterator controllerIter = riskEditCtrls.values().iterator();
		while (controllerIter.hasNext()) {
			AssessmentEditCtrl assessmentEditCtrl = (AssessmentEditCtrl) controllerIter.next(); 
			assessmentEditCtrl.templateEntryChanged(newTemplateEntry);
		}
	}
		
	/**
	 * Removes the key built from these arguments, so a later checkRiskType no longer finds the
	 * view.
	 */
	public void uncheckRiskType(RiskType riskType, DBEntry dbEntry,
								Class objectClass) {
		String hash = createHash4RiskType(riskType, dbEntry, objectClass);
		openRiskTypes.remove(hash);
	}

	/**
	 * Used after save and rollback so every edit controller reloads its rule list.
	 */
	public void updateEditCtrls() {
		for (Iterator e = riskEditCtrls.values().iterator(); e.hasNext(); ) {
			AssessmentEditCtrl assessmentEditCtrl = (AssessmentEditCtrl) e.next();
			assessmentEditCtrl.updateRuleList();
		}
	}

	/**
	 * Skips events whose value is still adjusting; a negative index means no result-rule tab
	 * matches selectedObject, and the selection is then left alone.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			ResultRuleTabbedPane resultRuleTabbedPane = (ResultRuleTabbedPane) ((ConsolidationVw) this.view)
					.getTabbedPanel().getTabbedPane();
			if (this.selectedObject != null) {
				int index = resultRuleTabbedPane
						.getIndex4ResultRule(new GenericObjectWrapper(
								controllerTom, this.selectedObject));
				if (index >= 0) {
					resultRuleTabbedPane.setSelectedIndex(index);
				}
			}
		}
	}

	/**
	 * Only a CLOSING change to Boolean.TRUE is handled; every other property change passes
	 * through.
	 */
	public void vetoableChange(PropertyChangeEvent pce)
			throws PropertyVetoException {
		String property = pce.getPropertyName();
		Object changeObject = pce.getNewValue();
		// schaue ob Fenster gerade dabei ist zu schliessen
		if ((property.equals("CLOSING"))
				&& (changeObject instanceof Boolean)) {
			if (Boolean.TRUE.equals(changeObject)) {
				// schaue ob irgendetwas geaendert wurde
				if (modified) {
					int answer = JOptionPane
							.showConfirmDialog(
									this.session.getMainFrame(),
									CP.getText(15060),
									CP.getText(15045),
									JOptionPane.YES_NO_CANCEL_OPTION);
					// Throwing the veto keeps the window open, and none of the unregistering below
					// happens.
					if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
						throw new PropertyVetoException(CP
								.getText(15060), pce);
					} else {
						if (answer == JOptionPane.YES_OPTION) {
							// The non-blocking save starts its own thread, and closing carries on
							// without waiting for it.
							onSave();
						} else {
							// On "No", the close event is passed on to each edit controller.
							Iterator u = this.riskEditCtrls.values().iterator();
							while (u.hasNext()) {
								((AssessmentEditCtrl) u.next())
										.vetoableChange(pce);
							}
						}
					}
				}
				// Reached for any close that is not vetoed, whether modified or not: each edit
				// controller's key is removed, then this controller's own key under its runtime
				// class.
				Iterator u = this.riskEditCtrls.values().iterator();
				while (u.hasNext()) {
					AssessmentEditCtrl assessmentEditCtrl = ((AssessmentEditCtrl) u
							.next());
					assessmentEditCtrl.uncheckRiskType(riskType, dbEntry,
							assessmentEditCtrl.getObject());
				}
				uncheckRiskType(riskType, dbEntry, getClass());
				setModified(false);
				session.getStatusBar().setText("");
			}
		}
	}
}

/*
 * Shows the entries of one database description as table rows next to a tabbed pane of entry
 * editors. Each opened entry gets a DBEntryEditCtrl, stored in dbEntryEditCtrls under the entry.
 * Its tab is found through a wrapper of the entry and that editor's transaction manager.
 * valueChanged and stateChanged keep the selected row and the selected tab in step. init installs
 * the table model that the other methods read through getTableModel. Closing, deleting, renaming
 * and rollback keep the editor map, the pane, the changed editors and the new IDs and keys
 * consistent with one another.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.DBEntryTableModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.util.NewDBEntryWrapper;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.gui.view.AdjustableEntryTabbedPane;
import com.cr.compass.maintenance.gui.view.DBEntryEditVw;
import com.cr.compass.maintenance.gui.view.renderer.DBRelatedEntriesCellRenderer;
import com.cr.compass.maintenance.gui.view.renderer.DBRelationTypesCellRenderer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Controller of a database description shown as a table: one row per entry with the displayed
 * attributes as columns, and one edit tab per opened entry. It works as the entry list controller
 * does, with table rows in place of list items.
 */
public class DBTableEntryCtrl extends AbstractDBEntryCtrl {
    // the ID of this controller, built from its hash code
    private final String ID = "DBTableEntryCtrl" + new Integer(this.hashCode());

    /**
     * View and model setup happens later in init; the constructor only hands the description and
     * risk type to the superclass.
     */
    public DBTableEntryCtrl(DBDescription dbDescription, RiskType riskType) {
        super(dbDescription, riskType);
    }

    /**
     * The view's list component is used as a JTable here; any other component type makes this cast
     * throw ClassCastException.
     */
    private JTable getTable() {
        return (JTable) view.getList();
    }

    /**
     * This is the same object as entryListModel, seen as a table model, so it is usable only once
     * init has assigned it.
     */
    private DBEntryTableModel getTableModel() {
        return (DBEntryTableModel) entryListModel;
    }

    /**
     * The row of the entry, -1 if the table does not show it.
     */
    private int getRow4Entry(DBEntry entry) {
        // Linear scan using equals: for a table whose third row holds the entry, rows 0, 1 and 2
        // are compared and 2 is returned.
        for (int i = 0; i < getTableModel().getRowCount(); i++) {
            if (entry.equals(getTableModel().getEntryAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * ID differs per instance, and appending the description id also tells controllers of
     * different descriptions apart.
     */
    public String getName() {
        return ID + dbDescription.getId();
    }

    public void init() {
        super.init();

        // The rows are read through controllerTom, while each opened entry gets its own manager in
        // onSelectEntry.
        entryListModel = descrProc.createDBEntryTableModel(controllerTom, dbDescription);

        getTable().setModel(getTableModel());
        // Single selection keeps getSelectedRow meaningful, since opening, deleting and renaming
        // all act on the one selected row.
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This controller receives row changes in valueChanged and also listens to mouse events on
        // the table.
        getTable().getSelectionModel().addListSelectionListener(this);
        getTable().addMouseListener(this);
    }

    /**
     * With fDoForceClose, only onSave(dbe, true) runs before the common tail. Otherwise the editor
     * is unmarked, and the entry leaves the model's selection, the changed editors, the checked
     * entries, the editor map and the error controllers before its tab is removed. In both cases
     * the entry's id leaves the new IDs and the status bar is cleared.
     */
    public void closeTab(final DBEntryEditCtrl fDbEntryEditCtrl, final GenericObjectWrapper<DBEntry> fDbEntryWrapper, int fIdx,
            boolean fDoForceClose) {
        AdjustableEntryTabbedPane pane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
        DBEntry dbe = fDbEntryWrapper.getWrappedObject();

        if (fDoForceClose) {
            onSave(dbe, true);
        } else {
            fDbEntryEditCtrl.setModified(false);

            entryListModel.removeSelectedEntry(fDbEntryEditCtrl.getTom(), fDbEntryWrapper);

            this.removeChangedController(fDbEntryEditCtrl);
            fDbEntryEditCtrl.uncheckDBEntry(dbe);
            this.dbEntryEditCtrls.remove(dbe);
            removeErrorCtrl(fDbEntryEditCtrl);

            // An fIdx of -1 skips all pane work and leaves only the bookkeeping above.
            if (fIdx >= 0) {
                pane.removeTabAt(fIdx);
                if (pane.getTabCount() > 0) {
                    // The tab to the left takes focus, or the new first tab when the first one was
                    // closed: closing index 3 of 5 tabs selects 2, and closing index 0 selects 0.
                    int idxNext = (fIdx == 0) ? 0 : fIdx - 1;
                    pane.setSelectedIndex(idxNext);
                    selectedEntry = pane.getDBEntry4Index(idxNext).getWrappedObject();
                }
            }
        }

        // Ids are keyed as decimal strings, the same form onRollBack removes, so id 42 is the key
        // "42".
        String strKey = Integer.toString(fDbEntryEditCtrl.getEntry().getIdInt());
        getNewIDs().remove(strKey);

        session.getStatusBar().setText("");
    }

    /**
     * the language has changed: the rows are shown anew
     */
    public void languageChanged(Locale pLocale) {
        // The model is told the new locale first, then fireTableDataChanged makes the JTable
        // redraw every row.
        getTableModel().languageChanged(pLocale);
        getTableModel().fireTableDataChanged();
    }

    protected void onCloseTab(DBEntry fDbEntry) {
        // Expects an editor registered for fDbEntry, because its transaction manager is part of
        // the wrapper the pane matches tabs by.
        DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(fDbEntry);
        TransactionObjectManager tom = dbEntryEditCtrl.getTom();
        GenericObjectWrapper dbEntryWrapper = new GenericObjectWrapper(tom, fDbEntry);
        int idx = ((AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane()).getIndex4Entry(dbEntryWrapper);
        // The entry has no tab, so there is nothing to close.
        if (idx <= -1) {
            return;
        }

        try {
            // A CLOSING change from false to true gives the editor a chance to veto; without a
            // veto the tab closes without saving.
            dbEntryEditCtrl.vetoableChange(new PropertyChangeEvent(this, "CLOSING", new Boolean(false), new Boolean(true)));
            closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, false);
        } catch (PropertyVetoException pve) {
            // A veto means unsaved changes. YES saves through a forced close, and NO discards them
            // with a plain close. CANCEL, or closing the dialog, returns neither value and leaves
            // the tab open.
            int ret = JOptionPane.showConfirmDialog(session.getMainFrame(), CP.getText(15060), CP
                    .getText(15045), JOptionPane.YES_NO_CANCEL_OPTION);
            // The new key, which onSelectEntry sets for unsaved entries, is released on either
            // close choice.
            String key = dbEntryEditCtrl.getNewKey();
            if (ret == JOptionPane.YES_OPTION) {
                if (key != null) {
                    getNewKeys().remove(key);
                }
                closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, true);
            } else if (ret == JOptionPane.NO_OPTION) {
                if (key != null) {
                    getNewKeys().remove(key);
                }
                closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, false);
            }
        }
    }

    public void onDeleteEntry() {
        // The confirmation and the whole delete run inside this CompassGuiThread's run method,
        // which start at the end launches.
        CompassGuiThread dialogThread = new CompassGuiThread() {
            public void run() {
                int retVal = JOptionPane.showConfirmDialog(session.getMainFrame(), CP.getText(15067) + "\n"
                        + CP.getText(15068) + "\n" + CP.getText(15069) + "\n\n" + CP.getText(15064), CP.getText(15045),
                        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                if (retVal == JOptionPane.YES_OPTION) {
                    session.setWaitCursor4Application();
                    // The entry is read from the row selected when the user answers YES, not from
                    // the row selected when onDeleteEntry was called.
                    DBEntry dbEntry = entryListModel.getEntryAt(getTable().getSelectedRow());
                    DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(dbEntry);
                    // An entry without an open editor is opened first, so there is a transaction
                    // manager to delete it through.
                    if (dbEntryEditCtrl == null) {
                        onSelectEntry(null, false, true);
                        // onSelectEntry restores the default cursor at its end, so the wait cursor
                        // is set again for the rest of the delete.
                        session.setWaitCursor4Application();
                        dbEntryEditCtrl = dbEntryEditCtrls.get(dbEntry);
                    }
                    TransactionObjectManager tom = dbEntryEditCtrl.getTom();
                    try {
                        // An open tab is closed first, which may ask whether to save or discard,
                        // before the editor deletes the entry.
                        int tabIndex = ((AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane())
                                .getIndex4Entry(new GenericObjectWrapper(tom, dbEntry));
                        if (tabIndex >= 0) {
                            onCloseTab(dbEntry);
                        }

                        dbEntryEditCtrl.onDeleteEntry();

                        String pDBKey = dbEntryEditCtrl.getNewKey();
                        if (pDBKey != null) {
                            newKeys.remove(pDBKey);
                        }
                        // The entry then leaves the editor map, the selection and the table model.
                        // The model is matched with a wrapper on controllerTom, the manager it was
                        // built with.
                        dbEntryEditCtrls.remove(dbEntry);
                        setSelectedEntry(null);
                        entryListModel.removeElement(new GenericObjectWrapper(controllerTom, dbEntry));
                    } catch (Exception e) {
                        // A failure skips the remaining removal steps and only shows a warning.
                        session.setDefaultCursor4Application();
                        JOptionPane.showMessageDialog(session.getMainFrame(), CP.getText(15077) + "\n" + CP.getText(15078)
                                + "\n" + CP.getText(15079), CP.getText(15045), JOptionPane.WARNING_MESSAGE);
                    } finally {
                        session.setDefaultCursor4Application();
                    }
                }
            }
        };

        dialogThread.start();
    }

    public void onIDDOK(NewDBEntryWrapper fNewDBEntryWrapper) {
        session.setWaitCursor4Application();

        // The new entry is created in a fresh manager, which onSelectEntry(tom, true, true) then
        // takes as the editor's manager.
        TransactionObjectManager tom = new TransactionObjectManager(om);
        try {
            DBEntry newDBEntry = entryProc.addDBEntry(tom, dbDescription, fNewDBEntryWrapper.getId(), fNewDBEntryWrapper
                    .getDbKeyString(), fNewDBEntryWrapper.getName(), fNewDBEntryWrapper.getLoc());
            if (newDBEntry != null) {
                GenericObjectWrapper wrapper = new GenericObjectWrapper(tom, newDBEntry);
                // the index is keyed by the row count, so it is added before the row
                getTableModel().addElement(wrapper);
                getTableModel().addRow(descrProc.getRowData4DBEntry(tom, newDBEntry, getTableModel().getOrderedAttributeTypes()));
                // The new row is the last one: with 4 rows before, it becomes row 4, which is
                // selected and scrolled into view.
                int row = getTableModel().getRowCount() - 1;
                getTable().setRowSelectionInterval(row, row);
                getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true));

                // fNewEntry true makes onSelectEntry mark the editor modified, so the unsaved
                // entry counts as changed.
                onSelectEntry(tom, true, true);
                session.setDefaultCursor4Application();
            }
        } catch (Exception ex) {
            // The exception text is shown on failure; a null result from addDBEntry ends the
            // method with no message.
            JOptionPane.showMessageDialog(session.getMainFrame(), ex.toString(), CP.getText(15028), JOptionPane.WARNING_MESSAGE);
        }
    }

    protected void onRenameEntry() {
        // The selected row is opened first, so an editor and its transaction manager exist for the
        // rename.
        onSelectEntry(null, false, true);
        DBEntry renamedEntry = entryListModel.getEntryAt(getTable().getSelectedRow());
        DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(renamedEntry);
        TransactionObjectManager tom = dbEntryEditCtrl.getTom();
        LanguageDialogController dialog = new LanguageDialogController();
        // Nothing changes unless the language dialog returns true.
        if (dialog.showDialog(tom, renamedEntry)) {
            try {
                javax.swing.JTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();
                int focusPaneIndex = tabbedPane.getSelectedIndex();
                // The map is keyed by the entry, and the object returned by modifyPersistentObject
                // replaces renamedEntry, so the editor is removed here and put back under the new
                // object below.
                dbEntryEditCtrls.remove(renamedEntry);
                try {
                    renamedEntry = tom.modifyPersistentObject(renamedEntry);
                } catch (PersistentObjectIsLockedException e) {
                    // A locked object is reported as fatal, and the rename then goes on with
                    // renamedEntry unchanged.
                    FatalExceptionManager.handle(new CompassFatalException("Exception in onRenameEntry", e));
                }
                renamedEntry.setNames(dialog.getNewNamesIterator());
                GenericObjectWrapper editElement = new GenericObjectWrapper(tom, renamedEntry);
                // Only the focused tab is retitled; an index of -1 means no tab is selected.
                if (focusPaneIndex > -1) {
                    tabbedPane.setTitleAt(focusPaneIndex, editElement.toString());
                }
                entryListModel.reloadEntry(tom, editElement);
                setSelectedEntry(renamedEntry);
                dbEntryEditCtrl.setEntry(renamedEntry);
                dbEntryEditCtrls.put(renamedEntry, dbEntryEditCtrl);
                dbEntryEditCtrl.onRenameEntry();
                // The rename counts as an unsaved change of that editor.
                dbEntryEditCtrl.setModified(true);
            } catch (Exception e) {
                FatalExceptionManager.handle(new CompassWarning("DBTableEntryCtrl.onRenameEntry() failed...!", e));
            }
        }
    }

    public void onRollBack() {
        session.setWaitCursor4Application();

        // controllerTom is rolled back before the model, so the model reloads its rows from the
        // rolled-back state.
        controllerTom.rollback();
        getTableModel().rollBack(controllerTom);
        SimpleArrayList arr = null;
        synchronized (this) {
            // The loop iterates a copy taken under the lock, so changes to changedEntryEditCtrls
            // during the rollbacks do not touch the iteration.
            arr = new SimpleArrayList(changedEntryEditCtrls);
        }
        for (Iterator i = arr.iterator(); i.hasNext();) {
            DBEntryEditCtrl dbEntryEditCtrl = (DBEntryEditCtrl) i.next();
            dbEntryEditCtrl.onRollBack(true);
            // Rolled-back entries lose their ids from the new IDs, in the same decimal form that
            // closeTab removes.
            getNewIDs().remove(Integer.toString(dbEntryEditCtrl.getEntry().getIdInt()));
        }

        // Once every editor is rolled back, the controller leaves the session's changed list and
        // is unmarked.
        changedEntryEditCtrls = new HashSet();
        session.removeChangedController(DBTableEntryCtrl.this);
        setModified(false);
        // When no rows are left, every editor tab is removed as well.
        if (getTableModel().getRowCount() == 0) {
            view.getTabbedPanel().getTabbedPane().removeAll();
        }
        session.setDefaultCursor4Application();
    }

    /**
     * These overloads default fNewEntry to false, and fSync to false unless it is given.
     */
    public void onSelectEntry() {
        onSelectEntry(null, false, false);
    }

    public void onSelectEntry(TransactionObjectManager fTom) {
        onSelectEntry(fTom, false, false);
    }

    public void onSelectEntry(TransactionObjectManager fTom, boolean fSync) {
        onSelectEntry(fTom, false, fSync);
    }

    /**
     * Selects the row of the entry and opens it.
     */
    public void onSelectEntry(TransactionObjectManager fTom, DBEntry fEntry, boolean fNewEntry, boolean fSync) {
        // Nothing happens when the entry has no row in the table.
        int row = getRow4Entry(fEntry);
        if (row >= 0) {
            getTable().setRowSelectionInterval(row, row);
            getTable().scrollRectToVisible(getTable().getCellRect(row, 0, true));
            onSelectEntry(fTom, fNewEntry, fSync);
        }
    }

    /**
     * Opens the entry of the selected row in a tab of its own, or shows its tab.
     */
    public void onSelectEntry(final TransactionObjectManager fTom, final boolean fNewEntry, final boolean fSync) {
        session.setWaitCursor4Application();

        // An existing editor keeps its own manager unless fTom is given; a new editor uses fTom or
        // a fresh manager on om.
        TransactionObjectManager tom = null;
        AdjustableEntryTabbedPane aPane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
        setSelectedEntry(entryListModel.getEntryAt(getTable().getSelectedRow()));
        // The rest runs only when the model yields an entry for the selected row.
        if (getSelectedEntry() != null) {
            DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(getSelectedEntry());
            if (dbEntryEditCtrl == null) {
                tom = (fTom != null) ? fTom : new TransactionObjectManager(om);
                dbEntryEditCtrl = new DBEntryEditCtrl(DBTableEntryCtrl.this, getSelectedEntry(), tom, fNewEntry);
            } else {
                tom = (fTom == null) ? dbEntryEditCtrl.getTom() : fTom;
            }
            GenericObjectWrapper elem4tp = new GenericObjectWrapper(tom, getSelectedEntry());
            // The view and tab are built only while checkDBEntry returns null for the entry;
            // otherwise the existing tab is just selected below.
            if (DBEntryEditCtrl.checkDBEntry(getSelectedEntry()) == null) {
                DBEntryEditVw elemEditVw = new DBEntryEditVw();
                dbEntryEditCtrl.attach(elemEditVw);
                elemEditVw.init();
                elemEditVw.getRelationTypeList().setCellRenderer(new DBRelationTypesCellRenderer(tom, getSelectedEntry(), true));
                elemEditVw.getRelatedEntriesList().setCellRenderer(new DBRelatedEntriesCellRenderer());
                dbEntryEditCtrl.doIt();
                aPane.addTab(elem4tp, elemEditVw);
                elemEditVw.setParentPane(aPane);
                dbEntryEditCtrl.addDBEntry(getSelectedEntry(), elemEditVw);
                if (fNewEntry) {
                    dbEntryEditCtrl.setModified(true);
                }
                // The editor is registered once its tab exists, so closeTab, onCloseTab and
                // valueChanged can find both.
                dbEntryEditCtrls.put(getSelectedEntry(), dbEntryEditCtrl);
                updatePane(elemEditVw, dbEntryEditCtrl.isModified());
                updatePanePopup();
            }
            // indexOfTab matches by title, and the title is the wrapper's text.
            aPane.setSelectedIndex(aPane.indexOfTab("" + elem4tp));

            // Unsaved new entries cannot be deleted or renamed; existing ones only while nothing
            // references them.
            if (tom.isCreated(getSelectedEntry())) {
                // For an entry created in tom, its DB key text becomes the editor's new key, which
                // closing or deleting later releases.
                dbEntryEditCtrl.setNewKey(getSelectedEntry().getDBKeyAttributeString(dbEntryEditCtrl.getTom()));
                view.getListVw().getRemoveObjectItem().setEnabled(false);
                view.getListVw().getRenameObjectItem().setEnabled(false);
            } else {
                // Remove is enabled only for entries not referenced in om, and rename only when
                // the description marks names as relevant.
                view.getListVw().getRemoveObjectItem().setEnabled(!selectedEntry.isReferenced(om));
                view.getListVw().getRenameObjectItem().setEnabled(dbDescription.isNameRelevant());
            }
        }
        session.setDefaultCursor4Application();
    }

    public void run() {
        session.setWaitCursor4Application();
        // The list and the editor tabs share a horizontal split that starts with the list 200
        // pixels wide.
        javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, view.getListVw(), view
                .getTabbedPanel());
        splitPane.setDividerLocation(200);
        PanelManager panelManager = new PanelManager(48, 36);
        panelManager.addPanel(splitPane, 0, 48, 0, 36);
        panelManager.manageComponent(view);
        session.addTab(view);
        session.selectTab(view);
        session.setDefaultCursor4Application();
    }

    /**
     * The tab of an opened entry follows the selected row.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Only settled events from the table's own selection model act. An entry with an editor
        // and a tab gets its tab selected; an unopened entry opens nothing here.
        if (!e.getValueIsAdjusting() && e.getSource().equals(getTable().getSelectionModel())) {
            DBEntry entry = entryListModel.getEntryAt(getTable().getSelectedRow());
            DBEntryEditCtrl dbEntryEditCtrl = (entry == null) ? null : dbEntryEditCtrls.get(entry);
            if (dbEntryEditCtrl != null) {
                AdjustableEntryTabbedPane aPane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
                int index = aPane.getIndex4Entry(new GenericObjectWrapper(dbEntryEditCtrl.getTom(), entry));
                if (index >= 0) {
                    aPane.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * The row of the entry of the chosen tab is selected.
     */
    public void stateChanged(ChangeEvent se) {
        AdjustableEntryTabbedPane tabbedPane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
        if (se.getSource().equals(tabbedPane)) {
            int index = tabbedPane.getSelectedIndex();
            if (index >= 0) {
                GenericObjectWrapper<DBEntry> wrapper = tabbedPane.getDBEntry4Index(index);
                if (wrapper != null) {
                    DBEntry entry = wrapper.getWrappedObject();
                    int row = getRow4Entry(entry);
                    // The row is set only when it differs, which avoids a needless selection event
                    // and the valueChanged round trip it would start.
                    if (row >= 0 && row != getTable().getSelectedRow()) {
                        getTable().setRowSelectionInterval(row, row);
                    }
                    // selectedEntry follows the tab even when the entry has no row.
                    setSelectedEntry(entry);
                }
            }
        }
        // The pane popup is updated on every change event, including events from sources other
        // than the pane.
        updatePanePopup();
    }
}

/*
 * Runs the maintenance screen for the entries of one DBDescription: a list of entries on the left
 * and one edit tab per opened entry on the right. Opening an entry goes through the three-argument
 * onSelectEntry, which creates or reuses a DBEntryEditCtrl, gives it a TransactionObjectManager
 * and stores it in dbEntryEditCtrls keyed by the entry. Searching, creating, renaming and deleting
 * all feed entries into entryListModel and then call onSelectEntry, so the list selection must be
 * set before it runs. Closing a tab asks the edit controller for a veto first and, if vetoed, lets
 * the user save, discard or cancel. Rollback undoes controllerTom and every changed edit
 * controller, then clears the change bookkeeping.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.AbstractEntryListModel;
import com.cr.compass.maintenance.gui.model.DBEntryListModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.util.NewDBEntryWrapper;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.gui.view.AbstractListVw;
import com.cr.compass.maintenance.gui.view.AdjustableEntryTabbedPane;
import com.cr.compass.maintenance.gui.view.DBEntryEditVw;
import com.cr.compass.maintenance.gui.view.DBEntryListVw;
import com.cr.compass.maintenance.gui.view.renderer.DBRelatedEntriesCellRenderer;
import com.cr.compass.maintenance.gui.view.renderer.DBRelationTypesCellRenderer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.widgets.JListWithMultilineToolTip;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;

public class DBEntryCtrl extends AbstractDBEntryCtrl {
    // the ID of this controller, built from its hash code
    private final String ID = "DBEntryCtrl" + new Integer(this.hashCode());

    public DBEntryCtrl(DBDescription dbDescription, RiskType allRiskTypes) {
        super(dbDescription, allRiskTypes);
    }

    /**
     * Lets the parent class handle its own actions first, then sends the search menu item to the
     * dialog search, and both the search button and Enter in the search text field to the quick
     * search. The casts assume the list view is a DBEntryListVw.
     */
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if (e.getSource().equals(((DBEntryListVw) view.getListVw()).getSearchObjectItem())) {
            onDoSearch();
        }
        if (e.getSource().equals(((DBEntryListVw) view.getListVw()).getSearchButton())
                || e.getSource().equals(((DBEntryListVw) view.getListVw()).getSearchText())) {
            onDoSearchShortCut();
        }
        if (e.getSource().equals(((DBEntryListVw) view.getListVw()).getPrintObjectItem())) {
            onDoPrint();
        }
    }

    /**
     * Returns false when the name is already used in the given locale and the description demands
     * unique names; otherwise it returns true, so a description without the uniqueness flag
     * accepts every name. It shows a warning dialog for each clash it finds.
     */
    private boolean checkName(final TransactionObjectManager fTom, final DBDescription fDbDescription,
            final String fName, final java.util.Locale fLocale, int fIdToIgnore) {
        boolean retVal = true;

        final boolean isUnique = fDbDescription.isNameUnique();
        final boolean searchable = fDbDescription.isSearchable();
        final String name = fName;

        if (isUnique) {
            if (!searchable) {
                // Non-searchable descriptions are checked by walking every entry of the group and
                // comparing its name in fLocale exactly; each matching entry raises its own
                // dialog, so two duplicates give two warnings.
                Iterator iter = om.selectGroup(dbDescription);
                while (iter.hasNext()) {
                    DBEntry dbe = (DBEntry) iter.next();
                    if (dbe.getName(fLocale).equals(name)) {
                        JOptionPane.showMessageDialog(session.getMainFrame(), com.cr.compass.maintenance.util.CP
                                .getText(2492)
                                + " ("
                                + com.cr.compass.maintenance.util.CP.getText(2058)
                                + ":" + com.cr.compass.maintenance.util.CP.getLocaleText(fLocale) + ")", com.cr.compass.maintenance.util.CP
                                .getText(15028), JOptionPane.WARNING_MESSAGE);
                        retVal = false;
                    }
                }
            } else {
                // define the search request of the new Element
                SearchRequest searchRequest = new SearchRequest(name, om.getSystemId(), fDbDescription, fLocale, 100, 100, false);

                // make a Ffs search with the given search request
                RexFfs rexFfs = new RexFfs();
                boolean result = false;
                try {
                    // The search engine is asked whether an exact duplicate exists, leaving out
                    // the entry with fIdToIgnore so that an entry being renamed does not clash
                    // with itself.
                    result = rexFfs.isDuplicate(searchRequest, om, fIdToIgnore);
                } catch (FfsException e) {
                    FatalExceptionManager.handle(new CompassFatalException("Error in FFs Search", e));
                    // A failed search is reported as fatal and counts as a clash, so the caller
                    // will not rename on an unknown result.
                    return false;
                }

                // if exact match already exist
                if (result) {
                    JOptionPane.showMessageDialog(session.getMainFrame(), com.cr.compass.maintenance.util.CP
                            .getText(2492)
                            + " ("
                            + com.cr.compass.maintenance.util.CP.getText(2058)
                            + ":" + com.cr.compass.maintenance.util.CP.getLocaleText(fLocale) + ")", com.cr.compass.maintenance.util.CP
                            .getText(15028), JOptionPane.WARNING_MESSAGE);
                    retVal = false;
                }
            }
        }

        return retVal;
    }

    /**
     * Closes the edit tab of one entry. A forced close saves the entry through onSave and leaves
     * the rest of the teardown to it; a normal close drops the entry's changes from the
     * bookkeeping and removes the tab itself. Both paths then drop the entry's id from the new-ID
     * list and clear the status bar.
     */
    public void closeTab(final DBEntryEditCtrl fDbEntryEditCtrl, final GenericObjectWrapper<DBEntry> fDbEntryWrapper, int fIdx,
            boolean fDoForceClose) {
        AdjustableEntryTabbedPane pane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
        DBEntry dbe = fDbEntryWrapper.getWrappedObject();

        if (fDoForceClose) {
            onSave(dbe, true);
        } else {
            // Deselect element fDbEntryWrapper
            fDbEntryEditCtrl.setModified(false);

            ((DBEntryListModel) ((javax.swing.JList) view.getList()).getModel()).removeSelectedEntry(fDbEntryEditCtrl.getTom(), fDbEntryWrapper);

            // Remove the entry from lists and maps
            this.removeChangedController(fDbEntryEditCtrl);
            // The entry is unchecked, taken out of the controller map and its error controller
            // removed, so a later onSelectEntry builds a fresh edit controller and tab for it.
            fDbEntryEditCtrl.uncheckDBEntry(dbe);
            this.dbEntryEditCtrls.remove(dbe);
            removeErrorCtrl(fDbEntryEditCtrl);

            // Remove the entry from tab pane.
            if (fIdx >= 0) {
                pane.removeTabAt(fIdx);
                if (pane.getTabCount() > 0) {
                    int idxNext = -1;
                    // After removal the neighbour to the left gets focus, or the new first tab
                    // when the first was closed: closing index 3 of five tabs selects index 2,
                    // closing index 0 selects the tab that moved into index 0.
                    if (fIdx == 0) {
                        idxNext = 0;
                    } else {
                        idxNext = fIdx - 1;
                    }
                    pane.setSelectedIndex(idxNext);
                    selectedEntry = pane.getDBEntry4Index(idxNext).getWrappedObject();
                    // The newly focused tab's entry is made the list selection through the private
                    // two-argument overload, which only updates the model and opens nothing.
                    onSelectEntry(fDbEntryEditCtrl.getTom(), selectedEntry);
                }
            }
        }

        // removing the newly added tab from the newID list
        String strKey = Integer.toString(fDbEntryEditCtrl.getEntry().getIdInt());
        // The key is the entry id as a decimal string, matching how onRollBack removes ids from
        // the same list.
        getNewIDs().remove(strKey);

        session.getStatusBar().setText("");
    }

    public String getName() {
        // Combines the per-instance ID with the description id, giving names such as "DBEntryCtrl"
        // followed by the hash code and then the description id.
        return ID + dbDescription.getId();
    }

    /**
     * Must run after the view is attached, since it wires this controller to the view's list. The
     * list allows one selected entry at a time.
     */
    public void init() {
        super.init();

        entryListModel = new DBEntryListModel();

        ((javax.swing.JList) view.getList()).addMouseListener(this);
        ((javax.swing.JList) view.getList()).setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        ((javax.swing.JList) view.getList()).addListSelectionListener(this);
        ((javax.swing.JList) view.getList()).setSelectionModel(new DefaultListSelectionModel());
        ((javax.swing.JList) view.getList()).setModel((DBEntryListModel) entryListModel);
    }

    /**
     * Chooses between two search styles. The inline search panel is shown only when the
     * MAINTDIRECTSEARCH property equals "true" in any letter case and the description is
     * searchable; otherwise the panel is hidden and only the search menu item remains, disabled
     * for non-searchable descriptions. Printing is wired in every case.
     */
    protected void initListPopup() {
        super.initListPopup();

        boolean direct = false;
        if (PropertyLoader.getInstance().get("MAINTDIRECTSEARCH") != null
                && ((String) PropertyLoader.getInstance().get("MAINTDIRECTSEARCH")).equalsIgnoreCase("true")) {
            direct = true;
        }
        if (dbDescription.isSearchable() && direct) {
            ((DBEntryListVw) view.getListVw()).getSearchObjectItem().addActionListener(this);
            ((DBEntryListVw) view.getListVw()).getSearchButton().addActionListener(this);
            ((DBEntryListVw) view.getListVw()).getSearchText().addActionListener(this);
            ((DBEntryListVw) view.getListVw()).getSearchPanel().setVisible(true);
        } else {
            ((DBEntryListVw) view.getListVw()).getSearchPanel().setVisible(false);
            if (dbDescription.isSearchable()) {
                ((DBEntryListVw) view.getListVw()).getSearchObjectItem().addActionListener(this);
            } else {
                ((DBEntryListVw) view.getListVw()).getSearchObjectItem().setEnabled(false);
            }
        }
        ((DBEntryListVw) view.getListVw()).getPrintObjectItem().addActionListener(this);
    }

    /**
     * the language has changed, update the DB entry names
     * 
     * @param pLocale
     *            the affected locale
     */
    public void languageChanged(java.util.Locale pLocale) {
        // refresh the DBEntry list
        javax.swing.JList dbEntryList = (javax.swing.JList) view.getList();
        // The model is asked to re-read its names in the new locale, then the previously selected
        // entry is selected again and scrolled into view, since its displayed text may have
        // changed.
        DBEntryListModel dbModel = (DBEntryListModel) dbEntryList.getModel();

        dbModel.languageChanged(pLocale);
        dbEntryList.setSelectedValue(getSelectedEntry(), true);
    }

    /**
     * Quick search from the inline text field, run on a CompassGuiThread. The text is read and the
     * field cleared; a non-empty key is searched in the main locale and the first candidate is
     * taken as the best hit. With no hit, an empty key or a failed search, the search dialog is
     * opened with the key instead. Every chosen id is then loaded through controllerTom and
     * opened.
     */
    private void onDoSearchShortCut() {
        CompassGuiThread dialogThread = new CompassGuiThread() {
            public void run() {
                // get the search key
                String searchKey = ((DBEntryListVw) view.getListVw()).getSearchText().getText();
                ((DBEntryListVw) view.getListVw()).getSearchText().setText("");

                // we want result in the main language
                java.util.Locale searchLocale = LanguageManager.getMainLocale();

                int[] intIDs = null;
                int matchedId = -1;

                // if there was text in the search field
                if (searchKey != null && searchKey.length() > 0) {
                    // define the search request of the new Element
                    SearchRequest searchRequest = new SearchRequest(searchKey, om.getSystemId(), dbDescription, searchLocale, 1, 1000,
                            false);

                    // make a Ffs search with the given search request
                    RexFfs rexFfs = new RexFfs();
                    SearchResult sr = null;
                    try {
                        // A search error is reported as fatal but does not end the method: sr
                        // stays null, so the code falls through to the dialog search.
                        sr = rexFfs.search(searchRequest, om);
                    } catch (FfsException e) {
                        FatalExceptionManager.handle(new CompassFatalException("Error in FFs Search", e));
                    }

                    if (sr != null) {
                        // get the best hit
                        ICandidate[] candidates = sr.getCandidates();
                        if (candidates.length > 0) {
                            matchedId = candidates[0].getData().getId();
                        }
                    }
                }
                // matchedId stays -1 unless the search produced at least one candidate, so -1
                // means no direct hit.
                if (matchedId < 0) {
                    // no hit found, search the long way: open the search dialog
                    SearchDialog search = null;
                    // The default cursor is restored before the modal dialog so the user is not
                    // shown a wait cursor while typing.
                    session.setDefaultCursor4Application();

                    // The loop body runs once; the dialog returns the ids the user picked, or null
                    // or an empty array when nothing was chosen.
                    for (int i = 0; i < 1; i++) {
                        search = new SearchDialog(com.cr.compass.maintenance.gui.session.Session.instance().getMainFrame(),
                                com.cr.compass.maintenance.util.CP.getText(2432) + " " + dbDescription);
                        intIDs = search.doSearchForIdImmediate(dbDescription, controllerTom, searchKey);
                    }
                } else {
                    intIDs = new int[1];
                    intIDs[0] = matchedId;
                }

                if (intIDs == null || intIDs.length <= 0) {
                    return;
                }

                for (int i = 0; i < intIDs.length; i++) {
                    int id = intIDs[i];
                    DBEntry dbe = (DBEntry) controllerTom.selectId(dbDescription, id);

                    GenericObjectWrapper elem4sw = new GenericObjectWrapper(controllerTom, dbe);
                    // An entry already in the list is not added twice, because getIndexForElement
                    // finds its wrapper; it is only selected again.
                    if (entryListModel.getIndexForElement(elem4sw) < 0) {
                        entryListModel.addElement(elem4sw);
                    }
                    ((DBEntryListModel) entryListModel).setSelectedEntry(elem4sw);
                    ((javax.swing.JList) view.getList()).setSelectedValue(elem4sw, true);

                    setSelectedEntry(dbe);
                    // The entry is opened synchronously, reusing controllerTom, and is not flagged
                    // as new, so it starts unmodified unless its edit controller already held
                    // changes.
                    onSelectEntry(controllerTom, false, true);
                }
            }
        };

        // start the search thread
        dialogThread.start();
    }

    /**
     * Closes the tab of the given entry with the default flag of the private overload set to true.
     */
    protected void onCloseTab(DBEntry fDbEntry) {
        onCloseTab(fDbEntry, true);
    }

    /**
     * Expects an edit controller for fDbEntry in dbEntryEditCtrls. Nothing happens when the entry
     * has no open tab, which getIndex4Entry reports as -1.
     */
    private void onCloseTab(DBEntry fDbEntry, boolean fDoForceClose) {
        DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(fDbEntry);
        TransactionObjectManager tom = dbEntryEditCtrl.getTom();
        GenericObjectWrapper dbEntryWrapper = new GenericObjectWrapper(tom, fDbEntry);
        int idx = ((AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane()).getIndex4Entry(dbEntryWrapper);
        if (idx <= -1) {
            return;
        }

        try {
            // A CLOSING property change from false to true is sent to the edit controller; if it
            // does not veto, the tab closes without saving.
            dbEntryEditCtrl.vetoableChange(new PropertyChangeEvent(this, "CLOSING", new Boolean(false), new Boolean(true)));
            closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, false);
        } catch (PropertyVetoException pve) {
            // After a veto the user chooses: Yes saves through a forced close, No closes and
            // discards, and Cancel or closing the dialog leaves the tab open and untouched.
            int ret = JOptionPane.showConfirmDialog(session.getMainFrame(), CP.getText(15060), CP
                    .getText(15045), JOptionPane.YES_NO_CANCEL_OPTION);
            String key = dbEntryEditCtrl.getNewKey();
            if (ret == JOptionPane.YES_OPTION) {
                // do not reopen this struct
                if (key != null) {
                    // Removing the key from the new-keys list keeps this new entry from being
                    // opened again later.
                    getNewKeys().remove(key);
                }
                closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, true);
            } else if (ret == JOptionPane.NO_OPTION) {
                if (key != null) {
                    // do not reopen this struct
                    getNewKeys().remove(key);
                }
                closeTab(dbEntryEditCtrl, dbEntryWrapper, idx, false);
            }
        }
    }

    /**
     * Deletes the selected entry after a Yes/No warning, on a CompassGuiThread. An entry that has
     * no edit controller yet is opened first so its controller and transaction can carry out the
     * delete. The tab is closed, the entry deleted through its edit controller, and the entry then
     * removed from the new keys, the controller map, the selection and the list.
     */
    public void onDeleteEntry() {
        CompassGuiThread dialogThread = new CompassGuiThread() {
            public void run() {
                String pDBKey = null;
                int retVal;
                DBEntryEditCtrl dbEntryEditCtrl = null;
                javax.swing.JTabbedPane tabbedPanel = null;
                retVal = JOptionPane.showConfirmDialog(session.getMainFrame(), com.cr.compass.maintenance.util.CP
                        .getText(15067)
                        + "\n"
                        + com.cr.compass.maintenance.util.CP.getText(15068)
                        + "\n"
                        + com.cr.compass.maintenance.util.CP.getText(15069)
                        + "\n\n"
                        + com.cr.compass.maintenance.util.CP.getText(15064),
                        com.cr.compass.maintenance.util.CP.getText(15045),
                        javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);

                // 0 is JOptionPane.YES_OPTION; No or closing the dialog deletes nothing.
                if (retVal == 0) {
                    // yes, delete it
                    int selIndex = -1;
                    TransactionObjectManager tom = null;
                    session.setWaitCursor4Application();
                    javax.swing.JList elements = (javax.swing.JList) view.getList();
                    selIndex = elements.getSelectedIndex();
                    DBEntry dbEntry = entryListModel.getEntryAt(selIndex);
                    dbEntryEditCtrl = dbEntryEditCtrls.get(dbEntry);
                    if (dbEntryEditCtrl == null) {
                        onSelectEntry(true);
                        // onSelectEntry restores the default cursor when it finishes, so the wait
                        // cursor is set again for the rest of the delete.
                        session.setWaitCursor4Application();
                        dbEntryEditCtrl = dbEntryEditCtrls.get(dbEntry);
                    }
                    tom = dbEntryEditCtrl.getTom();

                    tabbedPanel = view.getTabbedPanel().getTabbedPane();
                    try {
                        // The tab is found by its title, which is the wrapper's text, so this
                        // relies on tab titles matching the wrapper's toString.
                        int tabIndex = tabbedPanel.indexOfTab("" + new GenericObjectWrapper(tom, dbEntry));
                        if (tabIndex >= 0) {
                            // Closing goes through the veto check, so an entry with unsaved
                            // changes can still prompt the user before it is deleted.
                            onCloseTab(dbEntry);
                            // Only when the removed tab was at index 2 or higher is the previous
                            // tab selected here; for indexes 0 and 1 the selection made by
                            // closeTab stays.
                            if (tabIndex > 1) {
                                tabbedPanel.setSelectedIndex(tabIndex - 1);
                            }
                        }

                        dbEntryEditCtrl.onDeleteEntry();

                        pDBKey = dbEntryEditCtrl.getNewKey();
                        if (pDBKey != null) {
                            newKeys.remove(pDBKey);
                        }
                        dbEntryEditCtrls.remove(dbEntry);
                        setSelectedEntry(null);
                        entryListModel.removeElement(new GenericObjectWrapper(tom, dbEntry));
                    } catch (Exception e) {
                        session.setDefaultCursor4Application();
                        javax.swing.JOptionPane.showMessageDialog(session.getMainFrame(), com.cr.compass.maintenance.util.CP
                                .getText(15077)
                                + "\n"
                                + com.cr.compass.maintenance.util.CP.getText(15078)
                                + "\n"
                                + com.cr.compass.maintenance.util.CP.getText(15079),
                                com.cr.compass.maintenance.util.CP.getText(15045),
                                javax.swing.JOptionPane.WARNING_MESSAGE);
                    } finally {
                        session.setDefaultCursor4Application();
                    }
                }
            }
        };

        // start the delete thread
        dialogThread.start();
    }

    /**
     * Prints the entry whose wrapper is selected in the list, using om rather than an edit
     * controller's transaction.
     */
    private void onDoPrint() {
        DBEntry entry = (DBEntry) ((GenericObjectWrapper) ((javax.swing.JList) this.view.getList()).getSelectedValue()).getWrappedObject();
        if (entry != null) {
            com.cr.compass.maintenance.gui.actions.PrintAction.printDBEntry(om, entry);
        }
    }

    /**
     * Opens the full search dialog on a CompassGuiThread and then adds, selects and opens each
     * returned entry in the same way as the quick search, using controllerTom.
     */
    private void onDoSearch() {
        CompassGuiThread dialogThread = new CompassGuiThread() {
            public void run() {
                session.setDefaultCursor4Application();
                SearchDialog search = null;
                int[] intIDs = null;

                // The loop body runs once; a null or empty result means the user picked nothing
                // and the method returns.
                for (int i = 0; i < 1; i++) {
                    search = new SearchDialog(com.cr.compass.maintenance.gui.session.Session.instance().getMainFrame(),
                            com.cr.compass.maintenance.util.CP.getText(2432) + " " + dbDescription);
                    intIDs = search.doSearchForIds(dbDescription, controllerTom);
                }

                if (intIDs == null || intIDs.length <= 0) {
                    return;
                }

                for (int i = 0; i < intIDs.length; i++) {
                    int id = intIDs[i];
                    DBEntry dbe = (DBEntry) controllerTom.selectId(dbDescription, id);

                    GenericObjectWrapper elem4sw = new GenericObjectWrapper(controllerTom, dbe);
                    if (entryListModel.getIndexForElement(elem4sw) < 0) {
                        entryListModel.addElement(elem4sw);
                    }
                    ((DBEntryListModel) entryListModel).setSelectedEntry(elem4sw);
                    ((javax.swing.JList) view.getList()).setSelectedValue(elem4sw, true);

                    setSelectedEntry(dbe);
                    onSelectEntry(controllerTom, false, true);
                }
            }
        };

        // start the search thread
        dialogThread.start();
    }

    /**
     * Called with the values from the new-entry dialog. The entry is created in a fresh
     * TransactionObjectManager over om, so its changes stay apart from other open entries until
     * saved.
     */
    public void onIDDOK(NewDBEntryWrapper fNewDBEntryWrapper) {
        DBEntry newDBEntry = null;

        session.setWaitCursor4Application();

        // create a new transaction object manager
        TransactionObjectManager tom = new TransactionObjectManager(om);
        try {
            // here we create the entry
            newDBEntry = entryProc.addDBEntry(tom, dbDescription, fNewDBEntryWrapper.getId(), fNewDBEntryWrapper.getDbKeyString(),
                    fNewDBEntryWrapper.getName(), fNewDBEntryWrapper.getLoc());
            // When addDBEntry returns null nothing is added and no tab is opened.
            if (newDBEntry != null) {
                // create a wrapper around our new element
                GenericObjectWrapper wrapper = new GenericObjectWrapper(tom, newDBEntry);

                // create a reference for our GUI list
                javax.swing.JList objList = (javax.swing.JList) view.getListVw().getList();

                // get a reference to the GUI list model
                AbstractEntryListModel model = ((AbstractEntryListModel) objList.getModel());

                // add the new wrapper
                model.addElement(wrapper);

                // set the current selection, this will also scroll the view
                objList.setSelectedIndex(model.getIndexForElement(wrapper));

                // The wrapper is selected by index before this call because onSelectEntry reads
                // the list selection; passing true flags the new edit controller as modified so
                // the entry counts as unsaved.
                onSelectEntry(tom, true, true);
                session.setDefaultCursor4Application();
            }
        } catch (Exception ex) {
            // Any failure is shown as a warning with the exception text rather than rethrown.
            javax.swing.JOptionPane.showMessageDialog(session.getMainFrame(), ex.toString(), com.cr.compass.maintenance.util.CP
                    .getText(15028), javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Renames the selected entry through the language dialog. The entry is opened first so that
     * its edit controller and transaction exist. Names are checked only for locales whose text
     * actually changed, and the rename goes ahead only when at least one locale changed and none
     * of them clashes.
     */
    protected void onRenameEntry() {
        onSelectEntry(true);
        int focusPaneIndex = 0;
        int elSelected = ((javax.swing.JList) view.getList()).getSelectedIndex();
        DBEntryEditCtrl dbEntryEditCtrl = null;
        DBEntry renamedEntry = entryListModel.getEntryAt(elSelected);
        dbEntryEditCtrl = dbEntryEditCtrls.get(renamedEntry);
        TransactionObjectManager tom = dbEntryEditCtrl.getTom();
        // call the dialog
        LanguageDialogController dialog = new LanguageDialogController();
        if (dialog.showDialog(tom, renamedEntry)) {
            boolean ok = false;
            boolean tmpOk = false;
            boolean doRename = false;
            boolean nameClash = false;
            java.util.Locale currentSubLocale = null;

            // saveEqualsCheck compares the stored default-locale name with the dialog's; an
            // unchanged name is not checked for clashes.
            if (!PersistentObject.saveEqualsCheck(renamedEntry.getName(), dialog.getNameFromArray(CP.getDefaultLocale()))) {
                tmpOk = checkName(tom, dbDescription, dialog.getNameFromArray(CP.getDefaultLocale()), CP.getDefaultLocale(), renamedEntry
                        .getIdInt());
                if (tmpOk) {
                    ok = true;
                }
                if (!tmpOk) {
                    nameClash = true;
                }
                // Any failing locale cancels the rename. Only locales whose name actually changed
                // are checked.
                if (tmpOk || ok) {
                    doRename = true;
                }
            }
            // Sub-locales follow the same rule. For example, a changed default name that passes
            // and a changed sub-locale name that clashes leave doRename true but nameClash true,
            // so nothing is renamed; if no name changed, doRename stays false.
            for (int i = 0; i < LanguageManager.getSubLocaleCount(); i++) {
                currentSubLocale = LanguageManager.getSubLocale(i);
                // Sub-locale slots that are null are skipped.
                if (currentSubLocale == null) {
                    continue;
                }
                if (!PersistentObject.saveEqualsCheck(renamedEntry.getName(currentSubLocale), dialog.getNameFromArray(currentSubLocale))) {
                    tmpOk = checkName(tom, dbDescription, dialog.getNameFromArray(currentSubLocale), currentSubLocale, renamedEntry
                            .getIdInt());
                    if (tmpOk) {
                        ok = true;
                    }
                    if (!tmpOk) {
                        nameClash = true;
                    }
                    if (tmpOk || ok) {
                        doRename = true;
                    }
                }
            }
            if (doRename && !nameClash) {
                try {
                    // fetch the focused pane
                    javax.swing.JTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();
                    focusPaneIndex = tabbedPane.getSelectedIndex();
                    //
                    // remove the DBEntryEditCtrl from the map
                    //
                    dbEntryEditCtrls.remove(renamedEntry);
                    // get the wrapper representing the entry
                    GenericObjectWrapper removedWrapper = new GenericObjectWrapper(tom, renamedEntry);
                    // and remove it from the entry list
                    entryListModel.removeSelectedEntry(tom, removedWrapper);
                    try {
                        renamedEntry = tom.modifyPersistentObject(renamedEntry);
                    } catch (PersistentObjectIsLockedException e) {
                        // A locked entry is reported as fatal, after which the code goes on with
                        // the entry it already holds.
                        FatalExceptionManager.handle(new CompassFatalException("Exception in onRenameEntry", e));
                    }
                    // update the entry with the new names
                    renamedEntry.setNames(dialog.getNewNamesIterator());
                    // add the renamed entry as wrapper
                    GenericObjectWrapper editElement = new GenericObjectWrapper(tom, renamedEntry);
                    // The focused tab gets the new title only when a tab is selected; -1 means
                    // none.
                    if (focusPaneIndex > -1) {
                        tabbedPane.setTitleAt(focusPaneIndex, editElement.toString());
                    }
                    ((DBEntryListModel) entryListModel).setSelectedEntry(editElement);
                    // reload the entry list
                    entryListModel.reloadEntry(controllerTom, editElement);
                    // now we'll reset the selected entry...
                    setSelectedEntry(renamedEntry);
                    // ... and reset the DBEntryEdit ctrl
                    dbEntryEditCtrl.setEntry(renamedEntry);
                    // The edit controller is registered again under the entry object returned by
                    // modifyPersistentObject, so later lookups by the renamed entry find it.
                    dbEntryEditCtrls.put(renamedEntry, dbEntryEditCtrl);
                    // set the new name at the EditCtrl
                    dbEntryEditCtrl.onRenameEntry();
                    // and set it modified
                    dbEntryEditCtrl.setModified(true);
                    // finally set the selection
                    ((javax.swing.JList) view.getList()).setSelectedIndex(elSelected);
                } catch (Exception e) {
                    FatalExceptionManager.handle(new CompassWarning("DBEntryEditCtrl.onRenameEntry() failed...!", e));
                }
            }
        }
    }

    public void onRollBack() {
        onRollBack(true);
    }

    /**
     * Discards all unsaved work: controllerTom and the list model are rolled back, then every
     * changed edit controller is rolled back and its id dropped from the new-ID list. Finally the
     * change set, the session's record of this controller and the modified flag are reset. With
     * doSync true the work runs on the calling thread; otherwise a new thread is started.
     */
    private void onRollBack(boolean doSync) {
        Thread rollThread = new CompassGuiThread() {
            public void run() {

                session.setWaitCursor4Application();

                controllerTom.rollback();
                ((DBEntryListModel) entryListModel).rollBack(controllerTom);
                SimpleArrayList arr = null;
                DBEntryEditCtrl dbEntryEditCtrl = null;
                synchronized (this) {
                    // The changed controllers are copied first so the loop does not iterate the
                    // live set while each rollback runs.
                    arr = new SimpleArrayList(changedEntryEditCtrls);
                }

                for (Iterator i = arr.iterator(); i.hasNext();) {

                    dbEntryEditCtrl = (DBEntryEditCtrl) i.next();
                    dbEntryEditCtrl.onRollBack(true);
                    String id = Integer.toString(dbEntryEditCtrl.getEntry().getIdInt());
                    getNewIDs().remove(id);
                }

                // A new empty set replaces the old one, so no controller counts as changed after
                // the rollback.
                changedEntryEditCtrls = new HashSet();
                session.removeChangedController(DBEntryCtrl.this);
                setModified(false);
                javax.swing.JTabbedPane aPane = (javax.swing.JTabbedPane) view.getTabbedPanel().getTabbedPane();

                int selectedIndex = aPane.getSelectedIndex();
                GenericObjectWrapper selectedEntry = (GenericObjectWrapper) (((AdjustableEntryTabbedPane) aPane)
                        .getDBEntry4Index(selectedIndex));

                // An empty list has no entries to show, so every tab is removed; otherwise the
                // entry of the currently focused tab becomes the list selection again.
                if (((DBEntryListModel) entryListModel).isEmpty()) {
                    aPane.removeAll();
                } else {
                    ((DBEntryListModel) entryListModel).setSelectedEntry(selectedEntry);
                }
                session.setDefaultCursor4Application();
            }
        };

        if (doSync) {
            rollThread.run();
        } else {
            rollThread.start();
        }
    }

    public void onSelectEntry() {
        onSelectEntry(false);
    }

    public void onSelectEntry(TransactionObjectManager fTom) {
        onSelectEntry(fTom, false, false);
    }

    /**
     * Only marks the entry as selected in the list model; it opens no tab and builds no
     * controller.
     */
    private void onSelectEntry(TransactionObjectManager pTom, DBEntry pDBEntry) {
        ((DBEntryListModel) entryListModel).setSelectedEntry(new GenericObjectWrapper(pTom, pDBEntry));
    }

    public void onSelectEntry(TransactionObjectManager fTom, boolean fSync) {
        onSelectEntry(fTom, false, fSync);
    }

    /**
     * Opens the entry selected in the list in its own edit tab, or refocuses the tab already open
     * for it. The transaction used is fTom when given, otherwise the existing edit controller's,
     * otherwise a new one over om. Afterwards the remove, rename and print menu items are enabled
     * to match the entry's state. When nothing is selected, only the cursor changes.
     */
    public void onSelectEntry(final TransactionObjectManager fTom, final boolean fNewEntry, final boolean fSync) {
        Thread selectThread = new CompassGuiThread() {
            public void run() {
                session.setWaitCursor4Application();

                int selectedIndex = -1;
                TransactionObjectManager tom = null;
                AdjustableEntryTabbedPane aPane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
                //
                // get the entrylist from the view
                //
                javax.swing.JList elements = (javax.swing.JList) view.getList();
                // no multiple selection allowed
                //
                // get the wrapped dbEntry from the entrylist
                //
                selectedIndex = elements.getSelectedIndex();
                setSelectedEntry(entryListModel.getEntryAt(selectedIndex));
                if (getSelectedEntry() != null) {

                    DBEntryEditCtrl dbEntryEditCtrl = dbEntryEditCtrls.get(getSelectedEntry());
                    if (dbEntryEditCtrl == null) {
                        if (fTom != null) {
                            tom = fTom;
                        } else {
                            tom = new TransactionObjectManager(om);
                        }
                        dbEntryEditCtrl = new DBEntryEditCtrl(DBEntryCtrl.this, getSelectedEntry(), tom, fNewEntry);
                    } else {
                        tom = (fTom == null) ? dbEntryEditCtrl.getTom() : fTom;
                    }
                    GenericObjectWrapper elem4tp = new GenericObjectWrapper(tom, getSelectedEntry());
                    ((DBEntryListModel) entryListModel).setSelectedEntry(new GenericObjectWrapper(tom, getSelectedEntry()));
                    // The view is built only when checkDBEntry returns null; otherwise the
                    // existing tab is just selected below.
                    if (DBEntryEditCtrl.checkDBEntry(getSelectedEntry()) == null) {
                        DBEntryEditVw elemEditVw = new DBEntryEditVw();
                        //
                        // attach
                        //
                        dbEntryEditCtrl.attach(elemEditVw);
                        //
                        // init
                        //
                        elemEditVw.init();
                        elemEditVw.getRelationTypeList().setCellRenderer(
                                new DBRelationTypesCellRenderer(tom, getSelectedEntry(), true));
                        elemEditVw.getRelatedEntriesList().setCellRenderer(new DBRelatedEntriesCellRenderer());
                        //
                        // doIt, onInit
                        //
                        dbEntryEditCtrl.doIt();
                        //
                        // add a tab to the tabbedPanel
                        //
                        aPane.addTab(elem4tp, elemEditVw);
                        elemEditVw.setParentPane(aPane);
                        dbEntryEditCtrl.addDBEntry(getSelectedEntry(), elemEditVw);
                        // a new entry is modified
                        if (fNewEntry) {
                            dbEntryEditCtrl.setModified(true);
                        }
                        //
                        // put the edit controller into our map
                        //
                        dbEntryEditCtrls.put(getSelectedEntry(), dbEntryEditCtrl);
                        // The tab's look is brought in line with the controller's modified state,
                        // so a new entry shows as changed straight away.
                        updatePane(elemEditVw, dbEntryEditCtrl.isModified());
                        updatePanePopup();
                    }
                    //
                    // now set the selected pane
                    //
                    aPane.setSelectedIndex(aPane.indexOfTab("" + elem4tp));

                    AbstractListVw listVw = view.getListVw();
                    // An entry created in this transaction and not yet saved cannot be removed or
                    // renamed from the list; its DB key is stored as the controller's new key,
                    // which close, delete and rename use to drop it from the new-keys list.
                    if (tom.isCreated(getSelectedEntry())) {
                        dbEntryEditCtrl.setNewKey(getSelectedEntry().getDBKeyAttributeString(dbEntryEditCtrl.getTom()));
                        view.getListVw().getRemoveObjectItem().setEnabled(false);
                        view.getListVw().getRenameObjectItem().setEnabled(false);
                        if (listVw instanceof DBEntryListVw) {
                            ((DBEntryListVw) listVw).getPrintObjectItem().setEnabled(!dbEntryEditCtrl.isModified());
                        }
                    } else {
                        // Enable the delete option, if the selected object isn't referenced
                        boolean isReferenced = selectedEntry.isReferenced(om);

                        view.getListVw().getRemoveObjectItem().setEnabled(!isReferenced);
                        view.getListVw().getRenameObjectItem().setEnabled(true);
                        if (listVw instanceof DBEntryListVw) {
                            ((DBEntryListVw) listVw).getPrintObjectItem().setEnabled(!dbEntryEditCtrl.isModified());
                        }
                    }
                }
                session.setDefaultCursor4Application();
            }
        };

        // the selection is always processed synchronously
        selectThread.run();
    }

    private void onSelectEntry(boolean fSync) {
        onSelectEntry(null, false, fSync);
    }

    /**
     * Lays out the screen and shows it as the selected tab of the session: the list view and the
     * tabbed panel sit side by side in a horizontal split pane whose divider starts 200 pixels
     * from the left.
     */
    public void run() {
        //
        // builds the view, adds it to the session and makes it the selected tab of the session
        //
        session.setWaitCursor4Application();
        //
        // create the splitpane
        //
        javax.swing.JSplitPane splitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, view.getListVw(), view
                .getTabbedPanel());
        splitPane.setDividerLocation(200);
        //
        // put the components into the view and manage the view
        //
        PanelManager panelManager = new PanelManager(48, 36);
        panelManager.addPanel(splitPane, 0, 48, 0, 36);
        panelManager.manageComponent(view);
        //
        // add the view to the session and make it the selected tab of the session
        //
        session.addTab(view);
        session.selectTab(view);
        session.setDefaultCursor4Application();
    }

    /**
     * Selects and opens the given entry from outside this controller, reusing controllerTom. The
     * wrapper is added to the list only when it is missing and actually wraps an object, and the
     * open runs synchronously.
     */
    public void selectEntry(DBEntry entry) {
        GenericObjectWrapper elem4sw = new GenericObjectWrapper(controllerTom, entry);
        if (entryListModel.getIndexForElement(elem4sw) < 0 && elem4sw.getObject() != null) {
            entryListModel.addElement(elem4sw);
        }
        ((DBEntryListModel) entryListModel).setSelectedEntry(elem4sw);

        ((javax.swing.JList) view.getList()).setSelectedValue(elem4sw, true);

        onSelectEntry(controllerTom, false);
    }

    /**
     * Switches to the tab of the newly selected list entry, but only when the event is final and
     * comes from a JListWithMultilineToolTip of exactly that class. An entry without an open tab
     * is left alone; this handler never opens new tabs.
     */
    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
        if (!(e.getValueIsAdjusting())) {
            if (e.getSource().getClass().equals(JListWithMultilineToolTip.class)) {
                javax.swing.JTabbedPane aPane = (javax.swing.JTabbedPane) view.getTabbedPanel().getTabbedPane();
                GenericObjectWrapper tempWrapper = (GenericObjectWrapper) ((javax.swing.JList) view.getList()).getSelectedValue();
                if (tempWrapper != null) {
                    int index = ((AdjustableEntryTabbedPane) aPane).getIndex4Entry(tempWrapper);
                    if (index >= 0) {
                        aPane.setSelectedIndex(index);
                    }
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

}

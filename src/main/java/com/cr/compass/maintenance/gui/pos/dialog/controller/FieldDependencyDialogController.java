/*
 * Drives a FieldDependencyDialog that edits a DependencyMap for one case attribute, whose type is
 * a DB reference or a list of them. For each case object type relation (cotr), the map holds
 * source entries, and each entry has an optional unification entry. showDialog sets tom, cat and
 * module, then setValues derives fromDBDesc, builds the map from the module and fills the cotr
 * list. Selecting a cotr leads to cotrChanged, which sets cotr and toDBDesc and refills the entry
 * list; selecting an entry leads to entryChanged, which shows its unification. The add, modify and
 * delete commands change only depMap, and okayAction validates it and saves it through saveValues.
 */
package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.model.DependencyMap;
import com.cr.compass.maintenance.gui.pos.dialog.view.FieldDependencyDialog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controlles a {@link FieldDependencyDialog}.
 *
 */
public class FieldDependencyDialogController
    extends POSDialogController
    implements ListSelectionListener, MouseListener {

    /**
     * Passed to every lookup, dialog and DependencyMap call, so it must be set by showDialog
     * before setValues runs.
     */
    private TransactionObjectManager tom = null;
    private FieldDependencyDialog dialogView = null;
    private POSModule module = null;
    /**
     * The edited attribute; its data type decides fromDBDesc.
     */
    private CaseAttributeType cat = null;
    /**
     * Source of the entries on the left, set in setValues from the DB description behind cat's
     * type.
     */
    private DBDescription fromDBDesc = null;
    /**
     * Source of the unification entries. It is null until a cotr is selected, and it keeps its
     * previous value when the new cotr's target ID type has no DB reference.
     */
    private DBDescription toDBDesc = null;
    private DefaultListModel entriesModel = null;
    /**
     * Holds at most one wrapper: the unification of the selected entry.
     */
    private DefaultListModel uniModel = null;
    private DefaultListModel cotrModel = null;
    /**
     * The cotr selected in the list; every entry and unification edit is keyed by it.
     */
    private CaseObjectTypeRelation cotr = null;
    /**
     * Collects all edits until okayAction calls saveValues; a new map is built on each setValues.
     */
    private DependencyMap depMap = null;

    /**
     * Implements Action-listener behaviour.
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        try {
            // Every command string is compared in turn, and commands that match none of them are
            // ignored. Any exception is passed to the handler with the view as parent.
            if (e.getActionCommand().equals("OKAY")) this.okayAction();
            if (e.getActionCommand().equals("CANCEL")) this.cancelAction();
            if (e.getActionCommand().equals("ADD_ENTRY")) this.addEntryAction();
            if (e.getActionCommand().equals("DEL_ENTRY")) this.deleteEntryAction();
            if (e.getActionCommand().equals("MODIFY_ENTRY")) this.modifyEntryAction();
            if (e.getActionCommand().equals("MODIFY_UNIFICAION")) this.modifyUniAction();
            if (e.getActionCommand().equals("ADD_COTR")) this.addCotr();
            if (e.getActionCommand().equals("DEL_COTR")) this.deleteCotr();

            if (e.getActionCommand().equals("MICRO_CB")) this.microChanged();

        } catch (Exception ex) {
            RuntimeExceptionHandler.handleException(this.view,ex);
        }
    }

    /**
     * Adds a CotR chosen by the user.
     */
    private void addCotr() {
    	
        // Only cotrs of the module that the map does not use yet are offered; if none are left, no
        // dialog appears.
        ArrayList l = this.depMap.getPossibleCotrWithoutUsed( this.module );
        
        
        // Build appropriate CaseObjectTypeRelation List
        GenericObjectWrapper wrapperList[] =
            ModuleChangeDialogController.getListElementsByCotrList(
                this.tom,
                l
            );
        
        ArrayList listToAdd = new ArrayList();
        // The wrappers are copied into an ArrayList because the selection dialog takes a list.
        for ( GenericObjectWrapper w : wrapperList ) {
            listToAdd.add( w );
        }
        
        if ( listToAdd.size() > 0 ) {                     
            ObjectSelectionDialog dialog = ObjectSelectionDialog.getInstance();
            // The dialog uses single selection, so the first element of the result set is the one
            // cotr the user chose.
            if ( dialog.showDialogWithWrappedObjects(
            		
                    CP.getText(15042),
                    this.tom,
                    listToAdd,
                    ObjectSelectionDialog.OK_CANCEL_MODE,
                    ObjectSelectionDialog.UNSORTED_LIST_WITH_SINGLE_SELECTION
                )
                == ObjectSelectionDialog.OK_PRESSED ) {
                    CaseObjectTypeRelation add = 
                        (CaseObjectTypeRelation) dialog.getResultSet().iterator().next(); 
                    this.depMap.addCotr(add);
                    // The cotr list is rebuilt and the new cotr is selected, and that selection
                    // change is what valueChanged reacts to.
                    this.initCotrList(add);
                }

        }
        
    }

    private void addEntryAction(){
        // Null when the user cancels, the search finds nothing, or the source group is empty; in
        // that case nothing changes.
        DBEntry entry = this.getEntry(this.fromDBDesc);
        if (entry != null){
            // The new entry is added under the current cotr with no unification; modifyUniAction
            // assigns one later.
            this.depMap.addEntryUniTupel(this.cotr, entry, null);
            this.updateListModels(entry);
            this.valuesChanged = true;
        }
    }

    /**
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#checkValues()
     */
    protected boolean checkValues() {
        boolean bRet = true;
        // Validation is left to the map. On failure, message 5257 shows the map's error text, and
        // okayAction keeps the dialog open.
        if (!this.depMap.checkValues()){
        	new MessageDialogController().showDialog(
        			5257, 
        			this.depMap.getErrorText()
        	);
        	bRet = false;
        }
        return bRet;
    }

    private void cotrChanged(){
        GenericObjectWrapper gw = this.getSelectCotrWrapper();
        if (gw != null){
            // Every switch of cotr sets valuesChanged back to false before the new cotr is loaded.
            this.valuesChanged = false;
            this.cotr = (CaseObjectTypeRelation) gw.getObject();

            // The chain goes from the cotr's target object type, to its ID attribute type, to that
            // attribute's data type. For example, if that type is a ListType whose base is a
            // DBReferenceType, toDBDesc becomes the base type's description.
            DataType type =
                cotr.getCaseObjectTypeTo(tom).getIDAttributeType(tom).getDataType(tom);
            if (type instanceof DBReferenceType) {
                this.toDBDesc = ((DBReferenceType) type).getDBDescription(tom);
            } else if (type instanceof ListType) {
                DataType bt = ((ListType) type).getBaseType(tom);
                if (bt instanceof DBReferenceType) {
                    toDBDesc = ((DBReferenceType) bt).getDBDescription(tom);
                }
            }
            // Passing null selects the first entry of the new cotr, or clears the unification list
            // when the cotr has no entries.
            this.updateListModels(null);
            this.initMicro();
        }
    }

    /**
     * True only for a non-null attribute whose type is a DBReferenceType, or a ListType whose base
     * type is a DBReferenceType. A list with any other base type, or a null type, gives false.
     */
    public static boolean showDialogPossible(
        TransactionObjectManager tom,
        CaseAttributeType cat) {

        boolean bRet = false;
        if (cat == null) return bRet;
        DataType type = cat.getDataType(tom);
        if (type != null) {
            if (type instanceof DBReferenceType) {
                bRet = true;
            } else if (type instanceof ListType) {
                DataType basetype = ((ListType) type).getBaseType(tom);
                if (basetype instanceof DBReferenceType) {
                    bRet = true;
                }
            }
        }
        return bRet;
    }

    /**
     * Deletes the selected CotR after confirmation.
     */
    private void deleteCotr() {
        GenericObjectWrapper gw = this.getSelectCotrWrapper();
        if (gw != null){
            // This local variable shadows the field, so removing this cotr does not change the
            // current cotr field.
            CaseObjectTypeRelation cotr = (CaseObjectTypeRelation) gw.getObject();
            if (new ConfirmDialogController().showDialog(
                    5277,
                    5278)) {
                    
                this.depMap.removeCotr(cotr);
                // Passing null makes the first remaining cotr the selected one.
                this.initCotrList(null);
            }
        }
    }

    private void deleteEntryAction() {
        GenericObjectWrapper gw = this.getSelectedEntryWrapper();
        if (gw != null){
            DBEntry entry = (DBEntry) gw.getObject();
            if (new ConfirmDialogController().showDialog(
                    5285,
                    5286)) {

                // Removes the tuple for the current cotr only, then refills the list and selects
                // its first entry.
                this.depMap.removeEntryUniTupel(this.cotr,entry);
                this.updateListModels(null);
                this.valuesChanged = true;
            }
        }
    }

    private void entryChanged() {
        GenericObjectWrapper gw = this.getSelectedEntryWrapper();
        if (gw != null){
            DBEntry entry = (DBEntry) gw.getObject();
            // A null unification leaves the unification list empty for this entry.
            DBEntry uni = this.depMap.getUniByEntry(this.cotr,entry);
            this.uniModel.removeAllElements();
            if (uni != null){
                this.uniModel.addElement(new GenericObjectWrapper(this.tom, uni, 4));
            }
            this.dialogView.getUnificationList().setModel(this.uniModel);
        }
    }


    /**
     * Returns the wrapper of the selected CotR from the list.
     *
     * @return GenericObjectWrapper<CaseObjectTypeRelation>
     */
    private GenericObjectWrapper<CaseObjectTypeRelation> getSelectCotrWrapper() {
        // Null when nothing is selected; every caller checks for this before use.
        return (GenericObjectWrapper<CaseObjectTypeRelation>) this.dialogView.getCotRelList().getSelectedValue();
    }

    private GenericObjectWrapper<DBEntry> getSelectedEntryWrapper() {
        return (GenericObjectWrapper<DBEntry>) this.dialogView.getEntryList().getSelectedValue();
    }

    /**
     * Selects a DBEntry by search or from a selection list.
     *
     * @param dbdesc DBDescription
     * @return DBEntry
     */
    public DBEntry getEntry(DBDescription dbdesc) {
        DBEntry entry = null;

        // For a searchable description, the search returns an id and -1 means nothing was chosen.
        // Otherwise every row of the group is offered in a sorted single-selection list.
        if (dbdesc.isSearchable()) {
            SearchDialog search = new SearchDialog(
                    Session.instance().getMainFrame(),
                    CP.getText(2432) + " " + dbdesc);
                    
            int id = search.doSearchForId(dbdesc, this.tom);
            if (id != -1) {
                entry = (DBEntry) this.tom.selectId(dbdesc, id);
            }

        } else {
            ArrayList persistentElements = new ArrayList();
            Iterator it =
                this.tom.selectGroup( dbdesc );
            while (it.hasNext()) {
                persistentElements.add( it.next() );
            }
            // For an empty group, null is returned without any dialog being shown.
            if ( persistentElements.size() > 0 ) {                     
                ObjectSelectionDialog dialog = ObjectSelectionDialog.getInstance();
                if ( dialog.showDialogWithPersistentObjects(
                        CP.getText(15042),
                        this.tom,
                        persistentElements,
                        ObjectSelectionDialog.OK_CANCEL_MODE,
                        ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION
                    )
                    == ObjectSelectionDialog.OK_PRESSED ) {
                        entry = 
                            (DBEntry) dialog.getResultSet().iterator().next(); 
                    }

            }
        }
        return entry;
    }

    private void initCotrList(CaseObjectTypeRelation select) {
        // Arrays.sort on an Object array needs the wrappers to be Comparable, and it throws
        // ClassCastException if they are not.
        Object[] array = this.depMap.getCotrListWrapped().toArray();
        Arrays.sort(array);
        
        // Fill list with found elements
        this.cotrModel.removeAllElements();
        for ( Object element : array ) {
            this.cotrModel.addElement( element );
        }
        

        // JList.setSelectedValue finds the element by equals, so this relies on a new wrapper
        // equalling the wrapper of the same object already in the list.
        if ( this.cotrModel.size() > 0 ){
            if (select != null){
                this.dialogView.getCotRelList().setSelectedValue(
                    new GenericObjectWrapper( this.tom, select, 4 ),
                    true    
                );
            } else {
                this.dialogView.getCotRelList().setSelectedIndex(0);    
            }
        }
    }

    private void initMicro() {
    }

    private void microChanged() {
    }

    private void modifyEntryAction() {
        GenericObjectWrapper gw = this.getSelectedEntryWrapper();
        if (gw != null){
            DBEntry oldentry = (DBEntry) gw.getObject();
            // The old unification is kept so that replacing the entry preserves it: the pair (A,
            // U) replaced by entry B becomes (B, U).
            DBEntry oldUni = this.depMap.getUniByEntry(this.cotr,oldentry);

            DBEntry entry = this.getEntry(this.fromDBDesc);
            if (entry != null){
                // The old tuple is removed before the new one is added, both under the current
                // cotr.
                this.depMap.removeEntryUniTupel(this.cotr, oldentry);
                this.depMap.addEntryUniTupel(this.cotr, entry, oldUni);
                this.updateListModels(entry);
                this.valuesChanged = true;
            }
        }
    }

    private void modifyUniAction() {
        GenericObjectWrapper gw = this.getSelectedEntryWrapper();
        if (gw != null) {
            DBEntry entry = (DBEntry) gw.getObject();
            // The unification is picked from toDBDesc, the target side of the current cotr.
            DBEntry uni = this.getEntry(this.toDBDesc);
            if (uni != null){
                this.depMap.addEntryUniTupel(this.cotr, entry, uni);
                this.updateListModels(entry);
                this.valuesChanged = true;
            }
        }
    }

    /**
     * This handles right mouse button clicks from areas of the dialog thus
     * providing an appropriate popup.
     *
     * @param e MouseEvent
     */
    public void mouseClicked(MouseEvent e) {

        // Both selections are read before the click changes any row selection, so the popup checks
        // use the state from before the click.
        GenericObjectWrapper gw1 = this.getSelectCotrWrapper();
        GenericObjectWrapper gw2 = this.getSelectedEntryWrapper();

        if (SwingUtilities.isRightMouseButton(e)){
            Component comp = e.getComponent();
            Point loc = new Point( e.getX(), e.getY() );

            // The entries popup needs a selected cotr, because entry edits are keyed by it.
            if (comp == this.dialogView.getEntryList() &&
                gw1 != null){
                JList list = this.dialogView.getEntryList();
                // locationToIndex returns -1 for an empty list; in that case the selection is left
                // unchanged.
                int itemIndex = list.locationToIndex( loc );
                if ( itemIndex >= 0 ) {
                    list.setSelectedIndex( itemIndex );
                }
                this.dialogView.showEntriesPopup(e.getX(), e.getY());
            }
            // The unification popup needs both a selected cotr and a selected entry.
            if (comp == this.dialogView.getUnificationList() &&
                gw1 != null && gw2 != null){
                JList list = this.dialogView.getUnificationList();
                int itemIndex = list.locationToIndex( loc );
                if ( itemIndex >= 0 ) {
                    list.setSelectedIndex( itemIndex );
                }
                this.dialogView.showUnificationsPopup(e.getX(), e.getY());
            }
            // The cotr popup is shown even with nothing selected, so adding is possible on an
            // empty list.
            if (comp == this.dialogView.getCotRelList()) {
                JList list = this.dialogView.getCotRelList();
                int itemIndex = list.locationToIndex( loc );
                if ( itemIndex >= 0 ) {
                    list.setSelectedIndex( itemIndex );
                }
                this.dialogView.showCotrPopup(e.getX(), e.getY());
            }
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * This implements the super class behaviour.
     *
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#okayAction()
     */
    protected void okayAction() {
        // If checkValues fails, the dialog stays visible with its controllers attached and the map
        // stays unsaved.
        this.fileValues();
        if (checkValues()) {
            // Saving happens before the dialog is hidden, so showDialog returns only after the map
            // has written its changes.
            this.depMap.saveValues();
            this.view.setVisible(false);
            this.view.removeControllers();
            this.prepareForReuse();
        }
        // This line runs whether or not checkValues passed.
        this.valuesChanged = true;
    }

    /**
     * Nothing to reset.
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#prepareForReuse()
     */
    protected void prepareForReuse() {
    }

    /**
     * @see com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController#setValues()
     */
    protected void setValues() {
    	super.setValues();

        // fromDBDesc is set only for these two type shapes, the same ones that showDialogPossible
        // accepts.
        DataType type = this.cat.getDataType(tom);
        if (type instanceof DBReferenceType) {
            fromDBDesc = ((DBReferenceType) type).getDBDescription(tom);
        } else if (type instanceof ListType) {
            DataType bt = ((ListType) type).getBaseType(tom);
            if (bt instanceof DBReferenceType) {
                fromDBDesc = ((DBReferenceType) bt).getDBDescription(tom);
            }
        }

        this.toDBDesc = null;
        this.dialogView = (FieldDependencyDialog) this.view;
        // Each opening gets a fresh map, filled from the module by initOld, so edits from a
        // cancelled opening are not carried over.
        this.depMap = new DependencyMap(tom, cat);
        this.depMap.initOld(this.module);
        
        
        // All three models must exist before initCotrList, because selecting the first cotr leads
        // to updateListModels and entryChanged, which use them.
        this.cotrModel = new DefaultListModel();
        this.dialogView.getCotRelList().setModel(this.cotrModel);
        this.entriesModel = new DefaultListModel();
        this.dialogView.getEntryList().setModel(this.entriesModel);
        this.uniModel = new DefaultListModel();
        this.dialogView.getUnificationList().setModel(this.uniModel);
        
        this.initCotrList(null);
    }

    public boolean showDialog(
        TransactionObjectManager tom,
        CaseAttributeType cat,
        POSModule module){
        this.tom = tom;
        this.cat = cat;
        this.module = module;
        this.titleId = 5269;
        this.valuesChanged = false;

        // The controllers are attached before setValues, so any listeners they register are in
        // place when initCotrList selects the first cotr.
        this.view = FieldDependencyDialog.getInstance(this.mainFrame, true);
        this.view.addControllers(this);
        this.setValues();

        this.packAndShowDialog();

        if (this.valuesChanged) {

        }
        // Reflects the last cotr switch or edit, and okayAction sets it to true.
        return this.valuesChanged;
    }

    private void updateListModels(DBEntry entry) {
        // The current cotr's entries are sorted the same way as the cotr list.
        Object[] array = this.depMap.getEntriesListWrapped(this.cotr).toArray();
        Arrays.sort(array);
        
        // Fill list with found elements
        this.entriesModel.removeAllElements();
        for ( Object element : array ) {
            this.entriesModel.addElement( element );
        }

        // If entries exist, the given entry or else the first one is selected. If there are none,
        // the unification list is cleared, because no entry selection will refresh it.
        if ( this.entriesModel.size() > 0 ){
            if (entry != null){
                this.dialogView.getEntryList().setSelectedValue(
                    new GenericObjectWrapper( 
                        this.tom, 
                        entry, 
                        4 ),
                    true   
                );
            } else {
                this.dialogView.getEntryList().setSelectedIndex(0);        
            }
        } else {
            this.uniModel.removeAllElements();
        }
    }

    /**
     * Implement Listselectionlistener behaviour.
     *
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e) {
        // CotrChange
        if (e.getSource() == this.dialogView.getCotRelList()){
            // Both sources are checked separately; a change in the cotr list can then lead to
            // entry list selections, which arrive here as their own events.
            this.cotrChanged();
        }

        // EntryChange
        if (e.getSource() == this.dialogView.getEntryList()){
            this.entryChanged();
        }
    }
}

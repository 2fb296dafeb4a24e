/*
 * Fills the poser panel's object list with the members of the group selected in its POC list, and
 * opens an object in a new tab on double-click. A selection event or a language change calls
 * valueChangedInPocList. That method reads the selected POC container, empties the model, and asks
 * the panel's database object manager for the group's members. It then wraps each member in a
 * POElementContainer, sorts them and selects the first. The model keeps the last selected index,
 * the current group and the panel, and it captures the panel's tree generator once, at
 * construction.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.util.TreeGenerator;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentObject;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List model for elements of the poList.
 */
public class POListBoxModel extends PoserDefaultListBoxModel implements
        LanguageChangedListener, ListSelectionListener, MouseListener {

    private ManagedGroup persistentGroup = null;

    private PersistentObject persistentObject;

    /**
     * -2 can never be a selected index, so the first selection event is always processed, even a
     * deselection with -1.
     */
    private int oldIndex = -2;

    private PoserMainPanel poserPanel;

    /**
     * TreeGenerator of the poser panel.
     */
    private TreeGenerator treeGenerator;

    private Session session = Session.instance();

    public POListBoxModel(final PoserMainPanel poserPanel) {
        super();
        setPoserPanel(poserPanel);
        setTreeGenerator(poserPanel.getTreeGenerator());
        // Registering here makes languageChanged reload the list whenever CP reports a new
        // language.
        CP.addLanguageChangeListener(this);
    }

    public ManagedGroup getPersistentGroup() {
        return this.persistentGroup;
    }

    public PersistentObject getPersistentObject() {
        return this.persistentObject;
    }

    public PoserMainPanel getPoserPanel() {
        return this.poserPanel;
    }

    public TreeGenerator getTreeGenerator() {
        return this.treeGenerator;
    }

    /**
     * Is called when the language is changed. So update the content of the
     * list.
     * 
     */
    @Override
    public void languageChanged(final Locale locale) {
        // PoList shall be updated after language changing.
        valueChangedInPocList(this.poserPanel.getPocList());
    }

    /**
     * Registered by jlistbox, if a double clicked appeared here.
     * 
     * @param e
     *            event
     */
    @Override
    public void mouseClicked(final MouseEvent e) {

        // Only double clicks act. The selected container's object opens in a new tab while the
        // wait cursor is shown, and nothing happens if no entry is selected.
        if (e.getClickCount() == 2) {
            final JList poList = (JList) e.getSource();
            poList.getSelectedIndex();

            final POElementContainer poContainer = (POElementContainer) poList
                    .getSelectedValue();
            if (poContainer == null) {
                return;
            }
            this.session.setWaitCursor4Application();
            this.treeGenerator.newTab(poContainer.getPersistentObject(), null);
            this.session.setDefaultCursor4Application();
        }
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
    }

    @Override
    public void mouseExited(final MouseEvent event) {
    }

    @Override
    public void mousePressed(final MouseEvent event) {
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
    }

    public void setPersistentGroup(final ManagedGroup managedGroup) {
        this.persistentGroup = managedGroup;
    }

    public void setPersistentObject(final PersistentObject persistentObject) {
        this.persistentObject = persistentObject;
    }

    public void setPoserPanel(final PoserMainPanel poserPanel) {
        this.poserPanel = poserPanel;
    }

    public void setTreeGenerator(final TreeGenerator treeGenerator) {
        this.treeGenerator = treeGenerator;
    }

    /**
     * Occurs when user selects a new poc.
     * 
     * @param event
     *            selection event
     */
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        final JList poList = (JList) event.getSource();
        final int index = poList.getSelectedIndex();
        // Events that repeat the same index are skipped, so the list is reloaded once per actual
        // change of selection.
        if (index == this.oldIndex) {
            return;
        }
        this.oldIndex = index;
        // set wait cursor
        this.session.setWaitCursor4Application();
        // The event's source list is read as the POC list here, so its elements must be
        // POCElementContainer objects.
        valueChangedInPocList(poList);
        // reset cursor
        this.session.setDefaultCursor4Application();
    }

    /**
     * Occurs when user selects a new poc.
     * 
     * @param poList
     *            List with POCs
     */
    public void valueChangedInPocList(final JList poList) {
        final int index = poList.getSelectedIndex();
        // With no selection, the current entries are left as they are.
        if (index == -1) {
            return;
        }
        final POCElementContainer pocContainer = (POCElementContainer) poList
                .getModel().getElementAt(index);
        final ManagedGroup group = pocContainer.getGroup();

        if (getSize() != 0) {
            removeAllElements();
        }
        setPersistentGroup(group);

        // A null group leaves the list empty and the previous tooltip unchanged.
        if (this.persistentGroup == null) {
            return;
        }

        // Add a tooltip, where the last group name is added.
        // Get localization string
        final String filterText = CP.getText(15010);
        // The tooltip is the two localized texts with the group name placed between them.
        poserPanel.getPoList().setToolTipText(
                filterText + group.getGroupName()
                        + CP.getText(15011));

        Iterator iterator = null;

        iterator = this.poserPanel.getDbOm().selectGroup(this.persistentGroup);

        // The flag is read once per reload and copied into every container, because
        // POElementContainer.compareTo reads it from the element itself.
        final boolean alphaSort = this.poserPanel.isAlphaSort();

        if (iterator != null) {

            final ArrayList containers = new ArrayList();
            int id = 0;
            Object o = null;
            while (iterator.hasNext()) {

                o = iterator.next();
                id = ((PersistentObject) o).getIdInt();

                POElementContainer poElement = null;
                // Unresolvable objects get renderer 1, and all others get the renderer id POHelper
                // chooses for the object. Both kinds keep the object's id and name for sorting.
                if (((PersistentObject) o).isUnresolvable()) {
                    poElement = new POElementContainer((PersistentObject) o, id,
                            ((PersistentObject) o).getName());
                    // set our special list renderer
                    poElement.setRenderer(1);
                } else {
                    poElement = new POElementContainer((PersistentObject) o, id,
                            ((PersistentObject) o).getName());
                    // set persistent object renderer id
                    poElement.setRenderer(POHelper
                            .getPersistentListRendererId((PersistentObject) o));
                }
                poElement.setAlphaSort(alphaSort);
                // and add it to the list.
                containers.add(poElement);
            } // end while
            final Object[] helpList = containers.toArray();

            // Sorting uses POElementContainer.compareTo. With alphaSort off, ids 7 and 3 come out
            // as 3, 7. With alphaSort on, the names "beta", "" and "Alpha" come out as "",
            // "Alpha", "beta": empty names go first, and two empty names fall back to the id.
            Arrays.sort(helpList);

            addElements(helpList);
        } // end iterator != null
        if (getSize() != 0) {
            // Selecting the first entry on the panel's PO list fires that list's own selection
            // listeners.
            this.poserPanel.getPoList().setSelectedIndex(0);
        }

    }
}

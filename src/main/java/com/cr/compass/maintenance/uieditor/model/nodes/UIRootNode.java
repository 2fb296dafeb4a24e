/*
 * Builds the root node of a UI editor tree. Each constructor adds one UISourceTypeNode child per
 * source type from the transaction object manager. It then appends a closing html tag to the
 * static htmlScreenStructure string and copies the case object type relations into a vector. That
 * vector backs the ListModel methods, so list views of this node show case object types, not the
 * child nodes.
 */
package com.cr.compass.maintenance.uieditor.model.nodes;

import com.cr.compass.knowledge.SourceType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class UIRootNode extends AbstractUINode implements ListModel, UIRoot {
    /**
     * Filled once at construction and never changed afterwards, so getSize stays fixed for the
     * node's lifetime.
     */
    private Vector allCOTs = new Vector();

    private java.util.List<ListDataListener> listenerList = new ArrayList<>();

    private EditorModel model;
    private static ImageIcon OPEN_ICON;
    private static ImageIcon CLOSED_ICON;

    /**
     * HTML Screen informations
     */
    public static String htmlScreenStructure = new String();

    public UIRootNode() {
        // The static icons are overwritten by every constructor, both from the same icon index.
        OPEN_ICON = CP.getIcon(450);
        CLOSED_ICON = CP.getIcon(450);
        // Must follow the icon assignments, or the renderer would receive null icons on the first
        // construction.
        customizeRenderer();

        Iterator it = getTransactionObjectManager().selectGroup(POC.SRCTY);
        ArrayList sorted = new ArrayList(200);

        // Wrap each source type so they can be sorted by their localized names
        while (it.hasNext()) {
            SourceType type = (SourceType)it.next();
            sorted.add(new GenericObjectWrapper(type.getObjectManager(), type, 1,
                                                LanguageManager.getMainLocale()));
        }
        Collections.sort(sorted);
        SourceType st = null;

        for (GenericObjectWrapper wrapper : (ArrayList<GenericObjectWrapper>)sorted) {
            st = (SourceType)wrapper.getWrappedObject();
            add(new UISourceTypeNode(st));
        }

        htmlScreenStructure += "</html>";

        it = getTransactionObjectManager().getREXSystem().getCaseObjectTypeTop().getCaseObjectTypeRelationFrom(
                getTransactionObjectManager());

        while (it.hasNext())
            allCOTs.add(it.next());

    }

    /**
     * Unlike the no-argument constructor, keeps the group's iteration order, forwards the
     * structure flag to each child and never calls customizeRenderer.
     */
    public UIRootNode(boolean structure) {
        OPEN_ICON = CP.getIcon(450);
        CLOSED_ICON = CP.getIcon(450);

        Iterator it = getTransactionObjectManager().selectGroup(POC.SRCTY);
        SourceType st = null;

        while (it.hasNext()) {
            st = (SourceType)it.next();
            add(new UISourceTypeNode(st, structure));
        }

        htmlScreenStructure += "</html>";

        it = getTransactionObjectManager().getREXSystem().getCaseObjectTypeTop().getCaseObjectTypeRelationFrom(
                getTransactionObjectManager());

        while (it.hasNext())
            allCOTs.add(it.next());

    }

    public void addListDataListener(ListDataListener listener) {
        listenerList.add(listener);
    }

    public void customizeRenderer() {
        cellRenderer.setOpenIcon(OPEN_ICON);
        cellRenderer.setClosedIcon(CLOSED_ICON);
    }

    protected void initActions() {
    }

    public Object getElementAt(int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for any index outside 0 to getSize()
        // minus 1.
        return allCOTs.get(index);
    }

    public EditorModel getModel() {
        return model;
    }

    public int getSize() {
        return allCOTs.size();
    }

    public void removeListDataListener(ListDataListener listener) {
        listenerList.remove(listener);
    }

    public void setModel(EditorModel model) {
        this.model = model;
    }

}

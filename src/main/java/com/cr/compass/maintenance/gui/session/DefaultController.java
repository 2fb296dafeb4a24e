package com.cr.compass.maintenance.gui.session;

import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.SwingUtilities;

public abstract class DefaultController implements CompassController, VetoableChangeListener{

    public static final String CLOSING_EVENT = "CLOSING";

    protected CompassView sourceView;
    /**
     * Set only by subclasses; nothing here resets it, so a closed view stays closing.
     */
    protected boolean closing;
    protected boolean modified = false;

  public DefaultController()
  {

  }

    /**
     * @see com.cr.compass.maintenance.gui.session.CompassController#attach(com.cr.compass.maintenance.gui.session.CompassView)
     */
    public void attach(CompassView view) {
        // The view and its controller ID are set before init(), so init() may already rely on
        // getView() and on the view knowing its controller.
        sourceView = view;
       sourceView.setControllerID(this.getName());
       init();
    }

/**
     * @see com.cr.compass.maintenance.gui.session.CompassController#getName()
     */
    abstract public String getName();
    /**
     * getter for sourceView
     * @return
     */
    public CompassView getView() {
        return sourceView;
    }

    /**
     * @see com.cr.compass.maintenance.gui.session.CompassController#init()
     */
    abstract public void init();

    /**
     * @return true, if view is closing
     */
    public boolean isClosing() {
        return closing;
    }

    /**
     * tells the POTable whether there are changes in its table model of not.
     * @return
     */
    public boolean isModified() {
        return modified;
    }

    /**
     *
     * @param b
     */
    public void setModified(boolean b) {
        // Nothing here fires an event on change; callers that show a modified state must read
        // isModified() again.
        modified = b;
    }

    /**
     * true for a right mouse button event
     */
    public boolean testPopup(MouseEvent me) {
        if (SwingUtilities.isRightMouseButton(me)) {
            return true;
        }
        else return false;
    }

    /**
     *
     * add  p, remove  removeme
     * @param tom
     * @param source
     * @param indepModel
     * @param itDepManagedRel
     * @param removeme
     * @param p
     */
    public void updateRelations(
            TransactionObjectManager tom,
            PersistentObject source,
            PersistentRelationType indepModel,
            Iterator itDepManagedRel,
            PersistentObject removeme,
            PersistentObject p) {

        // Collecting into a set drops duplicates, so adding p when it is already related leaves a
        // single entry; order of the passed iterator is not kept.
        HashSet notEmptyManagedRels = new HashSet();

        while (itDepManagedRel.hasNext()) {
            PersistentObject poDepManaged = (PersistentObject) itDepManagedRel.next();

            // With removeme null nothing is filtered; equals() decides which relation is dropped,
            // so every entry equal to removeme is removed.
            if (removeme != null) {
                if (!poDepManaged.equals(removeme)) {
                    notEmptyManagedRels.add(poDepManaged);
                }
            }
            else {
                notEmptyManagedRels.add(poDepManaged);
            }
        }
        // A null p adds nothing, so passing nulls for both leaves the relations as given; the
        // whole set always replaces the relation on the manager.
        if (p != null) {
            notEmptyManagedRels.add(p);
        }

      tom.updatePersistentRelation(source, indepModel, notEmptyManagedRels.iterator());
    }

    /**
     * beans vetoable change event implementation
     * @param evt
     * @exception PropertyVetoException
     */
    abstract public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException;


}

/*
 * Wraps a database entry for selection dialogs and shows it as its key attribute text followed by
 * the entry text. Both texts come from PrettyPrintHelper in the main locale. compareTo sorts
 * wrappers by that same text, ignoring case. getTom hands out the wrapper's object manager as a
 * TransactionObjectManager.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

public class DBEntryKeyWrapper<T extends DBEntry> extends GenericObjectWrapper<T> {

    public DBEntryKeyWrapper ( TransactionObjectManager tomnew, T persObjectNew ) {
        super(tomnew, persObjectNew);
    }

    public DBEntryKeyWrapper ( TransactionObjectManager tomnew,
            T persistentObjectNew, int type ) {
        super(tomnew, persistentObjectNew, type);
    }

    /**
     * Ordering follows the display text from toString, compared with CP's locale-aware,
     * case-insensitive string comparison, so two wrappers with the same text compare as equal.
     */
    public int compareTo ( ObjectsSelectionDialogElementWrapper<T> obj ) {
        return CP.compareLocaleStringsIgnoreCase(toString(), 
            obj.toString());
    }


    public T getObject () {
        return getWrappedObject();
    }

    public TransactionObjectManager getTom () {
        TransactionObjectManager tomNew = null;
        // If the inherited object manager is not already transactional, a new
        // TransactionObjectManager is built around it on each call, so separate calls do not
        // return the same instance.
        if ( om instanceof TransactionObjectManager ) {
            tomNew = (TransactionObjectManager)om;
        }
        else {
            tomNew = new TransactionObjectManager(om);
        }

        return tomNew;
    }

    /**
     * Returns the key attribute text followed by the entry text, or null if
     * there is no entry or no key attribute.
     */
    public String toString () {
        String keyText = null;
        if ( persistentObject != null ) {
            DBKeyAttribute keyAttr =
                ((DBEntry)persistentObject).getDBKeyAttribute(om);
            if ( keyAttr != null ) {
                String keyAttrText =
                    PrettyPrintHelper.prettyPrintSingleLineShort(keyAttr, om,
                            LanguageManager.getMainLocale());
                String entryText =
                    PrettyPrintHelper.prettyPrintSingleLineShort(
                            persistentObject, om,
                            LanguageManager.getMainLocale());
                // The two texts are joined with a single space, the key attribute first.
                keyText = keyAttrText + " " + entryText;
            }
        }
        return keyText;
    }
}

/*
 * Writes fixed German and English text entries and icon path entries for the abstraction editor
 * into the maintenance database. doAction opens one transaction, fills the text table from a flat
 * array of triples, fills the icon table from a flat array of pairs, and commits once. For each
 * id, an entry is created when none exists; otherwise the existing one is opened for modification
 * and its names are overwritten. Running it again therefore updates the same ids rather than
 * adding duplicates.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.plugin.UtilFunctionsDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class UtilCreateAbstractionEditorTexts
        implements UtilFunctionsDescription {

    /**
     * Reads the array as (Integer id, String) pairs and stores the string as both the German and
     * the English name. Trace: {601, "a.gif"} gives id 601 at i=0, ++i reads "a.gif" at 1, and the
     * loop's i++ moves to 2. An odd-length array throws ArrayIndexOutOfBoundsException at the last
     * ++i.
     */
    protected void createIcons(TransactionObjectManager an_to_manager, Object an_input[]) {
        MaintDBDescription icondescription = MaintDBDescription.getIconMaintDBDescription(an_to_manager);

        MaintDBEntry entry = null;
        for (int i = 0; i < an_input.length; i++) {
            // Each element at an id position must be an Integer, or the cast throws
            // ClassCastException.
            int id = ( (Integer) an_input[i]).intValue();

            entry = (MaintDBEntry) an_to_manager.selectId(icondescription, id);

            // A null from selectId means no entry has this id yet, so one is created with exactly
            // this id.
            if (entry == null) {
                entry = (MaintDBEntry) an_to_manager.createPersistentObject(icondescription, id);
                System.out.println("Entry " + entry.toString() + " created");
            } else {
                // When the object is locked, the exception is ignored and entry keeps the object
                // returned by selectId, so the names below are set on it anyway and "updated" is
                // still printed.
                try {
                    entry = an_to_manager.modifyPersistentObject(entry);
                } catch (PersistentObjectIsLockedException pioile) {}
                System.out.println("Entry " + entry.toString() + " updated");
            }

            // The pre-increment consumes the string, so the loop's own i++ lands on the next id.
            String strDE = (String) an_input[++i];
            entry.setName(strDE, Locale.GERMAN);
            entry.setName(strDE, Locale.ENGLISH);

        }
    }

    /**
     * Reads the array as (Integer id, German, English) triples, so its length must be a multiple
     * of three. Trace: i=0 reads the id, ++i gives 1 for German, ++i gives 2 for English, and the
     * loop's i++ moves to 3. Existing and missing ids are handled as in createIcons.
     */
    protected void createLabelsDEEN(TransactionObjectManager an_to_manager, Object an_input[]) {
        MaintDBDescription textdescription = MaintDBDescription.getTextMaintDBDescription(an_to_manager);

        MaintDBEntry entry = null;
        for (int i = 0; i < an_input.length; i++) {
            int id = ( (Integer) an_input[i]).intValue();

            entry = (MaintDBEntry) an_to_manager.selectId(textdescription, id);

            if (entry == null) {
                entry = (MaintDBEntry) an_to_manager.createPersistentObject(textdescription, id);
                System.out.println("Entry " + entry.toString() + " created");
            } else {
                try {
                    entry = an_to_manager.modifyPersistentObject(entry);
                } catch (PersistentObjectIsLockedException pioile) {}
                System.out.println("Entry " + entry.toString() + " updated");
            }

            entry.setName( (String) an_input[++i], Locale.GERMAN);

            // Second pre-increment: after it, i points at the English text, the last element of
            // the triple.
            entry.setName( (String) an_input[++i], Locale.ENGLISH);

        }
    }

    public UtilCreateAbstractionEditorTexts() {
    }

    /**
     * Text entries use ids 7000 to 7028 and 7039; ids 7029 to 7038 are not written here. Icons use
     * ids 601 to 603. Both tables are written through the same transaction manager.
     */
    public void doAction(ObjectManager an_om) {
        ///////////////////////////////////////////////////
        //
        //Beschreibungstexte
        //
        Object AbstractionEditortranslation[] = {
                                                new Integer(7000), "Bedingung bearbeiten", "Modify condition",
                                                new Integer(7001), "Bedingung l\u00f6schen", "Delete condition",
                                                new Integer(7002), "Regel \u00e4ndern", "Modify rule",
                                                new Integer(7003), "Namen \u00e4ndern", "Modify name",
                                                new Integer(7004), "Attribut", "Attribute",
                                                new Integer(7005), "Objekt", "Object",
                                                new Integer(7006), "Relation", "Relation",
                                                new Integer(7007), "Name", "Name",
                                                new Integer(7008), "Regeltyp", "Rule type",
                                                new Integer(7009), "Bedingung", "Condition",
                                                new Integer(7010), "Regel", "Rule",
                                                new Integer(7011), "COTs", "COTs",
                                                new Integer(7012), "CATs", "CATs",
                                                new Integer(7013), "COTRs", "COTRs",
                                                new Integer(7014), "Attribute Abstraction erzeugen", "Create Attribute Abstraction",
                                                new Integer(7015), "Objektabstraktion erzeugen", "Create Object Abstraction",
                                                new Integer(7016), "Relationsabstraktion erzeugen", "Create Relation Abstraction",
                                                new Integer(7017), "Abstraktionsregel l\u00f6schen", "Delete Abstraction Rule",
                                                new Integer(7018), "Zeige COTs", "Show COTs",
                                                new Integer(7019), "Abstraktions Editor", "Abstraction Editor",
                                                new Integer(7020), "Abbrechen trotz Modifikationen?", "Cancel changes?",
                                                new Integer(7021), "Modifikationen zur\u00fccknehmen=", "Rollback changes?",
                                                new Integer(7022), "Abspeichern nicht m\u00f6glich, da fehler in der Regel", "Cannot save due to errors",
                                                new Integer(7023), "\u00c4nderungen speichern?", "Save changes?",
                                                new Integer(7024), "Speichern nicht m\u00f6glich, da kein COT gesetzt", "Cannot save, because cot is not selected",
                                                new Integer(7025), "Speichern nicht m\u00f6glich, da kein CAT gesetzt", "Cannot save, because cat is not selected",
                                                new Integer(7026), "Speichern nicht m\u00f6glich, da keine COTR gesetzt", "Cannot save, because cotr is not selected",
                                                new Integer(7027), "Speichern nicht m\u00f6glich, da keine Regel gesetzt", "Cannot save, because rule description is not set",
                                                new Integer(7028), "Neue Regel", "new rule",
                                                new Integer(7039), "Regel kann nicht gel\u00f6scht werden, weil sie ge\u00f6ffnet ist und modifiziert wurde. Zuerst speichern", "Rule cannot be deleted, because it's openend and modified, save/cancel first"


        };

        //
        //Erzeuge Transaktion
        //
        TransactionObjectManager to_manager = new TransactionObjectManager(an_om);
        //
        // Erzeuge Texttabelleneintr\u00e4ge
        //
        createLabelsDEEN(to_manager, AbstractionEditortranslation);

        // Pairs of an id and a classpath image path; the path becomes both locale names of the
        // icon entry.
        Object AbstractionEditorIcons[] = {
                                          new Integer(601), "com/cr/compass/maintenance/images/arrow_up.gif",
                                          new Integer(602), "com/cr/compass/maintenance/images/arrow_down.gif",
                                          new Integer(603), "com/cr/compass/maintenance/images/3Dto2D.gif"

        };
        createIcons(to_manager, AbstractionEditorIcons);

        // A single commit at the end covers the text entries and the icon entries written above.
        to_manager.commit();

    }

    /**
     * Fixed label naming this action, the same for every instance.
     */
    public String toString() {
        return "Northwind::UtilCreateAbstractionEditorTexts";
    }
}

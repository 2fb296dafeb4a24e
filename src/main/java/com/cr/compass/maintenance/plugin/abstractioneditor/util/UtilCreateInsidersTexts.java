/*
 * Writes four text entries, ids 5028, 5293, 15040 and 5294, each with identical German and English
 * text. doAction passes a flat array of (id, German, English) triples to createLabelsDEEN inside
 * one transaction and commits it. Missing ids are created; existing ones are opened for
 * modification and overwritten.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.plugin.UtilFunctionsDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class UtilCreateInsidersTexts
        implements UtilFunctionsDescription {

    /**
     * Consumes three elements per pass, an Integer id then two strings, so the array length must
     * be a multiple of three.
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
                    // A locked object's exception is ignored, and the names are still set on the
                    // entry found by selectId.
                    entry = an_to_manager.modifyPersistentObject(entry);
                } catch (PersistentObjectIsLockedException pioile) {}
                System.out.println("Entry " + entry.toString() + " updated");
            }

            entry.setName( (String) an_input[++i], Locale.GERMAN);

            entry.setName( (String) an_input[++i], Locale.ENGLISH);

        }
    }

    public UtilCreateInsidersTexts() {
    }

    /**
     * Because both language columns hold the same string, each entry reads the same in German and
     * English.
     */
    public void doAction(ObjectManager an_om) {
        ///////////////////////////////////////////////////
        //
        //Beschreibungstexte
        //
        Object insidersTranslations[] = {
                                        new Integer(5028), "risk assessment ", "risk assessment ",
                                        new Integer(5293), " ", " ",
                                        new Integer(15040), "mindprocess risk assessment", "mindprocess risk assessment",
                                        new Integer(5294), "Copyright 2003 by Northwind GmbH", "Copyright 2003 by Northwind GmbH"
        };

        //
        //Erzeuge Transaktion
        //
        TransactionObjectManager to_manager = new TransactionObjectManager(an_om);
        //
        // Erzeuge Texttabelleneintr\u00e4ge
        //
        createLabelsDEEN(to_manager, insidersTranslations);

        // A single commit covers all four entries.
        to_manager.commit();

    }

    public String toString() {
        return "Northwind::UtilCreateInsidersTexts";
    }
}

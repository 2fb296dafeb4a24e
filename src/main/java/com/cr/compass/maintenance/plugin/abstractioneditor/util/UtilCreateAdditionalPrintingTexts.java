/*
 * Writes five German and English text entries, ids 7040 to 7044, used for printing. doAction
 * builds a flat array of (id, German, English) triples and passes it to createLabelsDEEN inside
 * one transaction, which it then commits. Missing ids are created; existing ones are opened for
 * modification and have both names overwritten, so repeated runs update rather than duplicate.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.util.plugin.UtilFunctionsDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class UtilCreateAdditionalPrintingTexts
        implements UtilFunctionsDescription {

    /**
     * Steps through the triples three elements per pass: the id at i, German at i+1, English at
     * i+2. An array whose length is not a multiple of three throws ArrayIndexOutOfBoundsException.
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
                    // When the object is locked, the exception is ignored and the names below are
                    // still set on the object returned by selectId.
                    entry = an_to_manager.modifyPersistentObject(entry);
                } catch (PersistentObjectIsLockedException pioile) {}
                System.out.println("Entry " + entry.toString() + " updated");
            }

            entry.setName( (String) an_input[++i], Locale.GERMAN);

            // The two pre-increments leave i on the English text, so the loop's i++ reaches the
            // next id.
            entry.setName( (String) an_input[++i], Locale.ENGLISH);

        }
    }

    public UtilCreateAdditionalPrintingTexts() {
    }

    public void doAction(ObjectManager an_om) {
        ///////////////////////////////////////////////////
        //
        //Beschreibungstexte
        //
        Object additionalPrintingTranslation[] = {
                                                 new Integer(7040), "Direkte Kompensationsregeln", "Direct compensation rules",
                                                 new Integer(7041), "Komsolidierungsregeln", "consolidation rules",
                                                 new Integer(7042), "Abstraktionsregeln", "abstraction rules",
                                                 new Integer(7043), "Modellobjekte", "model objects",
                                                 new Integer(7044), "Welches Risiko soll augedruckt werden?", "Select risk to print"
        };

        //
        //Erzeuge Transaktion
        //
        TransactionObjectManager to_manager = new TransactionObjectManager(an_om);
        //
        // Erzeuge Texttabelleneintr\u00e4ge
        //
        createLabelsDEEN(to_manager, additionalPrintingTranslation);

        // All five entries become permanent only through this one commit.
        to_manager.commit();

    }

    /**
     * Fixed label naming this action.
     */
    public String toString() {
        return "Northwind::UtilCreateAdditionalPrintingTexts";
    }
}

/*
 * Selection dialog that lists the case object type relations of a context that are not yet
 * selected.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;

public class RelationSelectionView extends AbstractSelectionView {
    public RelationSelectionView(JFrame frame) {
        super(frame,
                CP.getMaintenanceText(1002, 16049, LanguageManager.getMainLocale()));
    }

    public void setModel(Object obj) {
        Context context = (Context) obj;
        Set selected = context.getSelectedCaseObjectTypeRelations();
        Set all = context.getAllCaseObjectTypeRelations();

        // Each relation of the full set that is missing from the selected set is appended, keeping
        // the full set's iteration order. With nothing selected, the list shows every relation.
        int c = 0;
        newModel.clear();

        for (Iterator i = all.iterator(); i.hasNext(); ) {
            Object o = i.next();

            if (selected.contains(o) == false) {
                newModel.add(c, o);
                c++;
            }
        }

        list.setModel(newModel);
    }
}

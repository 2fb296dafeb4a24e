/*
 * Selection dialog that lists the source attribute descriptions of a context that are not yet
 * selected.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;

public class QuestionSelectionView extends AbstractSelectionView {
    public QuestionSelectionView(JFrame frame) {
        super(frame,
                CP.getMaintenanceText(1002, 16048, LanguageManager.getMainLocale()));
    }

    public void setModel(Object obj) {
        Context context = (Context) obj;
        Set selected = context.getSelectedSourceAttributeDescriptions();
        Set all = context.getAllSourceAttributeDescriptions();

        // c is the next insert position, so each unselected description is appended in the full
        // set's iteration order. For example, all {a, b, c} with b selected yields a, c.
        int c = 0;
        newModel.clear();

        for (Iterator i = all.iterator(); i.hasNext(); ) {
            SourceAttributeDescription sd = (SourceAttributeDescription) i.next();

            if (selected.contains(sd) == false) {
                newModel.add(c, sd);
                c++;
            }
        }

        list.setModel(newModel);
    }
}

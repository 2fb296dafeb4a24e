/*
 * A parent node grouping one POTreeMicroAttributeEntryNode per micro attribute of the persistent
 * object. create asks RelationHelper for the object's attribute descriptions and, if the object
 * has no container, sets and initializes a new one. It then adds an entry for each description
 * whose type is not -1, giving each a running index within its type. commit forwards to every
 * child in order.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MicroAttributeDescription;
import com.cr.compass.maintenance.util.MicroAttributeInfo;
import com.cr.compass.maintenance.util.RelationHelper;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;

/**
 * Title: Compass Maintenance Tool <p>
 * Description: Micro Node for POSer Tree<p>
 * Symbolic Micro Attribute Node, above the different micro attribute types available (4 types)
 */

public class POTreeMicroAttributeNode extends POTreeAbstractNode {

    public POTreeMicroAttributeNode(POTreeObject transfer) {

        super(transfer);
    }

    public void commit() {
        int childCount = getChildCount();
        for(int i=0; i<childCount; i++) {
            ((POTreeAbstractNode) getChildAt(i)).commit();
        }
    }

    public void create() {
        userObject = new String(CP.getText(2023));
        // One running counter per type, at slot type-1; e.g. types 1, 2, 1 get indexes 0, 0 and 1.
        int[] counts = {0, 0, 0, 0};
        MicroAttributeInfo info = RelationHelper.getMicros4POC(getPersistentObject());
        // With no info for the object, no children are added and the container is left untouched.
        if(info != null) {
            Iterator de = info.getMicroAttributeDescriptions();
            boolean empty=false;
            // Every child of a new container is flagged empty, so it shows a placeholder and reads
            // nothing from the container until edited.
            if(getPersistentObject().getMicroAttributes()==null){
                getPersistentObject().setMicroAttributes(new MicroAttributesContainer()); //set an "empty" new MicroAttributeContainer
                getPersistentObject().getMicroAttributes().init();
                empty=true;
            }

            while(de.hasNext()) {
            	MicroAttributeDescription maDescription = (MicroAttributeDescription) de.next();
                int listID = maDescription.getType();
                // Descriptions with type -1 get no node and do not advance any counter.
                if (listID != -1) // unknown type is not supported
                    {
                        add(new POTreeMicroAttributeEntryNode(getPoTreeObject(), maDescription, counts[listID-1], empty));
                        //counts[listID-1] will count how many microAttribute with this type exists!
                        counts[listID-1]++;
                    }
                }
            }
        }

        public Component getRenderer(boolean selected, boolean leaf) {

	JLabel l = new JLabel(getName());

	l.setIcon(CP.getIcon(207));

	if(selected) {
	    l.setForeground(CP.getColor("blue"));
	    l.setBackground(CP.getColor("black"));
	} else {
	    l.setForeground(CP.getColor("black"));
	    l.setBackground(CP.getColor("blue"));
	}
	return l;
    }

    public String getToolTipText() {
        return CP.getText(15004);
    }

} // END CLASS DEFINITION POTreeMicroAttributeNode

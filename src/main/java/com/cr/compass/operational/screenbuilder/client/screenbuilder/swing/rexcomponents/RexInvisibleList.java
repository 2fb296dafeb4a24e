/*
 * A factory for a plain JList that shows seven rows. The widget argument is not used, and no
 * listener or tooltip registration is attached.
 */
package com.cr.compass.operational.screenbuilder.client.screenbuilder.swing.rexcomponents;

import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.Widget;

import javax.swing.JList;

public class RexInvisibleList extends JList{


    public static RexInvisibleList create(Widget widget){
        RexInvisibleList rexList = new RexInvisibleList();
        rexList.setVisibleRowCount(7);
        return rexList;
    }
}
